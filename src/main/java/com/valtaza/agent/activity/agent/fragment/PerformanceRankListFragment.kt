/*
 * Shows a paged performance ranking at salesman, office or shop level, chosen by curCondition,
 * loading pages through ShopDataViewModel and drawing them with PerformanceRankListAdapter.
 * onViewCreated runs the setup in a fixed order: it reads the filters, builds the header, wires
 * the adapter, registers the observers and scroll sync, then requests page 1. loadRankData reuses
 * one BoardRankReq and sets its page, limit and sort before calling the view model. The observer
 * replaces or appends rows, takes the next page from the response and posts results on LiveDataBus
 * keys. Tapping a name writes ids into the shared board object and opens the next level.
 */
package com.valtaza.agent.activity.agent.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils2
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.PerformanceRankListActivity
import com.valtaza.agent.activity.agent.delAccount.data.BoardFinishedRankBean
import com.valtaza.agent.activity.agent.delAccount.data.BoardRankReq
import com.valtaza.agent.activity.agent.delAccount.data.BoardRankResp
import com.valtaza.agent.activity.agent.delAccount.data.isShowAmountType
import com.valtaza.agent.adapter.PerformanceRankListAdapter
import com.valtaza.agent.order.bean.BoardDataEven
import com.valtaza.agent.order.bean.BoardOutSpaceObj
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.base.BaseFragment
import app.adapter.click.DebounceItemClickListener
import kotlinx.android.synthetic.main.activity_performance_rank_list_fragment.*
import network.NetworkUtils2

class PerformanceRankListFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.activity_performance_rank_list_fragment

    override fun onFirstVisible() {}

    /**
     * Raw level code from the arguments; most branches pass it through
     * AppUtils2.resolveCondition(true, …) first, but updateMoreTextVisibility compares the raw
     * value with 100.
     */
    private var curCondition: Int = 0
    /**
     * Office and salesman filters are copied from the shared board object at creation and go into
     * the request when it is first built.
     */
    private var officeIdFilter: Int? = null
    private var salesmanIdFilter: Int? = null
    /**
     * Stays "" when no argument is given; a SKU event for this condition later replaces it with
     * the normalized key.
     */
    private var sku: String = ""

    /** 读取参数和看板筛选条件 */
    private fun initFilters() {
        // Without arguments, curCondition stays 0 and sku stays "".
        arguments?.let {
            curCondition = it.getInt("curCondition", 0)
            val string = it.getString("sku", "")
            sku = string
        }
        officeIdFilter = AppUtils2.getBoardOutSpace().officeID
        salesmanIdFilter = AppUtils2.getBoardOutSpace().salesmanID
        detailMode = AppUtils2.getBoardOutSpace().isDetail
        month = AppUtils2.getBoardOutSpace().month ?: ""
    }

    /**
     * Built on the first loadRankData and then reused, so sort, sku_no and filters carry over
     * across page loads and refreshes.
     */
    private var boardRankReq: BoardRankReq? = null
    private lateinit var shopDataViewModel: ShopDataViewModel
    private lateinit var rankAdapter: PerformanceRankListAdapter

    /**
     * Page for the next request; the observer overwrites it with the next value from the response.
     */
    private var pageNumber = 1

    private val initialPage = 1
    private var selectedSortId: Int = 0
    private var showLoading = false
    private val pageSize = 20

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory scoped to this fragment, so each fragment instance gets its own view
        // model and LiveData.
        shopDataViewModel =
            ViewModelProvider(
                this, ViewModelProvider.NewInstanceFactory()
            )[ShopDataViewModel::class.java]
        initFilters()
        // Must follow initFilters because the adapter takes curCondition, and must precede
        // setupAdapter, which attaches it.
        rankAdapter = PerformanceRankListAdapter(curCondition)
        updateFilterHeader()
        setupAdapter()
        observeData()
        setupScrollListeners()

        // 首次加载
        loadRankData(initialPage)
    }

    /** 更新过滤表头和列标题 */
    private fun updateFilterHeader() {
        var title = ""
        // Resolved levels 0 and 4 rank salesmen, 7 ranks offices, and 100 ranks shops; any other
        // value leaves the title empty.
        when (AppUtils2.resolveCondition(true, curCondition)) {
            0, 4 -> {
                title = StringUtils.getString(R.string.ranking_head_salesman)
            }

            7 -> {
                title = StringUtils.getString(R.string.ranking_activity_filter_office)
            }

            // At shop level the first and third columns are hidden, and passing 1 as the scroll
            // offset hides the "more" hint from the start.
            100 -> {
                title = StringUtils.getString(R.string.title_shop)
                LL_order_value_1.visibility = View.GONE
                LL_order_value_3.visibility = View.GONE
                item_order_value_2.text = "完成进货(箱)"
                updateMoreTextVisibility(1)
            }
        }
        id_name.text = title
        when (AppUtils2.resolveCondition(true, curCondition)) {
            0, 4 -> {
                boardRankReq?.also {
                    it.office_id = officeIdFilter

                }
            }

            100 -> {
                boardRankReq?.also {
                    it.uid = salesmanIdFilter
                    it.office_id = officeIdFilter
                }
            }
        }
    }

    private fun setupAdapter() {

        val mRecyclerView = RV_open_box_data_view
        mRecyclerView.adapter = rankAdapter
        // In detail mode, automatic load-more is turned off and the end state shown, though the
        // listener below is still attached.
        if (AppUtils2.getBoardOutSpace().isDetail) {
            rankAdapter.loadMoreModule.apply {
                isAutoLoadMore = false
                loadMoreEnd()
            }
        }
        // 加载更多
        rankAdapter.loadMoreModule.apply {
            setOnLoadMoreListener {
                loadRankData(pageNumber)
                LogUtils.d("=====OnLoadMore")
            }
        }

        // An external "open_box_fresh" event reloads from page 1 with the current request.
        LiveDataBusHelper.observeKey(viewLifecycleOwner, "open_box_fresh", Int::class.java) {
            loadRankData(initialPage)
        }

        // 排序按钮点击
        item_order_value_1.onRxClick {
            // Tapping the column that is already selected does nothing, which avoids a duplicate
            // request.
            if (item_order_value_1.id == selectedSortId) return@onRxClick
            selectedSortId = selectSortColumn(it, rankAdapter, selectedSortId)
            // Each column maps to a sort field, and the reload starts at page 1 so rows in the old
            // order are not mixed with the new.
            loadRankData(initialPage, SORT_FINISH_RATE)
        }
        item_order_value_2.onRxClick {
            // 主店不可点击排序
            if (AppUtils2.resolveCondition(true, curCondition) == 100) return@onRxClick
            if (item_order_value_2.id == selectedSortId) return@onRxClick
            selectedSortId = selectSortColumn(it, rankAdapter, selectedSortId)
            loadRankData(initialPage, SORT_FINISH_NUM)
        }
        item_order_value_3.onRxClick {
            if (item_order_value_3.id == selectedSortId) return@onRxClick
            selectedSortId = selectSortColumn(it, rankAdapter, selectedSortId)
            loadRankData(initialPage, SORT_TOTAL_NUM)
        }
        // 点击名称进入下一级排行
        rankAdapter.setOnItemChildClickListener(
            object : DebounceItemClickListener() {
                override fun onDebouncedItemChildClick(
                    adapter: BaseQuickAdapter<*, *>, view: View, position: Int
                ) {
                    // The cast relies on the adapter holding only BoardFinishedRankBean rows.
                    val item: BoardFinishedRankBean =
                        adapter.data[position] as BoardFinishedRankBean
                    when (view.id) {
                        R.id.txt_name -> {
                            detailMode = AppUtils2.getBoardOutSpace().isDetail
                            when (AppUtils2.resolveCondition(true, curCondition)) {
                                0, 4 -> {
                                    // A missing login gives 0. isOfficeSalesMatch decides whether
                                    // this row may be opened; a false result returns without
                                    // navigating.
                                    val userId = PrefsCache.loginBean()?.user_info?.id ?: 0
                                    if (!AppUtils2.isOfficeSalesMatch(
                                            curCondition, userId, item.uid
                                        )
                                    ) return
                                    saveTeamName(item.name)
                                    // Opens shop level 100 for this salesman. The id is written
                                    // just after start, and the new fragment reads it in
                                    // initFilters once its view is created.
                                    PerformanceRankListActivity.start(
                                        requireContext(),
                                        100,
                                        sku = sku
                                    )
                                    saveSalesmanId(item.uid)
                                }

                                7 -> {
                                    val officeId =
                                        PrefsCache.loginBean()?.user_info?.office_id ?: 0
                                    // 未取到登录用户的服务处时使用列表返回的服务处
                                    val matchOfficeId =
                                        if (officeId <= 0) currentOfficeId else officeId
                                    if (!AppUtils2.isOfficeSalesMatch(
                                            curCondition, matchOfficeId, item.office_id
                                        )
                                    ) return
                                    saveTeamName(item.name)
                                    // Drilling into an office opens salesman level 0, with the
                                    // office id saved afterwards for the new screen's filters.
                                    PerformanceRankListActivity.start(
                                        requireContext(), 0, sku = sku
                                    )
                                    saveOfficeId(item.office_id)
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * State here is static and shared by every instance: currentOfficeId and detailMode are
     * written by all loads and responses.
     */
    companion object Factory {
        var SORT_FINISH_RATE: String = "total_finish_rate"
        var SORT_FINISH_NUM: String = "total_finish_num"
        var SORT_TOTAL_NUM: String = "total_num"
        var currentOfficeId = 0

        var detailMode = false

        /**
         * Only curCondition and sku are read back in initFilters.
         */
        fun newInstance(
            curCondition: Int, isDetail: Boolean, sku: String
        ): PerformanceRankListFragment {
            return PerformanceRankListFragment().apply {
                arguments = Bundle().apply {
                    putInt("curCondition", curCondition)
                    putBoolean("isDetail", isDetail)
                    putString("sku", sku)
                }
            }
        }
    }


    private val pageSize2 = 10

    private var sortField = ""

    /**
     * A next of 0 or 1 requests page 1, and any other value is used as given, so next=3 asks for
     * page 3. An empty sortCol keeps the previous sort.
     */
    private fun loadRankData(next: Int, sortCol: String? = "") {
        // When offline, a retry view and a toast are shown and nothing is sent; otherwise the
        // empty view is reset for an empty result.
        if (!NetworkUtils2.isNetworkAvailable()) {
            rankAdapter.setEmptyView(createRetryView())
            ToastUtils.showShort(R.string.network_unavailable)
            return
        } else rankAdapter.setEmptyView(createEmptyView())
        // The first call builds the request from sortCol (possibly ""), the filters, month and
        // sku.
        if (boardRankReq == null) boardRankReq =
            BoardRankReq(sortCol, officeIdFilter, salesmanIdFilter, month, sku)
        boardRankReq?.let { boardRankReq ->
            if (showLoading) loading?.showWithDelay()
            this.pageNumber =
                if (next != 0 && next != 1) next
                else 1

            // Only a non-empty sort overwrites the field, so load-more with the default "" keeps
            // the chosen order.
            if (sortCol.isNullOrEmpty().not()) boardRankReq.sort = sortCol
            detailMode = AppUtils2.getBoardOutSpace().isDetail
            boardRankReq.limit = pageSize
            boardRankReq.next = pageNumber
            // Before each request the adapter gets the current level, the detail flag and the
            // office id from the last response.
            rankAdapter.setCondition(curCondition)
            rankAdapter.setDetail(detailMode)
            rankAdapter.setOfficeId(currentOfficeId)
            shopDataViewModel.loadBoardRankByCondition(
                boardRankReq, AppUtils2.resolveCondition(true, curCondition)
            )

            // Amount-versus-box display and column labels follow the current sku on every load.
            rankAdapter.setShowAmount(isShowAmountType(sku))
            updateColumnTitles()
        }
    }
    /**
     * This and the two helpers below change the shared board object in place and then publish it
     * on "board_data_rate_key".
     */
    private fun saveTeamName(info: String?) {
        AppUtils2.getBoardOutSpace().also {
            it.teamName = info
            LiveDataBusHelper.setKeyValue("board_data_rate_key", BoardOutSpaceObj::class.java, it)
        }
    }

    private fun saveOfficeId(officeID: Int?) {
        AppUtils2.getBoardOutSpace().also {
            it.officeID = officeID
            LiveDataBusHelper.setKeyValue("board_data_rate_key", BoardOutSpaceObj::class.java, it)
        }
    }

    private fun saveSalesmanId(salesmanType: Int?) {
        AppUtils2.getBoardOutSpace().also {
            it.salesmanID = salesmanType
            LiveDataBusHelper.setKeyValue("board_data_rate_key", BoardOutSpaceObj::class.java, it)
        }
    }
    /**
     * The reload button resets the request to page 1 before loading again.
     */
    private fun createRetryView(): View {
        val view = layoutInflater.inflate(
            R.layout.layout_error_view2, RV_open_box_data_view, false
        )
        view.findViewById<Button>(R.id.btn_reload).onRxClick {
            this.boardRankReq?.next =
                initialPage
            loadRankData(initialPage)
        }
        return view
    }

    /** 观察数据 */
    private fun observeData() {
        // 选择SKU
        LiveDataBusHelper.observeKey(
            viewLifecycleOwner, "board_data_sku_even", BoardDataEven::class.java
        ) {
            // The event applies only when it targets this fragment's condition and a request
            // already exists.
            if (it.curCondition != null && it.curCondition == curCondition) {
                boardRankReq?.also { v ->
                    sku = AppUtils2.normalizeSku(it.key)
                    v.sku_no = it.key
                    loadRankData(initialPage, v.sort ?: SORT_FINISH_RATE)
                }
            }
        }
        // 加载
        shopDataViewModel.boardRankByCondition.observe(
            viewLifecycleOwner
        ) { response ->
            loading?.dismissWithDelay()
            if (response != null) {
                // Only a successful code "0" with a non-empty message shows a toast.
                if (response.code == "0") {
                    if (response.msg.isNullOrEmpty()      // null 或 ""
                        .not()     // 只要有有效文字就弹
                    ) ToastUtils.showLong("${response.msg}")
                }
            }
            // A null list or response ends paging, posts false on "board_data_fresh_default" and
            // stops there.
            response?.data?.list.let { items ->
                if (items == null) {
                    rankAdapter.loadMoreModule.apply {
                        isEnableLoadMore = true
                        loadMoreEnd()
                    }
                    LiveDataBusHelper.setKeyValue(
                        "board_data_fresh_default", Boolean::class.java, false
                    )
                    return@observe
                } else rankAdapter.loadMoreModule.isEnableLoadMore = true

                response?.data?.list?.also { items ->
                    response.data?.team?.curCondition = this.curCondition
                    response.data?.team?.also {
                        it.curCondition = this.curCondition
                        currentOfficeId = it.office_id
                    }
                    // Posts the whole response data on "board_data_fresh_back" for other
                    // observers.
                    LiveDataBusHelper.setKeyValue(
                        "board_data_fresh_back", BoardRankResp::class.java, response.data!!
                    )
                    // 填充数据
                    if (pageNumber == initialPage) rankAdapter.setList(items)
                    else rankAdapter.addData(items)
                    // A page shorter than pageSize ends paging: 13 items ends it, while exactly 20
                    // marks it complete and allows another load.
                    if (items.size < pageSize) rankAdapter.loadMoreModule.loadMoreEnd()
                    else rankAdapter.loadMoreModule.loadMoreComplete()
                }
                // 更新分页指针
                response?.data?.also {
                    // The server's next value becomes the page that the next load-more requests.
                    this.pageNumber = it.next
                }
                // Posts whether the adapter now holds any rows.
                LiveDataBusHelper.setKeyValue(
                    "board_data_fresh_default",
                    Boolean::class.java,
                    ObjectUtils.isNotEmpty(rankAdapter.data)
                )
            }
        }
    }

    /** 滚动联动 */
    private fun setupScrollListeners() {

        RV_open_box_data_view.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The isScrolling flag stops re-entry, since scrollTo on the row views can
                    // fire listeners that call back into this sync.
                    if (rankAdapter.isScrolling) return
                    rankAdapter.isScrolling = true
                    // During vertical scrolling, rows are realigned to the shared horizontal
                    // offset currentScrollX.
                    rankAdapter.scrollViewList?.forEach { v ->
                        v.scrollTo(
                            rankAdapter.currentScrollX, 0
                        )
                    }
                    rankAdapter.isScrolling = false
                }
            })

        // When the header scrolls, the offset is recorded, the header and every row move to it,
        // and the hint is updated.
        hor_item_scrollview.setOnCustomScrollChangeListener { _, i, _, _, _ ->
            if (rankAdapter.isScrolling) return@setOnCustomScrollChangeListener
            rankAdapter.isScrolling = true

            val list = rankAdapter.scrollViewList
            rankAdapter.currentScrollX = i
            hor_item_scrollview?.scrollTo(i, 0)
            list?.forEach { scrollView ->
                scrollView.scrollTo(i, 0)
            }
            rankAdapter.isScrolling = false
            updateMoreTextVisibility(i)
        }

        // When a row scrolls, the adapter reports the offset and the header follows.
        rankAdapter.setOnScrollListener { scrollX ->
            hor_item_scrollview?.scrollTo(scrollX, 0)
            updateMoreTextVisibility(scrollX)
        }
    }

    /** 更新“more”文字显隐 */
    private fun updateMoreTextVisibility(scrollX: Int) {
        // Compares the raw curCondition, not the resolved level.
        if (curCondition == 100) {
            tv_data_more.visibility = View.GONE
            return
        }
        // The hint shows only at the left edge; any positive offset hides it.
        if (scrollX <= 0) {
            tv_data_more.visibility = View.VISIBLE
        } else if (tv_data_more.visibility == View.VISIBLE) {
            tv_data_more.visibility = View.GONE
        }
    }

    /**
     * Tells the adapter the new sort id and redraws it, colors the tapped header red and the
     * previously selected one orange, and returns the new id for selectedSortId.
     */
    private fun selectSortColumn(
        sortID: TextView, adapter: PerformanceRankListAdapter, lastSelectID: Int
    ): Int {
        val list = adapter.getSortIdList()
        val id = sortID.id
        LogUtils.e("==list = ${list}==id${id}")
        adapter.setSortId(id)
        adapter.notifyDataSetChanged()
        for (i in 0 until list.size) {
            if (list[i] == id) {
                sortID.setTextColor(ColorUtils.getColor(R.color.color_ff140d))
            } else if (list[i] == lastSelectID) {
                requireView().findViewById<TextView>(list[i])
                    .setTextColor(ColorUtils.getColor(R.color.color_ff861f))
            }
        }
        return id
    }

    /**
     * Clears the shared filter this level used: the office id for levels 0, 4 and 7, and the
     * salesman id for shop level.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        when (AppUtils2.resolveCondition(true, curCondition)) {
            0,
            4,
            7 -> {
                AppUtils2.getBoardOutSpace().also {
                    it.officeID = null
                }
            }

            100 -> {
                AppUtils2.getBoardOutSpace().also {
                    it.salesmanID = null
                }
            }
        }
    }

    /**
     * Month snapshot from the board object, "" when null; it is used only when the request is
     * first built.
     */
    private var month = ""
    /**
     * Shop level relabels only the second column, and other levels relabel the second and third;
     * the sku picks amount (yuan) or box-count labels.
     */
    private fun updateColumnTitles() {
        if (AppUtils2.resolveCondition(true, curCondition) == 100) {
            when (isShowAmountType(sku)) {
                true -> item_order_value_2.text = "完成业绩(元)"
                false -> {
                    item_order_value_2.text = "完成进货(箱)"
                }
            }
        } else {
            when (isShowAmountType(sku)) {
                true -> {
                    item_order_value_2.text = "完成业绩(元)";item_order_value_3.text = "目标业绩(元)"
                }

                false -> {
                    item_order_value_2.text = "完成业绩(箱)";item_order_value_3.text = "目标业绩(箱)"

                }
            }
        }

    }

    /**
     * A new empty view is built on each online load, showing a 16sp message.
     */
    private fun createEmptyView(): View {
        val emptyView = ViewUtils.layoutId2View(R.layout.adapter_empty_layout)
        val emptyTV = emptyView.findViewById<AppCompatTextView>(R.id.emptyMessage)
        emptyTV.text = "暂无数据~"
        emptyTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        emptyTV.setTextColor(ColorUtils.getColor(R.color.color_333333))
        return emptyView
    }


}
