/*
 * Builds a home screen for sales users: a header with the user's name, a message badge and
 * customer-service and scan buttons, a tab row, a rolling banner of system messages, a
 * sales-performance grid and three grids of to-do and shortcut items. initView wires the views and
 * adapters, and loadData() attaches LiveData observers from the fragment's own view model.
 * onResume and pull-to-refresh call loadData(tableType), which asks that view model and
 * NewOrderViewModel for fresh data, and each observer rewrites its part of the screen. selectedTab
 * holds the id of the chosen tab and decides both what gets loaded and where the date-week link
 * leads. Offline mode removes one tab, changes the default tab and hides the to-do and
 * latest-promotion sections.
 */
package com.valtaza.agent.view.fragment

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clipboard.DateUtils
import app.theme.ColorPalette
import app.theme.TextSizes
import app.util.LiveDataBusHelper
import app.util.CommonUtils.buildCustomerCenterIntent
import app.util.formatDisplayNumber
import app.util.CommonUtils.isOfflineMode
import app.util.strToIntOr
import config.ServerUrls
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.Coupons7DayActivity
import com.valtaza.agent.activity.MyMsgActivity
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.SystemMsgDetailsActivity
import com.valtaza.agent.activity.agent.StoreActivityDataActivity
import com.valtaza.agent.activity.kpi.PromotionsActivity
import com.valtaza.agent.activity.officeDirector.activity.IndicatorsActivity
import com.valtaza.agent.activity.statistics.LeadStatisticsActivity
import com.valtaza.agent.activity.universal.WebViewCITICActivity
import com.valtaza.agent.adapter.BannerSystemMsgAdapter
import com.valtaza.agent.api.data.ItemSystemMsg
import com.valtaza.agent.base.AbBaseFragment
import com.valtaza.agent.compose.widget.LabelRowAndroidView
import com.valtaza.agent.modules.FrequentlyUsedApplications
import com.valtaza.agent.modules.MyToDo
import com.valtaza.agent.order.OrderDataActivity
import com.valtaza.agent.order.bean.SelectHomePageEven
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomerServeLayout
import com.valtaza.agent.view.NestedScrollLayout
import com.valtaza.agent.view.dialog.CouponExpirationDialog
import com.valtaza.agent.view.dialog.SystemMsgEvenDialog
import com.valtaza.agent.view.dialog.SystemYearBillDialog
import com.valtaza.agent.viewmodel.HomeSalesFeaturesViewModel
import com.valtaza.agent.viewmodel.HomeViewModel
import com.youth.banner.Banner
import coupon.CouponExpirationContent
import coupon.TextResult
import storage.SpHelper
import tab.HomeTabItem
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.adapter.click.DebounceItemClickListener
import kotlin.LazyThreadSafetyMode

class HomeSalesFeaturesFragment : AbBaseFragment<HomeSalesFeaturesViewModel>() {

    /**
     * Assigned in initView before loadSystemMsgBanner runs, because both observeSystemMsg and
     * loadData(tableType) read it and a lateinit field throws if it is read before assignment.
     */
    private lateinit var newModel: NewOrderViewModel

    /**
     * Feeds the my-to-do grid and receives each list from getShopTodo; the team adapter below
     * feeds the team grid from getTodoList.
     */
    private lateinit var mMyTodoAdapter: BaseQuickAdapter<MyToDo, BaseViewHolder>
    private lateinit var mTeamRelatedStoresAdapter: BaseQuickAdapter<MyToDo, BaseViewHolder>
    private lateinit var mFrequentlyUsedApplicationsAdapter: BaseQuickAdapter<FrequentlyUsedApplications, BaseViewHolder>
    /**
     * Id of the last system message shown as a pop-up dialog. It lives only as long as this
     * fragment instance, so a message can pop up again after the fragment is recreated.
     */
    private var lastPoppedMsgId: Int? = null



    override fun getLayoutId(): Int {
        return R.layout.fragment_home_sales_features_layout
    }

    override fun initView() {
        super.initView()
        // An empty name is shown when there is no login bean or it has no user info.
        requireView().findViewById<AppCompatTextView>(R.id.userTextView).text =
            PrefsCache.getLoginBean()?.user_info?.name ?: ""

        newModel = newViewModel(this, NewOrderViewModel::class.java)

        loadSystemMsgBanner()

        requireView().findViewById<LabelRowAndroidView>(R.id.labelRowAndroidView).apply {
            // The tab items are stored in the tabItems field so that selectTab can map a clicked
            // position to its tab id.
            tabItems = createNavigationTabs()
            setDataList(tabItems)
            setOnSelectListener {
                selectTab(tabItems, it)
            }
        }

        requireView().findViewById<AppCompatTextView>(R.id.selectDateWeekTv).onRxClick {
            // Any selectedTab value other than 0, 1 or 2 makes this click do nothing. Tabs 1 and 2
            // open the same statistics screen and differ only in the "_index" extra, 0 or 1.
            when (selectedTab) {
                0 -> {
                    OrderDataActivity.start(requireActivity())
                }

                1 -> {
                    startActivity(
                        Intent(
                            requireContext(),
                            LeadStatisticsActivity::class.java
                        ).putExtras(Bundle().apply {
                            putInt("_index", 0)
                        })
                    )
                }

                2 -> {
                    startActivity(
                        Intent(
                            requireContext(),
                            LeadStatisticsActivity::class.java
                        ).putExtras(Bundle().apply {
                            putInt("_index", 1)
                        })
                    )
                }
            }

        }

        requireView().findViewById<AppCompatTextView>(R.id.myTodoTv).text = myToDoLabel

        requireView().findViewById<AppCompatTextView>(R.id.teamDetailsTv).onRxClick {
            startActivity(
                Intent(
                    requireContext(),
                    StoreActivityDataActivity::class.java
                )
            )
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            // Reloads for the current tab; the spinner stops when the sales-performance or
            // system-message observer fires.
            loadData(selectedTab)
        }

        requireView().findViewById<AppCompatImageView>(R.id.goPageTopIv).onRxClick {
            requireView().findViewById<NestedScrollLayout>(R.id.nestedScrollLayout)
                .scrollTo(0, 0)
        }

        // The scroll-change listener on View needs API 23, so on older devices the back-to-top
        // button is simply left visible all the time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireView().findViewById<NestedScrollLayout>(R.id.nestedScrollLayout)
                .setOnScrollChangeListener(::onScrollChanged)
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.goPageTopIv).visibility =
                View.VISIBLE
        }

        requireView().findViewById<AppCompatImageView>(R.id.headerMsgIv).onRxClick {
            startActivity(
                Intent(
                    requireContext(),
                    MyMsgActivity::class.java
                )
            )
        }

        requireView().findViewById<CustomerServeLayout>(R.id.headerCustomerServe).apply {
            setModel().setOnModelClick {
                openHomeActivity()
            }
        }

        requireView().findViewById<AppCompatImageView>(R.id.headerScantIt).apply {
            // scantVisible is a field that is never changed in this class, so the scan button is
            // always shown.
            visibility = if (scantVisible) View.VISIBLE else View.GONE
            onRxClick { requestScanPermission() }
        }

        mTeamRelatedStoresAdapter =
            object : BaseQuickAdapter<MyToDo, BaseViewHolder>(R.layout.item_sales_features_layout_0) {
                override fun convert(
                    holder: BaseViewHolder,
                    item: MyToDo
                ) {
                    holder.setText(R.id.titleTv, item.title)
                        .setText(
                            R.id.numberTv, item.number.toString().formatDisplayNumber()
                        )
                        .setTextColor(R.id.numberTv, ColorUtils.getColor(R.color.color_32325E))
                        .setGone(R.id.desTv, true)
                    item.numberColor?.let {
                        holder.setTextColor(R.id.numberTv, it.toInt())
                    }
                }
            }.apply {
                // Clicks are taken on the item's inner layout rather than the whole row, and the
                // debounced listener is used for them.
                addChildClickViewIds(R.id.itemRelayout)

                setOnItemChildClickListener(object :
                    DebounceItemClickListener() {
                    override fun onDebouncedItemChildClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        val mtd = adapter.data[position] as MyToDo
                        // An item with no tag ignores the click and does not record a click event.
                        if (mtd.tag == null) return
                        postBuriedClickEvent(mtd.viewId)
                        if (mtd.tag is Intent) {
                            startActivity(mtd.tag as Intent)
                        } else if (mtd.tag is Bundle) {
                            // A Bundle tag is sent on the bus as its three key digits joined as
                            // text. For example, "_key0" 1, "_key1" 0 and "_key2" 2 become "102"
                            // on the "navigationTab" key, or on whatever key "_class" names.
                            val btd = mtd.tag as Bundle
                            val busKey = btd.getString("_class", "navigationTab")
                            val first = btd.getInt("_key0", 0)
                            val second = btd.getInt("_key1", 0)
                            val third = btd.getInt("_key2", 0)
                            LiveDataBusHelper.setKeyValue(
                                busKey,
                                String::class.java,
                                "$first$second$third"
                            )

                        } else if (mtd.tag is SelectHomePageEven) {

                            LiveDataBusHelper.setKeyValue(
                                "home_page_even",
                                SelectHomePageEven::class.java,
                                mtd.tag as SelectHomePageEven
                            )
                        }


                    }
                })
            }


        requireView().findViewById<RecyclerView>(R.id.recyclerViewTeamRelatedStores).apply {
            // Two columns to start with; the getTodoList observer swaps in a new layout manager
            // sized to the list it receives.
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = mTeamRelatedStoresAdapter
        }

        mMyTodoAdapter = object : BaseQuickAdapter<MyToDo, BaseViewHolder>(R.layout.item_sales_features_layout_0) {
            override fun convert(
                holder: BaseViewHolder,
                item: MyToDo
            ) {
                // The description view stays hidden when the description is null or empty.
                holder.setText(R.id.titleTv, item.title)
                    .setText(R.id.numberTv, item.number.toString().formatDisplayNumber())
                    .setText(R.id.desTv, item.des).setVisible(R.id.desTv, !item.des.isNullOrEmpty())
            }
        }.apply {
            addChildClickViewIds(R.id.itemRelayout)

            setOnItemChildClickListener(object : DebounceItemClickListener() {
                override fun onDebouncedItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    val mtd = adapter.data[position] as MyToDo
                    // A tagless item does nothing. Intent tags are started directly and Bundle
                    // tags go to the activity-scoped HomeViewModel; any other tag type still
                    // records the click but has no other effect.
                    if (mtd.tag == null) return

                    postBuriedClickEvent(mtd.viewId)

                    if (mtd.tag is Intent) {
                        startActivity(mtd.tag as Intent)
                    }else if (mtd.tag is Bundle){
                        val btd = mtd.tag as Bundle

                        homeViewModel.navigateFromBundle(btd, "navigationTab")
                    }
                }

            })
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerViewMyTodo).apply {
            // myTodoColumns is never changed in this class, so this grid always has 3 columns.
            layoutManager = GridLayoutManager(requireContext(), myTodoColumns)
            adapter = mMyTodoAdapter


        }

        mFrequentlyUsedApplicationsAdapter =
            object : BaseQuickAdapter<FrequentlyUsedApplications, BaseViewHolder>(R.layout.item_sales_features_layout_1) {
                override fun convert(
                    holder: BaseViewHolder,
                    item: FrequentlyUsedApplications
                ) {
                    holder.setText(R.id.titleTv, item.title)
                        .setImageResource(R.id.imageView, item.icon)
                        .setText(R.id.tv_feature_des, item.des).setVisible(R.id.tv_feature_des, !item.des.isNullOrEmpty())
                }
            }.apply {
                addChildClickViewIds(R.id.itemRelayout)

                setOnItemChildClickListener(object : DebounceItemClickListener() {
                    override fun onDebouncedItemChildClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        val applications = adapter.data[position] as FrequentlyUsedApplications

                        // Unlike the two to-do grids, the click event is recorded before the tag
                        // is checked, so it is sent even when the tag is not an Intent and nothing
                        // opens.
                        postBuriedClickEvent(applications.viewId)

                        val obj = applications.tag
                        when (obj) {
                            is Intent -> startActivity(obj)
                        }
                    }

                })
            }

        requireView().findViewById<RecyclerView>(R.id.recyclerViewFrequentlyUsedApplications)
            .apply {

                // The column count starts at 3, becomes 4 unless condition is 4, and gains one for
                // operate_ls 1 and one when online, then is capped at 4. The result is 3 only when
                // offline and the user either has no info or has condition 4 without operate_ls 1.
                // For example, condition 4, operate_ls 0 and online gives 3 + 1 = 4.
                var column = 3

                PrefsCache.getLoginBean()?.user_info?.let { bean ->
                    if (bean.condition != 4) {
                        column = 4
                    }
                    if (bean.operate_ls == 1) {
                        column++
                    }
                }

                if (!isOfflineMode()) {
                    column++
                }

                if (column > 4) column = 4


                layoutManager = GridLayoutManager(requireContext(), column)
                adapter = mFrequentlyUsedApplicationsAdapter
            }

        // These two sections are hidden once here. The getProInfo observer hides the promotion
        // section again, because a non-null result would otherwise make it visible.
        if (isOfflineMode()){
            requireView().findViewById<LinearLayoutCompat>(R.id.myTodoLayout).visibility=View.GONE
            requireView().findViewById<LinearLayoutCompat>(R.id.lastActivityLayout).visibility=View.GONE
        }


    }
    private var teamTitle = ""
    private var myTodoTitle = ""
    /**
     * The starting value matches the id of the tab marked as default in createNavigationTabs: 1
     * when offline and 0 otherwise.
     */
    private var selectedTab = if (isOfflineMode()) 1 else 0

    private var dataIndicatorsTitle: String = StringUtils.getString(R.string.data_indicators)

    private var teamColumns = 3
    private var myToDoLabel = StringUtils.getString(R.string.my_to_do)
    private var myTodoColumns = 3
    private var scantVisible = true

    private var tabItems: List<HomeTabItem> = emptyList()

    override fun loadData() {
        super.loadData()
        // Each observer is tied to viewLifecycleOwner, so it stops when the view is destroyed.
        // Each call to this method adds another set of observers.
        viewModel?.let {
            it.getSalesPerformance().observe(viewLifecycleOwner) { data ->
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    .finishRefresh()
                // This dismisses the loading indicator that selectTab shows, so a tab switch stays
                // "loading" until sales data arrives.
                loading?.dismissWithDelay()
                requireView().findViewById<SalesFeaturesGirdView>(R.id.salesFeaturesGirdView)
                    .apply {
                        // Items are laid out three per row; for example, 7 items become rows of 3,
                        // 3 and 1.
                        setData(data.chunked(3))
                    }
            }

            it.getTodoList().observe(viewLifecycleOwner) { e ->
                if (e == null) return@observe
                requireView().findViewById<RecyclerView>(R.id.recyclerViewTeamRelatedStores)
                    .apply {
                        // More than two items gives a 3-column grid, otherwise 2. For example, 2
                        // items sit side by side in 2 columns, and 3 or more wrap at 3.
                        layoutManager = GridLayoutManager(
                            requireContext(), if (e.size > 2) 3 else 2
                        )
                        mTeamRelatedStoresAdapter.setList(e)
                    }
            }

            it.getShopTodo().observe(viewLifecycleOwner) { e ->
                if (e == null) return@observe
                mMyTodoAdapter.setList(e)


                // The coupon-expiry prompt depends on the "expire7_salesman" flag check and on the
                // to-do item whose viewId is the seven-day-coupon cell. Its otherNumber is read as
                // an int, and the dialog appears only when that count is above 0.
                if (DateUtils.hasFlag(requireContext(), "expire7_salesman")) {
                    val mtd = e.firstOrNull {
                        it.viewId == R.id.todo7DayCouponTv
                    }
                    val expiringCount = mtd?.otherNumber.strToIntOr()
                    if (expiringCount>0){
                        // The dialog text is three bold segments, with the formatted count in the
                        // middle in a larger size and a different colour. Its confirm action opens
                        // the seven-day coupon list.
                        CouponExpirationDialog()
                            .show(context, CouponExpirationContent(0, listOf(
                                TextResult("店铺有", TextStyle(
                                    color = ColorPalette.argb4278190104,
                                    fontSize = TextSizes.sp26,
                                    fontWeight = FontWeight.Bold
                                )), TextResult(expiringCount.toString().formatDisplayNumber(), TextStyle(
                                    color = ColorPalette.argb4293263360,
                                    fontSize = TextSizes.sp36,
                                    fontWeight = FontWeight.Bold
                                )), TextResult("张券", TextStyle(
                                    color = ColorPalette.argb4278190104,
                                    fontSize = TextSizes.sp26,
                                    fontWeight = FontWeight.Bold
                                ))
                            ))){
                                startActivity(
                                    Intent(context,Coupons7DayActivity::class.java))
                            }.showDialog()
                    }
                }

            }

            it.getFrequentlyUsedApps().observe(viewLifecycleOwner) { e ->
                if (e == null) return@observe
                mFrequentlyUsedApplicationsAdapter.setList(e)
            }

            it.getProInfo().observe(viewLifecycleOwner) { e ->
                if (e == null) {
                    requireView().findViewById<LinearLayoutCompat>(R.id.lastActivityLayout).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<LinearLayoutCompat>(R.id.activityMoreArrowLayout)
                        .onRxClick {
                            startActivity(
                                Intent(
                                    requireContext(),
                                    PromotionsActivity::class.java
                                ).apply {
                                    putExtras(Bundle().apply {
                                        putInt("promotions_starts", 1)
                                        putBoolean("show_drop_filter", true)
                                    })
                                })
                        }

                    requireView().findViewById<AppCompatTextView>(R.id.activityInfoTv).onRxClick {
                        startActivity(Intent(
                            requireContext(),
                            IndicatorsActivity::class.java
                        ).apply {
                            putExtras(Bundle().apply {
                                putInt("_pro_id", e.pro_id)
                                putInt("_form_type", 1)
                            })
                        })
                    }

                    requireView().findViewById<LinearLayoutCompat>(R.id.lastActivityLayout).visibility =
                        View.VISIBLE

                    requireView().findViewById<AppCompatTextView>(R.id.activityStatusTv).text =
                        StringUtils.getString(
                            when (e.status) {
                                0 -> R.string.in_launch_label_text
                                1 -> R.string.in_promotion_label_text
                                2 -> R.string.draft_label_text
                                3 -> R.string.finish_label_text
                                else -> R.string.no_data_label_text
                            }
                        )

                    val states = AppCompatResources.getDrawable(
                        requireContext(),
                        when (e.status) {
                            0 -> R.drawable.shape_bg_conners08_ff3f59
                            1 -> R.drawable.shape_bg_conners08_hollow_ff3f59
                            2 -> R.drawable.shape_bg_conners08_hollow_ff3f59
                            3 -> R.drawable.shape_bg_conners08_222945_half
                            else -> R.drawable.shape_bg_conners08_ff3f59
                        }
                    )

                    requireView().findViewById<AppCompatTextView>(R.id.activityStatusTv)
                        .background = states
                    requireView().findViewById<AppCompatTextView>(R.id.activityInfoTv).text = e.title
                }
                // This runs after either branch, so offline mode keeps the section hidden even
                // when a promotion exists.
                if( isOfflineMode())
                    requireView().findViewById<LinearLayoutCompat>(R.id.lastActivityLayout).visibility =
                        View.GONE
            }

            it.getNotice().observe(viewLifecycleOwner) { e ->
                if (e == null) {
                    requireView().findViewById<AppCompatTextView>(R.id.headerMsgNumberTv).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.headerMsgNumberTv).apply {
                        // The badge is hidden when order_unread is 0 and is capped in text: 99
                        // shows as "99", and 100 or more shows as "99+".
                        visibility =
                            if (e.order_unread == 0) View.GONE else View.VISIBLE
                        text = if (e.order_unread <= 99) "${e.order_unread}" else "99+"
                    }
                }
            }

        }
    }

    /**
     * Scoped to the host activity, so this is the HomeViewModel instance that the activity and its
     * other fragments get as well. The lazy mode is not synchronised, so it is only read from
     * main-thread click handlers.
     */
    private val homeViewModel: HomeViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(HomeViewModel::class.java)
    }

    private fun openHomeActivity() {

        startActivity(buildCustomerCenterIntent())
    }

    /**
     * Each tab carries an id separate from its position. Offline, the list starts at id 1, so
     * position 0 maps to id 1.
     */
    private fun createNavigationTabs()= if(isOfflineMode()) {

        listOf(
            HomeTabItem(StringUtils.getString(R.string.unboxing_data_title), 1, true),  // default selected
            HomeTabItem(StringUtils.getString(R.string.redemption_data), 2)
        )
    }else{
        listOf(
            HomeTabItem(StringUtils.getString(R.string.string_activity_lead_data), 0, true),  // default selected
            HomeTabItem(StringUtils.getString(R.string.unboxing_data_title), 1),
            HomeTabItem(StringUtils.getString(R.string.redemption_data), 2)
        )
    }



    /**
     * This is set in beforeInit(). The back-to-top button shows once scrolled half a screen, e.g.
     * from scrollY 1000 on a 2000-px screen.
     */
    private var screenHeight = -1

    /**
     * Before beforeInit sets screenHeight it is -1, so the threshold is -0.5 and any scroll
     * position shows the button.
     */
    private fun onScrollChanged(
        v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int
    ) {
        requireView().findViewById<AppCompatImageView>(R.id.goPageTopIv).visibility =
            if (scrollY >= screenHeight * 0.5) View.VISIBLE else View.GONE
    }

    override fun beforeInit() {
        super.beforeInit()
        // The app screen height is read here, before any scroll events can arrive, to give
        // onScrollChanged its half-screen threshold.
        screenHeight = ScreenUtils.getAppScreenHeight()
    }

    /**
     * Nothing happens on first visibility; loading is left to onResume, which runs on every return
     * to the fragment.
     */
    override fun onFirstVisible() = Unit
    override fun onResume() {
        super.onResume()
        // Every resume reloads the features and the system messages for the current tab. This is
        // also why the pop-up guard in showSystemMsgDialog is needed.
        loadData(selectedTab)
    }

    private fun requestScanPermission() {
        // The camera permission request uses request code 1024 and shows a rationale. Only
        // onPermissionsAccess opens the scanner; the other callbacks just log and hand off to the
        // base behaviour.
        PermissionRequest.getInstance().requestCode(1024)
            .permissions(Manifest.permission.CAMERA).showRationale(true).rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.function_used_rationale_title),
                    StringUtils.getString(R.string.function_used_rationale_message),
                )
            ).callback(object : PermissionCallback() {
                override fun onDismissAsk(
                    requestCode: Int, permissions: MutableList<String>, firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("scan_permission", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("scan_permission", "权限已通过")
                    // The scanner is started with the fixed argument 0 once access is granted.
                    EnvelopeScanActivity.launchForEnvelope(requireContext(), 0)
                }

                override fun onPermissionsDismiss(
                    requestCode: Int, permissions: MutableList<String>
                ) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("scan_permission", "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("scan_permission", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }
    private fun selectTab(list: List<HomeTabItem>, pos: Int) {
        // The tab's id, not its position, becomes selectedTab. For example, offline position 1
        // gives id 2.
        selectedTab = list[pos].id
        loading?.showWithDelay()
        // Only sales performance is reloaded on a tab switch. The features and system messages
        // keep their data until the next resume or refresh.
        viewModel?.loadSalesPerformance(selectedTab)
    }

    private fun observeSystemMsg() {
        // It observes with viewLifecycleOwner, so the observer is removed with the view; the
        // banner follows the same lifecycle, tied to it once per view.
        requireView().findViewById<Banner<ItemSystemMsg, BannerSystemMsgAdapter>>(R.id.banner_system_content)
            .addBannerLifecycleObserver(viewLifecycleOwner)
        newModel.systemMsgList.observe(viewLifecycleOwner) {

            // Every emission ends the pull-to-refresh spinner, whether or not there are messages
            // to show.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            // The section is shown only for a non-null response with a non-empty list; otherwise
            // it is hidden.
            if (it!=null&&!it.data?.list.isNullOrEmpty()){
                requireView().findViewById<ConstraintLayout>(R.id.LL_system_msg).visibility = View.VISIBLE

                // The last entry of the response is offered as a pop-up, and showSystemMsgDialog
                // decides whether it actually appears.
                showSystemMsgDialog(it.data?.last)


                // The adapter gets its own mutable copy of the list.
                val bannerAdapter = BannerSystemMsgAdapter(
                    (it.data?.list?.toMutableList() ?: emptyList()).toMutableList()
                )
                //设置Adapter和点击事件
                bannerAdapter.setOnBannerListener { data, position ->
                    postBuriedClickEvent("home_system_banner_even")
                    val message = data as ItemSystemMsg
                    // Type 1 messages open in the web view with their url, or an empty string if
                    // it is missing, along with a token read from SpHelper. Every other type opens
                    // the message detail screen by id.
                    if (message.type==1) {
                        val intent = Intent(requireContext(), WebViewCITICActivity::class.java)
                        intent.putExtra("protocol_url", message.url ?: "")
                        intent.putExtra("web_data_token",
                            SpHelper.getValue(ServerUrls.getToken()) as String?)
                        startActivity(intent)
                    }else{
                        SystemMsgDetailsActivity.start(requireActivity(),message.id)
                    }

                }
                // A fresh adapter is set on each emission and the banner scrolls vertically.
                requireView().findViewById<Banner<ItemSystemMsg, BannerSystemMsgAdapter>>(R.id.banner_system_content)
                    .setAdapter(bannerAdapter).setOrientation(Banner.VERTICAL).start()
            }else{
                requireView().findViewById<ConstraintLayout>(R.id.LL_system_msg).visibility = View.GONE
            }
        }

    }

    private fun loadSystemMsgBanner() {
        // Only sets up the observer; the messages themselves are requested by loadData(tableType).
        observeSystemMsg()

    }

    /**
     * Defaults to the current tab so that onResume and refresh can call it without arguments. The
     * system messages are always requested with the fixed arguments 1 and 3.
     */
    fun loadData(tableType: Int = selectedTab) {
        viewModel?.loadFeatures(tableType)
        newModel.loadSystemMsgs(1, 3)
    }

    private fun showSystemMsgDialog(bean: ItemSystemMsg?) {

        // Nothing pops up unless the message exists, is_pop() is true and it has not popped up
        // here before.
        if (bean == null) return
        // Recording the id before showing makes repeated emissions of the same message, such as
        // the reload on every onResume, pop up only once per fragment instance.
        if (!bean.is_pop || bean.id == lastPoppedMsgId) return
        lastPoppedMsgId = bean.id

        // Type 1 messages get the year-bill dialog instead of the generic one.
        if (bean.type==1) {
            showSystemYearBillDialog(bean)
            return
        }

        val dialog = SystemMsgEvenDialog()
        dialog.arguments = Bundle()
        // The message is passed to the dialog as a Parcelable under "sysMsg". The check listener
        // opens the detail screen for the id the dialog hands back.
        dialog.arguments!!.putParcelable("sysMsg",bean)

        dialog.setOnCheckListener { id->
            if (bean.type==1){
                val intent = Intent(requireContext(), WebViewCITICActivity::class.java)
                intent.putExtra("protocol_url", bean.url ?: "")
                startActivity(intent)

            }else{
                SystemMsgDetailsActivity.start(requireActivity(),id)
            }
        }
        dialog.show(requireFragmentManager(),"sysMsg")

    }

    private fun showSystemYearBillDialog(g: ItemSystemMsg) {
        val fragment = SystemYearBillDialog()
        fragment.arguments = Bundle()
        fragment.arguments?.apply {
            // The dialog receives the message's pop_icon as its "_path" argument, and confirming
            // opens the message url in the web view, with an empty string if the url is null.
            putString("_path",g.pop_icon)
        }
        fragment.setOnConfirm {
            with(Intent(requireContext(),
                WebViewCITICActivity::class.java)){
                putExtra("protocol_url",g.url?:"")
                startActivity(this)
            }

        }

        fragment.show(requireFragmentManager(),"sysBill")
    }

    companion object


}
