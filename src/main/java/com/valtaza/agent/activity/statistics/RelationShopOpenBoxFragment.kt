/*
 * Shows a paged list of shops with summary counts, filtered by the filterType and type arguments
 * and loaded through ShopDataViewModel. readArguments turns filterType into queryCode. requestPage
 * sends that code with the page, tab, date range and type, and the relShop observer fills the
 * totals and the list, then sets pageIndex from the response for the next load-more. Shop-type and
 * follow actions run through dialogs and ViewModel calls, and their observers update the row at
 * clickedPosition. viewModel and shopAdapter are lateinit and are assigned in onViewCreated, so
 * that must run before any requestPage call.
 */
package com.valtaza.agent.activity.statistics

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.SegmentTabLayout
import com.haibin.calendarview.Calendar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ShopListOpenBoxAdapter
import com.valtaza.agent.api.data.ListRelData
import com.valtaza.agent.api.data.RelShopResp
import com.valtaza.agent.api.data.RelTotal
import com.valtaza.agent.view.CareOfDialog
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.view.ShopTypeDialog
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.base.BaseFragment
import network.NetworkUtils2
import com.flyco.tablayout.listener.OnTabSelectListener
import app.util.formatPlainNumber

class RelationShopOpenBoxFragment : BaseFragment() {
    companion object {
        /**
         * Arguments are stored under "filterType" and "type", and readArguments reads them back
         * under the same keys, so both places must change together.
         */
        fun newInstance(filterType: Int, type: Int): RelationShopOpenBoxFragment {
            val fragment = RelationShopOpenBoxFragment()
            val args = Bundle()
            args.putInt("filterType", filterType)
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var viewModel: ShopDataViewModel

    /**
     * Holds the "type" argument. readArguments turns 0 into null, so the request sends no type
     * value in that case. It is passed as the last argument of loadRelShopList.
     */
    private var queryType: Int? = 0


    /**
     * The page to request next. requestPage(0) resets it to 1, and each response with data
     * overwrites it with data.page_index, so load-more asks for whatever page the server reported.
     */
    private var pageIndex = 0

    /**
     * Adapter index of the last clicked item child. The bind and follow observers patch whatever
     * item sits at this index when their result arrives.
     */
    private var clickedPosition = 0

    /**
     * 1 means follow and 0 means unfollow. It is set before the request and read back by the
     * followResult observer to pick the toast and the new follow value.
     */
    private var followAction = 0
    /**
     * Set to 1..4 from the shop type dialog's choice 0..3, and written into the clicked item when
     * the bind result succeeds.
     */
    private var shopType = 1
    /**
     * null for the first filter tab and 1 for the second. It is sent with every list request.
     */
    private var tabPosition: Int? = null
    /**
     * startDate and endDate hold the text returned by SelectDataDialog, and null means no date
     * range. Both are cleared on every tab switch.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * Keeps the data of the last response that had non-null data.
     */
    private var relShopResp: RelShopResp? = null
    /**
     * Stays at the default when filterType matches none of the cases in readArguments, for example
     * 1 or 2511.
     */
    private var queryCode = "n1sq" // 默认值

    /**
     * Defaults to 1 when the argument is missing. A value of 1 hides the filter tabs and the date
     * selector in setupFilterTabs.
     */
    private var filterType: Int = 1

    /**
     * The dates last picked in SelectDataDialog. They are passed back to the dialog as
     * "calendar_list" and replaced as a whole by its callback.
     */
    val selectedCalendars = ArrayList<Calendar>()

    private lateinit var shopAdapter: ShopListOpenBoxAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_shop_list
    }

    override fun onFirstVisible() {
        requestPage(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory builds the ViewModel through its no-argument constructor, and the
        // provider scopes it to this fragment.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ShopDataViewModel::class.java)
        shopAdapter = ShopListOpenBoxAdapter()
        // Must run before setupRecyclerView, because the tab labels and the visibility of the
        // filter views depend on filterType.
        readArguments()
        setupRecyclerView()
        observeViewModel()
        // loading comes from BaseFragment and may be null. Cancelling it finishes the host
        // activity, not only the request.
        loading?.setCancelCallback {
                // 加载框取消时关闭Activity
                requireActivity().finish()
        }
    }

    /**
     * Maps filterType to queryCode: 2411 or 5 gives "n1sq", 2421 or 6 gives "n2sq", 2412 or 7
     * gives "n1ceiq", and 8 gives "n2ceiq". Any other value keeps the current queryCode.
     */
    private fun readArguments() { // 从参数中获取 filterType
        arguments?.let { args ->
            filterType = args.getInt("filterType", 1)
            // After this, a type of 0 becomes null, 1 stays 1, and any other value passes through
            // unchanged.
            queryType = args.getInt("type", 0)
        }

        // 根据 filterType 设置 queryCode
        when (filterType) {
            2411, 5 -> {
                queryCode = "n1sq"
            }

            2421, 6 -> {
                queryCode = "n2sq"
            }

            2412, 7 -> {
                queryCode = "n1ceiq"
            }

            8 -> {
                queryCode = "n2ceiq"
            }
        }

        // 根据 queryType 调整 queryType 参数
        queryType?.let {
            // 如果 queryType 是 0，则将其设为 null
            if (it == 0) queryType = null
            // 如果之前 queryType 是 1，应该保持原值
            if (it == 1) queryType = 1
        }


    }

    private fun observeViewModel() {
        // A null result only dismisses the loader. Code "1" means success: the item's shopType is
        // updated in place, then it is rebound with payload 1. Any other code shows msg if it is
        // present.
        viewModel.shopBindResult.observe(viewLifecycleOwner, Observer { shopBindResult ->
            loading?.dismissWithDelay()
            if (shopBindResult == null) return@Observer
            if ("1" == shopBindResult.code) {
                val listRelData = shopAdapter.data
                listRelData[clickedPosition].shopType = shopType
                shopAdapter.setDiffNewData(listRelData)
                shopAdapter.notifyItemChanged(clickedPosition, 1)
            } else {
                if (!shopBindResult.msg.isNullOrEmpty()) {
                    ToastUtils.showLong(shopBindResult.msg)
                }
            }
        })
        // A null wrapper is treated as a failed load: the refresh stops, load-more is re-enabled,
        // and a running load-more is marked failed.
        viewModel.relShop.observe(viewLifecycleOwner) { listRelDataResponWrap ->
            loading?.dismissWithDelay()
            if (listRelDataResponWrap == null) {
                view?.findViewById<SmartRefreshLayout>(R.id.Customer_SmartRL)!!.finishRefresh()
                shopAdapter.loadMoreModule.isEnableLoadMore = true
                if (shopAdapter.loadMoreModule.isLoading) shopAdapter.loadMoreModule.loadMoreFail()
                return@observe
            }
            // Restores the normal placeholder, because requestPage swaps in the retry view when
            // offline.
            shopAdapter.setEmptyView(R.layout.empty_placeholder)
            // Code "0" only shows the message. Processing still continues with whatever data came
            // back.
            if ("0" == listRelDataResponWrap.code) {
                if (!listRelDataResponWrap.msg.isNullOrEmpty()) {
                    ToastUtils.showLong(listRelDataResponWrap.msg)
                }
            }
            view?.findViewById<SmartRefreshLayout>(R.id.Customer_SmartRL)!!.finishRefresh()
            shopAdapter.loadMoreModule.isEnableLoadMore = true
            // Missing data ends a running load-more as failed and leaves the list and counters
            // unchanged.
            val data = listRelDataResponWrap.data ?: run {
                if (shopAdapter.loadMoreModule.isLoading) shopAdapter.loadMoreModule.loadMoreFail()
                return@observe
            }

            this.relShopResp = data

            // 解析 total 结构
            val n1ceiq = data.total?.n1ceiq ?: 0
            val n1sq = data.total?.n1sq ?: 0
            val n2sq = data.total?.n2sq ?: 0
            val n2ceiq = data.total?.n2ceiq ?: 0
            view?.findViewById<TextView>(R.id.tv_st_scan_number)!!.setText(
                n1sq.toString().formatPlainNumber()
            )
            view?.findViewById<TextView>(R.id.tv_st_horse_number)!!.setText(
                n2sq.toString().formatPlainNumber()
            )
            view?.findViewById<TextView>(R.id.tv_st_redBull_ticket)!!.setText(
                n1ceiq.toString().formatPlainNumber()
            )
            view?.findViewById<TextView>(R.id.tv_st_horse_ticket)!!.setText(
                n2ceiq.toString().formatPlainNumber()
            )

            view?.findViewById<TextView>(R.id.tv_st_update_time)!!.setText(data.delay_note.toString())
            // 显示累计店铺数、累计开箱、累计兑奖
            showTotals(data.total)
            // 更新 RecyclerView 显示的列表
            data.list?.let { list ->
                if (pageIndex == 1) {
                    // pageIndex is still the requested page here, so page 1 replaces the list and
                    // later pages are appended.
                    shopAdapter.setList(list)
                } else {
                    shopAdapter.addData(list)
                }
                // 10 matches the page size in requestPage. A page of 7 items ends load-more with
                // loadMoreEnd, passing false for its gone flag. A full page of 10 allows another
                // load.
                if (list.size < 10) {
                    shopAdapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    shopAdapter.loadMoreModule.loadMoreComplete()
                }
            }
            // Updated even when list is null, so the next load-more uses the server's page_index.
            pageIndex = data.page_index
        }
        // A null result only dismisses the loader. On code "1" it shows the toast for
        // followAction, sets follow on the clicked item and rebinds it with payload 2. Any other
        // code shows msg if it is present.
        viewModel.followResult.observe(viewLifecycleOwner, Observer { shopFollowResult ->
            loading?.dismissWithDelay()
            if (shopFollowResult == null) return@Observer
            if ("1" == shopFollowResult.code) {
                when (followAction) {
                    0 -> {
                        ToastUtils.showLong("取消关注成功")
                    }

                    1 -> {
                        ToastUtils.showLong("关注成功")
                    }
                }
                val data = shopAdapter.data
                data[clickedPosition].follow = followAction
                shopAdapter.setDiffNewData(data)
                shopAdapter.notifyItemChanged(clickedPosition, 2)
            } else {
                if (!shopFollowResult.msg.isNullOrEmpty()) {
                    ToastUtils.showLong(shopFollowResult.msg)
                }
            }
        })
    }

    /**
     * Uses view and requireView, so it must run after the view exists. Besides the list, it wires
     * the refresh, load-more, item clicks, the back-to-top button, scrolling and the filter tabs.
     */
    private fun setupRecyclerView() {
        // The back-to-top button jumps the list straight to position 0.
        view?.findViewById<ImageView>(R.id.iv_back_up)!!.onRxClick {
            view?.findViewById<RecyclerView>(R.id.RV_st_shop_list)!!.scrollToPosition(0)
        }
        view?.findViewById<RecyclerView>(R.id.RV_st_shop_list)!!.adapter = shopAdapter
        // setDiffNewData in the observers compares items with this callback.
        shopAdapter.setDiffCallback(ShopTypeDiffCallBack())
        requireView()!!.findViewById<SmartRefreshLayout>(R.id.Customer_SmartRL)
            .setOnRefreshListener {
                //触发刷新加载,禁用加载更多，就不会触发onLoadMore了
                shopAdapter.loadMoreModule.isEnableLoadMore = false
                // Load-more was disabled on the line above so it cannot fire during the refresh.
                // requestPage(0) resets pageIndex to 1.
                requestPage(0)
            }
        shopAdapter.loadMoreModule.setOnLoadMoreListener {
            // Requests the page index that the last response set.
            requestPage(pageIndex)
        }
        shopAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val data = adapter.data
                // Assumes every adapter item is a ListRelData.
                val item = data[position] as ListRelData
                // Recorded before any dialog opens, so the result observers know which row to
                // update.
                clickedPosition = position
                when (view.id) {
                    R.id.type -> {
                        postBuriedClickEvent("shop_type")
                        // 店铺类型
                        val shopTypeDialog = ShopTypeDialog()
                        val arguments: Bundle? = Bundle()
                        arguments?.putInt("shop_type", item.shopType)
                        shopTypeDialog.setArguments(arguments)
                        // Maps dialog index to shopType: choosing index 2 sends shopType 3. An
                        // index outside 0..3 keeps the previous shopType but still sends the bind
                        // request.
                        shopTypeDialog.setCallback { it ->
                            loading?.showWithDelay()
                            if (it == 0) {
                                shopType = 1
                            } else if (it == 1) {
                                shopType = 2
                            } else if (it == 2) {
                                shopType = 3
                            } else if (it == 3) {
                                shopType = 4
                            }
                            viewModel.setBindResult(item.shopId, shopType)
                        }
                        shopTypeDialog.show(childFragmentManager, "type")
                    }

                    R.id.text_follow -> {
                        postBuriedClickEvent("focus_on")
                        //关注
                        followAction = 0
                        // An item that is not followed is followed straight away. An item that is
                        // followed first asks for confirmation in CareOfDialog.
                        if (item.follow != 1) {
                            followAction = 1
                            viewModel.setFollowResult(item.shopId, 1)
                        } else {
                            val careOfDialog = CareOfDialog()
                            careOfDialog.setResultCallback { it ->
                                if (it == 0) {
                                    // Dialog result 0 unfollows only if the item is still
                                    // followed. Result 1 does nothing.
                                    if (item.follow == 1) {
                                        followAction = 0
                                        viewModel.setFollowResult(item.shopId, 0)
                                    }
                                } else if (it == 1) {
                                }
                            }
                            careOfDialog.show(childFragmentManager, "care")
                        }
                    }
                }
            }
        })
        //接收滑动监听
        view?.findViewById<RecyclerView>(R.id.RV_st_shop_list)!!.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            // Once scrolling stops, the back-to-top button is hidden when
            // findFirstVisibleItemPosition returns 0, and shown otherwise. The cast fails if no
            // LinearLayoutManager is set.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager = recyclerView.layoutManager
                val firstCompletelyVisibleItemPosition =
                    (manager as LinearLayoutManager?)!!.findFirstVisibleItemPosition()
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (firstCompletelyVisibleItemPosition == 0) {
                        view?.findViewById<ImageView>(R.id.iv_back_up)!!.visibility = View.GONE
                    } else {
                        view?.findViewById<ImageView>(R.id.iv_back_up)!!.visibility = View.VISIBLE
                    }
                }
            }
        })
        // Chooses the two tab labels by filterType. Values with no case, including 1, fall to else
        // and get the same labels as 5.
        val tabs: Pair<String, String> = when (filterType) {
            5 -> {
                Pair("参与红牛28周年开箱店铺", "未参与红牛28周年开箱店铺")
            }

            6 -> {
                Pair("参与2023年战马开箱店铺", "未参与2023年战马开箱店铺")
            }

            7 -> {
                Pair("参与红牛28周年兑奖店铺", "未参与红牛28周年兑奖店铺")
            }

            8 -> {
                Pair("参与2024年战马兑奖店铺", "未参与2024年战马兑奖店铺")
            }

            2411 -> {
                Pair("参与红牛29周年开箱店铺", "未参与红牛29周年开箱店铺")
            }

            2412 -> {
                Pair("参与红牛29周年兑奖店铺", "未参与红牛29周年兑奖店铺")
            }

            2421 -> {
                Pair("参与2024年战马开箱店铺", "未参与2024年战马开箱店铺")
            }

            2511 -> {
                Pair("参与红牛30周年开箱店铺", "未参与红牛30周年开箱店铺")
            }

            2512 -> {
                Pair("参与红牛30周年兑奖店铺", "未参与红牛30周年兑奖店铺")
            }

            2521 -> {
                Pair("参与2025年战马开箱店铺", "未参与2025年战马开箱店铺")
            }

            2522 -> {
                Pair("参与2025年战马兑奖店铺", "未参与2025年战马兑奖店铺")
            }

            2611 -> {
                Pair("参与红牛31周年开箱店铺", "未参与红牛31周年开箱店铺")
            }

            2612 -> {
                Pair("参与红牛31周年兑奖店铺", "未参与红牛31周年兑奖店铺")
            }

            2621 -> {
                Pair("参与2026年战马开箱店铺", "未参与2026年战马开箱店铺")
            }

            2622 -> {
                Pair("参与2026年战马兑奖店铺", "未参与2026年战马兑奖店铺")
            }

            else -> {
                Pair("参与红牛28周年开箱店铺", "未参与红牛28周年开箱店铺")
            }
        }
        setupFilterTabs(tabs.first, tabs.second)
    }

    /**
     * Even when filterType is 1 and both views are hidden, the tab data and listeners are still
     * set.
     */
    private fun setupFilterTabs(tab1: String, tab2: String) {
        if (filterType == 1) {
            requireView()!!.findViewById<SegmentTabLayout>(R.id.affiliatedFilterTableLayout)!!
                .setVisibility(
                    View.GONE
                )
            requireView()!!.findViewById<AppCompatTextView>(R.id.affiliatedTimeSelect)!!
                .setVisibility(
                    View.GONE
                )
        }
        requireView()!!.findViewById<SegmentTabLayout>(R.id.affiliatedFilterTableLayout)!!
            .setTabData(arrayOf(tab1, tab2))
        requireView()!!.findViewById<SegmentTabLayout>(R.id.affiliatedFilterTableLayout)!!
            .setOnTabSelectListener(object : OnTabSelectListener {
                // Tab 0 enables the date selector and clears tabPosition. Tab 1 disables it and
                // sets tabPosition to 1. Both clear the dates, reload page 0 and reset the
                // selector text.
                override fun onTabSelect(position: Int) {
                    when (position) {
                        0 -> {
                            // The event name is built by concatenation, so filterType 2411 gives
                            // "real_rb12411".
                            postBuriedClickEvent("real_rb1" + filterType)
                            requireView()!!.findViewById<AppCompatTextView>(R.id.affiliatedTimeSelect)!!
                                .setEnabled(true)
                            tabPosition = null
                        }

                        1 -> {
                            postBuriedClickEvent("real_rb2" + filterType)
                            requireView()!!.findViewById<AppCompatTextView>(R.id.affiliatedTimeSelect)!!
                                .setEnabled(false)
                            tabPosition = 1
                        }
                    }
                    startDate = null
                    endDate = null
                    requestPage(0)
                    requireView()!!.findViewById<AppCompatTextView>(R.id.affiliatedTimeSelect)!!
                        .setText(StringUtils.getString(R.string.str_free_take_time_out))
                }

                override fun onTabReselect(position: Int) {
                }
            })
        // Opens a date dialog in select mode 1 with "重置" as its cancel text. The dates chosen
        // earlier are passed in so the dialog can show them again.
        requireView()!!.findViewById<AppCompatTextView>(R.id.affiliatedTimeSelect)!!
            .onRxClick { it ->
                val selectDataDialog = SelectDataDialog()
                val bundle = Bundle()
                bundle.putBoolean("isShowTitle", true)
                bundle.putString(
                    SelectDataDialog.SECOND_TEXT_KEY,
                    "(有开箱、兑奖行为的时间)"
                )
                bundle.putInt("isShowType", 2)
                bundle.putString(
                    SelectDataDialog.CANCEL_TEXT_KEY,
                    "重置"
                )
                bundle.putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
                bundle.putSerializable("calendar_list", selectedCalendars)
                selectDataDialog.setArguments(bundle)
                // 设置回调接口并获取选中的日期列表
                selectDataDialog.setListCallback { startDateText, endDateText, selectedCalendars ->
                    // 更新本地保存的日期列表
                    this@RelationShopOpenBoxFragment.selectedCalendars.clear()
                    // Cleared first so the stored list holds exactly the dialog's latest
                    // selection.
                    this@RelationShopOpenBoxFragment.selectedCalendars.addAll(
                        selectedCalendars
                    )

                    if (selectedCalendars.isEmpty()) {
                        // 如果用户点击重置或未选择日期，将 TextView 设置为初始状态
                        it.setText(StringUtils.getString(R.string.str_free_take_time_out)) // 恢复到初始状态
                        startDate = null
                        endDate = null
                        requestPage(0)
                    } else {
                        // 如果有选中的日期，处理日期逻辑
                        // 拼接 startDate 和 endDate
                        val formattedDate = "$startDateText" + "~" + "$endDateText"

                        // 设置 TextView 的文本为拼接后的日期格式
                        if (startDateText == endDateText) {
                            it.setText(startDateText)
                        } else {
                            it.setText(formattedDate)
                        }
                        startDate = startDateText
                        endDate = endDateText
                        requestPage(0)
                    }
                }
                selectDataDialog.show(childFragmentManager, "date")
            }
    }

    /**
     * When offline, it stops the refresh, re-enables load-more, fails any running load, shows the
     * retry view and sends no request.
     */
    private fun requestPage(pageIndex: Int) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            view?.findViewById<SmartRefreshLayout>(R.id.Customer_SmartRL)!!.finishRefresh()
            shopAdapter.loadMoreModule.isEnableLoadMore = true
            if (shopAdapter.loadMoreModule.isLoading) shopAdapter.loadMoreModule.loadMoreFail()
            shopAdapter.setEmptyView(createEmptyView())
            return
        }
        // The loader is shown only when no pull-to-refresh is running, so the two indicators never
        // appear together.
        shopAdapter.setEmptyView(R.layout.empty_placeholder)
        // The loading dialog appears only while the layout is not refreshing.
        if (!requireView()!!.findViewById<SmartRefreshLayout>(R.id.Customer_SmartRL)
                .isRefreshing
        ) {
            loading?.showWithDelay()
        }
        // Only 0 has an effect: it resets the field to 1. The request always uses the field, so
        // requestPage(pageIndex) from load-more sends the server's page_index unchanged.
        if (pageIndex == 0) {
            this@RelationShopOpenBoxFragment.pageIndex = 1
        }
        // The adapter gets the same queryCode that the request uses.
        shopAdapter.setSortField(queryCode) //设置排序类型
        // Sends page size 10, which the observer's "fewer than 10" end check relies on.
        viewModel.loadRelShopList(
            queryCode,
            this@RelationShopOpenBoxFragment.pageIndex,
            10,
            filterType,
            tabPosition,
            startDate,
            endDate,
            null,
            queryType,
        )
    }

    /**
     * Inflates the retry layout with the RecyclerView as parent for layout params only (false
     * means it is not attached). Its retry button reloads page 0.
     */
    private fun createEmptyView(): View {
        val empty: View = layoutInflater.inflate(
            R.layout.empty_load, view?.findViewById<RecyclerView>(
                R.id.RV_st_shop_list
            ), false
        )
        val tvReTry = empty.findViewById<Button>(R.id.tv_service_retry)
        tvReTry.onRxClick {
            requestPage(0)
        }
        return empty
    }

    // 展示累计数据的方法
    private fun showTotals(total: RelTotal?) {
        // 累计店铺数
        val shopTotalText =
            SpanUtils.with(view?.findViewById<TextView>(R.id.tv_shop_total_num))
                .append("店铺数累计：")
                .setForegroundColor(ColorUtils.getColor(R.color.color_333333))
                .append((total?.shopCount ?: 0).toString().formatPlainNumber())
                .setForegroundColor(ColorUtils.getColor(R.color.color_005BF9))
                .create()

        // 累计开箱（n2sq + n1sq）
        val totalOpenVal = (total?.n2sq ?: 0) + (total?.n1sq ?: 0)
        val totalOpenText =
            SpanUtils.with(view?.findViewById<TextView>(R.id.tv_shop_total_open_box))
                .append("累计开箱：")
                .setForegroundColor(ColorUtils.getColor(R.color.color_333333))
                .append(totalOpenVal.toString().formatPlainNumber())
                .setForegroundColor(ColorUtils.getColor(R.color.color_005BF9))
                .create()

        // 累计兑奖（n1ceiq + n2ceiq）
        val totalTicketVal = (total?.n1ceiq ?: 0) + (total?.n2ceiq ?: 0)
        val totalTicketText =
            SpanUtils.with(view?.findViewById<TextView>(R.id.tv_shop_total_ticket_num))
                .append("累计兑奖罐数：")
                .setForegroundColor(ColorUtils.getColor(R.color.color_333333))
                .append(totalTicketVal.toString().formatPlainNumber())
                .setForegroundColor(ColorUtils.getColor(R.color.color_005BF9))
                .create()
    }

}
