/*
 * Shows lead statistics for one event, ranked by office or by salesman depending on the stored
 * user type. The fragment first asks its view model for a totals record. That observer fills three
 * summary panels, the event title and the status badge, settles the active tab and, when pro_id is
 * positive, requests page 0 of the ranking list through loadPage. loadPage sends user types 8 and
 * 81 to 84 to the event view model with a text sort key and sends all others to the office allot
 * list; both result observers redraw the header through updateHeader and hand rows to showList.
 * Tab clicks, pull to refresh and load more re-enter at loadPage, and picking an event re-enters
 * at the totals request, all sharing tabType, proType, proId and pageIndex.
 */
package com.valtaza.agent.activity.statistics.fragment

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.util.formatCount
import app.util.nullToDefaultInt

import app.math.LoadMoreFooterView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.dialog.EventListDialog
import com.valtaza.agent.adapter.LeadDataOffAdapter
import com.valtaza.agent.api.data.ShopProListBean
import com.valtaza.agent.base.AbBaseFragment
import com.valtaza.agent.modules.AllocationRoughlySalesman
import com.valtaza.agent.modules.LeadDataTotalResult
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.DataNewViewModule
import com.valtaza.agent.viewmodel.EventListViewModel
import com.valtaza.agent.viewmodel.EventViewModel
import com.valtaza.agent.viewmodel.LeadDataForSalesmanViewModel

import kotlin.LazyThreadSafetyMode

import network.NetworkUtils2

/**
 * 客源数据统计-网点
 */
class LeadDataForOfficeFragment : AbBaseFragment<LeadDataForSalesmanViewModel>() {
    /**
     * Header counts cached by updateHeader; each one is replaced only by a non-negative argument,
     * so a negative value keeps the previous count on screen.
     */
    private var purNum: Int = 0
    private var purAllottedNum: Int = 0
    private var purCompletedNum: Int = 0
    private var userId: Int = 0
    /**
     * Event id from the latest totals response. loadPage sends it with every list request, and the
     * title click passes it to EventListDialog.
     */
    private var proId = 0
    private var eventDialog: EventListDialog? = null
    /**
     * Latest non-null totals record. Both list observers read its counts for the header, so a list
     * result that arrives before any totals leaves the header untouched.
     */
    private var totalResult: LeadDataTotalResult? = null
    private lateinit var adapter: LeadDataOffAdapter
    /**
     * Page cursor sent with the next list request. loadPage resets it to 0 for a fresh load, and
     * showList stores the server's next index only after a non-empty page, so an empty page leaves
     * it where it was.
     */
    private var pageIndex = 0

    private lateinit var dataModel: DataNewViewModule

    /**
     * Selected ranking column: 1, 2 or 3 for headStoreSecond, headStoreThird and headStoreFourth.
     * It picks the sort type, the highlighted header cell and the adapter display mode; the
     * starting value 3 selects headStoreFourth.
     */
    private var tabType = 3

    /**
     * pro_type of the current totals, -1 until the first totals arrive. The value 3 switches the
     * summary panels and the header labels and, outside the special types, removes the fourth tab.
     */
    private var proType = -1

    /**
     * Count shown in the first header cell, taken from user_num on the office path and office_num
     * on the event path.
     */
    private var userNum: Int = 0

    /**
     * The user type is read from PrefsCache once, on first access, and then reused;
     * LazyThreadSafetyMode.NONE takes no lock. initView, loadPage and updateHeader call
     * PrefsCache.getUserType() directly instead of using this value.
     */
    private val typeIdLazy by lazy(LazyThreadSafetyMode.NONE) { PrefsCache.getUserType() }

    val typeId get() = typeIdLazy

    /**
     * True for user types 8, 81, 82, 83 and 84, the same set that loadPage sends to the event view
     * model and that updateHeader labels by office. When proType is 3 it decides whether the
     * fourth header tab is kept.
     */
    val isSpecialType get() = ((typeId == 81) || (typeId == 82) || (typeId == 84) || (typeId == 83)) || (typeId == 8)

    /**
     * Creates the view models, sets the title, wires the click handlers, the list and the paging
     * hooks. The observers in loadData use adapter, dataModel and eventModel, which are first
     * assigned here, so this must run before them.
     */
    override fun initView() {
        super.initView()
        dataModel = newViewModel(this, DataNewViewModule::class.java)
        eventModel = newViewModel(this, EventViewModel::class.java)
        // Only type 7 and types 8 and 81 to 84 change the title; any other type keeps the layout's
        // own text.
        when (PrefsCache.getUserType()) {
            7 -> {
                this.requireView()
                    .findViewById<AppCompatTextView>(R.id.tv_office_title).text = StringUtils.getString(
                    R.string.txc_money_str551)
            }

            8, 81, 82, 83, 84 -> {
                this.requireView()
                    .findViewById<AppCompatTextView>(R.id.tv_office_title).text = StringUtils.getString(
                    R.string.txc_money_str552)
            }
        }
        // The title area opens the event picker for the current proId; choosing an event there
        // reloads the totals for that event.
        this.requireView().findViewById<FrameLayout>(R.id.eventTitleLayout).onRxClick {
            showEventDialog(proId)
        }
        this.requireView().findViewById<AppCompatTextView>(R.id.headStoreSecond).onRxClick {
            tabType = 1
            // The request sort type can differ from tabType here: see currentSortType. tabType is
            // set to 1 in every case, because it drives header highlighting and setDisplayMode.
            loadPage(currentSortType(), 0)
        }
        this.requireView().findViewById<AppCompatTextView>(R.id.headStoreThird).onRxClick {
            // Tabs 2 and 3 are requested with their own number, and because next is 0, loadPage
            // restarts at page 0.
            tabType = 2
            loadPage(tabType, 0)
        }
        this.requireView().findViewById<AppCompatTextView>(R.id.headStoreFourth).onRxClick {
            tabType = 3
            loadPage(tabType, 0)
        }
        // The adapter starts with the initial tabType. Later tab changes reach it through
        // setDisplayMode when a list result arrives, not at click time.
        adapter = LeadDataOffAdapter(tabType)
        val recyclerView = this.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this.requireContext())
        recyclerView.adapter = adapter

        // Pull to refresh turns load more off while page 0 is fetched, keeping a load-more request
        // from starting during the refresh; showList or the failure branches turn it back on.
        this.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            adapter.loadMoreModule.isEnableLoadMore = false
            loadPage(currentSortType(), 0)
        }
        // 加载更多
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Load more asks for the page stored in pageIndex, which is the next index reported by
            // the last non-empty response.
            loadPage(currentSortType(), pageIndex)
        }
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
    }

    override fun beforeInit() {
        super.beforeInit()
        // userId falls back to -1 when there is no stored login or user info.
        userId = PrefsCache.getLoginBean()?.user_info?.id ?: -1
    }

    /**
     * Text sort field for the event request path; loadPage rewrites it from the sort type before
     * each such call.
     */
    private var sortKey = "pur_num"

    /**
     * Registers three observers bound to viewLifecycleOwner: totals, the office allot list and the
     * event list. Each one dismisses the loading indicator first and ignores null values.
     */
    override fun loadData() {
        super.loadData()
        getViewModel()?.run {
            getTotalLiveData().observe(viewLifecycleOwner) {
                loading?.dismissWithDelay()
                if (it == null) return@observe
                totalResult = it
                proType = it.pro_type.nullToDefaultInt(-1)
                // The adapter receives the same pro_type that selects the panel and header layouts
                // below.
                adapter.setFilterCode(proType)
                // With pro_type 3 the three panels show pur_num, buy_num, and pur_completed_num
                // with its rate. Otherwise they show pur_num with need_num, pur_signed_num with
                // its rate, and pur_completed_num with its rate and buy_num.
                val noLeadDataType = proType == 3
                if (noLeadDataType) {
                    SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.packageIndicatorsTv))
                        .appendLine(StringUtils.getString(R.string.txc_money_str111)).setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color._B8BCCA))
                        .append(it.pur_num.toString().formatCount()).setFontSize(18, true)
                        .setForegroundColor(ColorUtils.getColor(R.color._0E1C3B)).setBold()
                        .create()
                    SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.signingPackageTv))
                        .appendLine(StringUtils.getString(R.string.txc_money_str218)).setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color._B8BCCA))
                        .appendLine(it.buy_num.toString().formatCount()).setFontSize(18, true)
                        .setForegroundColor(ColorUtils.getColor(R.color._4078FF)).setBold()
                        .create()
                    // Rates are multiplied by 100 and formatted to two decimals. For example, a
                    // pur_completed_rate of 0.1234 becomes 12.34 in the txc_money_str98_no text.
                    SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.standardPackageTv))
                        .appendLine(StringUtils.getString(R.string.txc_money_str98)).setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color._B8BCCA))
                        .appendLine(it.pur_completed_num.toString().formatCount()).setFontSize(18, true)
                        .setForegroundColor(ColorUtils.getColor(R.color._10BF5F)).setBold()
                        .append(StringUtils.getString(R.string.rest_include_sign_no)).setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color._B8BCCA))
                        .appendLine(
                            StringUtils.getString(
                                R.string.txc_money_str98_no,
                                NumberUtils.format(it.pur_completed_rate * 100.0f, 2)
                            )
                        ).setFontSize(14, true)
                        .setForegroundColor(ColorUtils.getColor(R.color._10BF5F)).setBold()
                        .create()
                } else {
                    SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.packageIndicatorsTv))
                        .appendLine(StringUtils.getString(R.string.txc_money_str10)).setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color._B8BCCA))
                        .appendLine(it.pur_num.toString().formatCount()).setFontSize(18, true)
                        .setForegroundColor(ColorUtils.getColor(R.color._0E1C3B)).setBold()
                        .append(StringUtils.getString(R.string.txc_money_str123, it.need_num.toString().formatCount()))
                        .setFontSize(10, true)
                        .setForegroundColor(ColorUtils.getColor(R.color._FP5951))
                        .create()
                    SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.signingPackageTv))
                        .appendLine(StringUtils.getString(R.string.txc_money_str17)).setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color._B8BCCA))
                        .appendLine(it.pur_signed_num.toString().formatCount()).setFontSize(18, true)
                        .setForegroundColor(ColorUtils.getColor(R.color._4078FF)).setBold()
                        .append(StringUtils.getString(R.string.txc_money_str269)).setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color._B8BCCA))
                        .append(
                            StringUtils.getString(
                                R.string.txc_money_str98_no,
                                NumberUtils.format(it.pur_signed_rate * 100.0f, 2)
                            )
                        ).setFontSize(14, true)
                        .setForegroundColor(ColorUtils.getColor(R.color._4078FF)).setBold()
                        .create()

                    SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.standardPackageTv))
                        .appendLine(StringUtils.getString(R.string.txc_money_str3)).setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color._B8BCCA))
                        .appendLine(it.pur_completed_num.toString().formatCount()).setFontSize(18, true)
                        .setForegroundColor(ColorUtils.getColor(R.color._10BF5F)).setBold()
                        .append(StringUtils.getString(R.string.txc_money_str268)).setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color._B8BCCA))
                        .appendLine(
                            StringUtils.getString(
                                R.string.txc_money_str98_no,
                                NumberUtils.format(it.pur_completed_rate * 100.0f, 2)
                            )
                        ).setFontSize(14, true)
                        .setForegroundColor(ColorUtils.getColor(R.color._10BF5F)).setBold()
                        .append(StringUtils.getString(R.string.txc_money_str558, it.buy_num.toString().formatCount()))
                        .setFontSize(10, true)
                        .setForegroundColor(ColorUtils.getColor(R.color._FP5951))
                        .create()
                }
                this@LeadDataForOfficeFragment.requireView().findViewById<AppCompatTextView>(R.id.eventTitleTv).text =
                    it.pro_title
                // proId is refreshed from every totals result, so picking another event in the
                // dialog switches every later list request to that event.
                proId = it.pro_id
                // Status 2 and any value other than 0, 1 and 3 leave the badge text and background
                // as they were, which can still be the previous event's.
                when (it.pro_status) {
                    0 -> {
                        this@LeadDataForOfficeFragment.requireView().findViewById<TextView>(R.id.tv_quotation_state).text =
                            StringUtils.getString(R.string.txc_money_str163)
                        this@LeadDataForOfficeFragment.requireView().findViewById<TextView>(R.id.tv_quotation_state)
                            .background =
                            AppCompatResources.getDrawable(requireContext(), R.drawable.txc_8f31df50)
                    }
                    1 -> {
                        this@LeadDataForOfficeFragment.requireView().findViewById<TextView>(R.id.tv_quotation_state).text =
                            StringUtils.getString(R.string.txc_money_str168)
                        this@LeadDataForOfficeFragment.requireView().findViewById<TextView>(R.id.tv_quotation_state)
                            .background =
                            AppCompatResources.getDrawable(requireContext(), R.drawable.txc_8f55d29c)
                    }
                    2 -> {}

                    3 -> {
                        this@LeadDataForOfficeFragment.requireView().findViewById<TextView>(R.id.tv_quotation_state).text =
                            StringUtils.getString(R.string.txc_money_str165)
                        this@LeadDataForOfficeFragment.requireView().findViewById<TextView>(R.id.tv_quotation_state)
                            .background =
                            AppCompatResources.getDrawable(requireContext(), R.drawable.txc_3e8f9aa5)
                    }
                }
                // With pro_type 3 outside the special types only two tabs exist, because
                // updateHeader hides headStoreFourthLayout, so a selected third tab falls back to
                // 2. Example: tabType 3, pro_type 3 and user type 7 give tabType 2 and a request
                // with sort type 2.
                if (proType == 3 && !isSpecialType && tabType >= 3) {
                    tabType = 2
                }
                // Tab 1 for this case is requested with sort type 4 (currentSortType), as in the
                // headStoreSecond click, while tabType stays 1 so the header still highlights the
                // second tab.
                // A non-positive pro_id means there is no event to show. The empty layout replaces
                // the content, and no list request is made.
                if (proId <= 0) {
                    this@LeadDataForOfficeFragment.requireView()
                        .findViewById<ConstraintLayout>(R.id.constraintLayout).visibility = View.GONE
                    this@LeadDataForOfficeFragment.requireView()
                        .findViewById<View>(R.id.emptyLayout).visibility = View.VISIBLE
                    this@LeadDataForOfficeFragment.requireView()
                        .findViewById<View>(R.id.emptyLayout).findViewById<AppCompatTextView>(R.id.empty_tv).text =
                        StringUtils.getString(R.string.txc_money_str239)
                } else {
                    this@LeadDataForOfficeFragment.requireView()
                        .findViewById<ConstraintLayout>(R.id.constraintLayout).visibility =
                        View.VISIBLE
                    this@LeadDataForOfficeFragment.requireView()
                        .findViewById<View>(R.id.emptyLayout).visibility = View.GONE
                    // This request always starts at page 0, so switching events replaces the list
                    // instead of appending to it.
                    loadPage(currentSortType(), 0)
                }
            }
        }
        // Office allot list path, used by user types other than 8 and 81 to 84. Code "1" applies
        // the tab's display mode, redraws the header and passes rows with page_index to showList.
        // Code "0" stops the refresh, re-enables load more, marks it failed and shows the message.
        // Any other code leaves the refresh indicator running.
        dataModel.officeAllotListLiveData.observe(viewLifecycleOwner) {
            loading?.dismissWithDelay()
            if (it == null) return@observe
            when (it.code) {
                "1" -> {
                    adapter.setDisplayMode(tabType)
                    // The header is redrawn only after totals have arrived; a missing list total
                    // counts as 0 users.
                    totalResult?.let { result ->
                        updateHeader(it.data?.total?.user_num ?: 0, result.pur_num, result.pur_signed_num, result.pur_completed_num, result.buy_num)
                    }
                    it.data?.run {
                        showList(list, page_index)
                    }
                }

                "0" -> {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    // loadMoreFail runs here even when no load-more is pending, whereas the event
                    // path checks isLoading first.
                    adapter.loadMoreModule.loadMoreFail()
                    ToastUtils.showLong(it.msg)
                }
            }
        }

        // Event list path for user types 8 and 81 to 84. Each item becomes an
        // AllocationRoughlySalesman, with a null office_name or picture replaced by an empty
        // string, and the list goes to showList with resp.next as the next page.
        eventModel.eventDataResp.observe(viewLifecycleOwner) {
            loading?.dismissWithDelay()
            if (it == null) return@observe
            when (it.code) {
                "1" -> {
                    val data = mutableListOf<AllocationRoughlySalesman>()
                    // Each item is inserted at data.size, so the rows keep the server's order.
                    it.data?.list?.forEach { item ->
                        data.add(
                            data.size, AllocationRoughlySalesman(
                                item.office_id,
                                item.office_name ?: "",
                                item.picture ?: "",
                                item.pur_num,
                                item.pur_signed_num,
                                item.pur_completed_num,
                                item.pur_completed_num,
                                item.buy_num
                            )
                        )
                    }
                    adapter.setDisplayMode(tabType)
                    // On this path office_num from the event totals fills the first header cell,
                    // where the office path uses user_num.
                    totalResult?.let { result ->
                        updateHeader(it.data?.total?.office_num ?: 0, result.pur_num, result.pur_signed_num, result.pur_completed_num, result.buy_num)
                    }
                    // When data is null, showList is not called, so the refresh and load-more
                    // states stay as they were.
                    it.data?.let { resp ->
                        showList(data, resp.next)
                    }
                }

                "0" -> {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    // loadMoreFail is called only while a load-more request is pending.
                    if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
                    ToastUtils.showLong(it.msg)
                }
            }
        }
    }

    /**
     * Applies one page of rows. pageIndex still holds the requested index, so 0 means a fresh
     * load: rows replace the list, or an empty result shows the empty layout. A later page is
     * appended or, if empty, ends load more. A page shorter than 10 rows also ends load more.
     * Example: page 0 with 10 rows and index 1 sets the list, keeps load more open and stores 1; a
     * next page of 3 rows is appended and ends it.
     */
    private fun showList(list: List<AllocationRoughlySalesman>?, index: Int) {
        if (list.isNullOrEmpty()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            if (pageIndex != 0) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.setEmptyView(R.layout.package_item_empty_data)
                // Old rows are cleared so that an empty fresh result does not leave the previous
                // list on screen.
                adapter.data?.clear()
                adapter.notifyDataSetChanged()
            }
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            if (pageIndex == 0) {
                adapter.setList(list)
            } else {
                adapter.addData(list)
            }
            if (list.size < 10) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.loadMoreModule.loadMoreComplete()
            }
            // The server-supplied index replaces pageIndex as given; nothing here increments it.
            pageIndex = index
        }
    }

    /**
     * Builds the network-error view that loadPage shows when offline; its refresh button retries
     * page 0 of the current tab. It is inflated with attachToRoot false, so it is not added to any
     * parent here.
     */
    fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(
            R.layout.package_item_net_error,
            requireView().findViewById<RecyclerView>(R.id.rw_my_top_rank_view),
            false
        )
        emptyView.findViewById<Button>(R.id.btn_refresh).onRxClick {
            loadPage(currentSortType(), 0)
        }
        return emptyView
    }

    override fun getLayoutId(): Int {
        return R.layout.txc_activity_lead_data_for_office
    }

    /**
     * Shows the loading indicator and asks the view model for totals. onFirstVisible passes no id,
     * and the dialog passes the chosen event's pro_id; the totals observer then triggers the list
     * request.
     */
    private fun refreshEvent(pro_id: Int? = null) {
        loading?.showWithDelay()
        getViewModel()?.loadTotal(pro_id)
    }

    /**
     * The first totals request waits until the fragment first becomes visible, so nothing is
     * loaded before that.
     */
    override fun onFirstVisible() {
        refreshEvent()
    }

    /**
     * Assigned in initView and observed in loadData, so it must not be read before initView runs.
     */
    private lateinit var eventModel: EventViewModel

    /**
     * The sort type the current tab is requested with: tab 1 of pro_type 3 outside the special
     * types asks for 4, as the headStoreSecond click does; other tabs ask for their own number.
     */
    private fun currentSortType() = if (proType == 3 && !isSpecialType && tabType == 1) 4 else tabType

    /**
     * Sends one list request for the current proId. When offline it stops the refresh, re-enables
     * load more, shows the retry view and a toast, sends nothing and leaves pageIndex unchanged.
     * next only decides whether to restart at 0: any non-zero value keeps the stored pageIndex,
     * and the stored value is what gets sent.
     */
    private fun loadPage(sortType: Int, next: Int = 0) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showShort(R.string.txc_money_str194)
            return
        }
        if (next == 0) {
            pageIndex = 0
        }
        getViewModel()?.run {
            loading?.showWithDelay()
            // User types 8 and 81 to 84 use the event view model with a text key: sort type 2
            // sends buy_num, 3 sends pur_completed_num, and anything else sends pur_num. All other
            // types send the numeric sort type to the office allot list.
            when (PrefsCache.getUserType()) {
                8, 81, 82, 83, 84 -> {
                    sortKey = when (sortType) {
                        2 -> "buy_num"
                        3 -> "pur_completed_num"
                        else -> "pur_num"
                    }
                    eventModel.loadEventData(sortKey, 1, proId, pageIndex)
                }

                else -> {
                    dataModel.fetchOfficeAllotList(proId, sortType, pageIndex)
                }
            }
        }
    }

    /**
     * Redraws the four header cells from the cached counts and the selected tab. Callers pass
     * pur_signed_num as pur_allotted_num. buy_num and pur_allotted_num are put into labels
     * directly rather than through the cache. The counts are cached before the view-model check,
     * so they are updated even when nothing is drawn.
     */
    private fun updateHeader(
        user_num: Int,
        pur_num: Int,
        pur_allotted_num: Int,
        pur_completed_num: Int,
        buy_num: Int
    ) {

        if (user_num >= 0) {
            userNum = user_num
        }
        if (pur_num >= 0) {
            purNum = pur_num
        }
        if (pur_allotted_num >= 0) {
            purAllottedNum = pur_allotted_num
        }
        if (pur_completed_num >= 0) {
            purCompletedNum = pur_completed_num
        }

        // Type 7 labels the first cell as salesmen and counts persons; types 8 and 81 to 84 label
        // it by office and count pieces; any other type gets empty strings.
        val leftTitle = when (PrefsCache.getUserType()) {
            7 -> {
                StringUtils.getString(R.string.salesman)
            }

            8, 81, 82, 83, 84 -> {
                StringUtils.getString(R.string.ranking_activity_filter_office)
            }

            else -> {
                ""
            }
        }

        val subTitle = when (PrefsCache.getUserType()) {
            7 -> {
                StringUtils.getString(R.string.unit_person, userNum)
            }

            8, 81, 82, 83, 84 -> {
                StringUtils.getString(R.string.unit_piece, userNum)
            }

            else -> {
                ""
            }
        }
        if (getViewModel() == null) {
            return
        }
        SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.headStoreOne))
            .appendLine(subTitle)
            .setForegroundColor(ColorUtils.getColor(R.color.txc_white)).setFontSize(10, true)
            .append(leftTitle)
            .setForegroundColor(ColorUtils.getColor(R.color.txc_white)).setFontSize(12, true)
            .create()

        // Three layouts. pro_type 3 with a special type shows three tabs: pur_num, buy_num,
        // pur_completed_num. pro_type 3 otherwise shows two tabs, buy_num and pur_completed_num,
        // and hides the fourth cell. Any other pro_type shows pur_num, pur_allotted_num and
        // pur_completed_num. The selected tab gets green text and a visible marker image.
        val noLeadDataType = proType == 3
        if (noLeadDataType) {
            if (isSpecialType) {
                val selected = tabType == 1
                SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.headStoreSecond))
                    .appendLine(StringUtils.getString(R.string.need_count, purNum))
                    .setForegroundColor(ColorUtils.getColor(R.color.txc_white)).setFontSize(10, true)
                    .append(StringUtils.getString(R.string.txc_money_str227, StringUtils.getString(R.string.txc_money_str66)))
                    .setForegroundColor(
                        if (selected) ColorUtils.getColor(R.color.colorGreen)
                        else ColorUtils.getColor(R.color.txc_white)
                    ).setFontSize(12, true)
                    .appendImage(R.drawable.txc_ico_down_arrow, 2)
                    .create()
                requireView().findViewById<AppCompatImageView>(R.id.headerSelectSecond).visibility =
                    if (selected) View.VISIBLE else View.INVISIBLE

                val selectedThree = tabType == 2
                SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.headStoreThird))
                    .appendLine(StringUtils.getString(R.string.txc_money_str263, buy_num))
                    .setForegroundColor(ColorUtils.getColor(R.color.txc_white)).setFontSize(10, true)
                    .append(StringUtils.getString(R.string.txc_money_str227, StringUtils.getString(R.string.relew_package)))
                    .setForegroundColor(
                        if (selectedThree) ColorUtils.getColor(R.color.colorGreen)
                        else ColorUtils.getColor(R.color.txc_white)
                    ).setFontSize(12, true)
                    .appendImage(R.drawable.txc_ico_down_arrow, 2)
                    .create()
                requireView().findViewById<AppCompatImageView>(R.id.headerSelectThird).visibility =
                    if (selectedThree) View.VISIBLE else View.INVISIBLE
                val selectedFour = tabType == 3
                SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.headStoreFourth))
                    .appendLine(StringUtils.getString(R.string.need_count, purCompletedNum))
                    .setForegroundColor(ColorUtils.getColor(R.color.txc_white)).setFontSize(10, true)
                    .append(StringUtils.getString(R.string.txc_money_str227, StringUtils.getString(R.string.txc_money_str22)))
                    .setForegroundColor(
                        if (selectedFour) ColorUtils.getColor(R.color.colorGreen)
                        else ColorUtils.getColor(R.color.txc_white)
                    ).setFontSize(12, true)
                    .appendImage(R.drawable.txc_ico_down_arrow, 2)
                    .create()

                requireView().findViewById<AppCompatImageView>(R.id.headerSelectFourth).visibility =
                    if (selectedFour) View.VISIBLE else View.INVISIBLE
                requireView().findViewById<LinearLayoutCompat>(R.id.headStoreFourthLayout).visibility =
                    View.VISIBLE
            } else {
                // This is the same case in which currentSortType requests tab 1 with sort type 4;
                // here tab 1 is the buy_num column.
                val selected = tabType == 1
                SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.headStoreSecond))
                    .appendLine(StringUtils.getString(R.string.txc_money_str263, buy_num))
                    .setForegroundColor(ColorUtils.getColor(R.color.txc_white)).setFontSize(10, true)
                    .append(StringUtils.getString(R.string.txc_money_str227, StringUtils.getString(R.string.relew_package)))
                    .setForegroundColor(
                        if (selected) ColorUtils.getColor(R.color.colorGreen)
                        else ColorUtils.getColor(R.color.txc_white)
                    ).setFontSize(12, true)
                    .appendImage(R.drawable.txc_ico_down_arrow, 2)
                    .create()
                requireView().findViewById<AppCompatImageView>(R.id.headerSelectSecond).visibility =
                    if (selected) View.VISIBLE else View.INVISIBLE

                val selectedThree = tabType == 2
                // In the two-tab layout the third cell, tab 2, carries pur_completed_num.
                SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.headStoreThird))
                    .appendLine(StringUtils.getString(R.string.need_count, purCompletedNum))
                    .setForegroundColor(ColorUtils.getColor(R.color.txc_white)).setFontSize(10, true)
                    .append(StringUtils.getString(R.string.txc_money_str227, StringUtils.getString(R.string.txc_money_str22)))
                    .setForegroundColor(
                        if (selectedThree) ColorUtils.getColor(R.color.colorGreen)
                        else ColorUtils.getColor(R.color.txc_white)
                    ).setFontSize(12, true)
                    .appendImage(R.drawable.txc_ico_down_arrow, 2)
                    .create()
                requireView().findViewById<AppCompatImageView>(R.id.headerSelectThird).visibility =
                    if (selectedThree) View.VISIBLE else View.INVISIBLE

                // The fourth cell is removed from layout, so tab 3 cannot be clicked in this case.
                requireView().findViewById<LinearLayoutCompat>(R.id.headStoreFourthLayout).visibility =
                    View.GONE
            }
        } else {
            val selected = tabType == 1
            SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.headStoreSecond))
                .appendLine(StringUtils.getString(R.string.need_count, purNum))
                .setForegroundColor(ColorUtils.getColor(R.color.txc_white)).setFontSize(10, true)
                .append(StringUtils.getString(R.string.txc_money_str227, StringUtils.getString(R.string.txc_money_str47)))
                .setForegroundColor(
                    if (selected) ColorUtils.getColor(R.color.colorGreen)
                    else ColorUtils.getColor(R.color.txc_white)
                ).setFontSize(12, true)
                .appendImage(R.drawable.txc_ico_down_arrow, 2)
                .create()
            requireView().findViewById<AppCompatImageView>(R.id.headerSelectSecond).visibility =
                if (selected) View.VISIBLE else View.INVISIBLE

            val selectedThree = tabType == 2
            SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.headStoreThird))
                .appendLine(StringUtils.getString(R.string.need_count, pur_allotted_num))
                .setForegroundColor(ColorUtils.getColor(R.color.txc_white)).setFontSize(10, true)
                .append(StringUtils.getString(R.string.txc_money_str227, StringUtils.getString(R.string.txc_money_str18)))
                .setForegroundColor(
                    if (selectedThree) ColorUtils.getColor(R.color.colorGreen)
                    else ColorUtils.getColor(R.color.txc_white)
                ).setFontSize(12, true)
                .appendImage(R.drawable.txc_ico_down_arrow, 2)
                .create()
            requireView().findViewById<AppCompatImageView>(R.id.headerSelectThird).visibility =
                if (selectedThree) View.VISIBLE else View.INVISIBLE

            val selectedFour = tabType == 3
            SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.headStoreFourth))
                .appendLine(StringUtils.getString(R.string.need_count, purCompletedNum))
                .setForegroundColor(ColorUtils.getColor(R.color.txc_white)).setFontSize(10, true)
                .append(StringUtils.getString(R.string.txc_money_str227, StringUtils.getString(R.string.txc_money_str86)))
                .setForegroundColor(
                    if (selectedFour) ColorUtils.getColor(R.color.colorGreen)
                    else ColorUtils.getColor(R.color.txc_white)
                ).setFontSize(12, true)
                .appendImage(R.drawable.txc_ico_down_arrow, 2)
                .create()
            requireView().findViewById<AppCompatImageView>(R.id.headerSelectFourth).visibility =
                if (selectedFour) View.VISIBLE else View.INVISIBLE
            requireView().findViewById<LinearLayoutCompat>(R.id.headStoreFourthLayout).visibility =
                View.VISIBLE

        }

    }

    /**
     * Replaces any earlier dialog with a new one for pro_id. The callback dismisses the dialog
     * and, on a selection, reloads totals for the chosen event, which then reloads the list at
     * page 0. The EventListViewModel comes from a provider scoped to this fragment, so reopening
     * the dialog reuses the same instance while the fragment lives.
     */
    private fun showEventDialog(pro_id: Int) {
        // An earlier dialog is dismissed only if it is not hidden, and the reference is dropped
        // either way.
        if (eventDialog != null) {
            if (!eventDialog!!.isHidden) {
                eventDialog!!.dismiss()
            }
            eventDialog = null
        }
        eventDialog = EventListDialog(pro_id)
        eventDialog!!.setCallback(object : EventListDialog.EventCallback {
            override fun onItemSelected(item: ShopProListBean) {
                eventDialog!!.dismiss()
                refreshEvent(item.pro_id)
            }

            override fun onDismiss() {
                eventDialog!!.dismiss()
            }
        })
        eventDialog!!.show(this.childFragmentManager, "LeadDataForSalesman")
        val eventViewModel: EventListViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(
            EventListViewModel::class.java
        )
        // The view model is attached after show and before refreshData, which runs last.
        eventDialog!!.setViewModel(eventViewModel)
        eventDialog!!.refreshData()
    }
}
