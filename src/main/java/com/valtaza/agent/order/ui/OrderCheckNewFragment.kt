/*
 * Shows a tabbed order list whose tab titles, child list fragments and badge positions all depend
 * on two values: the user type cached at construction (tabMode) and the check type passed in
 * arguments (checkType). Views are looked up through a per-id cache, and onViewCreated must read
 * the arguments before building the pager, because the titles and searchKey both come from
 * checkType. A filter popup gathers a date range and a sort choice into fields and posts them as a
 * ShopVisitSelectBean on LiveDataBus. Bus events coming the other way update tab badges or jump
 * the pager to a requested page, and the search row opens SearchActivity or clears the keyword
 * stored under searchKey.
 */
package com.valtaza.agent.order.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import app.util.CommonUtils

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SlidingTab2Layout
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.SearchActivity
import com.valtaza.agent.adapter.ChildFragmentStateAdapter
import com.valtaza.agent.order.event.MsgNumEvent
import com.valtaza.agent.order.event.SearchDeleteBean
import com.valtaza.agent.order.event.ShopVisitSelectBean
import com.valtaza.agent.order.event.getSearchBean
import com.valtaza.agent.order.event.handleCheckSearchFlag
import com.valtaza.agent.order.event.putSearchBean
import com.valtaza.agent.order.event.CK_APPLY_ORDER_KEY
import com.valtaza.agent.order.event.CK_CHECK_ORDER_KEY
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.view.fragment.AllOrderFragment
import com.valtaza.agent.viewmodel.HomeViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus

import app.order.timepicker.DialogBtnModel
import app.order.timepicker.OrderFilterItem
import app.order.timepicker.OrderFilterModel
import app.order.timepicker.OrderFilterPopModel
import app.order.timepicker.OrderFilterType
import app.order.timepicker.OrderTimePopup

import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * Listens for tab clicks on the sliding tab strip through OnTabSelectListener, and for swipes
 * through pageChangeListener; both paths reset the shared HomeViewModel.
 */
class OrderCheckNewFragment : BaseFragment(), OnTabSelectListener {

    companion object {
        /**
         * Stores the type under "CheckNew_type", the key readArguments reads back; a fragment
         * created without arguments falls back to checkType 0.
         */
        fun newInstance(type: Int) = OrderCheckNewFragment().apply {
            arguments = Bundle().apply {
                putInt("CheckNew_type", type)
            }
        }
    }

    /**
     * Page index passed to CommonUtils.setPagerItem once the pager has its adapter and tabs.
     */
    private var initialTab: Int = 0
    /**
     * Picks the title set (0 or 1), is passed to every child list fragment, and decides which bus
     * key receives filter results: 1 goes to "ORDER_FILTER_CHECK", anything else to
     * "ORDER_FILTER_RETURN".
     */
    private var checkType: Int = 0
    private var filterWindow: PopupWindow? = null
    /**
     * Stays null unless initFilterData matched tabMode, in which case the filter button click does
     * nothing; after each confirm it is replaced by the popup's returned model, so the next popup
     * is built from the last confirmed state.
     */
    private var filterModel: OrderFilterPopModel? = null
    /**
     * Filled from the date item text split on "~"; both fields are reset to null when the text
     * does not hold a range.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    /**
     * Type value of the selected sort item (0 or 1 as built in initFilterData), or null when no
     * sort item is selected.
     */
    private var selectedId: Int? = null
    /**
     * Kept in step with the pager in onPageSelected and sent inside the filter bean.
     */
    private var currentPage: Int = 0
    /**
     * Read once when the fragment is constructed, so a change of user type only takes effect in a
     * new instance.
     */
    private var tabMode: Int = PrefsCache.getUserType()

    /**
     * True from the start of a drag until the pager goes idle, which lets onPageSelected tell a
     * user swipe from a programmatic page change.
     */
    private var scrollManualStatus = false
    /**
     * Holds views of the current view hierarchy only; clearViewCache must empty it when that
     * hierarchy goes away, or lookups would return detached views.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)

        }

        // Logs a click event for every page change, but resets the view model only when the change
        // came from a drag; tab clicks reset through onTabSelect instead, and jumps from
        // "CheckPosition" reset in neither place.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            trackTabClick(position)
            LogUtils.e("====onPageSelected mScrollManualStatus=${scrollManualStatus}")
            if (scrollManualStatus) {
                homeViewModel.reset()
            }
            currentPage = position
        }

        // SETTLING is not handled, so after a fling the flag stays true until IDLE, which arrives
        // after onPageSelected has already seen it.
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            when (state) {
                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    scrollManualStatus = true
                }
                ViewPager2.SCROLL_STATE_IDLE -> {
                    scrollManualStatus = false
                }
            }
        }

    }


    // 缓存 findViewById 的结果
    fun <T : View> findCachedView(@IdRes id: Int): T? {
        // The first lookup searches the fragment's root view; null results are not stored, so a
        // view that was missing is looked up again on the next call.
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        @Suppress("UNCHECKED_CAST")
        return view as? T
    }
    private var searchKey = CK_APPLY_ORDER_KEY
    /**
     * Scoped to the activity, so the same instance is shared with other fragments of that
     * activity; NONE laziness assumes it is only touched on the main thread.
     */
    private val homeViewModel: HomeViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity(),ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(HomeViewModel::class.java)
    }
    override fun getLayoutId(): Int = R.layout.fragment_check_list_new

    override fun onFirstVisible() {
    }

    override fun clearViewCache() {
        // Empties the cache so the next lookup searches the current view instead of a destroyed
        // one.
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the callback so the pager no longer holds a listener that refers to this
        // fragment.
        findCachedView<ViewPager2>(R.id.order_list_pager)?.unregisterOnPageChangeCallback(pageChangeListener)
    }

    override fun onResume() {
        super.onResume()
        // 页面重新回到前台时恢复历史搜索关键字
        val historyKeyword = getSearchBean(searchKey)
        findCachedView<TextView>(R.id.search_Edt)!!.text = historyKeyword
        updateSearchDeleteVisibility(historyKeyword)
    }

    /**
     * Order matters: readArguments sets checkType and searchKey, initFilterData sets filterModel,
     * setupPager needs both, and the listeners need the pager that setupPager configured.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        initFilterData()
        setupPager()
        bindListeners()
        observeTabPosition()
    }

    private fun readArguments() {
        arguments?.let { bundle ->
            checkType = bundle.getInt("CheckNew_type", 0)
        }
        // searchKey is used for the stored keyword, the SearchActivity launch, the delete event,
        // and the CK_CHECK_ORDER_KEY test in adjustTabPosition.
        searchKey = handleCheckSearchFlag(checkType)
    }

    private fun initFilterData() {
        // Only these tabMode values get a filter model; for any other value the filter button
        // stays inert.
        if (tabMode == 1 || tabMode == 2 || tabMode == 3 || tabMode == 6 || tabMode == 9 || tabMode in 301..304) {
            val cancelBtn = DialogBtnModel(StringUtils.getString(R.string.str_reset))
            val sureBtn = DialogBtnModel(
                StringUtils.getString(R.string.determine), com.valtaza.network.R.color.white,
                com.valtaza.agent.R.drawable.bg_red_radius4
            )
            // Two groups: a type-Zero group whose single item first shows a prompt and later holds
            // the picked "start~end" text, and a type-Two sort group whose items carry the type
            // values 0 and 1 that end up in selectedId.
            val timeSelect = OrderFilterPopModel(
                cancel = cancelBtn,
                confirm = sureBtn,
                models = mutableListOf(
                    OrderFilterModel(
                        OrderFilterType.OrderFilterTypeZero.instance,
                        list = listOf(
                            OrderFilterItem(
                                StringUtils.getString(R.string.please_select_order_time),
                                false,
                                R.color.time_select_color,
                                R.drawable.pic_choose_date_arrow
                            )
                        )
                    ),
                    OrderFilterModel(
                        OrderFilterType.OrderFilterTypeTwo.instance,
                        list = listOf(
                            OrderFilterItem(
                                StringUtils.getString(R.string.sort_by_order_time),
                                false,
                                R.color.color_3c9cf3,
                                R.drawable.icon_group_filter_select,
                                0
                            ),
                            OrderFilterItem(
                                StringUtils.getString(R.string.sort_by_completion_time),
                                false,
                                R.color.color_3c9cf3,
                                R.drawable.icon_group_filter_select,
                                1
                            )
                        ),
                        title = StringUtils.getString(R.string.please_choose_sorting_method)
                    )
                )
            )
            filterModel = timeSelect

        }
    }

    private fun setupPager() {
        val tablist: Array<String>
        val fragmentList: ArrayList<Fragment>
        // Each branch must produce the same number of titles and fragments. For example, tabMode
        // 303 with checkType 1 gives 4 titles and 4 pages, and 304 gives 3 of each; an unmatched
        // tabMode gets an empty pager.
        when (tabMode) {
            0, 4 -> {
                tablist = arrayOf(
                    "全部",
                    "待受理",
                    "待返货",
                    "待核销",
                    "已核销"
                )
                findCachedView<SlidingTab2Layout>(R.id.order_list_table)!!.setIndicatorStyle(4)
                fragmentList = arrayListOf(
                    TransferOrderFragment.newInstance(0),
                    TransferOrderFragment.newInstance(1),
                    TransferOrderFragment.newInstance(2),
                    TransferOrderFragment.newInstance(3),
                    TransferOrderFragment.newInstance(4)
                )
            }

            3 -> {
                tablist = when (checkType) {
                    0 -> {
                        arrayOf(
                            "全部",
                            "待受理",
                            "待返货",
                            "待核销",
                            "已核销"
                        )
                    }
                    1 -> {
                        arrayOf(
                            "全部",
                            "待处理",
                            "待配送",
                            "待核销",
                            "已核销"
                        )
                    }
                    else -> {
                        emptyArray()
                    }
                }
                findCachedView<SlidingTab2Layout>(R.id.order_list_table)!!.setIndicatorStyle(3)
                val cancelBtn =
                    findCachedView<AppCompatTextView>(R.id.order_cancel_search_bt)
                // The filter button is only made visible for these tabMode branches.
                cancelBtn!!.visibility = View.VISIBLE
                fragmentList = arrayListOf(
                    AllDistributorFragment.newInstance(0, checkType),
                    AllDistributorFragment.newInstance(1, checkType),
                    AllDistributorFragment.newInstance(2, checkType),
                    AllDistributorFragment.newInstance(3, checkType),
                    AllDistributorFragment.newInstance(4, checkType)
                )
            }

            1, 2, 6, 9 -> {
                findCachedView<SlidingTab2Layout>(R.id.order_list_table)!!.setIndicatorStyle(3)
                val cancelBtn =
                    findCachedView<AppCompatTextView>(R.id.order_cancel_search_bt)
                cancelBtn!!.visibility = View.VISIBLE
                tablist = when (checkType) {
                    0 -> {
                        arrayOf(
                            "全部",
                            "待受理",
                            "待返货",
                            "待核销",
                            "已核销"
                        )
                    }
                    1 -> {
                        arrayOf(
                            "全部",
                            "待处理",
                            "待配送",
                            "待核销",
                            "已核销"
                        )
                    }
                    else -> {
                        emptyArray()
                    }
                }
                fragmentList = arrayListOf(
                    AllOrderFragment.create(
                        0,
                        checkType
                    ),
                    AllOrderFragment.create(
                        1,
                        checkType
                    ),
                    AllOrderFragment.create(
                        2,
                        checkType
                    ),
                    AllOrderFragment.create(
                        3,
                        checkType
                    ),
                    AllOrderFragment.create(
                        4,
                        checkType
                    )
                )
            }

            301, 302 -> {
                findCachedView<SlidingTab2Layout>(R.id.order_list_table)!!.setIndicatorStyle(3)
                val cancelBtn =
                    findCachedView<AppCompatTextView>(R.id.order_cancel_search_bt)
                cancelBtn!!.visibility = View.VISIBLE
                tablist = when (checkType) {
                    0 -> {
                        arrayOf(
                            "全部",
                            "待受理",
                            "待返货",
                            "待核销",
                            "已核销"
                        )
                    }
                    1 -> {
                        arrayOf(
                            "全部",
                            "待处理",
                            "待配送",
                            "待核销",
                            "已核销"
                        )
                    }
                    else -> {
                        emptyArray()
                    }
                }
                fragmentList = arrayListOf(
                    AllOrderFragment.create(
                        0,
                        checkType
                    ),
                    AllOrderFragment.create(
                        1,
                        checkType
                    ),
                    AllOrderFragment.create(
                        2,
                        checkType
                    ),
                    AllOrderFragment.create(
                        3,
                        checkType
                    ),
                    AllOrderFragment.create(
                        4,
                        checkType
                    )
                )
            }
            303 -> {
                findCachedView<SlidingTab2Layout>(R.id.order_list_table)!!.setIndicatorStyle(3)
                val cancelBtn =
                    findCachedView<AppCompatTextView>(R.id.order_cancel_search_bt)
                cancelBtn!!.visibility = View.VISIBLE
                tablist = when (checkType) {
                    0 -> {
                        arrayOf(
                            "全部",
                            "待受理",
                            "待返货",
                            "待核销",
                            "已核销"
                        )
                    }
                    1 -> {
                        arrayOf(
                            "全部",
                            "待处理",
                            "待核销",
                            "已核销"
                        )
                    }
                    else -> {
                        emptyArray()
                    }
                }
                fragmentList = arrayListOf()
                fragmentList.add(AllDistributorFragment.newInstance(0, checkType))
                fragmentList.add(AllDistributorFragment.newInstance(1, checkType))
                // With checkType 1, page type 2 is left out, so positions 2 and 3 hold types 3 and
                // 4; adjustTabPosition adds 1 to undo that shift.
                if (checkType!=1) {
                    fragmentList.add(AllDistributorFragment.newInstance(2, checkType))
                }
                fragmentList.add(AllDistributorFragment.newInstance(3, checkType))
                fragmentList.add(AllDistributorFragment.newInstance(4, checkType))
            }
            304 -> {
                findCachedView<SlidingTab2Layout>(R.id.order_list_table)!!.setIndicatorStyle(3)
                val cancelBtn =
                    findCachedView<AppCompatTextView>(R.id.order_cancel_search_bt)
                cancelBtn!!.visibility = View.VISIBLE
                // Three pages with types 0, 3 and 4; adjustTabPosition maps positions 1 and 2 back
                // to 3 and 4 by adding 2.
                tablist = arrayOf("全部","待核销","已核销")
                fragmentList = arrayListOf(
                    AllDistributorFragment.newInstance(0, checkType),
                    AllDistributorFragment.newInstance(3, checkType),
                    AllDistributorFragment.newInstance(4, checkType)
                )
            }
            305 -> {
                findCachedView<SlidingTab2Layout>(R.id.order_list_table)!!.setIndicatorStyle(3)
                tablist = arrayOf(
                    "全部",
                    "待处理",
                    "待配送",
                    "待核销",
                    "已核销"
                )
                fragmentList = arrayListOf(
                    TransferOrderFragment.newInstance(0),
                    TransferOrderFragment.newInstance(1),
                    TransferOrderFragment.newInstance(2),
                    TransferOrderFragment.newInstance(3),
                    TransferOrderFragment.newInstance(4)
                )
            }


            else -> {
                tablist = emptyArray()
                fragmentList = arrayListOf()
            }
        }
        // The adapter is created with this fragment, so the child pages belong to its child
        // fragment manager.
        findCachedView<ViewPager2>(R.id.order_list_pager)!!.adapter = ChildFragmentStateAdapter(
            fragmentList,
            this
        )
        // Tab snapping is turned on, and this fragment is registered as the listener so a tab
        // click resets the view model through onTabSelect.
        findCachedView<SlidingTab2Layout>(R.id.order_list_table)!!.apply {
            setViewPager(
                findCachedView<ViewPager2>(R.id.order_list_pager)!!,
                tablist
            )
            setSnapOnTabClick(true)
            setOnTabSelectListener(this@OrderCheckNewFragment)
        }
        val pager = findCachedView<ViewPager2>(R.id.order_list_pager)!!
        // Runs after the adapter and tab strip are set, because the pager needs items before it
        // can move to initialTab.
        CommonUtils.setPagerItem(pager, initialTab)
        // Five pages are kept on each side of the current one, so every page in the largest branch
        // (5 pages) stays created once built.
        pager.offscreenPageLimit = 5

        // Registered here and unregistered in onDestroyView, which creates one registration per
        // view.
        pager.registerOnPageChangeCallback(pageChangeListener)
        findCachedView<AppCompatTextView>(R.id.order_cancel_search_bt)?.onRxClick {
            filterModel?.let {
                // The first callback handles a click on the date item: it opens SelectDataDialog
                // in range mode, and the range callback writes "start~end" into that item, the
                // same format the confirm callback splits later.
                filterWindow = OrderTimePopup(requireContext(), it, { it1, _ ->
                    val dialog = SelectDataDialog()
                    val args = Bundle()
                    args.putInt(
                        SelectDataDialog.SHOW_TYPE_KEY,
                        SelectDataDialog.RANGE_SELECT_TYPE
                    )
                    args.putInt("isLimit", -6)
                    dialog.arguments = args
                    dialog.setRangeCallback {
                        start, end -> it1.setOrderTimeText("$start~$end")
                    }
                    // Shown through the child fragment manager, so the dialog is tied to this
                    // fragment.
                    dialog.show(childFragmentManager, this@OrderCheckNewFragment::class.simpleName)
                }) { it2 ->
                    this@OrderCheckNewFragment.filterModel = it2
                    //设置筛选按钮
                    var sel = false
                    // The labelled break leaves both loops at the first selected item in any
                    // group, so sel only records whether something is selected.
                    loop@ for (pop in it2.models) {
                        for (item in pop.list) {
                            if (item.selected) {
                                sel = true
                                break@loop
                            }
                        }
                    }
                    // Any selection turns the button text and its end icon red; with nothing
                    // selected both go back to the default color and icon.
                    findCachedView<AppCompatTextView>(R.id.order_cancel_search_bt)!!.let {
                    if (sel) {
                        it.setTextColor(
                            ColorUtils.getColor(
                                com.valtaza.network.R.color.color_e3001b
                            )
                        )

                        it.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            /* left = */ null,
                            /* top = */ null,
                            /* right = */ ResourceUtils.getDrawable(R.drawable.icon_order_filter_red),
                            /* bottom = */ null
                        )
                    } else {
                        it.setTextColor(
                            ColorUtils.getColor(
                                R.color.color_333333
                            )
                        )

                        it.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            /* left = */ null,
                            /* top = */ null,
                            /* right = */ ResourceUtils.getDrawable(R.drawable.icon_order_filter),

                            /* bottom = */ null
                        )
                    }
                }
                    // Groups of other types are ignored; if the model has no type-Zero group,
                    // startTime and endTime keep their previous values.
                    for (pop in it2.models) {
                        if (pop.type == OrderFilterType.OrderFilterTypeZero.instance) {
                            val date = pop.list.getOrNull(0)?.text ?: ""
                            // For example, "a~b" splits into two parts and gives start "a" and end
                            // "b"; with more than one "~" only the first and last parts are kept,
                            // and text with no "~" clears both times.
                            if (date.split("~").size >= 2) {
                                startTime = date.split("~").first()
                                endTime = date.split("~").last()
                            } else {
                                startTime = null
                                endTime = null
                            }
                        }
                        if (pop.type == OrderFilterType.OrderFilterTypeTwo.instance) {
                            // Takes the first selected item's type; if none is selected,
                            // selectedId becomes null.
                            selectedId = pop.list.firstOrNull { it.selected }?.type
                        }
                    }
                    // currentPage goes out with the filter values so receivers know which page was
                    // visible when the filter was applied.
                    val body = ShopVisitSelectBean(
                        checkType,
                        startTime,
                        endTime,
                        selectedId,
                        currentPage
                    )
                    LogUtils.d("initView: body -> $body")
                    if (checkType == 1) {
                        LiveDataBus.setValue(
                            "ORDER_FILTER_CHECK",
                            ShopVisitSelectBean::class.java,
                            body
                        )
                    } else {
                        LiveDataBus.setValue(
                            "ORDER_FILTER_RETURN",
                            ShopVisitSelectBean::class.java,
                            body
                        )
                    }


                }
                // The popup drops down below the search row, not below the filter button.
                filterWindow?.showAsDropDown(findCachedView<LinearLayout>(R.id.list_search_ll))
            }
        }

    }

    private fun bindListeners() {
        findCachedView<ImageView>(R.id.iv_search_delete)?.onRxClick {
            // Clears the field, the stored keyword and the delete icon, then tells listeners which
            // full-layout tab and key were cleared.
            findCachedView<TextView>(R.id.search_Edt)!!.text = ""
            putSearchBean(searchKey, "")
            updateSearchDeleteVisibility("")
            // Turns the visible page into its full-layout index; for example, with tabMode 304 and
            // CK_CHECK_ORDER_KEY, page 2 becomes 4.
            val ck = adjustTabPosition(findCachedView<ViewPager2>(R.id.order_list_pager)!!.currentItem)
            val bean = SearchDeleteBean(searchKey, ck, "")
            LiveDataBus.setValue("delete_search_key", SearchDeleteBean::class.java, bean)
        }
        findCachedView<TextView>(R.id.search_Edt)?.onRxClick {
            // Passes searchKey, the same key that getSearchBean and putSearchBean use in this
            // fragment.
            SearchActivity.startWithType(
                requireActivity(),
                7,
                searchKey
            )
        }
        // Registered with viewLifecycleOwner, so the observer stops when the fragment's view is
        // destroyed.
        LiveDataBus.observe(
            viewLifecycleOwner,
            "CheckMsgNumEvent",
            MsgNumEvent::class.java
        ) { data ->
            if (getSearchBean(searchKey).isNotEmpty() || CommonUtils.hasShopVisitFilter(checkType)) {
                val tab = findCachedView<SlidingTab2Layout>(R.id.order_list_table)!!
                if (tabMode == 303) {
                    if (checkType == 1) {
                        tab.hideMsg(1)
                        tab.hideMsg(2)
                    } else {
                        tab.hideMsg(1)
                        tab.hideMsg(2)
                        tab.hideMsg(3)
                    }
                } else if (tabMode == 304) {
                    tab.hideMsg(1)
                } else {
                    tab.hideMsg(1)
                    tab.hideMsg(2)
                    tab.hideMsg(3)
                }
            } else {
                updateTabBadges(data)
            }
        }


    }

    private fun observeTabPosition() {

        LiveDataBus.observe(
            viewLifecycleOwner,
            "CheckPosition",
            String::class.java
        ) { position ->
            val tabStr = position.substring(1, 2)
            val tab = Integer.parseInt(tabStr)
            val requestType = mapTabIndex(tab)
            // Modes 0 and 4 accept every request; other modes act only when the mapped tab equals
            // this fragment's checkType.
            if (tabMode == 0 || tabMode == 4 || requestType == checkType) {
                LogUtils.e("===requestType =" + checkType + " tab=" + tab + " reqTab=" + requestType + " CHECK_POSITION")
                // For example, "x12" has length 3, so the page is its last character, 2; "x123"
                // has length 4, so the page is the third character, 2; any other length falls back
                // to page 0.
                val substring = when {
                    position.length == 3 -> position.substring(position.length - 1, position.length)
                    position.length == 4 -> position.substring(2, 3)
                    else -> "0"
                }
                CommonUtils.setPagerItem(
                    findCachedView<ViewPager2>(R.id.order_list_pager)!!,
                    Integer.parseInt(substring)
                )
            }

        }

    }

    /**
     * A count above zero shows a badge and zero or less hides it. The positions follow each page
     * layout: tabMode 303 with checkType 1 has no deliver page, so verify sits at position 2, and
     * 304 has only verify, at position 1.
     */
    private fun updateTabBadges(msg: MsgNumEvent) {
        val tab = findCachedView<SlidingTab2Layout>(R.id.order_list_table)!!
            if (tabMode == 303){
                if (checkType == 1) {
                    if (msg.check > 0) setTabBadge(1, msg.check) else tab.hideMsg(1)
                    if (msg.verify > 0) setTabBadge(2, msg.verify) else tab.hideMsg(2)
                } else {
                    if (msg.check > 0) setTabBadge(1, msg.check) else tab.hideMsg(1)
                    if (msg.deliver > 0) setTabBadge(2, msg.deliver) else tab.hideMsg(2)
                    if (msg.verify > 0) setTabBadge(3, msg.verify) else tab.hideMsg(3)
                }
            }else if (tabMode == 304){
                if (msg.verify > 0) setTabBadge(1, msg.verify) else tab.hideMsg(1)
            } else{
                if (msg.check > 0) setTabBadge(1, msg.check) else tab.hideMsg(1)
                if (msg.deliver > 0) setTabBadge(2, msg.deliver) else tab.hideMsg(2)
                if (msg.verify > 0) setTabBadge(3, msg.verify) else tab.hideMsg(3)
            }

    }
    // 部分标签未显示时，将页码换算为完整标签下标
    private fun adjustTabPosition(tab: Int): Int {
        // Other tabMode values, and any key other than CK_CHECK_ORDER_KEY, return the page index
        // unchanged.
        var requestType = tab
        if (tabMode == 303) {
            if (searchKey == CK_CHECK_ORDER_KEY) {
                if (tab != 0 && tab != 1) {
                    // For tabMode 303, pages 2 and 3 become 3 and 4; pages 0 and 1 already match.
                    requestType += 1
                }
            }
        }else if (tabMode == 304) {
            if (searchKey == CK_CHECK_ORDER_KEY) {
                if (tab != 0) requestType += 2
            }
        }
        return requestType
    }
    // 将标签下标换算为请求类型
    private fun mapTabIndex(tab: Int): Int = when (tabMode) {
        1, 2, 3, 6, 9, 305, 301, 302 -> when (tab) {
            3 -> 0
            2 -> 1
            else -> tab
        }
        else -> tab
    }

    override fun onTabSelect(position: Int) {
        LogUtils.e("====onTabSelect clearOrderExternalClick")
        // Resets the view model on every tab click, including clicks that do not change the page.
        homeViewModel.reset()
    }

    override fun onTabReselect(position: Int) = Unit

    private fun trackTabClick(position: Int) {
        // For example, position 2 logs "tab_02".
        postBuriedClickEvent("tab_0$position")
    }

    private fun setTabBadge(pos: Int, num: Int) {
        val tab = findCachedView<SlidingTab2Layout>(R.id.order_list_table)
        val view = tab!!.getMsgView(pos)
        // Only modes 0 and 4 swap in a custom badge background before the count is shown.
        if (tabMode == 0 || tabMode == 4) {
            view.background = AppCompatResources.getDrawable(requireContext(), R.drawable.sb_msg_background)
        }
        tab.showMsg(pos, num)
    }
    /**
     * The delete icon is visible only while there is text to delete.
     */
    private fun updateSearchDeleteVisibility(text: String) {
        if (text.isEmpty()) {
            findCachedView<ImageView>(R.id.iv_search_delete)!!.visibility = View.GONE
        } else {
            findCachedView<ImageView>(R.id.iv_search_delete)!!.visibility = View.VISIBLE
        }
    }
}
