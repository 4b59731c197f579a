/*
 * Shows a five-page pager of order lists with a search box, count badges on three tabs and a
 * drop-down filter, each page being a DistributorYwyFragment built with the same requestType.
 * onViewCreated runs its setup steps in a fixed order: it reads the arguments, builds the filter
 * model, creates the tabs, wires the search views and starts listening for jump requests. The
 * fragment talks to other screens only through LiveDataBus. It listens on "CheckMsgNumEventYwy"
 * for badge counts and on "CheckPosition" for page jumps, and it posts search deletions and filter
 * results. Filter choices live in filterData between popup openings, and currentPage records the
 * page last selected so filter results can carry it.
 */
package com.valtaza.agent.order.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.order.timepicker.DialogBtnModel
import app.order.timepicker.OrderFilterItem
import app.order.timepicker.OrderFilterModel
import app.order.timepicker.OrderFilterPopModel
import app.order.timepicker.OrderFilterType
import app.order.timepicker.OrderTimePopup
import app.util.CommonUtils.hasShopVisitFilter
import app.util.selectPage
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
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.viewmodel.HomeViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * Implements OnTabSelectListener so the tab strip can report tab clicks back to this fragment.
 */
class YwyOrderCheckNewFragment : BaseFragment(), OnTabSelectListener {
    /**
     * Comes from the "CheckNew_type" argument and defaults to 0. It is handed to every page and
     * sent with every filter body. It also picks the filter bus key and, unless initialTab is 0 or
     * 4, decides which CheckPosition messages are accepted.
     */
    private var requestType = 0          // 所有 Tab 都用它
    /**
     * When this is 0 or 4, CheckPosition messages for any tab are accepted and the tab badges get
     * a red rounded background.
     */
    private var initialTab = PrefsCache.getUserType()
    /**
     * Scoped to the activity, so any other fragment that gets HomeViewModel from the same activity
     * shares this instance.
     */
    private val homeViewModel: HomeViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application))[HomeViewModel::class.java]
    }
    /**
     * A tab click always resets the shared view model. Page changes reset it only when the user
     * dragged the pager (see onPageSelected).
     */
    override fun onTabSelect(position: Int) {
        LogUtils.e("====onTabSelect clearOrderExternalClick")
        homeViewModel.reset()

    }

    override fun onTabReselect(position: Int) {
    }

    /**
     * Only read by initTabs and never changed, so the pager always opens on page 0.
     */
    private var currentTab = 0
    /**
     * The default is replaced in initArguments by handleCheckSearchFlag(0) before any view uses
     * it.
     */
    private var searchKey = CK_APPLY_ORDER_KEY
    // 0→0, 1→1, 2→2, 3→3, 4→4
    private fun toTabIndex(pos: Int): Int {
        return pos
    }


    /*-------------------- 筛选 --------------------*/
    private lateinit var mPopOrderFilterWindow: PopupWindow
    /**
     * Built once in initFilterData, then replaced by the popup's confirmed result, so the next
     * popup opens with the previous selections.
     */
    private var filterData: OrderFilterPopModel? = null
    private var startDate: String? = null
    private var endDate: String? = null
    private var sortType: Int? = null


    companion object {
        /**
         * The type is stored under "CheckNew_type", which is the key initArguments reads back.
         */
        fun newInstance(type: Int): YwyOrderCheckNewFragment {
            val f = YwyOrderCheckNewFragment()
            val args = Bundle().apply { putInt("CheckNew_type", type) }
            f.arguments = args
            return f
        }
    }
    override fun onResume() {
        super.onResume()
        // Reloads the stored search text on every resume, so text chosen in SearchActivity under
        // the same searchKey shows up on return and the delete icon follows it.
        getSearchBean(searchKey).let {
            //搜索key
            requireView().findViewById<TextView>(R.id.search_Edt).text = it
            updateDeleteIconVisibility(it)
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initArguments must come before initTabs, because the pages are created with requestType.
        initArguments()
        initFilterData()
        initTabs()
        initSearchViews()
        observeCheckPosition()
    }

    private fun initArguments() {
        arguments?.let { arguments ->
            requestType = arguments.getInt("CheckNew_type", 0)
        }
        searchKey = handleCheckSearchFlag(0)

    }

    private fun initSearchViews() {
        // Clears the field and the stored search text, hides the icon, then broadcasts the key,
        // the current page index and an empty string so listeners can drop the old search.
        requireView().findViewById<ImageView>(R.id.iv_search_delete).onRxClick {
            requireView().findViewById<TextView>(R.id.search_Edt).setText("")
            putSearchBean(searchKey, "")
            updateDeleteIconVisibility("")
            LiveDataBus.setValue("delete_search_key", SearchDeleteBean::class.java,
                SearchDeleteBean(
                    searchKey,
                    // 1→1, 2→2, 3→3
                    toTabIndex(requireView().findViewById<ViewPager2>(R.id.order_list_pager).currentItem),
                    ""
                ))
        }
        requireView().findViewById<TextView>(R.id.search_Edt).onRxClick {
            // Opens the search screen with type 7 and this fragment's searchKey, which is the same
            // key onResume reads back.
            SearchActivity.startWithType(requireActivity(), 7, searchKey)
        }
        // Badge
        LiveDataBus.observe(viewLifecycleOwner,
            "CheckMsgNumEventYwy",
            MsgNumEvent::class.java) { msg ->
            if (getSearchBean(searchKey).isNotEmpty() || hasShopVisitFilter(requestType)) {
                requireView()
                    .findViewById<SlidingTab2Layout>(R.id.order_list_table)
                    .hideMsg(1)
                requireView()
                    .findViewById<SlidingTab2Layout>(R.id.order_list_table)
                    .hideMsg(2)
                requireView()
                    .findViewById<SlidingTab2Layout>(R.id.order_list_table)
                    .hideMsg(3)
            } else {
                handleMsgNum(msg)
            }
        }
    }

    /**
     * An empty text hides the delete icon; any other text shows it.
     */
    private fun updateDeleteIconVisibility(it: String) {
        if (it.isEmpty()) {
            requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility = View.VISIBLE
        }
    }

    private fun observeCheckPosition() {
        LiveDataBus.observe(viewLifecycleOwner, "CheckPosition", String::class.java) {

            // The first character is ignored and the second must be a digit naming the tab. For
            // example, "C12" gives tab 1 and page 2. A string shorter than two characters, or a
            // non-digit in these places, makes this line or the page parse throw.
            val tab = it.substring(1, 2).toInt()
            val reqTab = toReqTab(tab)

            // Users with initialTab 0 or 4 accept every message. Everyone else ignores messages
            // whose tab differs from requestType.
            if (initialTab == 0 || initialTab == 4) {
            } else {
                if (reqTab != requestType) return@observe
            }
            LogUtils.e("===requestType =$requestType tab=$tab reqTab=$reqTab CHECK_POSITION")
            // Length 3 takes the last character as the page, and length 4 takes the third
            // character. Any other length goes to page 0; for example, "C123" selects page 2.
            val position = when (it.length) {
                3 -> it.substring(it.length - 1, it.length)
                4 -> it.substring(2, 3)
                else -> "0"
            }
            val pager = requireView().findViewById<ViewPager2>(R.id.order_list_pager)
            pager.selectPage(position.toInt())
        }
    }

    private fun toReqTab(tab: Int): Int = tab

    /**
     * Builds two filter sections. The time section holds one placeholder item that will later
     * receive "start~end" text. The sort section holds two items with types 0 and 1, and the
     * selected item's type becomes sortType.
     */
    private fun initFilterData() {
        val btnCancel = DialogBtnModel(StringUtils.getString(R.string.str_reset))
        val btnConfirm =
            DialogBtnModel(StringUtils.getString(R.string.determine), com.valtaza.network.R.color.white, R.drawable.call_back_bg)

        val timeModel = OrderFilterModel(
            OrderFilterType.OrderFilterTypeZero, listOf(
                OrderFilterItem(
                    StringUtils.getString(R.string.please_select_order_time),
                    textColor = R.color.white_ff, bgSelect = R.drawable.calender_icon
                )
            )
        )

        val sortTitle = StringUtils.getString(R.string.please_choose_sorting_method)
        val sortModel = OrderFilterModel(
            OrderFilterType.OrderFilterTypeTwo, listOf(
                OrderFilterItem(
                    StringUtils.getString(R.string.sort_by_order_time),
                    textColor = R.color.orange, bgSelect = R.drawable.tab_sel, type = 0
                ),
                OrderFilterItem(
                    StringUtils.getString(R.string.sort_by_completion_time),
                    textColor = R.color.orange, bgSelect = R.drawable.tab_sel, type = 1
                )
            ),
            sortTitle
        )

        filterData = OrderFilterPopModel(btnCancel, btnConfirm, mutableListOf(timeModel, sortModel))
    }

    private fun initTabs() {
        requireView()
            .findViewById<SlidingTab2Layout>(R.id.order_list_table)
            .setIndicatorStyle(4)

        // Makes the filter button visible; it opens the popup built below.
        requireView().findViewById<AppCompatTextView>(R.id.order_cancel_search_bt).visibility = TextView.VISIBLE

        val titleList = arrayOf(
                "全部",
                "待处理",
                "待配送",
                "待核销",
                "已核销",
            )
        // Five pages, indexes 0 to 4, in the same order as titleList.
        val fList = arrayListOf<Fragment>(
            DistributorYwyFragment.newInstance(0, requestType),
            DistributorYwyFragment.newInstance(1, requestType),
            DistributorYwyFragment.newInstance(2, requestType),
            DistributorYwyFragment.newInstance(3, requestType),
            DistributorYwyFragment.newInstance(4, requestType),
        )

        requireView().findViewById<ViewPager2>(R.id.order_list_pager).adapter = ChildFragmentStateAdapter(fList, this)
        requireView().findViewById<SlidingTab2Layout>(R.id.order_list_table)
            .setViewPager(requireView().findViewById<ViewPager2>(R.id.order_list_pager), titleList)
        requireView().findViewById<SlidingTab2Layout>(R.id.order_list_table).setSnapOnTabClick(true)
        requireView().findViewById<SlidingTab2Layout>(R.id.order_list_table).setOnTabSelectListener(this)
        requireView().findViewById<ViewPager2>(R.id.order_list_pager).selectPage(currentTab)
        // With five pages and a limit of 5, every page stays alive once it has been created.
        requireView().findViewById<ViewPager2>(R.id.order_list_pager).offscreenPageLimit = 5
        // 记录用户是否手动滑动（true = 手动；false = 被代码 setCurrentItem 带动）
        requireView().findViewById<ViewPager2>(R.id.order_list_pager).registerOnPageChangeCallback(pageChangeCallback)
        requireView().findViewById<AppCompatTextView>(R.id.order_cancel_search_bt).onRxClick {
            filterData?.let { data ->

                mPopOrderFilterWindow = OrderTimePopup(requireContext(), data, { popupWindow, _ ->
                    val dialog = SelectDataDialog()
                    dialog.arguments = Bundle().apply {
                        putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
                        putInt("isLimit", -6)
                    }
                    dialog.setRangeCallback { start, end ->
                        popupWindow.setOrderTimeText("$start~$end")
                    }
                    dialog.show(childFragmentManager, this::class.simpleName)
                }) {
                    // The confirm callback. It keeps the new model, restyles the button, parses
                    // the choices and posts them.
                    filterData = it
                    var isSelect = false
                    // isSelect becomes true if any item in any section is selected. The nested any
                    // calls serve only to set the flag.
                    it.models.any {    list ->
                        list.list.any { data ->
                            if (data.selected){
                                isSelect = true
                            }
                            data.selected
                        }
                    }
                    // The theme colour and the selected icon show that some filter is active;
                    // otherwise the default colour and icon are used.
                    requireView().findViewById<AppCompatTextView>(R.id.order_cancel_search_bt).run {
                        if (isSelect) {
                            setTextColor(ColorUtils.getColor(R.color.common_theme_color))
                            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(R.mipmap.store_more_check_selected), null)
                        } else {
                            setTextColor(ColorUtils.getColor(R.color.common_222))
                            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(R.mipmap.filter_select), null)
                        }
                    }
                    it.models.forEach { section ->
                        when (section.type) {
                            OrderFilterType.OrderFilterTypeZero -> {
                                // "A~B" gives a start of A and an end of B. Placeholder text
                                // without "~" splits into one part, so both dates are cleared.
                                // With more than two parts, the first and last parts are used.
                                val time = section.list.firstOrNull()?.text?.split("~")
                                if (time != null && time.size >= 2) {
                                   startDate = time.first()
                                   endDate = time.last()
                                }else{
                                    startDate = null
                                    endDate = null
                                }
                            }
                            // Becomes null when no sort item is selected.
                            OrderFilterType.OrderFilterTypeTwo -> sortType = section.list.firstOrNull { it.selected }?.type
                            else -> {}
                        }
                    }
                    // Carries currentPage, so the receiver knows which page was showing when the
                    // filter was confirmed.
                    val body = ShopVisitSelectBean(requestType,startDate,endDate,sortType, currentPage)
                    LogUtils.d("initView: body -> $body")
                    // requestType 1 posts to "ORDER_FILTER_CHECK"; every other type posts to
                    // "ORDER_FILTER_RETURN".
                    LiveDataBus.setValue(if (requestType==1) "ORDER_FILTER_CHECK" else "ORDER_FILTER_RETURN", ShopVisitSelectBean::class.java,body)
                }
                mPopOrderFilterWindow.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.list_search_ll))
            }
        }
    }

    private var currentPage = 0
    /**
     * True from a drag start until the pager goes idle. This lets onPageSelected tell a swipe
     * apart from a selection made in code.
     */
    private var scrollManualStatus = false
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            when (state) {
                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    // 用户开始拖动
                    scrollManualStatus = true
                }
                ViewPager2.SCROLL_STATE_SETTLING -> {
                    // 滚动松手后自动回弹/滑动动画阶段（不是手指在动）
                }
                ViewPager2.SCROLL_STATE_IDLE -> {
                    // 完全停下
                    scrollManualStatus = false
                }
            }
        }
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        // Every selection is tracked and stored in currentPage. The view model is reset only for
        // drag-driven changes.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // 平台事件追踪
            trackTab(position)
            LogUtils.e("====onPageSelected mScrollManualStatus=$scrollManualStatus")
            if (scrollManualStatus) {
                //手动滑动
                homeViewModel.reset()
            }
            currentPage = position
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // 页面销毁时移除回调
        view?.findViewById<ViewPager2>(R.id.order_list_pager)?.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    private fun trackTab(position: Int) {
        // Position 3, for example, sends "tab_03".
        trackEvent("tab_0$position")
    }
    /*========== 角标 ==========*/
    private fun handleMsgNum(msg: MsgNumEvent) {
        // Tabs 1, 2 and 3 show the check, deliver and verify counts. A count of zero or less hides
        // that tab's badge.
        if (msg.check > 0) updateTabBadge(1, msg.check) else requireView().findViewById<SlidingTab2Layout>(R.id.order_list_table).hideMsg(1)
        if (msg.deliver > 0) updateTabBadge(2, msg.deliver) else  requireView().findViewById<SlidingTab2Layout>(R.id.order_list_table).hideMsg(2)
        if (msg.verify > 0) updateTabBadge(3, msg.verify) else  requireView().findViewById<SlidingTab2Layout>(R.id.order_list_table).hideMsg(3)
    }

    override fun getLayoutId() = R.layout.fragment_my_order_check_new

    /*-------------------- Tab 角标 --------------------*/
    private fun updateTabBadge(index: Int, num: Int) {

        // 给小红点加背景
        val tab = requireView().findViewById<SlidingTab2Layout>(R.id.order_list_table)
        val notifyView = tab.getMsgView(index)
        // Only initialTab 0 or 4 gets the red background. Otherwise the message view keeps its
        // existing background.
        if (initialTab == 0 || initialTab == 4) {
            notifyView.background = AppCompatResources.getDrawable(requireContext(), R.drawable.rect_corner4_red)
        }
        tab.showMsg(index, num)
    }

    /**
     * Left empty; no work is done on first visibility.
     */
    override fun onFirstVisible() {
    }
}
