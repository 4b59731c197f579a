/*
 * Shows a paged, sortable open-box-rate ranking in a RecyclerView whose rows scroll sideways in
 * step with a header row. onViewCreated reads the level code and the office/salesman scope, builds
 * the adapter, wires the headers and scroll sync, and asks for page one. loadData fills one
 * reusable OpenBoxReq and hands it to ShopDataViewModel; the openBox observer turns each result
 * into setList or addData plus load-more state. Header taps go through selectSort and
 * toggleSortOrder, which keep colour, arrow and sortType in step before a page-one reload. The
 * scope passes between screens in an OutSpaceObj kept in LiveDataBusHelper under one key, which
 * row taps write and onDestroyView clears.
 */
package com.valtaza.agent.activity.statistics

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.util.AppUtils2
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.order.adapter.OpenBoxListAdapter
import com.valtaza.agent.order.bean.OpenBoxBean
import com.valtaza.agent.order.bean.OpenBoxReq
import com.valtaza.agent.order.bean.OpenBoxResp
import com.valtaza.agent.order.bean.OutSpaceObj
import com.valtaza.agent.view.CustomHorizontalScrollView
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.ResponWrap
import network.NetworkUtils2

class OpenBoxRateFragment : BaseFragment() {

    lateinit var adapter: OpenBoxListAdapter
    lateinit var viewModel: ShopDataViewModel
    /**
     * Level code from the curCondition argument; every switch on resolveCondition(bag = true, code
     * = condition) in this class branches on it, so it must be read before the adapter is built.
     */
    private var condition = 0
    /**
     * Scope ids copied from the shared OutSpaceObj when the view is created; they reach the
     * request only when it is first built.
     */
    private var officeId: Int? = null
    private var salesmanId: Int? = null
    /**
     * View id of the header currently sorted on; it is 0 until initDefaultSort runs, so the first
     * selectSort sees no previous column.
     */
    var selectedSortId = 0
    /**
     * Built on the first loadData that has network and reused afterwards; later calls change only
     * sort, page size and page index, so ranking_type and the scope ids keep their first values.
     */
    private var openBoxReq: OpenBoxReq? = null
    private var showLoading = false
    /**
     * Page to request: loadData sets it before each request, then the observer replaces it with
     * page_index from the response, which load-more sends back in.
     */
    private var pageIndex = FIRST_PAGE
    /**
     * Sort direction sent as sort_type; toggleSortOrder switches it between "desc" and "asc".
     */
    private var sortType = "desc"
    /**
     * A returned page with fewer rows than this ends load-more.
     */
    private val normalPageSize = 20
    /**
     * Rows per page in detail mode; because it is below normalPageSize, every detail page also
     * ends load-more in the observer.
     */
    private val detailPageSize = 10
    /**
     * Column key last sent; loadData falls back to it when called without sortCol.
     */
    private var currentSortCol = KEY_OPEN_BOX_RATE

    override fun getLayoutId(): Int = R.layout.fragment_open_box_rate

    override fun onFirstVisible() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so each fragment instance observes its own openBox LiveData.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ShopDataViewModel::class.java)
        // Must run first: the adapter, header labels and request all depend on condition and the
        // scope ids.
        readArguments()

        adapter = OpenBoxListAdapter(condition)
        updateHeaderNames()
        setupList()
        observeOpenBox()
        setupScroll()
        loadData(FIRST_PAGE)
    }

    private fun readArguments() {
        // A missing argument gives level code 0.
        condition = arguments?.getInt("curCondition", 0) ?: 0
        officeId = getOutSpace().officeID
        salesmanId = getOutSpace().salesmanID
        // The detail flag is taken from the shared OutSpaceObj, not from the isDetail argument
        // that newInstance puts in the bundle.
        isDetailMode = getOutSpace().isDetail
    }

    private fun setupList() {
        val rv = requireView().findViewById<RecyclerView>(R.id.RV_open_box_data_view)
        rv.adapter = adapter
        initDefaultSort()
        // In detail mode load-more is switched off and marked ended at once, so only the first
        // page is shown.
        if (getOutSpace().isDetail) {
            adapter.loadMoreModule.isAutoLoadMore = false
            adapter.loadMoreModule.loadMoreEnd()
        }

        adapter.loadMoreModule.setOnLoadMoreListener {
            // pageIndex here holds the page_index the last response reported.
            loadData(pageIndex)
            LogUtils.d("=====OnLoadMore")
        }

        //刷新
        LiveDataBusHelper.observeKey(viewLifecycleOwner, "open_box_fresh", Int::class.java, Observer {
            // Any Int posted on "open_box_fresh" reloads page one with the current sort; the
            // posted value is ignored.
            loadData(FIRST_PAGE)
        })

        onRxClick(requireView().findViewById<TextView>(R.id.item_order_value_2)) {
            // Each header tap updates colours, arrow and sortType, then reloads page one sorted on
            // that column's key; tapping the same header again switches between asc and desc.
            selectedSortId = selectSort(it, adapter, selectedSortId)
            loadData(FIRST_PAGE, KEY_OPEN_BOX_RATE)
        }
        onRxClick(requireView().findViewById<TextView>(R.id.item_order_value_3)) {
            selectedSortId = selectSort(it, adapter, selectedSortId)
            loadData(FIRST_PAGE, KEY_TARGET_NUM)
        }
        onRxClick(requireView().findViewById<TextView>(R.id.item_order_value_4)) {
            selectedSortId = selectSort(it, adapter, selectedSortId)
            loadData(FIRST_PAGE, KEY_TOTAL_BOX_NUM)
        }
        onRxClick(requireView().findViewById<TextView>(R.id.item_order_value_5)) {
            selectedSortId = selectSort(it, adapter, selectedSortId)
            loadData(FIRST_PAGE, KEY_ND1)
        }
        onRxClick(requireView().findViewById<TextView>(R.id.item_order_value_6)) {
            selectedSortId = selectSort(it, adapter, selectedSortId)
            loadData(FIRST_PAGE, KEY_ND2)
        }


        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The cast expects every adapter item to be an OpenBoxBean.
                val item = adapter.data[position] as OpenBoxBean
                if (view.id == R.id.data_open_box_rate_tv) {
                    isDetailMode = getOutSpace().isDetail
                    // Only the open-box-rate cell drills down, and only outside detail mode and
                    // when isConditionMatch passes.
                    when (AppUtils2.resolveCondition(bag = true, code = condition)) {
                        0, 4 -> {
                            if (!AppUtils2.isConditionMatch(condition)) return
                            if (isDetailMode) return
                            OpenBoxRateActivity.start(requireContext(), 100)
                            // The tapped row's customerId becomes salesmanID in the shared
                            // OutSpaceObj, under the same key readArguments reads its scope from.
                            saveSalesmanId(item.customerId)
                        }

                        7 -> {
                            if (!AppUtils2.isConditionMatch(condition)) return
                            if (isDetailMode) return
                            OpenBoxRateActivity.start(requireContext(), 0)
                            // The tapped row's customerId becomes officeID in the shared
                            // OutSpaceObj.
                            saveOfficeId(item.customerId)
                        }
                    }
                }
            }
        })
    }

    // 默认按开箱率列排序
    private fun initDefaultSort() {
        val sortView = requireView().findViewById<TextView>(R.id.item_order_value_2)
        // With selectedSortId still 0 this takes toggleSortOrder's new-column branch, so sortType
        // starts as "desc" and the open-box-rate header turns red.
        selectedSortId = selectSort(sortView, adapter, selectedSortId)
        setSortArrow(requireView().findViewById<TextView>(R.id.item_order_value_2), 2)
        currentSortCol = KEY_OPEN_BOX_RATE
    }

    private fun observeOpenBox() {
        viewModel.openBox.observe(
            viewLifecycleOwner,
            Observer<ResponWrap<OpenBoxResp?>?> { wrap ->
                loading?.dismissWithDelay()
                // A null wrap, data or list counts as the end: load-more is marked finished and
                // the shown rows stay as they are.
                val list = wrap?.data?.list ?: run {
                    adapter.loadMoreModule.isEnableLoadMore = true
                    adapter.loadMoreModule.loadMoreEnd()
                    return@Observer
                }
                adapter.loadMoreModule.isEnableLoadMore = true
                wrap?.data?.list?.let {
                    // Each non-null result is also posted on "open_box_fresh_back" for other
                    // observers of that key.
                    LiveDataBusHelper.setKeyValue("open_box_fresh_back", OpenBoxResp::class.java, wrap.data!!)
                    // pageIndex still holds the page loadData sent, so page one replaces the list
                    // and later pages append to it.
                    if (pageIndex == FIRST_PAGE) {
                        adapter.setList(it)
                    } else {
                        adapter.addData(it)
                    }
                    // Example: a normal request of 20 that returns 13 rows ends load-more; a full
                    // 20 keeps it open for another page.
                    if (it.size < normalPageSize) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
                wrap?.data?.let {
                    // The response's page_index becomes the page load-more requests next.
                    pageIndex = it.page_index
                }

            }
        )
    }

    private fun setupScroll() {
        requireView().findViewById<RecyclerView>(R.id.RV_open_box_data_view)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // syncing blocks re-entry: moving one horizontal view fires listeners on the
                    // others, which would otherwise scroll back and forth.
                    if (adapter.syncing) return
                    adapter.syncing = true
                    // Rows that come into view during vertical scrolling are aligned to the last
                    // horizontal offset kept in adapter.scrollX.
                    adapter.scrollViews?.forEach { it.scrollTo(adapter.scrollX, 0) }
                    adapter.syncing = false
                }
            })
        requireView().findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview)
            .setOnCustomScrollChangeListener { _, x, _, _, _ ->
                if (adapter.syncing) return@setOnCustomScrollChangeListener
                adapter.syncing = true
                val views = adapter.scrollViews
                // Stored so rows bound later take the same offset.
                adapter.scrollX = x
                view?.findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview)
                    ?.scrollTo(x, 0)
                views?.forEach { it.scrollTo(x, 0) }
                adapter.syncing = false
                updateMoreVisibility(x)
            }
        // A row scrolled sideways moves the header to the same x and updates the more hint.
        adapter.setOnScrollListener { x ->
            view?.findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview)
                ?.scrollTo(x, 0)
            updateMoreVisibility(x)
        }
    }

    private fun updateMoreVisibility(scrollX: Int) {
        // The more hint shows only at the left edge; for example, x = 0 shows it and x = 15 hides
        // it.
        if (scrollX <= 0) {
            requireView().findViewById<TextView>(R.id.tv_data_more).visibility = View.VISIBLE
        } else if (requireView().findViewById<TextView>(R.id.tv_data_more).visibility == View.VISIBLE) {
            requireView().findViewById<TextView>(R.id.tv_data_more).visibility = View.GONE
        }
    }

    /**
     * Marks sortId as the adapter's sort column, paints it red and the previous header dark,
     * updates arrow and sortType, and returns sortId's view id for the caller to keep as
     * selectedSortId; sortId must not be null.
     */
    fun selectSort(sortId: TextView?, adapter: OpenBoxListAdapter, selectedSortId: Int): Int {
        val list: List<Int> = adapter.getSortIds()
        val sortClickId = sortId!!.id
        LogUtils.e("==list = " + list + "==id" + sortClickId)
        adapter.setSortViewId(sortClickId)
        adapter.notifyDataSetChanged()
        /** 列表中id列表 */
        for (i in list.indices) {
            // Header ids come from adapter.getSortIds(); a previous id missing from that list
            // keeps its colour.
            if (list[i] == sortClickId) {
                sortId.setTextColor(
                    ColorUtils.getColor(
                        R.color.tv_color_bright_red
                    )
                )
            } else if (list[i] == selectedSortId) {
                requireView().findViewById<TextView>(list[i])
                    .setTextColor(ColorUtils.getColor(R.color.tv_color_dark_black))
            }
        }
        toggleSortOrder(sortId, adapter, selectedSortId)
        return sortClickId
    }

    private fun toggleSortOrder(sortID: TextView?, adapter: OpenBoxListAdapter, sortID2: Int) {
        val list: List<Int> = adapter.getSortIds()
        // Same header tapped again: flip direction. Example: desc becomes asc with the up arrow
        // (1), and a third tap gives desc with the down arrow (2).
        if (sortID!!.id == sortID2) {
            sortType = if (sortType == "desc") "asc" else "desc"
            // 箭头方向：0-默认，1-上箭头，2-下箭头；asc对应上箭头，desc对应下箭头
            val direction = if (sortType == "desc") 2 else 1
            setSortArrow(sortID, direction)
        } else {
            // Different header: the new one starts at desc with the down arrow, and the old one
            // gets the neutral arrow (0).
            for (i in list.indices) {
                if (list[i] == sortID!!.id) {   // 新选中的列：默认降序
                    sortType = "desc"
                    setSortArrow(sortID, 2)  // 2=下箭头
                } else if (list[i] == sortID2) {  // 之前选中的列：重置
                    sortType = "desc"
                    setSortArrow(requireView().findViewById<TextView>(list[i]), 0)  // 0=默认
                }
            }
        }
    }

    private fun setSortArrow(tv: TextView?, direction: Int) {
        val drawable = getDirectionDrawable(direction)
        val sortImg = drawable?.apply {
            // setCompoundDrawables draws nothing without bounds, unlike its WithIntrinsicBounds
            // variant, so the bounds are set from the drawable's minimum size; a null drawable
            // clears the right-hand icon.
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
        tv?.setCompoundDrawables(null, null, sortImg, null)
    }

    /**
     * Callers that omit `sortCol` (refresh, load-more, retry) send the last chosen column together
     * with the current `sortType`.
     */
    fun loadData(pageIndex: Int, sortCol: String? = currentSortCol) {
        // Without network the list shows a retry view and nothing is sent; request, page and sort
        // state stay unchanged.
        if (!NetworkUtils2.isNetworkAvailable()) {
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showShort(R.string.toast_request_no_net)
            return
        }
        // Restores the normal empty view in case a retry view was set earlier.
        adapter.setEmptyView(R.layout.layout_empty_viewmodel)
        if (openBoxReq == null) {
            openBoxReq = OpenBoxReq(
                sort_col = sortCol.orEmpty(),
                ranking_type = directionOfCondition(),
                office_rid = officeId,
                salesman_buid = salesmanId
            )
        }
        openBoxReq?.let {
            if (showLoading) loading?.showWithDelay()
            // Pages 0 and 1 both map to 1; any other value passes through unchanged.
            this@OpenBoxRateFragment.pageIndex = when (pageIndex) {
                0, 1 -> 1
                else -> pageIndex
            }
            // 更新排序
            sortCol?.takeIf { it.isNotEmpty() }?.let {
                // A null or empty sortCol leaves the request's column and direction as they are;
                // otherwise the request takes this column and the sortType that the header
                // handlers set just before calling in.
                currentSortCol = it
                openBoxReq?.let { req ->
                    req.sort_col = sortCol
                    req.sort_type = sortType
                }
            }
            isDetailMode = getOutSpace().isDetail
            // Example: 10 rows per page in detail mode, 20 otherwise.
            it.page_size = if (isDetailMode) detailPageSize else normalPageSize
            it.page_index = this@OpenBoxRateFragment.pageIndex
            adapter.setCondition(condition)
            adapter.setIsDetail(isDetailMode)
            // The result arrives through the openBox observer set up in observeOpenBox.
            viewModel.loadOpenBox(it)
        }
    }

    private fun createEmptyView(): View {
        val view = layoutInflater.inflate(
            R.layout.layout_net_error,
            requireView().findViewById<RecyclerView>(R.id.RV_open_box_data_view),
            false
        )
        // Retry starts again from page one with the current sort.
        onRxClick(view.findViewById<Button>(R.id.btn_retry)) {
            openBoxReq?.let {
                it.page_index = 1
            }
            loadData(FIRST_PAGE)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Leaving the screen clears the scope id this level uses: officeID for codes 0 and 4,
        // salesmanID for 100.
        when(AppUtils2.resolveCondition(bag = true ,code=condition)){
            0, 4->{
                val obj= getOutSpace()
                obj.officeID = null
            }
            100 -> {
                val obj= getOutSpace()
                obj.salesmanID = null
            }
        }
    }

    private fun getDirectionDrawable(direction: Int) = when (direction) {
        0 -> AppCompatResources.getDrawable(requireContext(), R.drawable.ic_direction_default)  // 默认箭头
        1 -> AppCompatResources.getDrawable(requireContext(), R.drawable.ic_direction_up)       // 上箭头（asc）
        2 -> AppCompatResources.getDrawable(requireContext(), R.drawable.ic_direction_down)     // 下箭头（desc）
        else -> null
    }

    /**
     * ranking_type for the request: 7 gives 1, 0 or 4 gives 2, 100 gives 3, anything else 0; it is
     * read only when the request is first built.
     */
    private fun directionOfCondition() =
        when (AppUtils2.resolveCondition(bag = true, code = condition)) {
            7 -> 1
            0, 4 -> 2
            100 -> 3
            else -> 0

        }

    private fun saveOfficeId(officeID: Int?) {
        val obj= getOutSpace()
        obj.officeID = officeID
        LiveDataBusHelper.setKeyValue("open_box_rate_key",OutSpaceObj::class.java,obj)
    }

    private fun saveSalesmanId(salesmanType: Int?) {
        val obj= getOutSpace()
        obj.salesmanID = salesmanType
        LiveDataBusHelper.setKeyValue("open_box_rate_key",OutSpaceObj::class.java,obj)
    }

    private fun getOutSpace(): OutSpaceObj {
        // When nothing is stored under the key this returns a new OutSpaceObj, which this method
        // does not store back.
        return LiveDataBusHelper.getValueByKey("open_box_rate_key", OutSpaceObj::class.java)?:OutSpaceObj()
    }

    private fun updateHeaderNames() {
        // The first header column shows only for codes 0 and 4, and the name column's label
        // follows the level code.
        when (AppUtils2.resolveCondition(bag = true, code = condition)) {
            0, 4 -> {
                requireView().findViewById<TextView>(R.id.item_order_value_1).visibility = View.VISIBLE
            }
            else -> {
                requireView().findViewById<TextView>(R.id.item_order_value_1).visibility = View.GONE
            }
        }
        val subordinateText = when (AppUtils2.resolveCondition(bag = true, code = condition)) {
            0, 4 -> StringUtils.getString(R.string.unboxing_header_salesman_name)
            7 -> StringUtils.getString(R.string.unboxing_header_office_name)
            100 -> StringUtils.getString(R.string.unboxing_header_store_name)
            else -> ""
        }
        requireView().findViewById<TextView>(R.id.id_name).text = subordinateText
        // These request updates run only if openBoxReq already exists; on the call from
        // onViewCreated it is still null.
        when (AppUtils2.resolveCondition(bag = true, code = condition)) {
            0, 4 -> {
                openBoxReq?.let {
                    it.office_rid = officeId
                }
            }
            100 -> {
                openBoxReq?.let {
                    it.office_rid = officeId
                    it.salesman_buid = salesmanId
                }
            }
        }
    }

    companion object {
        /**
         * Shared by all instances of this class rather than kept per fragment; loadData and the
         * row-click handler refresh it from OutSpaceObj before use.
         */
        var isDetailMode: Boolean = false
        const val FIRST_PAGE = 1
        /**
         * Column keys sent as sort_col, one for each sortable header.
         */
        var KEY_OPEN_BOX_RATE = "openBoxRate"
        var KEY_TARGET_NUM = "targetNum"
        var KEY_TOTAL_BOX_NUM = "totalBoxNum"
        var KEY_ND1 = "nd1BoxNum"
        var KEY_ND2 = "nd2BoxNum"

        /**
         * Puts the level code and detail flag into the arguments; readArguments reads only
         * curCondition from them.
         */
        fun newInstance(curCondition: Int, isDetail: Boolean): OpenBoxRateFragment {
            val fragment = OpenBoxRateFragment()
            val bundle = Bundle()
            bundle.putInt("curCondition", curCondition)
            bundle.putBoolean("isDetail", isDetail)
            fragment.arguments = bundle
            return fragment
        }
    }
}
