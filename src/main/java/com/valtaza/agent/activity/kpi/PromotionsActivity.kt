/*
 * Shows a paged, pull-to-refresh list of promotions and opens a follow-up screen when one is
 * tapped. Intent extras set a mode (startType), and that mode decides two things: which view-model
 * loader loadPage calls, and which screen openPromotion starts. Optional drop-down filters feed
 * type, status and channel values into the loaders that accept them. Results arrive through the
 * shopPro live data observed in iniObserver, which fills or appends to the adapter and stores the
 * next page number in page. onResume calls loadPage with no argument, so each return to the
 * foreground reloads from the first page.
 */
package com.valtaza.agent.activity.kpi

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.officeDirector.activity.IndicatorsActivity
import com.valtaza.agent.adapter.KpiPromotionsAdapter
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.ShopProListBean
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.compose.widget.filters.DropDownFilterAndroidView
import com.valtaza.agent.view.HeaderBar
import com.valtaza.agent.viewmodel.PromotionModule
import network.NetworkUtils2 as NetworkState

class PromotionsActivity : AbBaseActivity<PromotionModule>() {

    override fun getLayoutId(): Int = R.layout.kpi_activity_promotions
    /**
     * Filter values passed to the loaders; null means the filter is not applied, and selecting a
     * filter's first item (id null) sets it back to null.
     */
    private var activityTypeValue: Int? = null
    private var statusValue: Int? = null
    private var channelValue: Int? = null
    /**
     * Only read in mode 1, where true switches to the salesperson loader that also sends shopId.
     */
    private var salespersonVisit: Boolean = false

/* 是否显示顶部下拉框过滤 */
    private var showDropFilter: Boolean = false
    /**
     * These two flags only matter when showDropFilter is true; when the extras omit them they
     * default to true, not false.
     */
    private var showActivityStatusFilter: Boolean = false
    private var showChannelFilter: Boolean = false


    private lateinit var adapter: KpiPromotionsAdapter

    /**
     * Page number for the next request; set to 0 for a fresh load and replaced by the response's
     * next value after each successful load.
     */
    private var page: Int = 0

    /**
     * Mode read from the extras; 0, 1, 2, 3, 5 and 6 each pick a loader, other values load
     * nothing, and taps do nothing in mode 3 or unknown modes.
     */
    private var startType: Int = 0
    /* 商户ID */
    private var shopId = 0
    /**
     * Null unless the extras carry a positive visit id.
     */
    private var visitId: Int? = null
    private var visitMode = 0
    /**
     * Defaults to -1; the value 4 in mode 1 sends taps to the package chooser instead of the
     * indicators screen.
     */
    private var promotionsVisit = -1
    private var shopPhone = ""
    private var shopStoreName = ""
    private var shopName = ""
    /**
     * Forwarded unchanged to ChoosePackageActivity; Bundle.getInt without a default yields 0 when
     * the extra is absent.
     */
    private var shopStartType = 0

    @SuppressLint("NotifyDataSetChanged")
    override fun initView2() {
        super.initView2()
        // Extras are read before initView because the title, adapter and filter visibility all
        // depend on startType and the filter flags.
        readIntentExtras()
       initView()
    }

    override fun loadData2() {
        super.loadData2()
        // The live-data observers are registered here rather than in initView2.
        iniObserver()
    }

    private fun readIntentExtras() {
        intent.extras?.let {
            startType = it.getInt("promotions_starts", 0)
            shopId = it.getInt("_key_sid", 0)
            // takeIf turns 0 or a negative id into null, so a missing extra (read as 0) forwards
            // no visit id later.
            visitId = it.getInt("step_visit_id", 0).takeIf { id -> id > 0 }
            visitMode = it.getInt("_visit_mode", 0)
           promotionsVisit = it.getInt("promotions_visit", -1)
            shopPhone = it.getString("shop_phone", "")
            shopStoreName = it.getString("shop_store_name", "")
            shopName = it.getString("shop_name", "")
            shopStartType = it.getInt("shop_start_normal_or_virtual")

            showDropFilter = it.getBoolean("show_drop_filter", false)
            showActivityStatusFilter = it.getBoolean("show_drop_filter_activity_status", true)
            showChannelFilter = it.getBoolean("show_drop_filter_channel", true)

            // Only positive channels are kept: the default -1 becomes null, while e.g. 5 stays 5
            // and later preselects that entry once channel options arrive.
            channelValue = it.getInt("channel_value", -1).takeIf { channel -> channel > 0 }
            salespersonVisit = it.getBoolean("salesperson_visit", false)
            LogUtils.d(
                "PromotionsActivity=>getBundle: mShowDropChannelFilter = " +
                        "$showChannelFilter, activityChannel = $channelValue"
            )
        }
    }

    @SuppressLint("InflateParams")
    private fun createEmptyView(): View {
        // Inflating with the RecyclerView as parent but attachToRoot false gives the view its
        // layout params without adding it to the list.
        val view = layoutInflater.inflate(
            R.layout.base_adapter_empty_view_refresh,
            findViewById<RecyclerView>(R.id.rw_kpi_promotions),
            false
        )
        // The retry button reloads from the first page.
        view.findViewById<Button>(R.id.btn_refresh)
            .bindRxClick {
                loadPage()
            }
        return view
    }

    private fun openPromotion(mBean: ShopProListBean) {
        // Modes 0, 1 (when promotionsVisit is not 4) and 5 open IndicatorsActivity with _form_type
        // 2, 1 and 3 respectively; modes 2 and 6 open ShopPromotionTaskActivity with the item's
        // own shop id.
        when (startType) {
            0 -> {
                Intent(
                        this, IndicatorsActivity::class.java
                ).also { intent: Intent ->
                    val bundle = Bundle()
                    bundle.putInt("_pro_id", mBean.pro_id)
                    bundle.putInt("_form_type", 2)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
            1 -> {
                when (promotionsVisit) {
                    4 -> {
                        openChoosePackage(mBean)
                    }
                    else -> {
                        Intent(
                                this, IndicatorsActivity::class.java
                        ).also { intent: Intent ->
                            val bundle = Bundle()
                            bundle.putInt("_pro_id", mBean.pro_id)
                            bundle.putInt("_form_type", 1)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                    }
                }
            }
            2 -> {
                Intent(
                    this, ShopPromotionTaskActivity::class.java
                ).also { intent: Intent ->
                    val bundle = Bundle()
                    bundle.putInt("shop_id", mBean.sid)
                    bundle.putInt("pro_id", mBean.pro_id)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
            5 -> {
                Intent(
                    this, IndicatorsActivity::class.java
                ).also { intent: Intent ->
                    val bundle = Bundle()
                    bundle.putInt("_pro_id", mBean.pro_id)
                    bundle.putInt("_form_type", 3)
                    // A missing office id is sent as -1.
                    bundle.putInt("office_id", mBean.office_id ?: -1)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
            6 -> {
                Intent(
                    this, ShopPromotionTaskActivity::class.java
                ).also { intent: Intent ->
                    val bundle = Bundle()
                    bundle.putInt("shop_id", mBean.sid)
                    bundle.putInt("pro_id", mBean.pro_id)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }

            else -> {

            }
        }
    }

    /* 直接进入选择方案 */
    private fun openChoosePackage(proList: ShopProListBean) {
        Intent(
                this, ChoosePackageActivity::class.java
        ).also { intent: Intent ->
            val bundle = Bundle()
            bundle.putInt("pro_id", proList.pro_id)
            // Uses this screen's shopId from the extras, not the tapped item's sid.
            bundle.putInt("s_id", shopId)
            bundle.putString("shop_phone", shopPhone)
            bundle.putString("shop_store_name", shopStoreName)
            bundle.putString("shop_name", shopName)
            bundle.putInt("shop_start_normal_or_virtual", shopStartType)
            // The visit id is forwarded only when visitMode is 1 and a positive id was supplied.
            if (visitMode == 1) {
                visitId?.let {
                    bundle.putInt("mit_visit_id", it)
                }
            }
            intent.putExtras(bundle)
            startActivity(intent)
            // Finishing here means leaving the package chooser does not return to this list.
            finish()
        }
    }

    /**
     * 加载筛选选项数据
     */
    private fun loadFilterOptions() {
        //加载门店渠道
        viewModel?.loadShopChannels()
    }

    /**
     * 加载活动列表数据
     * @param page 页码
     */
    private fun loadPage(page: Int = 0) {
        // Offline, no request is made: the refresh spinner stops, a paging attempt is marked
        // failed, and the retry empty view replaces the list's empty view.
        if (!NetworkState.isConnected()) {
            findViewById<SmartRefreshLayout>(R.id.sf_kpi_promotions).finishRefresh()
            if (0 != page) {
                adapter.loadMoreModule.loadMoreFail()
            }
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showShort(R.string.base_core_network_error)
            return
        }

        loading?.showWithDelay()
        // Only a page of 0 resets the counter; load-more passes the stored page, so this.page
        // already holds the next page from the last response.
        if (0 == page) {
            this.page = 0
        }

        when (startType) {
            0 -> {
                // Modes 0, 1 and 5 pass the filter values; modes 2, 3 and 6 ignore them.
                viewModel?.loadPromotions(
                        this.page, statusValue, activityTypeValue, channelValue
                )
            }
            1 -> {
                if (salespersonVisit) {
                    viewModel?.loadSalespersonPromotions(
                        this.page, statusValue, activityTypeValue, channelValue, shopId,
                    )
                } else {
                    viewModel?.loadPromotionsByChannel(
                        this.page, statusValue,
                        activityTypeValue,  channelValue,
                    )
                }
            }
            2 -> {
                // Mode 2 passes fixed extra arguments, unlike mode 6 which uses the loader's
                // defaults.
                viewModel?.loadVisitPromotions(
                    shopId, this.page, 3, null, visitId = visitId
                )
            }
            3 -> {
                // Mode 3 requests the shop's promotions with fixed arguments, including a page
                // size of 10 that matches the end-of-list check in the observer.
                viewModel?.loadShopProPaged(
                    shopId, this.page, 1, 1,
                    10, 0, visitId
                )
            }
            5 -> {
                viewModel?.loadShopPromotions(
                    this.page, statusValue, activityTypeValue, channelValue
                )
            }
            6 -> {
                viewModel?.loadVisitPromotions(
                    shopId, this.page, visitId = visitId
                )
            }

            else -> {}
        }
    }


    private fun iniObserver() {
        viewModel?.shopPro?.observe(this) {
            loading?.dismissWithDelay()
            // The loading indicator is dismissed before the null check, so a null result still
            // clears it.
            if (null == it) return@observe
            when (it.code) {
                "1" -> {
                    // An empty or missing list ends paging on later pages, or clears the adapter
                    // and shows the plain empty view on the first page.
                    it.data?.list.let { list ->
                        if (list.isNullOrEmpty()) {
                            findViewById<SmartRefreshLayout>(R.id.sf_kpi_promotions).finishRefresh()
                            // Load-more is re-enabled here because the refresh listener turns it
                            // off while a refresh runs.
                            adapter.loadMoreModule.isEnableLoadMore = true
                            if (0 != page) {
                                adapter.loadMoreModule.loadMoreEnd()
                            } else {
                                adapter.data.clear()
                                adapter.notifyDataSetChanged()
                                adapter.setEmptyView(R.layout.base_adapter_empty_view)
                            }
                            return@observe
                        }
                    }
                    findViewById<SmartRefreshLayout>(R.id.sf_kpi_promotions).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    it.data?.list?.let { dataList ->
                        if (0 != page && page != it.data?.next) {
                            adapter.addData(dataList)
                        } else {
                            adapter.setList(dataList)
                        }
                        // A short page marks the end: e.g. 7 items stop further load-more, while
                        // exactly 10 leaves it open for another request.
                        if (dataList.size < 10) {
                            adapter.loadMoreModule.loadMoreEnd()
                        } else {
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                    // A missing next sets page to 0, which loadPage then treats as a fresh
                    // first-page load.
                    page = it.data?.next ?: 0
                }
                "0" -> {
                    // Code "0" shows the server message and marks a paging request as failed;
                    // other codes only dismiss the loading indicator.
                    ToastUtils.showLong(it.msg)
                    findViewById<SmartRefreshLayout>(R.id.sf_kpi_promotions).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    if (0 != page) {
                        adapter.loadMoreModule.loadMoreFail()
                    }
                }
            }
        }
        // Channel options fill the channel filter, preselecting the entry whose id equals
        // channelValue, or index -1 when none matches.
        viewModel?.filterItems?.observe(this) {
            if (it.isNullOrEmpty()) return@observe
            var selectedIndex = -1
            for (i in it.indices) {
                if (it[i].id == channelValue) {
                    selectedIndex = i
                    break
                }
            }
            findViewById<DropDownFilterAndroidView>(R.id.dropDownFilterChannelView)
                .setItems(it.toMutableList())
                .setSelectedIndex(selectedIndex)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initView() {
        if (startType == 3) {
            // Mode 3 uses a selection title; every other mode uses the general promotions title.
            findViewById<HeaderBar>(R.id.header_customer_bar).setTitle(StringUtils.getString(R.string.string_promotion_select_title))
        } else {
            findViewById<HeaderBar>(R.id.header_customer_bar).setTitle(StringUtils.getString(R.string.string_promotion_title))
        }
        // The adapter receives startType so its rows can differ by mode.
        adapter = KpiPromotionsAdapter(startType)
        // Load-more starts in the ended state; the first successful response re-enables it.
        adapter.loadMoreModule.loadMoreEnd()
        findViewById<RecyclerView>(R.id.rw_kpi_promotions).apply {
            layoutManager = LinearLayoutManager(this@PromotionsActivity)
            @Suppress("DEPRECATION")
            addItemDecoration(
                    DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                        setDrawable(ResourceUtils.getDrawable(R.drawable.shape_line_gray_eeeeee))
                    }
            )
            adapter = this@PromotionsActivity.adapter
        }

        findViewById<SmartRefreshLayout>(R.id.sf_kpi_promotions).setOnRefreshListener {
            // Load-more is disabled during a pull-to-refresh so a paging request does not run
            // alongside the reload.
            adapter.loadMoreModule.isEnableLoadMore = false
            loadPage()
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Passes the stored next page, so loadPage keeps the counter instead of resetting it.
            loadPage(page)
        }
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The cast requires every adapter item to be a ShopProListBean.
                val mBean = adapter.data[position] as ShopProListBean
                openPromotion(mBean)
            }
        })
        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick {
            finish()
        }
        // The activity type filter appears whenever drop filters are enabled, while status and
        // channel follow their own flags.
        if (showDropFilter) {
            findViewById<DropDownFilterAndroidView>(R.id.dropDownFilterATypeView).visibility = View.VISIBLE
            if (showActivityStatusFilter) {
                findViewById<DropDownFilterAndroidView>(R.id.dropDownFilterAStatusView).visibility = View.VISIBLE
            }
            if (showChannelFilter) {
                findViewById<DropDownFilterAndroidView>(R.id.dropDownFilterChannelView).visibility = View.VISIBLE
            } else {
                findViewById<DropDownFilterAndroidView>(R.id.dropDownFilterChannelView).visibility = View.GONE
            }
            // The first item has a null id and acts as "no type filter"; ids 1 to 5 are sent to
            // the loaders as the activity type.
            findViewById<DropDownFilterAndroidView>(R.id.dropDownFilterATypeView)
                .setHint(StringUtils.getString(R.string.activity_type))
                .setItems(mutableListOf(
                    FilterItem(StringUtils.getString(R.string.activity_type),null),
                    FilterItem(StringUtils.getString(R.string.string_whether_routine_activity),1),
                    FilterItem(StringUtils.getString(R.string.brand_activities),2),
                    FilterItem(StringUtils.getString(R.string.mit_events),3),
                    FilterItem(StringUtils.getString(R.string.warehouse_compression_activity),4),
                    FilterItem(StringUtils.getString(R.string.vivid_activities),5),
                )).setSelectedIndex(0)
                .setDisplay(true)
                .setHeight(220)
                .setOnItemSelected { _, item ->
                    activityTypeValue = item.id
                    // Any filter change reloads from the first page with the new value.
                    loadPage()
                }

            findViewById<DropDownFilterAndroidView>(R.id.dropDownFilterAStatusView)
                .setHint(StringUtils.getString(R.string.exercise_even_state_unit))
                .setItems(mutableListOf(
                    FilterItem(StringUtils.getString(R.string.exercise_even_state_unit),null),
                    FilterItem(StringUtils.getString(R.string.promotional_inactive),0),
                    FilterItem(StringUtils.getString(R.string.promotional_active),1),
                    FilterItem(StringUtils.getString(R.string.promotional_completed),3),
                )).setDisplay(true)
                .setSelectedIndex(0)
                .setOnItemSelected { _, item ->
                    statusValue = item.id
                    loadPage()
                }
            // The channel filter gets its items later from the filterItems observer, once
            // loadFilterOptions has fetched them.
            findViewById<DropDownFilterAndroidView>(R.id.dropDownFilterChannelView)
                .setHint(StringUtils.getString(R.string.applicable_channels))
                .setDisplay(true)
                .setOnItemSelected { _, item ->
                    channelValue = item.id
                    loadPage()
                }
            // Channel options are requested only when drop filters are shown.
            loadFilterOptions()
        }
    }

    override fun onResume() {
        super.onResume()
        // This also performs the first load, since nothing else calls loadPage when the screen
        // opens.
        loadPage()
    }
}
