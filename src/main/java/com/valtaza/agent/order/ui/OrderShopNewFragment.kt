/*
 * Shows an order list as a ViewPager2 of child order fragments under a sliding tab strip, with a
 * filter popup and a search field above it. The user type read from PrefsCache (pageType and
 * defaultPageIndex) and the requestType argument decide which child fragments, tab titles and
 * filter groups are built. onViewCreated runs readArguments, buildFilterData, setupPager,
 * bindSearchViews and observeEvents in that order, because each later step reads state the earlier
 * ones set. Confirmed filter choices are copied into the shared payFilter bean and posted on
 * LiveDataBus key "ShopPayTypeFlag" and on payTypeEvent. Incoming "orderPosition" and
 * "orderPositionDS" codes switch pages, and "MsgNumEvent" counts drive tab badges.
 */
package com.valtaza.agent.order.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SlidingTab2Layout
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.SearchActivity
import com.valtaza.agent.adapter.ChildFragmentStateAdapter
import com.valtaza.agent.order.event.MsgNumEvent
import com.valtaza.agent.order.event.SearchDeleteBean
import com.valtaza.agent.order.event.ShopPayTypeBean
import com.valtaza.agent.order.event.getSearchBean
import com.valtaza.agent.order.event.handleSearchFlag
import com.valtaza.agent.order.event.putSearchBean
import com.valtaza.agent.order.event.SP_APPLY_ORDER_KEY
import com.valtaza.agent.order.event.SP_ONLINE_ORDER_KEY
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.viewmodel.HomeViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.LiveDataBus
import app.util.CommonUtils.isNull
import app.util.selectPage
import app.order.timepicker.DialogBtnModel
import app.order.timepicker.OrderFilterItem
import app.order.timepicker.OrderFilterModel
import app.order.timepicker.OrderFilterPopModel
import app.order.timepicker.OrderFilterType
import app.order.timepicker.OrderTimePopup
import tab.TabSelectListener

class OrderShopNewFragment : BaseFragment(), TabSelectListener {
    /**
     * Default six titles, where title i labels pager page i. setupPager and refreshTabTitles may
     * replace the list, and it must always hold exactly as many entries as setupPager adds
     * fragments.
     */
    private var tabTitles = arrayListOf(
        "全部",
        "待接单",
        "待送货",
        "待收货",
        "已完成",
        "已取消",
    )
    /**
     * Read once when the fragment is constructed. It picks the child fragment set, the badge
     * positions, the filter button colours and the popup styling paths.
     */
    private var pageType: Int = PrefsCache.getUserType()
    /**
     * Pager index selected at the end of setupPager. It is read from the "order_index" argument,
     * defaulting to 0.
     */
    private var orderIndex = 0 // 点击哪个位置，就从哪个位置开始
    /**
     * Set on SCROLL_STATE_DRAGGING and cleared on SCROLL_STATE_IDLE. onPageSelected resets the
     * shared view model only for page changes that began with a drag.
     */
    private var scrollManualStatus = false // 是否为手动滑动
    /**
     * Popup model built in buildFilterData. On confirm it is replaced by the model the popup
     * returns, so selections are shown again the next time the popup opens. While it is null, the
     * filter button does nothing.
     */
    private var filterData: OrderFilterPopModel?=null
    /**
     * Assigned in onViewCreated after bindSearchViews. Any call to updatePayTypeSelection before
     * that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var tvFirstPay: TextView
    private lateinit var tvAfterPay: TextView
    private lateinit var tvMonthPay: TextView
    /**
     * Time range as two strings. They are set by the range dialog callback or parsed from the time
     * cell on confirm, and cleared to null by reset.
     */
    private var startTime: String ?= null
    private var endTime: String ?= null
    /**
     * No-filter values used across this class: orderType 0, timeSort null, relation null and
     * payType -1. hasActiveFilter and updateFilterEnabled test against these same values.
     */
    private var orderType = 0
    private var timeSort: Int ?= null
    private var relation: Int ?= null
    private var payFilter: ShopPayTypeBean ?= null
    private var payType = -1
    /**
     * Defaults to 1 when no argument is given. 0 and 1 choose different tab titles, filter groups
     * and button styling paths.
     */
    private var requestType = 1
    // 当前 tab 支付方式数据
    private val payTypeEvent = SingleLiveEvent<ShopPayTypeBean>()

    /**
     * Looked up through requireView on every access, so it is usable only between onViewCreated
     * and onDestroyView.
     */
    private val order_list_table: SlidingTab2Layout
        get() = requireView().findViewById(R.id.order_list_table)


    /**
     * Clears only the time range. The reset handler clears payType, orderType and relation itself,
     * and leaves timeSort as it is.
     */
    private fun clearFilterValues() {
        startTime = null
        endTime = null

    }

    /**
     * The event name is "tab_0" followed by the raw pager index. For example, position 3 gives
     * "tab_03".
     */
    private fun trackTabSelected(position: Int) {
        postBuriedClickEvent("tab_0$position")
    }

    /**
     * Does nothing for pageType 0, 4 and 305. For the other types, payType 0, 1 and 2 each pick a
     * background, and any other value such as -1 leaves the current background in place.
     */
    private fun updateSearchButtonBackground(payType: Int) {
        if (pageType != 0 && pageType != 4 && pageType != 305) {
            when (payType) {
                0 -> {
                    requireView().findViewById<TextView>(R.id.order_cancel_search_bt).background =
                        AppCompatResources.getDrawable(requireContext(), R.mipmap.button_bg2)
                }

                1 -> {
                    requireView().findViewById<TextView>(R.id.order_cancel_search_bt).background =
                        AppCompatResources.getDrawable(requireContext(), R.mipmap.button_bg_orange)
                }

                2 -> {
                    requireView().findViewById<TextView>(R.id.order_cancel_search_bt).background =
                        AppCompatResources.getDrawable(requireContext(), R.mipmap.button_bg_blue2)
                }
            }
        }
    }

    /**
     * Marks exactly one of the three pay-type views as selected and uses that view's text as the
     * filter label. Any other value only clears the selection and leaves the label and background
     * untouched.
     */
    private fun updatePayTypeSelection(payType: Int) {
        when (payType) {
            0 -> {
                tvFirstPay.isSelected = true
                tvAfterPay.isSelected = false
                tvMonthPay.isSelected = false
                updateFilterLabel(tvFirstPay.text.toString())
                updateSearchButtonBackground(payType)

            }

            1 -> {
                tvFirstPay.isSelected = false
                tvAfterPay.isSelected = true
                tvMonthPay.isSelected = false
                updateFilterLabel(tvAfterPay.text.toString())
                updateSearchButtonBackground(payType)

            }

            2 -> {
                tvFirstPay.isSelected = false
                tvAfterPay.isSelected = false
                tvMonthPay.isSelected = true
                updateFilterLabel(tvMonthPay.text.toString())
                updateSearchButtonBackground(payType)

            }

            else -> {
                tvFirstPay.isSelected = false
                tvAfterPay.isSelected = false
                tvMonthPay.isSelected = false
            }
        }
    }

    /**
     * With the default true, the button returns to default text colour and a gray icon. With
     * false, the highlight colour and icon follow pageType: red for 1, 2, 3, 6, 9, 301 to 305,
     * blue for 0, 4 and 5. A pageType outside those lists keeps its current look.
     */
    private fun updateFilterButtonStyle(isDefaultState: Boolean = true) {
        if (isDefaultState) {
            //重置状态
            requireView().findViewById<TextView>(R.id.order_cancel_search_bt).setTextColor(ColorUtils.getColor(R.color.color_text_default))
            AppCompatResources.getDrawable(requireContext(), R.mipmap.icon_select_shop_gray)
                ?.let {
                    setFilterButtonDrawable(it)
                }
        } else {
            when (pageType) {
                1,2,3,6,9, 301, 302, 303, 304  -> {
                    requireView().findViewById<TextView>(R.id.order_cancel_search_bt).setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                    AppCompatResources.getDrawable(requireContext(), R.mipmap.icon_transfer_red_down)
                        ?.let {
                            setFilterButtonDrawable(it)
                        }
                }

                0, 4, 5 -> {
                    requireView().findViewById<TextView>(R.id.order_cancel_search_bt).setTextColor(ColorUtils.getColor(R.color.color_1ea2f0))
                    AppCompatResources.getDrawable(requireContext(), R.mipmap.ic_filter_blue_down)
                        ?.let {
                            setFilterButtonDrawable(it)
                        }
                }

                305 -> {
                    requireView().findViewById<TextView>(R.id.order_cancel_search_bt).setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                    AppCompatResources.getDrawable(requireContext(), R.mipmap.icon_transfer_red_down)
                        ?.let {
                            setFilterButtonDrawable(it)
                        }
                }
            }

        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
     * intrinsic minimum size first; without that the icon would have zero size. The icon goes in
     * the end (right) slot.
     */
    private fun setFilterButtonDrawable(drawable: Drawable) {
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        requireView().findViewById<TextView>(R.id.order_cancel_search_bt).setCompoundDrawables(
            null, null, drawable, null
        )
    }

    /**
     * For pageType 0 and 4 the badge background is swapped before the count is shown. Other types
     * keep the tab layout's default badge look.
     */
    private fun updateTabBadge(pos: Int, num: Int) {
        val tabView = order_list_table.getMsgView(pos)
        if (pageType == 0 || pageType == 4) {
            tabView.background =
                AppCompatResources.getDrawable(requireContext(), R.drawable.icon_transfer_tips)
        }
        order_list_table.showMsg(pos, num)
    }

    /**
     * Titles must stay index-aligned with the pages added in setupPager. 303 with requestType 1
     * drops title 2 because that pager omits status 2. 304 keeps only the titles for statuses 0, 3
     * and 4. Both assign a fresh list, so repeated calls give the same titles.
     */
    private fun refreshTabTitles() {
        when (pageType) {
            303 -> {
                if (requestType==1){
                    tabTitles = arrayListOf("全部", "待接单", "待收货", "已完成", "已取消")
                }
            }

            304 -> {
                tabTitles = arrayListOf("全部", "待收货", "已完成")
            }
        }
    }

    /**
     * For pageType 303 and 304 a tab code of 0 is treated as 1, so such codes pass the requestType
     * 1 check in the "orderPosition" observer. Every other code is returned unchanged.
     */
    private fun mapTabIndex(tabIndex: Int): Int {
        if ((pageType == 303 || pageType == 304) && tabIndex == 0) return 1
        return tabIndex
    }

    override fun onTabReselected(pos: Int) {
    }
    /**
     * Each tap resets the activity-scoped view model and then re-checks whether the filter button
     * should look highlighted for the tapped page.
     */
    override fun onTabSelect(pos: Int) {
        LogUtils.e("===onTabSelect= ")
        homeViewModel.reset()
        updateFilterEnabled(pos)

    }
    override fun getLayoutId(): Int = R.layout.fragment_shop_order

    /**
     * Copies onlineOrderKey into the child's existing arguments bundle. If the child has no
     * bundle, nothing is written. readArguments runs before setupPager, so the key is already
     * parsed when this is called.
     */
    private fun wrapArguments(fragment: Fragment): Fragment {
        fragment.arguments?.putInt("online_order_key", onlineOrderKey)
        return fragment
    }

    companion object {
        /**
         * Only the request type is put into the bundle. order_index, order_pay_type and
         * online_order_key therefore fall back to their defaults in readArguments.
         */
        fun newInstance(requestType: Int): OrderShopNewFragment {
            val fragment = OrderShopNewFragment()
            val bundle = Bundle().apply {
                putInt("order_request_type", requestType)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Has to run after the view exists, because it touches order_cancel_search_bt through
     * requireView. It also has to run before buildFilterData and setupPager, which both branch on
     * requestType. searchKey is derived from requestType here.
     */
    private fun readArguments() {
        arguments?.let {
            orderIndex = it.getInt("order_index", 0)
            payType = it.getInt("order_pay_type", -1) //传入的默认支付方式
            requestType = it.getInt("order_request_type", 1)
            onlineOrderKey = it.getInt("online_order_key", 0)
            if (requestType == 0){
                requireView().findViewById<TextView>(R.id.order_cancel_search_bt).visibility =
                    View.VISIBLE
            }else{
                requireView().findViewById<TextView>(R.id.order_cancel_search_bt).visibility =
                    View.VISIBLE
            }
            searchKey = handleSearchFlag(requestType)
        }

    }

    override fun onFirstVisible() {
    }

    /**
     * Returns the raw pager index, not the status index. mapTabPosition converts one into the
     * other for 303 and 304.
     */
    fun getCurrentPage(): Int {
        return requireView().findViewById<ViewPager2>(R.id.order_list_pager).currentItem
    }


    /**
     * Detaches pageChangeCallback from the pager so it is not left registered when the view goes
     * away. The safe call avoids throwing when no view is present.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        view?.findViewById<ViewPager2>(R.id.order_list_pager)
            ?.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    /**
     * Reloads the stored search text for searchKey on every resume. Text entered elsewhere under
     * the same key therefore appears in the field, and the delete icon follows it.
     */
    override fun onResume() {
        super.onResume()
        val searchContent = getSearchBean(searchKey)
        requireView().findViewById<TextView>(R.id.search_Edt).text = searchContent
        updateDeleteIcon(searchContent)
        LogUtils.e("OrderShopNewFragment onResume")
    }
    /**
     * Key under which the search text is stored and read. It starts as SP_ONLINE_ORDER_KEY and is
     * replaced in readArguments.
     */
    private var searchKey: String = SP_ONLINE_ORDER_KEY
    private var onlineOrderKey: Int = 0
    /**
     * Same source as pageType, read lazily on first use. buildFilterData is the first reader.
     */
    private val defaultPageIndex: Int by lazy(LazyThreadSafetyMode.NONE) {
        PrefsCache.getUserType()
    }
    /**
     * Scoped to the activity, so the same HomeViewModel instance is shared with other fragments of
     * that activity. It is reset on tab taps and on swipes that began with a drag.
     */
    private val homeViewModel by lazy(LazyThreadSafetyMode.NONE){ ViewModelProvider(requireActivity(),
        ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
    ).get(HomeViewModel::class.java)  }
    /**
     * Changing the order of the steps below breaks them: buildFilterData and setupPager need
     * requestType from readArguments, and bindSearchViews needs filterData. The pay-type views
     * must exist before observeEvents registers the observer that calls updatePayTypeSelection.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        readArguments() // 解析 arguments

        buildFilterData() // 构建筛选数据

        setupPager() // 设置 ViewPager + Tab

        bindSearchViews()// 初始化搜索框

        // The layout holds no pay-type views, so these only carry the pay-type names the filter offers.
        tvFirstPay = TextView(requireContext()).apply { setText(R.string.pay_before_delivery) }
        tvAfterPay = TextView(requireContext()).apply { setText(R.string.delivery_before_pay) }
        tvMonthPay = TextView(requireContext())

        observeEvents() // 初始化事件监听
    }

    /**
     * Converts a pager index into a status index for pager sets that skip statuses; only
     * SP_ONLINE_ORDER_KEY triggers a shift. For 303, every position from 2 up is shifted by one,
     * so 2 becomes 3 and 4 becomes 5. For 304, whose pages hold statuses 0, 3 and 4, positions 1
     * and 2 become 3 and 4.
     */
    private fun mapTabPosition(position: Int): Int {
        var tabPosition = position
        val searchKey = searchKey
        when (pageType) {
            303 -> {
                // The two searchKey tests together hold only when searchKey equals
                // SP_ONLINE_ORDER_KEY. Positions 0 and 1 are never shifted.
                if (searchKey != SP_APPLY_ORDER_KEY && searchKey == SP_ONLINE_ORDER_KEY && position != 0 && position != 1){
                    tabPosition += 1
                }
            }
            304 -> {
                if (searchKey == SP_ONLINE_ORDER_KEY && position != 0){
                    tabPosition += 2
                }
            }
        }
        return tabPosition
    }
    /**
     * Wires the filter button, the delete icon and the search field, and registers the MsgNumEvent
     * badge observer tied to the view lifecycle.
     */
    private fun bindSearchViews() {
        updateFilterButtonStyle()
        requireView().findViewById<TextView>(R.id.order_cancel_search_bt).onRxClick {
           filterData?.let { filterModel ->
                filterModel.models.forEach {
                    // The relation group is shown only while the pager sits on index 0 or 4. This
                    // is evaluated each time the popup opens.
                    if (it.type== OrderFilterType.OrderFilterTypeFour){
                        it.isShow =getCurrentPage()==0||getCurrentPage()==4
                    }

                }

                // A new popup is built on every click from the current filterData, so it shows the
                // last confirmed selections.
                val window = OrderTimePopup(
                    context = requireContext(),
                    models = filterModel,
                    onSelectTimeClick = { popup, _ ->
                        val dialog = SelectDataDialog()
                        val bundle = Bundle()
                        bundle.putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
                        bundle.putInt("isLimit", -6)
                        dialog.arguments = bundle
                        dialog.setRangeCallback { startT: String, endT: String ->
                            popup.setOrderTimeText("$startT~$endT")
                            // The range is stored as soon as it is picked, before confirm.
                            // Dismissing the popup without confirming therefore keeps the new
                            // times in these fields.
                            startTime = startT
                            endTime = endT
                        }
                        dialog.show(childFragmentManager, this::class.simpleName)
                    }, onResetClick = {
                        clearFilterValues()
                        payType = -1
                        orderType=0
                        relation = null
                    }, onConfirmClick = { it ->
                        filterData = it
                        var showName = ""
                        it.models.forEach { model ->
                            when (model.type) {
                                // The time cell text is split on "~". A text "A~B" gives startTime
                                // A and endTime B. Text without "~", such as the placeholder,
                                // leaves both times unchanged.
                                OrderFilterType.OrderFilterTypeZero -> {
                                    model.list.firstOrNull()?.let { cell->
                                        val times = cell.text.split("~")
                                        if (times.size >= 2) {
                                            startTime = times.first()
                                            endTime = times.last()
                                        }
                                    }
                                }
                                // Takes the type of the selected pay item, or -1 when none is
                                // selected. showName takes the item's text, and a later group in
                                // the models order overwrites it; for pageType 0/4 the pay group
                                // follows the order-type group, so the pay label wins when both
                                // are chosen.
                                OrderFilterType.OrderFilterTypeThree -> {
                                    payType = model.list.find { it.selected }?.let {
                                        showName = it.text
                                        it.type
                                    } ?: -1
                                }
                                // Takes the type of the selected order-type item, or 0 when none
                                // is selected. The list items use types 2 and 1, so 0 still means
                                // no filter.
                                OrderFilterType.OrderFilterTypeOne -> {
                                    orderType = model.list.find { it.selected }?.let {
                                        showName = it.text
                                        it.type
                                    } ?:0
                                }
                                // The sort and relation choices become null when nothing is
                                // selected, and they never change showName.
                                OrderFilterType.OrderFilterTypeTwo -> {
                                    timeSort = model.list.find { it.selected }?.type
                                }
                                OrderFilterType.OrderFilterTypeFour -> {
                                    relation = model.list.find { it.selected }?.type
                                }
                            }
                        }
                        updateFilterLabel(showName)
                        updateSearchButtonBackground(payType)
                        val anySelectValue = it.models.any { filterModel->
                            filterModel.list.any {select-> select.selected }
                        }
                        if (requestType==0){
                            // For requestType 0, the button is highlighted whenever any item in
                            // any group is selected.
                            updateFilterButtonStyle(!anySelectValue)
                        }else if (requestType==1){
                            // For requestType 1 with a label showing, updateFilterLabel has
                            // already applied the white style. The button is restyled here only
                            // when no label is shown.
                            if (showName.isEmpty()) updateFilterButtonStyle(!anySelectValue)
                        }

                        //同步某些条件到payFilter
                        val currentItem = requireView().findViewById<ViewPager2>(R.id.order_list_pager).currentItem
                        val currentTabPosition = mapTabPosition(currentItem)
                        payFilter?.let {
                            // payFilter is the single bean built in buildFilterData; it is changed
                            // in place here and not copied. Posting it to payTypeEvent
                            // synchronously runs the observer in observeEvents, which may then
                            // override the style just set by updateFilterLabel.
                            it.type = currentTabPosition
                            it.tab =requestType
                            it.payType = payType
                            it.orderType = orderType
                            it.startTime = startTime
                            it.endTime =endTime
                            it.time_sort =timeSort
                            it.is_relation =relation
                            LiveDataBus.setValue("ShopPayTypeFlag", ShopPayTypeBean::class.java, it)
                            payTypeEvent.value = it
                        }


                    }
                )
                // Holds the most recently opened popup. The field is lateinit and is first
                // assigned on the first filter click.
                mPopOrderFilterWindow = window
                // The popup drops down anchored below the search row container.
                mPopOrderFilterWindow.showAsDropDown(requireView().findViewById<ConstraintLayout>(R.id.list_search_list))
            }

       }
        // Clears the field and the stored text under searchKey, hides the icon, and broadcasts a
        // SearchDeleteBean carrying the key and the mapped status index. List pages can then drop
        // the search for that tab.
        requireView().findViewById<ImageView>(R.id.iv_search_delete).onRxClick {
            requireView().findViewById<TextView>(R.id.search_Edt).text =""
            putSearchBean(searchKey, "")
            updateDeleteIcon("")
            val currentItem = requireView().findViewById<ViewPager2>(R.id.order_list_pager).currentItem
            val tabPosition = mapTabPosition(currentItem)
            LiveDataBus.setValue("delete_search_key",SearchDeleteBean::class.java, SearchDeleteBean(searchKey, tabPosition, ""))
        }
        requireView().findViewById<TextView>(R.id.search_Edt).onRxClick {
                // Passes searchKey along to SearchActivity. onResume later reads the field text
                // back from that same key.
                SearchActivity.startWithType(requireActivity(),7, searchKey)
        }
        // Reacts only to events whose type equals this fragment's requestType. Badges are shown
        // only while the search text is empty and no filter is active; otherwise every badge
        // position used by this pageType is hidden.
        LiveDataBus.observe(viewLifecycleOwner,"MsgNumEvent", MsgNumEvent::class.java) {
            if(requestType ==it.type){
                val searchContent = getSearchBean(searchKey)
                if (searchContent.isEmpty() && !hasActiveFilter()) {
                    when (pageType) {
                        // For 303 with requestType 1 the pager has no status 2 page, so the verify
                        // count moves to index 2. With any other requestType, check, deliver and
                        // verify go to indexes 1, 2 and 3. A count of 0 or less hides that badge.
                        303 -> {
                            if (requestType == 1) {
                                if (it.check > 0) {
                                    updateTabBadge(1, it.check)
                                } else {
                                    order_list_table.hideMsg(1)
                                }
                                if (it.verify > 0) {
                                    updateTabBadge(2, it.verify)
                                } else {
                                    order_list_table.hideMsg(2)
                                }
                            } else {
                                if (it.check > 0) {
                                    updateTabBadge(1, it.check)
                                } else {
                                    order_list_table.hideMsg(1)
                                }
                                if (it.deliver > 0) {
                                    updateTabBadge(2, it.deliver)
                                } else {
                                    order_list_table.hideMsg(2)
                                }
                                if (it.verify > 0) {
                                    updateTabBadge(3, it.verify)
                                } else {
                                    order_list_table.hideMsg(3)
                                }
                            }
                        }

                        // The 304 pager holds statuses 0, 3 and 4, so only index 1 (status 3) gets
                        // a badge, and it uses the verify count.
                        304 -> {
                            when(requestType) {
                                1 ->{
                                    if (it.verify > 0) {
                                        updateTabBadge(1, it.verify)
                                    } else {
                                        order_list_table.hideMsg(1)
                                    }
                                }
                                else -> {
                                    if (it.verify > 0) {
                                        updateTabBadge(1, it.verify)
                                    } else {
                                        order_list_table.hideMsg(1)
                                    }
                                }
                            }
                        }

                        else -> {
                            // Default layout: index 1 shows the check count, index 2 the deliver
                            // count and index 3 the verify count, matching pages for statuses 1 to
                            // 3.
                            if (it.check > 0) {
                                updateTabBadge(1, it.check)
                            } else {
                                order_list_table.hideMsg(1)
                            }
                            if (it.deliver > 0) {
                                updateTabBadge(2, it.deliver)
                            } else {
                                order_list_table.hideMsg(2)
                            }
                            if (it.verify > 0) {
                                updateTabBadge(3, it.verify)
                            } else {
                                order_list_table.hideMsg(3)
                            }
                        }
                    }
                } else {
                    when (pageType) {
                        303 -> {
                            order_list_table.hideMsg(1)
                            order_list_table.hideMsg(2)
                            order_list_table.hideMsg(3)
                        }
                        304 -> {
                            order_list_table.hideMsg(1)
                        }
                        else -> {
                            order_list_table.hideMsg(1)
                            order_list_table.hideMsg(2)
                            order_list_table.hideMsg(3)
                        }
                    }

                }
            }


        }

    }
    private lateinit var mPopOrderFilterWindow: PopupWindow
    private fun observeEvents() {
        // Restyles the filter button only for pageType 0, 4 and 305. Here a time filter needs both
        // ends set and the relation choice is not counted, while hasActiveFilter accepts either
        // time end and does count relation.
        payTypeEvent.observe(viewLifecycleOwner) {
            when (pageType) {
                0, 4, 305 -> {
                    val hasTimeFilter = !it.startTime.isNullOrEmpty() && !it.endTime.isNullOrEmpty()
                    val hasOtherFilter = it.orderType > 0 || it.payType != -1 || it.time_sort != null
                    if (!hasTimeFilter && !hasOtherFilter) {
                        updateFilterButtonStyle()
                    } else {
                        updateFilterButtonStyle(false)
                    }
                }

            }
        }


        // Parses a position code. The character at index 1 is the tab code, so codes need at least
        // two characters, and every character converted must be a digit or toInt throws. The first
        // character is never read.
        LiveDataBus.observe(viewLifecycleOwner,"orderPosition", String::class.java) {
            val tabCode = it.substring(1, 2).toInt()
            val tabPosition = mapTabIndex(tabCode)
            // pageType 0 and 4 accept every code. Other types act only when the mapped tab code
            // equals requestType. For example, the code "X14" is handled with requestType 1 but
            // ignored with requestType 0.
            if (pageType != 0 && pageType != 4 && tabPosition != requestType) {
                return@observe
            }
            // For a 3-character code, the last character is the page, so "X14" selects page 4. For
            // a 4-character code, index 2 is the page and index 3 is the pay type, so "X110"
            // selects page 1 and pay type 0. Any other length selects page 0.
            val positionStr: String = when (it.length) {
                3 -> {
                    it.substring(it.length - 1, it.length)
                }

                4 -> {
                    val thirdStr = it.substring(2, 3)
                    // The pay type is parsed and applied only when the tab code is not 0. With tab
                    // code 0, the current payType is kept and is sent in the event.
                    if (tabCode!=0){
                        payType = it.substring(3,4).toInt()
                        updatePayTypeSelection(payType)
                    }
                    thirdStr
                }
                else -> {
                    "0"
                }
            }
            val curr = positionStr.toInt()
            requireView().findViewById<ViewPager2>(R.id.order_list_pager).selectPage(curr)
            // Page 5 becomes search type 5 for a 3-character code and 4 for a 4-character code.
            // Every other page number is passed through unchanged.
            val searchType = if (curr == 5) {
                if (it.length == 3) curr else 4
            } else {
                curr
            }
            LogUtils.e("===requestType=${searchType} pay=${payType}")
            // This is a new bean rather than payFilter, so it carries only the type, tab and pay
            // type, without the time, sort or relation filters.
            val eventMsg = ShopPayTypeBean(searchType, requestType, payType,true)
            LiveDataBus.setValue("ShopPayTypeFlag", ShopPayTypeBean::class.java,eventMsg)
        }

        // Parses codes in the same way as "orderPosition", but it has no tab code check and does
        // not parse a pay type. Every code it receives moves the pager, and the current payType is
        // sent.
        LiveDataBus.observe(viewLifecycleOwner ,"orderPositionDS", String::class.java) {
            val positionStr : String
            when (it.length) {
                3 -> {
                    positionStr = it.substring(it.length - 1, it.length)
                }

                4 -> {
                    positionStr = it.substring(2, 3)
                }

                else -> {
                    positionStr = "0"
                }
            }

            requireView().findViewById<ViewPager2>(R.id.order_list_pager).selectPage(positionStr.toInt())
            val searchType = if (positionStr.toInt() == 5) {
                if (it.length == 3) positionStr.toInt() else 4
            } else {
                positionStr.toInt()
            }
            LogUtils.e("===requestType=${searchType} pay=${payType}")
            val eventMsg = ShopPayTypeBean(searchType, requestType, payType,true)
            LiveDataBus.setValue("ShopPayTypeFlag", ShopPayTypeBean::class.java,eventMsg)
        }
    }

    private fun buildFilterData() {
        // payFilter is created only once, with type 0 and the current requestType. Later confirms
        // change this same instance.
        if (payFilter==null){
            payFilter = ShopPayTypeBean(0,requestType)
        }
        // This keys off defaultPageIndex, while styling keys off pageType. Both come from
        // PrefsCache.getUserType().
        filterData = when (defaultPageIndex) {
            // Types 0 and 4 get time, order-type and pay groups with blue item styling.
            0,4 -> {
                OrderFilterPopModel(
                    cancel = DialogBtnModel(StringUtils.getString(R.string.str_reset)),
                    confirm = DialogBtnModel(StringUtils.getString(R.string.determine),com.valtaza.network.R.color.white,R.drawable.shape_btn_filter_b),
                    models = mutableListOf(
                        OrderFilterModel(
                            type = OrderFilterType.OrderFilterTypeZero,
                            list = listOf(
                                OrderFilterItem(StringUtils.getString(R.string.please_select_order_time), textColor = R.color.color_222222, bgSelect = R.drawable.icon_go_arrow)
                            )
                        ),
                        OrderFilterModel(
                            type = OrderFilterType.OrderFilterTypeOne,
                            title = StringUtils.getString(R.string.please_select_order_type),
                            list = listOf(
                                OrderFilterItem(StringUtils.getString(R.string.salesperson_places_orders_others), textColor = R.color.color_filter_blue, bgSelect = R.drawable.button_bg_gray_blue, type = 2),
                                OrderFilterItem(StringUtils.getString(R.string.customers_place_orders_independently), textColor = R.color.color_filter_blue, bgSelect = R.drawable.button_bg_gray_blue, type = 1)

                            )
                        ),

                        OrderFilterModel(
                            type = OrderFilterType.OrderFilterTypeThree,
                            title = StringUtils.getString(R.string.please_select_payment_method),
                            list = listOf(
                                OrderFilterItem(StringUtils.getString(R.string.pay_before_delivery), textColor = R.color.color_filter_blue, bgSelect = R.drawable.button_bg_gray_blue, type = 0),
                                OrderFilterItem(StringUtils.getString(R.string.delivery_before_pay), textColor = R.color.color_filter_blue, bgSelect = R.drawable.button_bg_gray_blue, type = 1)
                            )
                        )
                    )
                )
            }

                1, 2, 3, 6, 9, 301, 302, 303, 304 -> {
                    // For requestType 1 the groups are time, pay method and sort order. The
                    // relation group is added only for types 1, 2, 6, 9 and 301. Other requestType
                    // values get only time and sort.
                    if (requestType==1){
                        // 创建完整的筛选数据模型列表
                        val data = mutableListOf<OrderFilterModel>()
                        data.add(  OrderFilterModel(
                            type = OrderFilterType.OrderFilterTypeZero,
                            list = listOf(
                                OrderFilterItem(
                                    StringUtils.getString(R.string.please_select_order_time),
                                    textColor = R.color.color_222222,
                                    bgSelect = R.drawable.icon_go_arrow
                                ),
                            )
                        ))
                        // 支付类型筛选
                        data.add(  OrderFilterModel(
                            type = OrderFilterType.OrderFilterTypeThree,
                            title = StringUtils.getString(R.string.please_select_payment_method),
                            list = listOf(
                                OrderFilterItem(StringUtils.getString(R.string.pay_before_delivery), textColor = R.color.color_333333, bgSelect = R.drawable.button_bg_gray, type = 0),
                                OrderFilterItem(StringUtils.getString(R.string.delivery_before_pay), textColor = R.color.color_333333, bgSelect = R.drawable.button_bg_gray, type = 1)
                            )
                        ))
                        // 时间排序
                        data.add(
                            OrderFilterModel(
                                type = OrderFilterType.OrderFilterTypeTwo,
                                title = StringUtils.getString(R.string.please_choose_sorting_method),
                                list = listOf(
                                    OrderFilterItem(StringUtils.getString(R.string.sort_by_order_time), textColor = R.color.color_333333, bgSelect = R.drawable.button_bg_gray, type = 0),
                                    OrderFilterItem(StringUtils.getString(R.string.sort_by_completion_time), textColor = R.color.color_333333, bgSelect = R.drawable.button_bg_gray, type = 1)
                                )
                            )
                        )
                        // 关联状态筛选
                        if (defaultPageIndex == 1 || defaultPageIndex == 2 || defaultPageIndex == 6 || defaultPageIndex ==9||defaultPageIndex ==301) {
                            // The relation group exists only in this branch, so
                            // updateFilterEnabled and the popup's show toggle have an effect only
                            // for these types.
                            data.add(OrderFilterModel(
                                type = OrderFilterType.OrderFilterTypeFour,
                                title = StringUtils.getString(R.string.string_relation_tip),
                                list = listOf(
                                    OrderFilterItem(
                                        StringUtils.getString(R.string.string_relation_not),
                                        textColor = R.color.color_333333,
                                        bgSelect = R.drawable.button_bg_gray,
                                        type = 0
                                    ),
                                    OrderFilterItem(
                                        StringUtils.getString(R.string.string_relation_end),
                                        textColor = R.color.color_333333,
                                        bgSelect = R.drawable.button_bg_gray,
                                        type = 1
                                    )
                                )
                            ))

                        }
                        // 创建 OrderFilterPopModel 实例
                        OrderFilterPopModel(
                            cancel = DialogBtnModel(str = StringUtils.getString(R.string.str_reset)),
                            confirm = DialogBtnModel(
                                StringUtils.getString(R.string.determine),
                                com.valtaza.network.R.color.white,
                                R.drawable.shape_btn_filter_bl
                            ),
                            models = data
                        )
                    }else{
                        OrderFilterPopModel(
                            cancel = DialogBtnModel(str = StringUtils.getString(R.string.str_reset)),
                            confirm = DialogBtnModel(StringUtils.getString(R.string.determine),  com.valtaza.network.R.color.white,R.drawable.shape_btn_filter_bl),
                            models = mutableListOf(
                                OrderFilterModel(
                                    type = OrderFilterType.OrderFilterTypeZero,
                                    list = listOf(
                                        OrderFilterItem(StringUtils.getString(R.string.please_select_order_time), textColor = R.color.color_222222, bgSelect = R.drawable.icon_go_arrow)
                                    )
                                ),
                                OrderFilterModel(
                                    type = OrderFilterType.OrderFilterTypeTwo,
                                    title = StringUtils.getString(R.string.please_choose_sorting_method),
                                    list = listOf(
                                        OrderFilterItem(StringUtils.getString(R.string.sort_by_order_time), textColor = R.color.color_333333, bgSelect = R.drawable.button_bg_gray, type = 0),
                                        OrderFilterItem(StringUtils.getString(R.string.sort_by_completion_time), textColor = R.color.color_333333, bgSelect = R.drawable.button_bg_gray, type = 1)
                                    )
                                )
                            )
                        )
                    }

                }
                // Type 305 gets the same three groups as types 0 and 4, but with gray item styling
                // and the other confirm background.
                305 -> {
                    OrderFilterPopModel(
                        cancel = DialogBtnModel(StringUtils.getString(R.string.str_reset)),
                        confirm = DialogBtnModel(StringUtils.getString(R.string.determine),  com.valtaza.network.R.color.white,R.drawable.shape_btn_filter_bl),
                        models = mutableListOf(
                            OrderFilterModel(
                                type = OrderFilterType.OrderFilterTypeZero,
                                list = listOf(
                                    OrderFilterItem(StringUtils.getString(R.string.please_select_order_time), textColor = R.color.color_222222, bgSelect = R.drawable.icon_go_arrow)
                                )
                            ),
                            OrderFilterModel(
                                type = OrderFilterType.OrderFilterTypeOne,
                                title = StringUtils.getString(R.string.please_select_order_type),
                                list = listOf(
                                    OrderFilterItem(StringUtils.getString(R.string.salesperson_places_orders_others), textColor = R.color.color_333333, bgSelect = R.drawable.button_bg_gray, type = 2),
                                    OrderFilterItem(StringUtils.getString(R.string.customers_place_orders_independently), textColor = R.color.color_333333, bgSelect = R.drawable.button_bg_gray, type = 1)

                                )
                            ),

                            OrderFilterModel(
                                type = OrderFilterType.OrderFilterTypeThree,
                                title = StringUtils.getString(R.string.please_select_payment_method),
                                list = listOf(
                                    OrderFilterItem(StringUtils.getString(R.string.pay_before_delivery), textColor = R.color.color_333333, bgSelect = R.drawable.button_bg_gray, type = 0),
                                    OrderFilterItem(StringUtils.getString(R.string.delivery_before_pay), textColor = R.color.color_333333, bgSelect = R.drawable.button_bg_gray, type = 1)
                                )
                            )
                        )
                    )
                }
                else -> {
                    // Any type not listed above gets only the pay-method group.
                    OrderFilterPopModel(
                        cancel = DialogBtnModel(str = StringUtils.getString(R.string.str_reset)),
                        confirm = DialogBtnModel(StringUtils.getString(R.string.determine),  com.valtaza.network.R.color.white,R.drawable.shape_btn_filter_bl),
                        models = mutableListOf(
                            OrderFilterModel(
                                type = OrderFilterType.OrderFilterTypeThree,
                                title = StringUtils.getString(R.string.please_select_payment_method),
                                list = listOf(
                                    OrderFilterItem(StringUtils.getString(R.string.pay_before_delivery), textColor = R.color.color_333333, bgSelect = R.drawable.button_bg_gray, type = 0),
                                    OrderFilterItem(StringUtils.getString(R.string.delivery_before_pay), textColor = R.color.color_333333, bgSelect = R.drawable.button_bg_gray, type = 1)
                                )
                            )
                        )
                    )
                }
            }

    }

    /**
     * The fragments added here and tabTitles must line up index for index, or tabs label the wrong
     * pages. Each child receives its status number, and most also receive requestType and the
     * online order key.
     */
    private fun setupPager() {
        //不同的情况 数量和排列顺序不一样
        val fragments = ArrayList<Fragment>()
        // requestType 0 uses its own six titles; refreshTabTitles runs next and may replace them
        // for 303 and 304.
        if (requestType ==0){
            tabTitles = arrayListOf(
                "全部",
                "待受理",
                "待配送",
                "待收货",
                "已完成",
                "已取消",
            )
        }
        // Runs after the requestType 0 titles are swapped in; the 303 (requestType 1) and 304
        // title lists then replace them.
        refreshTabTitles()
        when (pageType) {
            // Types 0 and 4 use TransferShopFragment pages for statuses 0 to 5. These pages get
            // neither requestType nor the online order key.
            0, 4 -> {
                order_list_table.setIndicatorStyle(4)
                fragments.add(TransferShopFragment.newInstance(0))
                fragments.add(TransferShopFragment.newInstance(1))
                fragments.add(TransferShopFragment.newInstance(2))
                fragments.add(TransferShopFragment.newInstance(3))
                fragments.add(TransferShopFragment.newInstance(4))
                fragments.add(TransferShopFragment.newInstance(5))
            }

            3 -> {
                fragments.add(wrapArguments(DistributorShopFragment.newInstance(0, requestType)))
                fragments.add(wrapArguments(DistributorShopFragment.newInstance(1, requestType)))
                fragments.add(wrapArguments(DistributorShopFragment.newInstance(2, requestType)))
                fragments.add(wrapArguments(DistributorShopFragment.newInstance(3, requestType)))
                fragments.add(wrapArguments(DistributorShopFragment.newInstance(4, requestType)))
                fragments.add(wrapArguments(DistributorShopFragment.newInstance(5, requestType)))
            }

            // With requestType 1 the status 2 page is left out. That is why refreshTabTitles drops
            // a title, mapTabPosition shifts indexes, and the badge observer moves the verify
            // count.
            303 -> {
                fragments.add(wrapArguments(DistributorShopFragment.newInstance(0, requestType)))
                fragments.add(wrapArguments(DistributorShopFragment.newInstance(1, requestType)))
                if (requestType!=1) {
                    fragments.add(wrapArguments(DistributorShopFragment.newInstance(2, requestType)))
                }
                fragments.add(wrapArguments(DistributorShopFragment.newInstance(3, requestType)))
                fragments.add(wrapArguments(DistributorShopFragment.newInstance(4, requestType)))
                fragments.add(wrapArguments(DistributorShopFragment.newInstance(5, requestType)))

            }

            // Only statuses 0, 3 and 4 are shown, which matches the three 304 titles.
            304 -> {
                fragments.add(wrapArguments(DistributorShopFragment.newInstance(0, requestType)))
                fragments.add(wrapArguments(DistributorShopFragment.newInstance(3, requestType)))
                fragments.add(wrapArguments(DistributorShopFragment.newInstance(4, requestType)))

            }

            305 -> {
                fragments.add(TransferShopFragment.newInstance(0))
                fragments.add(TransferShopFragment.newInstance(1))
                fragments.add(TransferShopFragment.newInstance(2))
                fragments.add(TransferShopFragment.newInstance(3))
                fragments.add(TransferShopFragment.newInstance(4))
                fragments.add(TransferShopFragment.newInstance(5))
            }

            else -> {
                fragments.add(wrapArguments(OrderShopSubFragment.newInstance(0,requestType)))
                fragments.add(wrapArguments(OrderShopSubFragment.newInstance(1,requestType)))
                fragments.add(wrapArguments(OrderShopSubFragment.newInstance(2,requestType))) // 待送货
                fragments.add(wrapArguments(OrderShopSubFragment.newInstance(3,requestType))) // 待收货
                fragments.add(wrapArguments(OrderShopSubFragment.newInstance(4,requestType)))
                fragments.add(wrapArguments(OrderShopSubFragment.newInstance(5,requestType)))
            }
        }
        // 给ViewPager安装适配器
        requireView().findViewById<ViewPager2>(R.id.order_list_pager).adapter = ChildFragmentStateAdapter(fragments,this)
        // The titles are bound as an array copy of the current list, so replacing tabTitles later
        // does not rename the tabs.
        order_list_table.setViewPager(requireView().findViewById<ViewPager2>(R.id.order_list_pager), tabTitles.toTypedArray())
        // 配置tabLayout
        order_list_table.setSnapOnTabClick(true)
        // Tab taps go to onTabSelect in this fragment.
        order_list_table.setOnTabSelectListener(this)
        // 跳转到正确tab
        requireView().findViewById<ViewPager2>(R.id.order_list_pager)
            .selectPage(orderIndex)
        // Keeps every page alive at once, so switching tabs does not recreate the child lists.
        requireView().findViewById<ViewPager2>(R.id.order_list_pager).offscreenPageLimit = fragments.size
        // 为ViewPager设置滑动监听器
        requireView().findViewById<ViewPager2>(R.id.order_list_pager).registerOnPageChangeCallback(pageChangeCallback)
    }
    /**
     * Tracks whether the current page change began with a drag, and records every page selection.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            LogUtils.e("====state= ${state}")
            when(state) {
                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    scrollManualStatus = true
                }

                ViewPager2.SCROLL_STATE_IDLE -> {
                    scrollManualStatus = false
                }
            }
        }
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        // Records the raw pager index. The view model is reset only when the change began with a
        // drag; onTabSelect handles taps.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            trackTabSelected(position)
            LogUtils.e("====mScrollManualStatus= $scrollManualStatus")
            if (scrollManualStatus) {
                homeViewModel.reset()
            }
        }

    }


    /**
     * Shows the clear icon only while there is search text.
     */
    private fun updateDeleteIcon(content: String) {
        if (content.isEmpty()) {
            requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility = View.VISIBLE
        }

    }

    /**
     * Returns early when a pay, order-type, time or sort filter is active, or when no relation
     * value is set. Otherwise the button is highlighted only if some item is selected and the page
     * is index 0 or 4, where the relation group applies.
     */
    private fun updateFilterEnabled(position: Int) {


        // Either time end counts as a time filter here.
        val hasFilter = payFilter?.run {
            val hasTimeFilter = !startTime.isNullOrEmpty() || !endTime.isNullOrEmpty()
            payType != -1 || orderType > 0 || hasTimeFilter || time_sort != null
        } ?: false
        val hasOrderMode = !isNull(payFilter?.is_relation)

        if (hasFilter || !hasOrderMode) {
            return
        }


        filterData?.models?.forEach {
            if (it.type== OrderFilterType.OrderFilterTypeFour){
                val orderMode = position == 0 || position == 4
                val anySelectValue = filterData?.models?.any { filterModel->
                    filterModel.list.any {select-> select.selected }
                } ?: false
                updateFilterButtonStyle(!(anySelectValue && orderMode))
            }
        }

    }

    /**
     * Returns true when payFilter holds any non-default pay type, order type, time end, sort or
     * relation. With no payFilter it returns false, which lets the badge observer show counts.
     */
    private fun hasActiveFilter(): Boolean {
       return payFilter?.run {
            val hasTimeFilter = !startTime.isNullOrEmpty() || !endTime.isNullOrEmpty()
           payType != -1 || orderType > 0 || hasTimeFilter || time_sort != null || !isNull(is_relation)
        } ?: false

    }
    /**
     * An empty text restores the default label, background and style. Types 0, 4 and 305 always
     * keep the default label and style here, and the payTypeEvent observer may highlight the
     * button afterwards. Other types show the chosen name with white text and a white icon.
     */
    private fun updateFilterLabel(text: String) {
        var label = text
        if (text.isEmpty()) {
            requireView().findViewById<TextView>(R.id.order_cancel_search_bt).text = "筛选"
            requireView().findViewById<TextView>(R.id.order_cancel_search_bt).background =
                AppCompatResources.getDrawable(requireContext(), R.mipmap.select_bg)
            updateFilterButtonStyle()

        } else {
            when (pageType) {
                0, 4, 305 -> {
                    updateFilterButtonStyle()
                    label = "筛选"
                }

                else -> {
                    requireView().findViewById<TextView>(R.id.order_cancel_search_bt).setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
                    AppCompatResources.getDrawable(requireContext(), R.mipmap.icon_white_filter)
                        ?.let {
                            setFilterButtonDrawable(it)
                        }
                }
            }


            requireView().findViewById<TextView>(R.id.order_cancel_search_bt).text = label
        }

    }
}
