/*
 * Shows one of seven ranking or statistics tables, chosen by the statistics_type extra, and loads
 * its rows page by page from DataNewViewModule for a chosen date range. onCreate reads the extras,
 * then initView builds the adapter, wires the header, channel, type and shop-type tabs, and calls
 * a per-type setup method that labels the columns and triggers the first loadData. loadData turns
 * timeType into start and end dates with buildTimeRange and picks a fetch method from
 * statisticsType, the stored login type and roleValue. Results arrive on the view model's LiveData
 * fields, observed in observeViewModel, which pass the lists to setDealerList or finishLoadFailed.
 * Those methods share the paging state held in pageIndex, the refresh layout and the adapter's
 * load-more module. For types 1, 3 and 5, tapping a row's details view opens another instance of
 * this screen one role level lower.
 */
package com.valtaza.agent.activity.statistics

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.dialog.TimeSelectDialog
import com.valtaza.agent.adapter.DealerStatAdapter
import com.valtaza.agent.api.datamodule.OrderDataEntityList
import com.valtaza.agent.api.datamodule.TimeDialogBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.DataNewViewModule
import kotlinx.android.synthetic.main.layout_dealer_statistics_activity.*
import app.math.LoadMoreFooterView
import app.clipboard.DateUtils
import ext.getLastMonthEnd
import ext.getLastMonthStart
import ext.getLastQuarter
import ext.getLastWeekEnd
import ext.getLastWeekStart
import ext.getThisMonthEnd
import ext.getThisMonthStart
import ext.getThisQuarterEnd
import ext.getThisQuarterStart
import ext.getWeekOfDate
import network.NetworkUtils2
import app.util.AppUtils2
import app.util.WaterMarkHelper
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * 经销商数据统计
 */
class DealerStatisticsActivity : BaseExtendActivity() {

    //数据统计 type ：0代理商出货排名；1门店订单排名；2寄销数据；3门店开箱量排名；4开箱量统计；5门店核销量排名；6门店核销量统计；

    private var statisticsType = 0//统计表类型
    /**
     * Index of the date range, read by buildTimeRange (0 today, 1 yesterday, up to 9 for the
     * previous year). The default 4 covers this month, which matches the label initView sets when
     * no label is passed in.
     */
    private var timeType = 4//开始时间类型
    /**
     * Ready-made period label passed in by a parent screen. A non-empty value is shown as is and
     * also decides statPeriod in initView.
     */
    private var timeTypeStr = ""//时间字符串显示
    /**
     * Column mode handed to the adapter through setMode when a response arrives, not when it is
     * set. Header taps use 2, 3 or 4; the unboxing and redemption setups use 0.
     */
    var rankType = 2//排名对象
    /**
     * Sent only by the type 2 request. Every channel tap also forces rankType to 3, because
     * selectOffType always re-sorts by the outbound quantity header.
     */
    private var channelType = 0//寄销渠道 0：全部渠道；1：直供；2：散批；3：战略门店；
    /**
     * Read once when the activity is constructed. The when blocks below match it against the
     * groups 0/4/5, 1/2/6/9, 7 and 8/81–84; any other value leaves titles, sort keys and requests
     * unchanged.
     */
    private var businessType = PrefsCache.getUser()//当前登录类型
    /**
     * Role level inside login types 7 and 8/81–84. It picks the name column label, the sort key,
     * the fetch method and whether a row can be drilled into.
     */
    private var roleValue = 0//当前登录角色
    private var trendDataType = 0;//开箱量统计开箱总数类型
    private var shopHnOfZm = 1//门店类型 1 华南 2 郑码
    /**
     * Headers taking part in the one-of-N sort selection. Each setup assigns it before calling
     * selectSortColumn, because the lateinit would throw if it were read first.
     */
    private lateinit var selectViews: ArrayList<AppCompatTextView>//通用选择视图
    private lateinit var offTypeViews: ArrayList<AppCompatTextView>//寄销数据渠道切换
    private lateinit var openTotalViews: ArrayList<AppCompatTextView>//开箱量统计类型切换
    private lateinit var redemptionTypeViews: ArrayList<AppCompatTextView>//门店核销量统计 类型切换
    private lateinit var dataModel: DataNewViewModule
    private lateinit var dealerAdapter: DealerStatAdapter

    /**
     * Pattern used only for the today and yesterday ranges in buildTimeRange.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Grouping sent with most requests: "d", "w" or "m". It is set from the intent label mapping
     * or from the time dialog.
     */
    private var statPeriod = "m";//统计粒度 d (日),w(周),m(月);
    /**
     * Page to request next. loadData resets it to 1 for a fresh load, and setDealerList overwrites
     * it with the page_index returned by the server.
     */
    private var pageIndex = 1;
    /**
     * Rows per request. setDealerList separately treats fewer than 20 returned rows as the last
     * page.
     */
    private var pageSize = 20;
    /**
     * Sort key sent to the server. It is rewritten by selectSortColumn and its role helpers before
     * each reload; type 5 ignores it and picks its own key.
     */
    private var sortField = "don"//排序字段
    /**
     * Row id received from a parent screen and passed as the id argument of the drilled-down fetch
     * calls; top-level requests pass null instead.
     */
    private var roleId = 0;


    /**
     * The content view must be set before the synthetic view references are touched, and dataModel
     * must exist before initView, because the setup methods call loadData straight away. Observers
     * attach last; a LiveData value already set by then is delivered once the activity is started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils2.checkActivity(this)
        setContentView(R.layout.layout_dealer_statistics_activity)
        dataModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(DataNewViewModule::class.java)
        AppUtils2.refreshUserPhone(this)
        readIntentExtras()
        initView()
        observeViewModel()
    }

    /**
     * The watermark is added on every start, so it is reapplied each time the screen becomes
     * visible again.
     */
    override fun onStart() {
        super.onStart()

        //添加水印
        WaterMarkHelper.addWatermark(this)

    }

    /**
     * 获取intent传参的数据
     */
    private fun readIntentExtras() {

        // Keys read here are the ones written by startStatisticsActivity. Without any extras,
        // every field keeps its declared default.
        intent.extras?.let { bundle ->

            statisticsType = bundle.getInt("statistics_type", 0)

            //门店类型 1 华南 2 郑码
            shopHnOfZm = bundle.getInt("shop_hn_of_zm", 1)

            // When extras exist but lack this key, timeType becomes 0, which buildTimeRange reads
            // as today.
            timeType = bundle.getInt("time_type_select", 0)
            timeTypeStr = bundle.getString("time_type_str", "")

            roleId = bundle.getInt("statistics_role_id", 0)

            //当前登录者的角色
            roleValue = bundle.getInt("statistics_str_role_value", 0)

            //开箱量统计 开箱总数类型
            trendDataType = bundle.getInt("trend_data_type", 0);

        }

    }

    /**
     * 初始化视图
     */
    private fun initView() {

        //返回上一界面
        mBackLayout.onRxClick {
            finish()
        }

        //选择时间
        tv_dealer_statistics_time.onRxClick {
            showTimeSelectDialog(timeType)
        }

        // Sorting by this header is allowed only for types 0, 1 and 3. rankType is stored first so
        // the adapter mode applied on the next response matches the tapped column.
        tv_order_number_title.onRxClick {
            if (statisticsType == 0 || statisticsType == 1 || statisticsType == 3) {
                rankType = 2
                selectSortColumn(tv_order_number_title)
            }
        }

        // Types 0 to 3 can sort by this column; type 2 includes it in its selectViews.
        tv_delivery_quantity_title.onRxClick {
            if (statisticsType == 0 || statisticsType == 1 || statisticsType == 2 || statisticsType == 3) {
                rankType = 3
                selectSortColumn(tv_delivery_quantity_title)
            }
        }

        tv_delivery_customers_title.onRxClick {
            if (statisticsType == 0 || statisticsType == 1 || statisticsType == 2 || statisticsType == 3) {
                rankType = 4
                selectSortColumn(tv_delivery_customers_title)
            }
        }

        //寄销数据 渠道选择
        tv_total_list.onRxClick {
            // Each channel tab stores its code, resets the column mode and lets selectOffType
            // highlight the tab and reload sorted by outbound quantity.
            channelType = 0
            rankType = 3
            selectOffType(tv_total_list)
        }
        tv_direct_supply.onRxClick {
            channelType = 1
            rankType = 3
            selectOffType(tv_direct_supply)
        }
        tv_bulk_batch.onRxClick {
            channelType = 2
            rankType = 3
            selectOffType(tv_bulk_batch)
        }
        tv_war_shop.onRxClick {
            channelType = 3
            rankType = 3
            selectOffType(tv_war_shop)
        }

        //开箱量统计 开箱总数类型切换
        tv_type_number_unpacking_total.onRxClick {
            selectOpenTotal(tv_type_number_unpacking_total)
        }
        tv_type_number_unpacking_shops_total.onRxClick {
            selectOpenTotal(tv_type_number_unpacking_shops_total)
        }

        //门店核销量统计 类型切换
        tv_number_redeemed_stores_list.onRxClick {
            // selectRedemptionType has already issued loadData. The day type is switched right
            // after and the current rows are redrawn, so the old rows show in the new mode until
            // the response replaces them.
            selectRedemptionType(tv_number_redeemed_stores_list)
            dealerAdapter.setDayType(0)
            dealerAdapter.notifyDataSetChanged()
        }

        tv_lottery_indicator_list.onRxClick {
            selectRedemptionType(tv_lottery_indicator_list)
            dealerAdapter.setDayType(1)
            dealerAdapter.notifyDataSetChanged()
        }

        //门店核销的 标签切换 华南 郑码
        tv_store_redeem_shop_data_hn.onRxClick {
            // The guard skips a reload when the tab tapped is already the selected one.
            if (shopHnOfZm != 1) {
                shopHnOfZm = 1
                updateShopTypeTabs(
                    tv_store_redeem_shop_data_hn,
                    tv_store_redeem_shop_data_zm,
                    view_hn_bottom_line_redeem_shop,
                    view_zm_bottom_line_redeem_shop,
                    3,
                    shopHnOfZm
                )
            }
        }
        tv_store_redeem_shop_data_zm.onRxClick {
            if (shopHnOfZm != 2) {
                shopHnOfZm = 2
                updateShopTypeTabs(
                    tv_store_redeem_shop_data_hn,
                    tv_store_redeem_shop_data_zm,
                    view_hn_bottom_line_redeem_shop,
                    view_zm_bottom_line_redeem_shop,
                    3,
                    shopHnOfZm
                )
            }
        }

        // Example: a parent passes timeType 3 with its label, which maps to "w", so the child
        // groups by week like its parent. Indexes 4 to 9 map to "m".
        if (timeTypeStr.isNotEmpty()) {
            tv_dealer_statistics_time.text = timeTypeStr
            statPeriod = when (timeType) {
                //d表示按照日统计；w 表示按照周统计；m表示按照月统计
                0, 1 -> "d"
                2, 3 -> "w"
                else -> "m"
            }
        } else {
            //默认本月
            val monthStart = getThisMonthStart()
            val monthEnd = getThisMonthEnd()
            // Without a passed label, statPeriod keeps "m" and the label shows this month's start
            // and end through the history_total_time_str format.
            tv_dealer_statistics_time.text = StringUtils.getString(R.string.history_total_time_str, "${monthStart.dateStr}-${monthEnd.dateStr}")
        }

        // 创建适配器
        dealerAdapter = DealerStatAdapter(statisticsType, roleValue, shopHnOfZm)
        //设置适配器
        rw_my_top_rank_view.apply {
            // The adapter must be attached before the type setup below runs, because that setup
            // triggers loadData, which touches dealerAdapter and its load-more module.
            layoutManager = LinearLayoutManager(this@DealerStatisticsActivity)
            adapter = dealerAdapter
        }

        // Only child clicks on the details view do anything. The target screen depends on the
        // table type, login type and role.
        dealerAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {


            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The adapter data is cast to OrderDataEntityList, the same row type that
                // setDealerList supplies.
                val listBean = adapter.data[position] as OrderDataEntityList;
                //点击查看时按当前登录角色跳转对应的统计界面
                if (view.id == R.id.tv_write_off_wx_view_details) {

                    // For types 1, 3 and 5: login type 7 with role 0 opens the same type at role 1
                    // filtered by salesman_buid. Login types 8/81–84 go from role 0 to role 1 by
                    // office_rid, and from role 1 to role 2 by salesman_buid. Role 2 and other
                    // login types do not open anything.
                    when (statisticsType) {
                        1 -> {
                            when (businessType) {
                                7 -> {
                                    if (roleValue == 0) {
                                        startStatisticsActivity(1, listBean.salesman_buid, 1)
                                    }
                                }
                                8, 81, 82, 83, 84 -> {
                                    when (roleValue) {
                                        0 -> {
                                            startStatisticsActivity(1, listBean.office_rid, 1)
                                        }
                                        1 -> {
                                            startStatisticsActivity(1, listBean.salesman_buid, 2)
                                        }
                                    }
                                }
                            }
                        }
                        3 -> {
                            when (businessType) {
                                7 -> {
                                    if (roleValue == 0) {
                                        startStatisticsActivity(3, listBean.salesman_buid, 1)
                                    }
                                }
                                8, 81, 82, 83, 84 -> {
                                    when (roleValue) {
                                        0 -> {
                                            startStatisticsActivity(3, listBean.office_rid, 1)
                                        }
                                        1 -> {
                                            startStatisticsActivity(3, listBean.salesman_buid, 2)
                                        }
                                        else -> {

                                        }
                                    }
                                }
                                else -> {

                                }
                            }
                        }
                        5 -> {
                            when (businessType) {
                                7 -> {
                                    if (roleValue == 0) {
                                        startStatisticsActivity(5, listBean.salesman_buid, 1)
                                    }
                                }
                                8, 81, 82, 83, 84 -> {
                                    when (roleValue) {
                                        0 -> {
                                            startStatisticsActivity(5, listBean.office_rid, 1)
                                        }
                                        1 -> {
                                            startStatisticsActivity(5, listBean.salesman_buid, 2)
                                        }
                                        else -> {

                                        }
                                    }
                                }
                                else -> {

                                }
                            }
                        }


                        else -> {

                        }
                    }
                }
            }
        })

        // Every branch except type 0 binds pull-to-refresh and load-more before its setup method
        // runs. Each setup ends up calling loadData for the first page, either directly or through
        // a selection helper.
        when (statisticsType) {
            //代理出货排名
            0 -> {
                setupDisTitle()//设置标题
            }
            //门店订单排名
            1 -> {
                //绑定下拉刷新与加载更多
                bindRefreshListeners()
                setupShopOrderRanking()//设置标题
            }
            //寄销
            2 -> {
                //绑定下拉刷新与加载更多
                bindRefreshListeners()
                setupWriteOffRanking()//设置标题
            }
            //门店开箱量
            3 -> {
                //绑定下拉刷新与加载更多
                bindRefreshListeners()
                setupOpenBoxRanking()
            }
            //开箱量统计
            4 -> {
                //绑定下拉刷新与加载更多
                bindRefreshListeners()
                setupUnboxingStatistics()//设置标题
            }
            //门店核销量排名
            5 -> {
                //绑定下拉刷新与加载更多
                bindRefreshListeners()
                setupRedemptionRanking()//设置标题
            }
            //门店核销量统计
            6 -> {
                //绑定下拉刷新与加载更多
                bindRefreshListeners()
                setupRedemptionStatistics()//设置标题
                // Runs after setupRedemptionStatistics has already requested data, so the day type
                // is in place before the response arrives.
                dealerAdapter.setDayType(0)
            }
        }

    }


    /**
     * 根据角色动态更新送货名称标题
     */
    private fun updateDeliveryNameTitle() {
        // Chooses the name column label from the login type and role. Login types 8/81–84 with a
        // role other than 0 to 2, and unlisted login types, keep the layout's text.
        when (businessType) {
            0 -> {
                tv_delivery_name_title.text = StringUtils.getString(R.string.dealer)
            }
            1, 2 -> {
                tv_delivery_name_title.text = StringUtils.getString(R.string.delivery_shop)
            }
            4, 5 -> {
                tv_delivery_name_title.text = StringUtils.getString(R.string.dealer)
            }
            6, 9 -> {
                tv_delivery_name_title.text = StringUtils.getString(R.string.delivery_shop)
            }
            7 -> {
                if (roleValue == 0) {
                    tv_delivery_name_title.text = StringUtils.getString(R.string.salesman)
                } else {
                    tv_delivery_name_title.text = StringUtils.getString(R.string.dealer)
                }
            }
            8, 81, 82, 83, 84 -> {
                when (roleValue) {
                    0 -> tv_delivery_name_title.text = StringUtils.getString(R.string.office_manager)
                    1 -> tv_delivery_name_title.text = StringUtils.getString(R.string.salesman)
                    2 -> tv_delivery_name_title.text = StringUtils.getString(R.string.dealer)
                }
            }
        }
    }

    /**
     * 绑定下拉刷新,加载更多等回调
     */
    private fun bindRefreshListeners() {

        //下拉刷新
        sf_swipeLayout.setOnRefreshListener {
            // Load-more is turned off while a pull-to-refresh is running. It is turned back on
            // in setDealerList once a paged response arrives, or in finishLoadFailed when none does.
            dealerAdapter.loadMoreModule.isEnableLoadMore = false
            // A refresh always reloads from page 1, using the current time range, sort key and
            // channel.
            loadData()
        }

        //加载更多
        dealerAdapter.loadMoreModule.setOnLoadMoreListener {
            // Requests the page index stored from the previous response, without resetting it.
            loadData(pageIndex)
        }

        // The footer is replaced only for types that bind these listeners, so type 0 keeps the
        // adapter's default footer.
        dealerAdapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
    }

    /**
     * 监听各统计接口的返回数据
     */
    private fun observeViewModel() {
        // The type 0 response replaces the whole list. It sets neither the refresh nor the
        // load-more state, since type 0 binds neither.
        dataModel.orderManRankLiveData.observe(this, Observer { wrap ->
            loading?.dismiss()
            if (wrap == null) return@Observer
            // Code "1" means data, and "0" shows the server message. Other codes are ignored here,
            // unlike in the paged observers below.
            when (wrap.code) {
                "1" -> {
                    wrap.data?.list?.let { list ->
                        dealerAdapter.setMode(rankType)
                        dealerAdapter.setList(list)
                    }
                }
                "0" -> ToastUtils.showLong(wrap.msg)
            }
        })

        dataModel.orderShopRankLiveData.observe(this, Observer { wrap ->
            loading?.dismiss()
            if (wrap == null) return@Observer
            when (wrap.code) {
                "1" -> {
                    dealerAdapter.setMode(rankType)
                    // finishLoadFailed runs both when data is null and when its list is null,
                    // because the inner let then yields null to the elvis operator.
                    wrap.data?.let { data ->
                        data.list?.let { list -> setDealerList(list, data.page_index) }
                    } ?: finishLoadFailed()
                }
                "0" -> { ToastUtils.showLong(wrap.msg); finishLoadFailed() }
                else -> finishLoadFailed()
            }
        })

        dataModel.orderShopRankAltLiveData.observe(this, Observer { wrap ->
            loading?.dismiss()
            if (wrap == null) return@Observer
            when (wrap.code) {
                "1" -> {
                    dealerAdapter.setMode(rankType)
                    wrap.data?.let { data ->
                        data.list?.let { list -> setDealerList(list, data.page_index) }
                    } ?: finishLoadFailed()
                }
                "0" -> { ToastUtils.showLong(wrap.msg); finishLoadFailed() }
                else -> finishLoadFailed()
            }
        })

        dataModel.scanDataShopLiveData.observe(this, Observer { wrap ->
            loading?.dismiss()
            if (wrap == null) return@Observer
            when (wrap.code) {
                "1" -> {
                    dealerAdapter.setMode(rankType)
                    wrap.data?.let { data ->
                        data.list?.let { list -> setDealerList(list, data.page_index) }
                    } ?: finishLoadFailed()
                }
                "0" -> { ToastUtils.showLong(wrap.msg); finishLoadFailed() }
                else -> finishLoadFailed()
            }
        })

        dataModel.scanByDateLiveData.observe(this, Observer { wrap ->
            loading?.dismiss()
            if (wrap == null) return@Observer
            when (wrap.code) {
                "1" -> {
                    dealerAdapter.setMode(rankType)
                    wrap.data?.let { data ->
                        data.list?.let { list -> setDealerList(list, data.page_index) }
                    } ?: finishLoadFailed()
                }
                "0" -> { ToastUtils.showLong(wrap.msg); finishLoadFailed() }
                else -> finishLoadFailed()
            }
        })

        dataModel.scanDataShopByTypeLiveData.observe(this, Observer { wrap ->
            loading?.dismiss()
            if (wrap == null) return@Observer
            when (wrap.code) {
                "1" -> {
                    dealerAdapter.setMode(rankType)
                    wrap.data?.let { data ->
                        data.list?.let { list -> setDealerList(list, data.page_index) }
                    } ?: finishLoadFailed()
                }
                "0" -> { ToastUtils.showLong(wrap.msg); finishLoadFailed() }
                else -> finishLoadFailed()
            }
        })

        dataModel.redeemShopLiveData.observe(this, Observer { wrap ->
            loading?.dismiss()
            if (wrap == null) return@Observer
            when (wrap.code) {
                "1" -> {
                    dealerAdapter.setMode(rankType)
                    // The shop type used for amounts is the one current when the response arrives,
                    // which is also the one that drove requestDataByType.
                    dealerAdapter.setAmountType(shopHnOfZm)
                    wrap.data?.let { data ->
                        data.list?.let { list -> setDealerList(list, data.page_index) }
                    } ?: finishLoadFailed()
                }
                "0" -> { ToastUtils.showLong(wrap.msg); finishLoadFailed() }
                else -> finishLoadFailed()
            }
        })

        dataModel.redeemByDateLiveData.observe(this, Observer { wrap ->
            loading?.dismiss()
            if (wrap == null) return@Observer
            when (wrap.code) {
                "1" -> {
                    dealerAdapter.setMode(rankType)
                    wrap.data?.let { data ->
                        data.list?.let { list -> setDealerList(list, data.page_index) }
                    } ?: finishLoadFailed()
                }
                "0" -> { ToastUtils.showLong(wrap.msg); finishLoadFailed() }
                else -> finishLoadFailed()
            }
        })
    }


    /**
     * 设置门店订单排名标题
     */
    private fun setupShopOrderRanking() {
        // Header title and table title depend on the login type group. Unlisted login types keep
        // the layout's titles.
        when (businessType) {
            0, 4, 5 -> {
                dealer_statistics_header_bar.setTitle(StringUtils.getString(R.string.string_statistics_shop_order_title))
                tv_dealer_statistics_title.text = StringUtils.getString(R.string.string_statistics_shop_order_title)
            }
            1, 2, 6, 9 -> {
                dealer_statistics_header_bar.setTitle(StringUtils.getString(R.string.string_statistics_shop_order_title_01))
                tv_dealer_statistics_title.text = StringUtils.getString(R.string.string_statistics_shop_order_title_01)
            }
            7, 8, 81, 82, 83, 84 -> {
                dealer_statistics_header_bar.setTitle(StringUtils.getString(R.string.string_order_total))
                tv_dealer_statistics_title.text = StringUtils.getString(R.string.string_order_total)
            }
        }

        //标题图标
        val drawable = ResourceUtils.getDrawable(R.drawable.ic_icon_dealer)
        tv_dealer_statistics_title.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)

        // Header weights 1, 2, 2, 2.5 and 2.5 add up to 10, so within the weighted chain the rank
        // column takes a tenth of the width.
        val constraintSet = ConstraintSet()
        constraintSet.clone(cons_dealer_delivery_list)
        constraintSet.setHorizontalWeight(R.id.tv_rank_title, 1f)
        constraintSet.setHorizontalWeight(R.id.tv_delivery_name_title, 2f)
        constraintSet.setHorizontalWeight(R.id.tv_order_number_title, 2f)
        constraintSet.setHorizontalWeight(R.id.tv_delivery_quantity_title, 2.5f)
        constraintSet.setHorizontalWeight(R.id.tv_delivery_customers_title, 2.5f)
        constraintSet.applyTo(cons_dealer_delivery_list)

        //送货名称
        updateDeliveryNameTitle()

        tv_order_number_title.text = StringUtils.getString(R.string.order_quantity)
        tv_delivery_quantity_title.text = StringUtils.getString(R.string.deal_all)
        tv_delivery_customers_title.text = StringUtils.getString(R.string.order_count)

        // 初始化选中列
        selectViews = arrayListOf(tv_order_number_title, tv_delivery_quantity_title, tv_delivery_customers_title)

        // Sets the initial sort to the order count column; selectSortColumn also issues the first
        // request.
        rankType = 2
        selectSortColumn(tv_order_number_title)

    }

    /**
     * 选中 订单数量 送货数量 送货客户 三选一
     */
    private fun selectSortColumn(view: AppCompatTextView) {
        // The selected header turns red with a red arrow and becomes non-clickable, so tapping it
        // again does not reload. Every other header turns gray and clickable.
        for (i in selectViews.indices) {
            if (view == selectViews[i]) {
                selectViews[i].isClickable = false
                selectViews[i].setTextColor(ColorUtils.getColor(R.color.c_f36e6d))
                //设置右边的图标
                setRightDrawable(selectViews[i], R.drawable.ic_arrow_down_red)
            } else {
                selectViews[i].isClickable = true
                selectViews[i].setTextColor(ColorUtils.getColor(R.color.c403f3d))
                //设置右边的图标
                setRightDrawable(selectViews[i], R.drawable.ic_arrow_down_gray)
            }
        }

        when {

            // Example: type 1, login type 8, role 1, tapping the quantity header calls
            // setOrderSortColumn with "roa", "brbq", "brbq", "orderAmount", and role 1 takes the
            // second argument, giving "brbq".
            view == tv_order_number_title -> { //订单数量
                when (statisticsType) {
                    0 -> sortField = "don"
                    1 -> setOrderSortColumn("roq", "broq", "broq", "orderCount")
                    3 -> setScanSortColumn("sq", "bsbq", "bsbq")
                }
            }
            view == tv_delivery_quantity_title -> {
                when (statisticsType) {
                    0 -> sortField = "dtq"
                    1 -> setOrderSortColumn("roa", "brbq", "brbq", "orderAmount")
                    // Type 2 uses fixed keys, with no role lookup.
                    2 -> sortField = "vnum"
                    3 -> setScanSortColumn("n1sq", "bn1sbq", "bn1sbq")
                }
            }
            view == tv_delivery_customers_title -> { //送货的客户
                when (statisticsType) {
                    0 -> sortField = "dtq"
                    1 -> setOrderSortColumn("rbq", "broa", "broa", "orderBoxNum")
                    2 -> {
                        sortField = "vonum"
                    }
                    3 -> setScanSortColumn("n2sq", "bn2sbq", "bn2sbq")
                }
            }
            else -> {

            }
        }

        // Every column change reloads from page 1.
        loadData()//加载数据
    }

    /**
     * 按登录角色选择开箱量排名的排序字段
     */
    private fun setScanSortColumn(sortCloSalesman: String, sortCloDirector: String, sortCloManager: String) {
        // The first argument serves login types 0/4/5, type 7 with a nonzero role and 8/81–84 with
        // role 2. The second serves type 7 role 0 and 8/81–84 role 1, and the third 8/81–84 role
        // 0. Login types 1/2/6/9 and others keep the previous sortField.
        when (businessType) {
            0, 4, 5 -> sortField = sortCloSalesman
            7 -> {
                if (roleValue == 0) {
                    sortField = sortCloDirector
                } else {
                    sortField = sortCloSalesman
                }
            }
            8, 81, 82, 83, 84 -> {
                when (roleValue) {
                    0 -> sortField = sortCloManager
                    1 -> sortField = sortCloDirector
                    2 -> sortField = sortCloSalesman
                }
            }
        }
    }

    /**
     * 按登录角色选择门店订单排名的排序字段
     */
    private fun setOrderSortColumn(sortCloSalesman: String, sortCloDirector: String, sortCloManager: String, sortCloDis: String) {
        // Uses the same role mapping as setScanSortColumn, plus a fourth argument for login types
        // 1, 2, 6 and 9.
        when (businessType) {
            0 -> sortField = sortCloSalesman
            1, 2 -> sortField = sortCloDis
            4, 5 -> sortField = sortCloSalesman
            6, 9 -> sortField = sortCloDis
            7 -> {
                if (roleValue == 0) {
                    sortField = sortCloDirector
                } else {
                    sortField = sortCloSalesman
                }
            }
            8, 81, 82, 83, 84 -> {
                when (roleValue) {
                    0 -> sortField = sortCloManager
                    1 -> sortField = sortCloDirector
                    2 -> sortField = sortCloSalesman
                }
            }
        }
    }

    /**
     * 设置右边的图标
     */
    private fun setRightDrawable(textView: AppCompatTextView, imagesId: Int) {
        // Sets only the end drawable, so any start drawable on the header is cleared.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(imagesId), null)
    }



    /**
     * 设置代理出货排名标题
     */
    private fun setupDisTitle() {
        // Name and column labels are fixed here for all login types. The first load is sorted by
        // the order count column, key "don".
        dealer_statistics_header_bar.setTitle(StringUtils.getString(R.string.string_statistics_dis_title))
        tv_dealer_statistics_title.text = StringUtils.getString(R.string.string_statistics_dis_title)

        //标题图标
        val drawable = ResourceUtils.getDrawable(R.drawable.icon_agent_shop_order_ranking)
        tv_dealer_statistics_title.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)

        val constraintSet = ConstraintSet()
        constraintSet.clone(cons_dealer_delivery_list)
        constraintSet.setHorizontalWeight(R.id.tv_rank_title, 1f)
        constraintSet.setHorizontalWeight(R.id.tv_delivery_name_title, 2f)
        constraintSet.setHorizontalWeight(R.id.tv_order_number_title, 2f)
        constraintSet.setHorizontalWeight(R.id.tv_delivery_quantity_title, 2.5f)
        constraintSet.setHorizontalWeight(R.id.tv_delivery_customers_title, 2.5f)
        constraintSet.applyTo(cons_dealer_delivery_list)

        tv_delivery_name_title.text = StringUtils.getString(R.string.dealer_name)
        tv_order_number_title.text = StringUtils.getString(R.string.order_quantity)
        tv_delivery_quantity_title.text = StringUtils.getString(R.string.receive_gun_number)
        tv_delivery_customers_title.text = StringUtils.getString(R.string.receive_ticket_number)

        selectViews = arrayListOf(tv_order_number_title, tv_delivery_quantity_title, tv_delivery_customers_title)

        rankType = 2
        selectSortColumn(tv_order_number_title)
    }

    /**
     * 设置寄销数据标题
     */
    private fun setupWriteOffRanking() {
        // Shows the channel tab row and narrows the order-number column, with weights 1, 2, 1, 2
        // and 2 summing to 8.
        cons_off_type_check.visibility = View.VISIBLE
        dealer_statistics_header_bar.setTitle(StringUtils.getString(R.string.string_statistics_write_off_title))
        tv_dealer_statistics_title.text = StringUtils.getString(R.string.string_statistics_write_off_title)

        tv_dealer_statistics_title.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.ic_write_off_statistics), null, null, null)

        val constraintSet = ConstraintSet()
        constraintSet.clone(cons_dealer_delivery_list)
        constraintSet.setHorizontalWeight(R.id.tv_rank_title, 1f)
        constraintSet.setHorizontalWeight(R.id.tv_delivery_name_title, 2f)
        constraintSet.setHorizontalWeight(R.id.tv_order_number_title, 1f)
        constraintSet.setHorizontalWeight(R.id.tv_delivery_quantity_title, 2f)
        constraintSet.setHorizontalWeight(R.id.tv_delivery_customers_title, 2f)
        constraintSet.applyTo(cons_dealer_delivery_list)

        tv_delivery_name_title.text = StringUtils.getString(R.string.consignment_shop_name)
        tv_order_number_title.text = StringUtils.getString(R.string.consignment_channel)
        tv_delivery_quantity_title.text = StringUtils.getString(R.string.outbound_quantity)
        tv_delivery_customers_title.text = StringUtils.getString(R.string.order_quantity)

        // The order-number header is left out, so it keeps its default color and drawable and its
        // click handler ignores type 2.
        selectViews = arrayListOf(tv_delivery_quantity_title, tv_delivery_customers_title)
        offTypeViews = arrayListOf(tv_total_list, tv_direct_supply, tv_bulk_batch, tv_war_shop)

        rankType = 3
        // Starts on the all-channels tab, keeping channelType at 0. selectOffType performs the
        // first load.
        selectOffType(tv_total_list)
    }


    /**
     * 选择时间弹窗
     */
    private fun showTimeSelectDialog(selectedTimeType: Int) {
        //时间选择弹窗
        val dialog = TimeSelectDialog(selectedTimeType)

        // The dialog's chosen index, period and label replace the current ones, and the table
        // reloads from page 1.
        dialog.onTimeSelected = { timeData ->

            this.timeType = timeData.selectTimeType;
            this.statPeriod = timeData.stat_period;
            tv_dealer_statistics_time.text = timeData.dateStr;

            loadData()

        }

        // A new dialog is built for each tap and opened with the current index preselected.
        dialog.show(supportFragmentManager, "order_data_dialog")

    }

    /**
     * 时间段选择 处理
     * 根据选择的时间类型 返回对应的开始和结束日期
     *
     * @param mTimeType Int 时间类型
     * @return TimeDialogBean 时间段
     */
    private fun buildTimeRange(mTimeType: Int): TimeDialogBean {
        // The returned bean carries two date strings in yyyy-MM-dd form and an empty label. An
        // index outside 0 to 9 gives empty start and end strings.
        var startDateStr = ""
        var endDateStr = ""

        when (mTimeType) {
            0 -> {
                startDateStr = TimeUtils.getNowString(dateFormat)
                endDateStr = startDateStr
            }
            1 -> {
                val calendar = Calendar.getInstance()
                // Yesterday is found by subtracting one calendar day from now, so month and year
                // boundaries roll over correctly.
                calendar.add(Calendar.DATE, -1)
                startDateStr = TimeUtils.millis2String(calendar.timeInMillis, dateFormat)
                endDateStr = startDateStr
            }
            2 -> {//本周
                val monthBound = getWeekOfDate(TimeUtils.getNowDate())
                startDateStr = monthBound.startDate
                endDateStr = monthBound.endDate
            }
            3 -> { //上一周
                startDateStr = getLastWeekStart().startDate
                endDateStr = getLastWeekEnd().endDate
            }
            4 -> {
                startDateStr = getThisMonthStart().startDate
                endDateStr = getThisMonthEnd().endDate
            }

            5 -> {
                startDateStr = getLastMonthStart().startDate
                endDateStr = getLastMonthEnd().endDate
            }
            6 -> {
                startDateStr = getThisQuarterStart().startDate
                endDateStr = getThisQuarterEnd().endDate
            }

            7 -> {
                val monthBound = getLastQuarter()
                startDateStr = monthBound.startDate
                endDateStr = monthBound.endDate
            }
            8 -> {
                // Example: if the current year is Y, the range is Y-01-01 to Y-12-31. Index 9 does
                // the same with Y minus 1 taken from Calendar.
                val year = TimeUtils.getNowString(SimpleDateFormat("yyyy"))
                startDateStr = "$year-01-01"
                endDateStr = "$year-12-31"
            }
            9 -> {
                val year = Calendar.getInstance().get(Calendar.YEAR) - 1
                startDateStr = "$year-01-01"
                endDateStr = "$year-12-31"
            }
        }

        return TimeDialogBean(startDateStr, endDateStr, "")
    }

    /**
     * 按统计类型加载数据
     * @param pager_index 为1时从第一页开始加载
     */
    private fun loadData(pager_index: Int = 1) {
        // Offline: stop the refresh spinner, re-enable load-more, fail any running load-more, and
        // show the retry view. No request is made and pageIndex is left unchanged.
        if (!NetworkUtils2.isNetworkAvailable()) {
            sf_swipeLayout.finishRefresh()
            dealerAdapter.loadMoreModule.isEnableLoadMore = true
            if (dealerAdapter.loadMoreModule.isLoading) dealerAdapter.loadMoreModule.loadMoreFail()
            dealerAdapter.setEmptyView(createEmptyView())
            ToastUtils.showShort(R.string.app_net_error_tip)
            return
        }
        loading?.showWithDelay()

        //不加载更多
        if (pager_index == 1) {
            // Only an argument of 1 resets the page. Load-more passes pageIndex, and the retry
            // button passes 0, so both keep the current page.
            pageIndex = 1
        }

        // The date range is rebuilt on every call, so ranges such as today follow the current
        // clock.
        val timeDialogData = buildTimeRange(timeType)
        when (statisticsType) {
            //代理出货排名
            0 -> {
                // The fifth argument is "1" for most calls; the type 1 branch for login types 1,
                // 2, 6 and 9 sends "desc" there instead.
                dataModel.fetchOrderManRank(
                    statPeriod,
                    timeDialogData.start_date,
                    timeDialogData.end_date,
                    sortField,
                    "1",
                    pageIndex,
                    pageSize
                )
            }
            //门店订单排名
            1 -> {
                // At the top level, login types 0/4/5 and 7 pass a null id. Drilled screens pass
                // roleId, and the fetch variant moves from shop rank to office to salesman as
                // roleValue grows.
                when (businessType) { //登录的角色
                    0, 4, 5 -> {
                        dataModel.fetchOrderShopRankBySalesman(
                            null,
                            timeDialogData.start_date,
                            timeDialogData.end_date,
                            sortField,
                            "1",
                            pageIndex,
                            pageSize,
                            statPeriod
                        )
                    }
                    1, 2, 6, 9 -> {
                        dataModel.fetchOrderShopRankByType(
                            null,
                            timeDialogData.start_date,
                            timeDialogData.end_date,
                            sortField,
                            "desc",
                            pageIndex,
                            pageSize,
                            statPeriod
                        )
                    }
                    7 -> {
                        if (roleValue == 0) {
                            dataModel.fetchOrderShopRankByOffice(
                                null,
                                timeDialogData.start_date,
                                timeDialogData.end_date,
                                sortField,
                                "1",
                                pageIndex,
                                pageSize,
                                statPeriod
                            )
                        } else {
                            dataModel.fetchOrderShopRankBySalesman(
                                roleId,
                                timeDialogData.start_date,
                                timeDialogData.end_date,
                                sortField,
                                "1",
                                pageIndex,
                                pageSize,
                                statPeriod
                            )
                        }
                    }
                    8, 81, 82, 83, 84 -> {
                        when (roleValue) {
                            0 -> {
                                dataModel.fetchOrderShopRank(
                                    timeDialogData.start_date,
                                    timeDialogData.end_date,
                                    sortField,
                                    "1",
                                    pageIndex,
                                    pageSize,
                                    statPeriod
                                )
                            }
                            1 -> {
                                dataModel.fetchOrderShopRankByOffice(
                                    roleId,
                                    timeDialogData.start_date,
                                    timeDialogData.end_date,
                                    sortField,
                                    "1",
                                    pageIndex,
                                    pageSize,
                                    statPeriod
                                )
                            }
                            2 -> {
                                dataModel.fetchOrderShopRankBySalesman(
                                    roleId,
                                    timeDialogData.start_date,
                                    timeDialogData.end_date,
                                    sortField,
                                    "1",
                                    pageIndex,
                                    pageSize,
                                    statPeriod
                                )
                            }
                        }

                    }
                }
            }
            //寄销
            2 -> {
                // Consignment data is the only request that sends channelType.
                dataModel.fetchScanDataShopByType(
                    channelType,
                    timeDialogData.start_date,
                    timeDialogData.end_date,
                    sortField,
                    "1",
                    pageIndex,
                    pageSize,
                    statPeriod
                )
            }
            //门店开箱量
            3 -> {
                when (businessType) {
                    0, 4, 5 -> {
                        dataModel.fetchScanDataShopBySalesman(
                            null,
                            timeDialogData.start_date,
                            timeDialogData.end_date,
                            sortField,
                            "1",
                            pageIndex,
                            pageSize,
                            statPeriod
                        )
                    }
                    7 -> {
                        if (roleValue == 0) {
                            dataModel.fetchScanDataShopByOffice(
                                null,
                                timeDialogData.start_date,
                                timeDialogData.end_date,
                                sortField,
                                "1",
                                pageIndex,
                                pageSize,
                                statPeriod
                            )
                        } else {
                            dataModel.fetchScanDataShopBySalesman(
                                roleId,
                                timeDialogData.start_date,
                                timeDialogData.end_date,
                                sortField,
                                "1",
                                pageIndex,
                                pageSize,
                                statPeriod
                            )
                        }
                    }
                    8, 81, 82, 83, 84 -> {
                        when (roleValue) {
                            0 -> {
                                dataModel.fetchScanDataShop(
                                    timeDialogData.start_date,
                                    timeDialogData.end_date,
                                    sortField,
                                    "1",
                                    pageIndex,
                                    pageSize,
                                    statPeriod
                                )
                            }
                            1 -> {
                                dataModel.fetchScanDataShopByOffice(
                                    roleId,
                                    timeDialogData.start_date,
                                    timeDialogData.end_date,
                                    sortField,
                                    "1",
                                    pageIndex,
                                    pageSize,
                                    statPeriod
                                )
                            }
                            2 -> {
                                dataModel.fetchScanDataShopBySalesman(
                                    roleId,
                                    timeDialogData.start_date,
                                    timeDialogData.end_date,
                                    sortField,
                                    "1",
                                    pageIndex,
                                    pageSize,
                                    statPeriod
                                )
                            }
                        }

                    }
                }
            }
            //开箱量统计
            4 -> {
                // Types 4 and 6 ignore sortField and use only the dates, page and period.
                dataModel.fetchScanByDate(timeDialogData.start_date, timeDialogData.end_date, pageIndex, pageSize, statPeriod)
            }
            //门店核销量排名
            5 -> {
                // The date strings are turned into empty strings if null before the role-based
                // dispatch.
                requestDataByType(timeDialogData.start_date.orEmpty(), timeDialogData.end_date.orEmpty(), shopHnOfZm)
            }
            //门店核销量统计
            6 -> {
                dataModel.fetchRedeemByDate(timeDialogData.start_date, timeDialogData.end_date, pageIndex, pageSize, statPeriod)
            }
            else -> {

            }
        }

    }

    /**
     * 门店核销量排名按登录角色请求数据
     * @param type 门店类型 1 华南 2 郑码
     */
    private fun requestDataByType(start_date: String, end_date: String, type: Int) {
        // Mirrors the role dispatch of types 1 and 3. The sort key is one of two per endpoint,
        // picked by shop type: type 1 gets the first, and anything else gets the shared second
        // key.
        when (businessType) {
            0, 4, 5 -> {
                dataModel.fetchRedeemShopBySalesman(
                    null,
                    start_date,
                    end_date,
                    if (type == 1) "eiq" else "exqtynd2issue1",
                    "1",
                    pageIndex,
                    pageSize,
                    statPeriod
                )
            }
            7 -> {
                if (roleValue == 0) {
                    dataModel.fetchRedeemShopByOffice(
                        null,
                        start_date,
                        end_date,
                        if (type == 1) "ceiq" else "exqtynd2issue1",
                        "1",
                        pageIndex,
                        pageSize,
                        statPeriod
                    )
                } else {
                    dataModel.fetchRedeemShopBySalesman(
                        roleId,
                        start_date,
                        end_date,
                        if (type == 1) "eiq" else "exqtynd2issue1",
                        "1",
                        pageIndex,
                        pageSize,
                        statPeriod
                    )
                }
            }
            8, 81, 82, 83, 84 -> {
                when (roleValue) {
                    0 -> {
                        dataModel.fetchRedeemShop(
                            start_date,
                            end_date,
                            if (type == 1) "ceiq" else "exqtynd2issue1",
                            "1",
                            pageIndex,
                            pageSize,
                            statPeriod
                        )
                    }
                    1 -> {
                        dataModel.fetchRedeemShopByOffice(
                            roleId,
                            start_date,
                            end_date,
                            if (type == 1) "ceiq" else "exqtynd2issue1",
                            "1",
                            pageIndex,
                            pageSize,
                            statPeriod
                        )
                    }
                    2 -> {
                        dataModel.fetchRedeemShopBySalesman(
                            roleId,
                            start_date,
                            end_date,
                            if (type == 1) "eiq" else "exqtynd2issue1",
                            "1",
                            pageIndex,
                            pageSize,
                            statPeriod
                        )
                    }
                }

            }
        }

    }

    /**
     * 跳转统计界面
     * @param startDealer 统计表类型
     */
    private fun startStatisticsActivity(startDealer: Int, roleId: Int, strRoleValue: Int) {
        // The new screen receives the current period index and label and the shop type, so it
        // shows the same range. The passed id and role become its roleId and roleValue.
        val intent = Intent(this, DealerStatisticsActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("statistics_type", startDealer)
        bundle.putInt("time_type_select", timeType)
        bundle.putInt("shop_hn_of_zm", shopHnOfZm)
        // The label text is passed as shown. Being non-empty, it makes the child derive statPeriod
        // from timeType instead of keeping "m".
        bundle.putString("time_type_str", tv_dealer_statistics_time.text.toString())
        bundle.putInt("statistics_role_id", roleId)
        bundle.putInt("statistics_str_role_value", strRoleValue)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Applies one paged response. Both branches stop the refresh and re-enable load-more, which
     * the refresh listener turned off.
     */
    private fun setDealerList(list: List<OrderDataEntityList>, page_index: Int) {

        if (list.isEmpty()) {
            sf_swipeLayout.finishRefresh()
            //恢复加载更多
            dealerAdapter.loadMoreModule.isEnableLoadMore = true

            // An empty later page ends paging. An empty first page clears the rows and shows the
            // empty layout.
            if (pageIndex != 1) {
                dealerAdapter.loadMoreModule.loadMoreEnd()
            } else {
                dealerAdapter.setEmptyView(R.layout.dialog_empty)
                dealerAdapter.data.clear()
                dealerAdapter.notifyDataSetChanged()
            }
            return
        }

        sf_swipeLayout.finishRefresh()
        //恢复加载更多
        dealerAdapter.loadMoreModule.isEnableLoadMore = true


        // Page 1 replaces the rows and later pages append. pageIndex is checked before it is
        // overwritten below.
        if (pageIndex == 1) {
            dealerAdapter.setList(list)
        } else {
            dealerAdapter.addData(list)
        }

        //加载条数未达到一页表示已经结束
        if (list.size < 20) {
            // Example: a page of 15 rows ends load-more, while exactly 20 rows leaves it open for
            // another request.
            dealerAdapter.loadMoreModule.loadMoreEnd()
        } else {
            dealerAdapter.loadMoreModule.loadMoreComplete()
        }
        // The next load-more request asks for the page index the server returned.
        pageIndex = page_index
    }

    /**
     * 请求未返回列表时 停止刷新并恢复加载更多
     */
    private fun finishLoadFailed() {
        // Stops the refresh spinner and re-enables load-more. A load-more footer is marked failed
        // only when the current page is not the first.
        sf_swipeLayout.finishRefresh()
        dealerAdapter.loadMoreModule.isEnableLoadMore = true
        if (pageIndex != 1) {
            dealerAdapter.loadMoreModule.loadMoreFail()
        }
    }

    /**
     * 无网络时默认展示的占位图
     * @return View 默认展示的占位图
     */
    private fun createEmptyView(): View {
        // Inflated without attaching, since the adapter shows it as its empty view.
        val notNetTableEmptyView = layoutInflater.inflate(R.layout.view_empty_no_net_issues, rw_my_top_rank_view, false)

        notNetTableEmptyView.findViewById<Button>(R.id.weak_network_btn).onRxClick {
            // Retries without resetting the page, because only an argument of 1 resets pageIndex.
            loadData(0)
        }

        return notNetTableEmptyView
    }

    /**
     * 设置门店开箱量排名标题
     */
    private fun setupOpenBoxRanking() {
        // Reuses the three sortable headers of the order ranking with scan labels, and loads
        // sorted by the first column.
        dealer_statistics_header_bar.setTitle(StringUtils.getString(R.string.string_open_box_ranking))
        tv_dealer_statistics_title.text = StringUtils.getString(R.string.string_open_box_ranking)

        tv_dealer_statistics_title.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.icon_role_salesman), null, null, null)

        //更新送货名称标题
        updateDeliveryNameTitle()

        tv_order_number_title.text = StringUtils.getString(R.string.has_open_box_num)
        tv_delivery_quantity_title.text = StringUtils.getString(R.string.times_open_box_num)
        tv_delivery_customers_title.text = StringUtils.getString(R.string.the_number_of_boxed_boxes)


        // 初始化选中列
        selectViews = arrayListOf(tv_order_number_title, tv_delivery_quantity_title, tv_delivery_customers_title)
        rankType = 2
        selectSortColumn(tv_order_number_title)

    }

    /**
     * 寄销采集数据的渠道切换 一共4个 切换 "全部渠道","直供","散批","战略门店"
     */
    private fun selectOffType(view: AppCompatTextView) {
        // The chosen channel tab is disabled and turns white; the others turn dark and stay
        // enabled.
        for (i in offTypeViews.indices) {
            if (view == offTypeViews[i]) {
                offTypeViews[i].isEnabled = false
                offTypeViews[i].setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
            } else {
                offTypeViews[i].isEnabled = true
                offTypeViews[i].setTextColor(ColorUtils.getColor(R.color.c403f3d))
            }
        }
        // Switching channel always re-sorts by outbound quantity, which also reloads from page 1.
        selectSortColumn(tv_delivery_quantity_title)

    }

    /**
     * 开箱量统计界面 开箱总数类型切换
     */
    private fun selectOpenTotal(view: AppCompatTextView) {
        for (i in openTotalViews.indices) {
            if (view == openTotalViews[i]) {
                openTotalViews[i].isEnabled = false
                openTotalViews[i].setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
            } else {
                openTotalViews[i].isEnabled = true
                openTotalViews[i].setTextColor(ColorUtils.getColor(R.color.c403f3d))
            }
        }
        // The customers column is hidden for both options.
        cons_delivery_customers_title.visibility = View.GONE

        when (view) {
            tv_type_number_unpacking_total -> {
                tv_open_box_statistics_details_until.text = StringUtils.getString(R.string.unpacking_revenue_details_until)
                // Only the adapter scope and the labels change between the two options. The type 4
                // request is the same for both.
                dealerAdapter.setQuotaScope(0)

                tv_rank_title.text = StringUtils.getString(R.string.serial_number)
                tv_delivery_name_title.text = StringUtils.getString(R.string.delivery_number)

                tv_order_number_title.text = StringUtils.getString(R.string.times_open_box_num)
                tv_delivery_quantity_title.text = StringUtils.getString(R.string.the_number_of_boxed_boxes)
            }

            tv_type_number_unpacking_shops_total -> {
                tv_open_box_statistics_details_until.text = StringUtils.getString(R.string.agency_number_of_open_cases)
                dealerAdapter.setQuotaScope(1)

                tv_rank_title.text = StringUtils.getString(R.string.serial_number)
                tv_delivery_name_title.text = StringUtils.getString(R.string.term_store)

                tv_order_number_title.text = StringUtils.getString(R.string.times_open_can_num)
                tv_delivery_quantity_title.text = StringUtils.getString(R.string.simple_open_boxes)
            }
        }

        loadData()//加载数据
    }

    /**
     * 门店核销量统计 类型切换
     */
    private fun selectRedemptionType(view: AppCompatTextView) {
        // Same selection styling as selectOffType. Then the columns are relabeled and a reload
        // runs.
        for (i in redemptionTypeViews.indices) {
            if (view == redemptionTypeViews[i]) {
                redemptionTypeViews[i].isEnabled = false
                redemptionTypeViews[i].setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
            } else {
                redemptionTypeViews[i].isEnabled = true
                redemptionTypeViews[i].setTextColor(ColorUtils.getColor(R.color.c403f3d))
            }
        }

        when (view) {
            tv_number_redeemed_stores_list -> {
                cons_delivery_customers_title.visibility = View.GONE
                cons_delivery_quantity_title.visibility = View.VISIBLE

                tv_rank_title.text = StringUtils.getString(R.string.serial_number)
                tv_delivery_name_title.text = StringUtils.getString(R.string.shop_name)
                tv_order_number_title.text = StringUtils.getString(R.string.has_tx_order_number)
                tv_delivery_quantity_title.text = StringUtils.getString(R.string.redeem_code_quantity_statistics)
            }

            tv_lottery_indicator_list -> {
                cons_delivery_customers_title.visibility = View.GONE
                // The lottery option hides the quantity column as well, leaving three columns.
                cons_delivery_quantity_title.visibility = View.GONE

                tv_rank_title.text = StringUtils.getString(R.string.serial_number)
                tv_delivery_name_title.text = StringUtils.getString(R.string.td_shop_name)
                tv_order_number_title.text = StringUtils.getString(R.string.tx_order_num)
            }

            else -> {

            }
        }

        loadData()  //加载数据
    }

    // 华南-1 郑码-2
    private fun updateShopTypeTabs(hnTextView: AppCompatTextView, zmTextView: AppCompatTextView, hnView: View, zmView: View, tabIndex: Int, tabType: Int) {
        // Type 1 highlights the first tab and its underline, and type 2 the second. Any other
        // value restyles nothing but still reloads. The tabIndex argument is not read here.
        when (tabType) {
            1 -> {
                hnTextView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.ic_shop_type_hn_selected), null, null, null)
                hnTextView.setTextColor(ColorUtils.getColor(R.color.c5480dd))
                hnView.isVisible = true;

                zmTextView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.ic_shop_type_zm_normal), null, null, null)
                zmTextView.setTextColor(ColorUtils.getColor(R.color.c94969E))
                zmView.isVisible = false;

            }
            2 -> {
                hnTextView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.ic_shop_type_hn_normal), null, null, null)
                hnTextView.setTextColor(ColorUtils.getColor(R.color.c94969E))
                hnView.isVisible = false;

                zmTextView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.ic_shop_type_zm_selected), null, null, null)
                zmTextView.setTextColor(ColorUtils.getColor(R.color.c5480dd))
                zmView.isVisible = true;
            }
        }
        // Reloads from page 1; for type 5, loadData passes the shop type on to requestDataByType.
        loadData();

    }


    /**
     * 设置开箱量统计标题
     */
    private fun setupUnboxingStatistics() {
        // rankType 0 is set before selectOpenTotal, whose loadData answer then applies mode 0.
        cons_open_total_check.visibility = View.VISIBLE
        dealer_statistics_header_bar.setTitle(StringUtils.getString(R.string.string_unboxing_statistics))
        tv_dealer_statistics_title.text = StringUtils.getString(R.string.string_unboxing_statistics)

        tv_dealer_statistics_title.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.ic_unpack_statistics), null, null, null)

        rankType = 0
        openTotalViews = arrayListOf(tv_type_number_unpacking_total, tv_type_number_unpacking_shops_total)
        // The trend_data_type extra picks the starting option. Values other than 0 and 1 select
        // nothing and make no first request.
        when (trendDataType) {
            0 -> selectOpenTotal(tv_type_number_unpacking_total)
            1 -> selectOpenTotal(tv_type_number_unpacking_shops_total)
        }
    }

    /**
     * 设置门店核销量排名标题
     */
    private fun setupRedemptionRanking() {
        cons_delivery_customers_title.visibility = View.GONE
        cons_delivery_quantity_title.visibility = View.GONE
        cons_layout_redeem_shop_type_hn_zm.visibility = View.VISIBLE

        // Login type is read again from PrefsCache here rather than from the businessType field.
        when (PrefsCache.getUser()) {
            0, 4, 5 -> {
                dealer_statistics_header_bar.setTitle(StringUtils.getString(R.string.string_redemption_store_ranking))
                tv_dealer_statistics_title.text = StringUtils.getString(R.string.string_redemption_store_ranking)
                tv_delivery_name_title.text = StringUtils.getString(R.string.dealer)
            }
            7 -> {

                dealer_statistics_header_bar.setTitle(StringUtils.getString(R.string.string_redemption_ranking))
                tv_dealer_statistics_title.text = StringUtils.getString(R.string.string_redemption_ranking)

                if (roleValue == 0) {
                    tv_delivery_name_title.text = StringUtils.getString(R.string.salesman)
                } else {
                    tv_delivery_name_title.text = StringUtils.getString(R.string.dealer)
                }
            }
            8, 81, 82, 83, 84 -> {

                dealer_statistics_header_bar.setTitle(StringUtils.getString(R.string.string_redemption_ranking))
                tv_dealer_statistics_title.text = StringUtils.getString(R.string.string_redemption_ranking)

                when (roleValue) {
                    0 -> tv_delivery_name_title.text = StringUtils.getString(R.string.office_manager)
                    1 -> tv_delivery_name_title.text = StringUtils.getString(R.string.salesman)
                    2 -> tv_delivery_name_title.text = StringUtils.getString(R.string.dealer)
                }
            }
        }

        //标题图标
        val drawable = ResourceUtils.getDrawable(R.drawable.icon_redemption_ranking)
        tv_dealer_statistics_title.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)

        tv_order_number_title.text = StringUtils.getString(R.string.string_redemption_quantity)

        // Set before the tab update below, which makes the first request.
        rankType = 0

        // Styles the tabs for the incoming shop type and performs the first load.
        updateShopTypeTabs(tv_store_redeem_shop_data_hn, tv_store_redeem_shop_data_zm,
            view_hn_bottom_line_redeem_shop, view_zm_bottom_line_redeem_shop, 3, shopHnOfZm)

    }


    /**
     * 设置门店核销量统计标题
     */
    private fun setupRedemptionStatistics() {
        // Shows the type switch and starts on the redeemed-stores option, which triggers the first
        // load.
        cons_redemption_statistics_type.visibility = View.VISIBLE
        dealer_statistics_header_bar.setTitle(StringUtils.getString(R.string.string_redemption_statistics))
        tv_dealer_statistics_title.text = StringUtils.getString(R.string.string_redemption_statistics)
        tv_dealer_statistics_title.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.ic_lottery_indicator), null, null, null)

        rankType = 0
        redemptionTypeViews = arrayListOf(tv_number_redeemed_stores_list, tv_lottery_indicator_list)
        selectRedemptionType(tv_number_redeemed_stores_list)

    }

}
