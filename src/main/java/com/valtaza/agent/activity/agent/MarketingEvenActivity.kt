/*
 * Shows a paged, filterable list of marketing activities and opens a web detail page for the one
 * tapped. Each load goes through requestPage, which builds a MarketingEvenReq from selectedTypeId,
 * yearMonth and the page number and hands it to the PromotionModule view model. observeData
 * receives the response and either replaces or appends rows. The type spinner and the month dialog
 * each start again at page 1, and pull-to-refresh first clears both filters. The adapter must
 * exist before initView and observeData run, which onCreate's call order ensures.
 */
package com.valtaza.agent.activity.agent

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import app.ui.spinner.SpinnerStateListener
import app.util.AppUtils2
import config.ServerUrls
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.Calendar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.universal.WebViewCITICActivity
import com.valtaza.agent.api.data.MarketingEvenBean
import com.valtaza.agent.api.data.MarketingEvenReq
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SelectYearDataDialog
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import com.valtaza.agent.viewmodel.PromotionModule
import storage.SpHelper
import network.NetworkUtils2

/**
 * Page state is kept in fields shared by the request path and the observer: pageIndex,
 * selectedTypeId and yearMonth.
 */
class MarketingEvenActivity : BaseExtendActivity() {
    /**
     * Set only by initAdapter. Any access before onCreate calls initAdapter throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: MarketingEvenAdapter

    /**
     * These getters call findViewById every time instead of caching the view.
     */
    private fun getRV_MK_Even_List(): RecyclerView = findViewById<RecyclerView>(R.id.RV_MK_Even_List)

    private fun getAll_mk_even_srl(): SmartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.all_mk_even_srl)

    private fun getMBackLayout(): FrameLayout = findViewById<FrameLayout>(R.id.mBackLayout)

    private fun getSpinner_even_type(): NiceSpinner = findViewById<NiceSpinner>(R.id.spinner_even_type)

    private fun getSearch_time(): TextView = findViewById<TextView>(R.id.search_time)

    /**
     * 促销数据
     */
    private val viewModel: PromotionModule by viewModels()

    /**
     * 选中的活动类型 id 状
     */
    private var selectedTypeId: Int? = -1
    
    /**
     * 活动类型映射表
     */
    private val flowTypeMap = mutableMapOf<String, Int>()

    /**
     * 选中的活动时间
     */
    private var yearMonth: String? = null
    private val calendarList = mutableListOf<Calendar>()

    // 搜索关键词
    private var searchKeyword: String? = null

    /**
     * 当前的分页索引
     */
    private var pageIndex: Int = 1

    companion object {
    }

    private fun initState() {
    }

    private fun initBackButton() {
        getMBackLayout().bindRxClick {
            finish()
        }
    }

    /**
     * Each response first dismisses the loading dialog and ends the refresh, then turns load-more
     * back on, because initRefresh turned it off.
     */
    private fun observeData() {
        viewModel.marketingEven.observe(this) { resp ->
            loading?.dismissWithDelay()
            // A response with no list leaves the rows and pageIndex unchanged and marks load-more
            // as ended.
            resp?.data?.list ?: run {
                getAll_mk_even_srl().finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd()
                return@observe
            }
            getAll_mk_even_srl().finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            resp?.data?.list?.let { list ->
                if (pageIndex == 1) {
                    // Page 1 replaces every row, so a new filter or refresh does not mix with old
                    // rows. Later pages are appended.
                    adapter.setList(list)
                } else {
                    adapter.addData(list)
                }
                // The threshold matches the pageSize of 10 in requestPage. For example, 7 rows
                // means there is no further page, while exactly 10 allows another load-more.
                if (list.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
            // pageIndex is overwritten with the server's value. This is the number initLoadMore
            // requests next.
            resp?.data?.pageIndex?.let { pageIndex = it }

        }
    }

    private fun requestPage(pageIndex: Int) {
        // If the layout has no refresh view, nothing is requested.
        findViewById<SmartRefreshLayout>(R.id.all_mk_even_srl) ?: return
        val isConnected = NetworkUtils2.isConnected()
        if (!isConnected) {
            // When offline, both the refresh and load-more indicators are stopped, and the retry
            // view replaces the list's empty view.
            getAll_mk_even_srl()?.finishRefresh()
            adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.load_error)
            return
        }
        // While a pull-to-refresh is running, its own header is the indicator, so the delayed
        // loading dialog is shown only when the request is not a pull-to-refresh.
        adapter.setEmptyView(R.layout.loading_layout)
        if (!getAll_mk_even_srl().isRefreshing) {
            loading?.showWithDelay()
        }
        
        // The page is stored before the request so that the observer's page-1 check uses this
        // request's page.
        this@MarketingEvenActivity.pageIndex = pageIndex
        // The "all" entry (-1) and null are sent as a null actTypes, which means no type filter.
        // For example, -1 becomes null and 3 stays 3.
        val tempTypeId =  if (AppUtils2.orDefault(selectedTypeId, -1) > 0) selectedTypeId else null
        viewModel.loadMarketingEvent(
            MarketingEvenReq(
                actTypes = tempTypeId,
                yearMonth = yearMonth,
                field = null,
                pageIndex = pageIndex,
                pageSize = 10,

            )
        )
    }

    /**
     * Called without an argument, it starts from page 1, which the filter and refresh paths rely
     * on.
     */
    private fun reloadPage(targetPageIndex: Int = 1) {
        requestPage(pageIndex = targetPageIndex)
    }

    /**
     * 创建空布局
     */
    private fun createEmptyView(): View {
        // The view is inflated against the RecyclerView for layout params but not attached,
        // because the adapter attaches it.
        val view = layoutInflater.inflate(R.layout.m_error_layout, getRV_MK_Even_List(), false)
        // Retry always restarts from the first page.
        view.findViewById<Button>(R.id.m_error_RL_btn).bindRxClick {
            requestPage(pageIndex = 1)
        }
        return view
    }
    
    /**
     * 初始化活动类型下拉框
     */
    private fun initTypeSpinner() {
        // 构建映射表
        flowTypeMap[StringUtils.getString(R.string.activity_type)] = -1
        // mutableMapOf keeps insertion order, so the keys become the spinner items in this order.
        // Index 0 is the "all" label mapped to -1, which resetTypeFilter relies on.
        flowTypeMap["进货活动"] = 3
        flowTypeMap["开箱活动"] = 1
        flowTypeMap["兑奖活动"] = 2
        
        // 获取下拉框
        val spinner = findViewById<NiceSpinner>(R.id.spinner_even_type)
        spinner.setHintEnabled(true)
        
        // 设置选项
        val items = flowTypeMap.keys.toList()
        spinner.attachDataSource(items, true)
        
        // 设置点击事件监听器
        spinner.setOnSpinnerItemSelectedListener { parent: NiceSpinner, view: View, position: Int, id: Long ->
            onTypeSelected(parent, view, position, id)
        }
        // Opening and closing the dropdown swap the spinner background between two shapes.
        findViewById<NiceSpinner>(R.id.spinner_even_type).setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            //下拉开启的回调
            override fun onSpinnerOpened() {
                this@MarketingEvenActivity.findViewById<NiceSpinner>(R.id.spinner_even_type).setBackground(
                    AppCompatResources.getDrawable(this@MarketingEvenActivity, R.drawable.shape_top_in_spinner)
                )
            }

            //下拉收起的回调
            override fun onSpinnerClosed() {
                this@MarketingEvenActivity.findViewById<NiceSpinner>(R.id.spinner_even_type).setBackground(
                    AppCompatResources.getDrawable(this@MarketingEvenActivity, R.drawable.shape_all_in_spinner)
                )
            }
        })
        getSpinner_even_type().popupBackG = AppCompatResources.getDrawable(this, R.drawable.popup_in_spinner)
    }
    
    /**
     * 重置类型筛选
     */
    private fun resetTypeFilter() {
        // Index 0 is the "all" entry, matching the -1 written to selectedTypeId.
        selectedTypeId = -1
        val spinner = findViewById<NiceSpinner>(R.id.spinner_even_type)
        spinner.text = ""
        spinner.selectedIndex = 0
    }
    
    /**
     * 重置日期筛选
     */
    private fun resetDateFilter() {
        getSearch_time().text = ""
        yearMonth = null
        searchKeyword = null
    }
    
    /**
     * 类型选择回调
     */
    private fun onTypeSelected(parent: NiceSpinner, view: View, position: Int, id: Long) {
        // The chosen label is looked up in flowTypeMap. Any label that is not found falls back to
        // -1, meaning no type filter.
        val selectedText = parent.getItemAtPosition(position) as String
        selectedTypeId = flowTypeMap[selectedText] ?: -1
        // 重新加载页面
        reloadPage()
    }

    private fun initView() {
        // 初始化下拉框
        initTypeSpinner()
        
        getRV_MK_Even_List().adapter = adapter
        getAll_mk_even_srl().setOnRefreshListener { initRefresh() }
        adapter.loadMoreModule.setOnLoadMoreListener {
            initLoadMore()
        }
        // Load-more starts in the ended state until the first response decides whether more pages
        // exist.
        adapter.loadMoreModule.loadMoreEnd(false)
        getSearch_time().bindRxClick {
            // Choosing a month stores it as "year-month" exactly as the dialog passes it, shows it
            // in the text view, and reloads from page 1.
            val dialog = SelectYearDataDialog()
            dialog.setOnYearSelectedListener { year, month ->
                yearMonth = "$year-$month"
                getSearch_time().text = "$year-$month"
                reloadPage()
                dialog.dismiss()
            }
            dialog.show(
                this@MarketingEvenActivity.supportFragmentManager,
                this@MarketingEvenActivity::class.simpleName
            )
        }
        // A tap opens WebViewCITICActivity with a "protocol_url" extra. The URL is the base URL
        // plus the H5 detail route, with query parameters for the stored token, the item's actId
        // and actType, and the cached condition.
        adapter.setOnItemClickListener { adapter, view, position ->
            val listBean = adapter.data[position] as MarketingEvenBean
            val intent = Intent(this, WebViewCITICActivity::class.java)
            val bundle = Bundle()
            bundle.putString(
                "protocol_url",
                ServerUrls.getBaseUrl() + "h5/#/actData/marketingActDetail" + "?" + "token=${SpHelper.get(ServerUrls.getTokenKey()) as String?}&actId=${AppUtils2.toSafeString(listBean.actId)}&actType=${listBean.actType}&condition=${PrefsCache.getCondition()}"
            )
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    private fun initRefresh() {
        // Load-more is turned off so it cannot fire during the refresh. The observer turns it back
        // on.
        adapter.loadMoreModule.isEnableLoadMore = false
        resetTypeFilter()
        resetDateFilter()
        reloadPage()
    }

    /**
     * The request reuses the stored pageIndex unchanged, whether it was last set by requestPage or
     * by the server response.
     */
    private fun initLoadMore() {
            requestPage(pageIndex)
    }

    private fun initAdapter() {
        adapter = MarketingEvenAdapter()
    }

    /**
     * initAdapter must run before initView and observeData, which both use the lateinit adapter.
     * reloadPage runs last so the observer is already registered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.m_marketing_even_activity)
        initAdapter()
        initState()
        initView()
        initBackButton()
        observeData()
        reloadPage()
    }

    /**
     * Mixing in LoadMoreModule is what gives the adapter the loadMoreModule used throughout the
     * activity.
     */
    class MarketingEvenAdapter :
        BaseQuickAdapter<MarketingEvenBean,BaseViewHolder>(R.layout.m_marketing_even_list_item), LoadMoreModule {

        /**
         * Null fields are shown as safe strings, and null counts as zero before formatting. The
         * date cell joins start and end dates with "~".
         */
        override fun convert(holder: BaseViewHolder, item: MarketingEvenBean) {
            holder.setText(R.id.m_marketing_even_item_name_tv,AppUtils2.toSafeString(item.actTitle))
                .setText(R.id.m_marketing_even_item_time_tv,AppUtils2.joinText(AppUtils2.toSafeString(item.actStartDate),"~",AppUtils2.toSafeString(item.actEndDate)))
                .setText(R.id.m_marketing_even_item_shopNum_tv,AppUtils2.formatCount(AppUtils2.orZero(item.actShopNum).toString()))
                .setText(R.id.m_marketing_even_item_prizeNum_tv,AppUtils2.formatCount(AppUtils2.orZero(item.rewardShopNum).toString()))
                .setText(R.id.m_marketing_even_item_joinNum_tv,AppUtils2.formatCount(AppUtils2.orZero(item.rewardNum).toString()))

            // actType 1, 2 and 3 match the spinner's type ids and choose the type icon. Any other
            // value sets no image here.
            when (item.actType) {
                1 -> holder.setImageResource(R.id.m_marketing_even_item_proType_iv,R.drawable.img_marketing_even_open)
                2 -> holder.setImageResource(R.id.m_marketing_even_item_proType_iv,R.drawable.img_marketing_even_change)
                3 -> holder.setImageResource(R.id.m_marketing_even_item_proType_iv,R.drawable.img_marketing_even_buy)
            }
        }
    }

}
