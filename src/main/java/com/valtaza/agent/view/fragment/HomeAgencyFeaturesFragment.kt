/*
 * Builds the agent home screen: initView wires the header actions, the tab row, the scroll-to-top
 * button and three grids of MyToDo and FrequentlyUsedApplications items, and loadData subscribes
 * to HomeAgencyFeaturesViewModel LiveData and pushes each emission into those grids and views.
 * NewOrderViewModel supplies system messages, which drive a vertical banner and an optional pop-up
 * dialog. onResume and pull-to-refresh both go through loadTableType, which reloads both view
 * models for the current tableType, while picking a tab reloads only today's sales. The adapters
 * and newModel are lateinit and assigned in initView, so the observers and loadTableType need
 * initView to have run first.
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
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
import com.valtaza.agent.api.data.SystemMsgResp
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
import com.valtaza.agent.view.dialog.SystemMsgEvenDialog
import com.valtaza.agent.view.dialog.SystemYearBillDialog
import com.valtaza.agent.viewmodel.HomeAgencyFeaturesViewModel
import com.valtaza.network.ResponWrap
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import config.ServerUrls
import app.adapter.click.DebounceItemClickListener
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import storage.SpHelper
import tab.HomeTabItem
import app.util.LiveDataBusHelper
import app.util.CommonUtils.buildCustomerCenterIntent
import app.util.formatOrDefault
import app.util.CommonUtils.isOfflineMode
import app.util.isStatusCode81

/**
 * 首页代理商版本
 */

class HomeAgencyFeaturesFragment :
    AbBaseFragment<HomeAgencyFeaturesViewModel>() {

    /**
     * Grid of to-do items from getTodoListLiveData; its observer also rebuilds the layout manager,
     * so the column count follows the item count.
     */
    private lateinit var mTeamRelatedStoresAdapter: BaseQuickAdapter<MyToDo, BaseViewHolder>
    /**
     * Grid of pending to-do items from getPendingTodoLiveData, shown inside myTodoLayout, which is
     * hidden for one team type.
     */
    private lateinit var mTeamTodoStoresAdapter: BaseQuickAdapter<MyToDo, BaseViewHolder>

    /**
     * Shortcut grid fed by getFrequentlyUsedLiveData; each item's tag is an Intent to launch, or
     * nothing.
     */
    private lateinit var mFrequentlyUsedApplicationsAdapter: BaseQuickAdapter<FrequentlyUsedApplications, BaseViewHolder>
    /**
     * Created in initView before initSystemMsg, because observeSystemBanner reads its
     * systemMsgList right away; loadTableType also calls loadSystemMsgs on it.
     */
    private lateinit var newModel: NewOrderViewModel

    /**
     * 0-活动数据
     * 1-开箱数据
     * 2-核销数据
     */
    private var tableType = if (isOfflineMode()) 1 else 0
    /**
     * Team type read from PrefsCache on first access and then cached for the fragment's lifetime,
     * so later changes to the stored user are not seen here. NONE mode skips locking; every read
     * in this class happens in view setup or LiveData callbacks.
     */
    private val teamTypeLazy by lazy(LazyThreadSafetyMode.NONE) { PrefsCache.getUser() }
    /**
     * Set once from a string resource and written to teamTitleTv in initView.
     */
    private var teamTitle = StringUtils.getString(R.string.stroe_info)
    /**
     * Column count of the related-stores grid: it starts at 2 and the to-do observer sets it to 3
     * when more than two items arrive. The frequently-used block declares its own local spanCount,
     * which shadows this field.
     */
    private var spanCount = 2
    /**
     * Stays -1 until beforeInit reads the app screen height. The scroll threshold in
     * onScrollChanged depends on it.
     */
    private var screenHeight = -1
    /**
     * Tabs built in initView; selectTab indexes into it, so the index from labelRowAndroidView
     * must be below its size (2 offline, 3 online).
     */
    private var dataList: List<HomeTabItem> = emptyList()
    /**
     * Id of the last message shown as a pop-up. Compared with == so that re-emitting the same last
     * message, for example on each onResume reload, does not open the dialog again.
     */
    private var lastPoppedMsgId: Any? = null

    override fun getLayoutId() = R.layout.fragment_home_agency_features

    /**
     * Left empty; data is requested from onResume through loadTableType.
     */
    override fun onFirstVisible() {

    }

    override fun initView() {
        super.initView()
        // Must come before initSystemMsg, whose observer reads newModel; moving it later throws
        // UninitializedPropertyAccessException.
        newModel = newViewModel(this, NewOrderViewModel::class.java)

        initSystemMsg()
        // Falls back to an empty name when the login bean or its user_info is null.
        requireView().findViewById<AppCompatTextView>(R.id.userTextView).text =
            PrefsCache.getLoginBean()?.user_info?.name ?: ""
        val labelRowAndroidView = requireView().findViewById<LabelRowAndroidView>(R.id.labelRowAndroidView)

        // Assigned to the field before the listener is set because selectTab receives this list
        // and maps the selected index to a tab id.
        dataList = buildTabItems()
        labelRowAndroidView.setDataList(dataList)

        labelRowAndroidView.setOnSelectListener {
            selectTab(dataList, it)
        }
        // The link target depends on the current tableType: 0 opens OrderDataActivity, and 1 and 2
        // open LeadStatisticsActivity with "_index" 0 and 1. Offline mode starts at tableType 1,
        // so the link opens with _index 0. Any other value does nothing.
        onRxClick(
            requireView().findViewById<AppCompatTextView>(R.id.selectDateWeekTv)
        ) {
            when (tableType) {
                0 -> OrderDataActivity.start(requireActivity())

                1 -> {
                    val intent = Intent(
                        requireContext(), LeadStatisticsActivity::class.java
                    )
                    val bundle = Bundle()
                    bundle.putInt("_index", 0)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }

                2 -> {
                    val intent = Intent(
                        requireContext(), LeadStatisticsActivity::class.java
                    )
                    val bundle = Bundle()
                    bundle.putInt("_index", 1)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }

        // The title comes from the field, which is fixed at construction.
        requireView().findViewById<AppCompatTextView>(R.id.teamTitleTv).text = teamTitle

        onRxClick(
            requireView().findViewById<AppCompatTextView>(R.id.teamDetailsTv)
        ) {
            startActivity(Intent(requireContext(), StoreActivityDataActivity::class.java))
        }

        // Reloads everything for the current tableType; the spinner is stopped by the today-sales
        // and system-message observers, which both call finishRefresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            loadTableType()
        }

        onRxClick(requireView().findViewById<AppCompatImageView>(R.id.goPageTopIv)) {
            // Jumps straight to the top without animating; the scroll listener then hides the
            // button again.
            requireView().findViewById<NestedScrollLayout>(R.id.nestedScrollLayout).scrollTo(0, 0)
        }
        // 判断当前系统版本是否为6.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // View.setOnScrollChangeListener exists only from API 23, so below that there is no
            // scroll tracking.
            requireView().findViewById<NestedScrollLayout>(R.id.nestedScrollLayout).setOnScrollChangeListener(
                View.OnScrollChangeListener { view, x, y, oldX, oldY ->
                    onScrollChanged(view, x, y, oldX, oldY)
                })
        } else {
            // With no scroll events the button cannot be toggled, so it stays visible.
            requireView().findViewById<AppCompatImageView>(R.id.goPageTopIv).isVisible = true
        }

        onRxClick(
            requireView().findViewById<AppCompatImageView>(R.id.headerMsgIv)
        ) {
            startActivity(Intent(requireContext(), MyMsgActivity::class.java))
        }
        // The customer-service header opens the intent from buildCustomerCenterIntent through
        // openSettingsPage.
        requireView().findViewById<CustomerServeLayout>(R.id.headerCustomerServe).setModel().setOnModelClick {
            openSettingsPage()
        }


        onRxClick(
            requireView().findViewById<AppCompatImageView>(R.id.headerScantIt)
        ) {
            // The scan page opens only after the camera permission is granted; see requestCamera.
            requestCamera()
        }
        // Binds title and formatted number, paints the number dark green and hides
        // iPhoneTitleItem. A non-null numberColor overrides the green because it is applied last.
        mTeamRelatedStoresAdapter =
            object :
                BaseQuickAdapter<MyToDo, BaseViewHolder>(R.layout.recycler_item_team_to_do) {
                override fun convert(holder: BaseViewHolder, item: MyToDo) {

                    holder.setText(R.id.titleItem, item.title).setText(
                        R.id.numberItem, formatOrDefault(item.number.toString())
                    ).setTextColor(
                        R.id.numberItem, ColorUtils.getColor(R.color.color_dark_green)
                    ).setGone(R.id.iPhoneTitleItem, true).apply {
                        if (item.numberColor != null) {
                            setTextColor(R.id.numberItem, item.numberColor!!)
                        }
                    }
                }
            }
        // Clicks are registered on the row's recyclerItemLayout child, so the child-click listener
        // below receives them rather than an item-click listener.
        mTeamRelatedStoresAdapter.addChildClickViewIds(R.id.recyclerItemLayout)
        mTeamRelatedStoresAdapter.setOnItemChildClickListener(object :
            DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>, view: View, position: Int
            ) {
                // Untagged items return before postBuriedClickEvent, so taps on them are not
                // reported; the shortcut grid reports first and checks after.
                val mtd = adapter.data[position] as MyToDo
                if (mtd.tag == null) return
                postBuriedClickEvent(mtd.viewId)
                // Intent tags launch directly; SelectHomePageEven tags are posted under
                // "home_page_even" for another screen to act on.
                when (mtd.tag) {
                    is Intent -> {
                        startActivity(mtd.tag as Intent)
                    }

                    is Bundle -> {
                        val bundle = mtd.tag as Bundle
                        // Bundle tags become a LiveDataBus message: the key is "_class", or
                        // "navigationTab" when missing, and the value joins three ints as text,
                        // e.g. _key0=1, _key1=0, _key2=2 sends "102".
                        val eventClassName = bundle.getString("_class", "navigationTab")
                        val eventIndex0 = bundle.getInt("_key0", 0)
                        val eventIndex1 = bundle.getInt("_key1", 0)
                        val eventIndex2 = bundle.getInt("_key2", 0)
                        LiveDataBusHelper.setKeyValue(
                            eventClassName, String::class.java, eventIndex0.toString() + eventIndex1.toString() + eventIndex2.toString()
                        )
                    }

                    is SelectHomePageEven -> {
                        LiveDataBusHelper.setKeyValue(
                            "home_page_even", SelectHomePageEven::class.java, mtd.tag as SelectHomePageEven
                        )
                    }
                }
            }
        })
        // Starts at two columns; the to-do observer replaces this layout manager once data
        // arrives.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTeamRelatedStores).run {
            layoutManager = GridLayoutManager(requireContext(), spanCount)
            adapter = mTeamRelatedStoresAdapter
        }

        mFrequentlyUsedApplicationsAdapter =
            object :
                BaseQuickAdapter<FrequentlyUsedApplications, BaseViewHolder>(R.layout.recycler_item_frequently_used) {
                override fun convert(
                    holder: BaseViewHolder, item: FrequentlyUsedApplications
                ) {

                    // setVisible hides the remark while keeping its space, so rows stay aligned
                    // when des is null or empty.
                    holder.setText(R.id.titleItem, item.title).setImageResource(
                        R.id.iconItem, item.icon
                    ).setText(R.id.remarkItem, item.des).setVisible(
                        R.id.remarkItem, !item.des.isNullOrEmpty()
                    )

                }
            }
        mFrequentlyUsedApplicationsAdapter.addChildClickViewIds(R.id.recyclerItemLayout)
        mFrequentlyUsedApplicationsAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>, view: View, position: Int
            ) {
                // The click is reported before the null-tag check, so untagged shortcuts are still
                // counted; only Intent tags lead anywhere.
                val applications = adapter.data[position] as FrequentlyUsedApplications
                postBuriedClickEvent(applications.viewId)
                if (applications.tag == null) return

                when (applications.tag) {
                    is Intent -> {
                        startActivity(applications.tag as Intent)
                    }
                }
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recyclerViewFrequentlyUsedApplications).apply {
            // 常用应用
            var spanCount = when (PrefsCache.getUser()) {
                7 -> 4
                else -> 3
            }
            spanCount += if (isOfflineMode()) {
                0
            } else {
                1
            }
            layoutManager = GridLayoutManager(
                requireContext(), if (spanCount <= 4) spanCount else 4
            )
            adapter = mFrequentlyUsedApplicationsAdapter
        }

        // Hidden only when the team type equals HIDDEN_TEAM_TODO_TYPE; the grid is still built and
        // filled in that case.
        requireView().findViewById<LinearLayoutCompat>(R.id.myTodoLayout).isVisible = isTodoVisible()
        // Binding matches mTeamRelatedStoresAdapter: dark green number unless numberColor is set.
        mTeamTodoStoresAdapter =
            object :
                BaseQuickAdapter<MyToDo, BaseViewHolder>(R.layout.recycler_item_team_to_do) {
                override fun convert(holder: BaseViewHolder, item: MyToDo) {

                    holder.setText(R.id.titleItem, item.title).setText(
                        R.id.numberItem, formatOrDefault(item.number.toString())
                    ).setTextColor(
                        R.id.numberItem, ColorUtils.getColor(R.color.color_dark_green)
                    ).setGone(R.id.iPhoneTitleItem, true).apply {
                        if (item.numberColor != null) {
                            setTextColor(R.id.numberItem, item.numberColor!!)
                        }
                    }

                }
            }
        mTeamTodoStoresAdapter.addChildClickViewIds(R.id.recyclerItemLayout)
        mTeamTodoStoresAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>, view: View, position: Int
            ) {
                // Same dispatch as the related-stores grid: untagged items are ignored and not
                // reported, Intents launch, Bundles and SelectHomePageEven go to LiveDataBus.
                val mtd = adapter.data[position] as MyToDo
                if (mtd.tag == null) return
                postBuriedClickEvent(mtd.viewId)
                when (mtd.tag) {
                    is Intent -> {
                        startActivity(mtd.tag as Intent)
                    }

                    is Bundle -> {
                        val bundle = mtd.tag as Bundle
                        val eventClassName = bundle.getString("_class", "navigationTab")
                        val eventIndex0 = bundle.getInt("_key0", 0)
                        val eventIndex1 = bundle.getInt("_key1", 0)
                        val eventIndex2 = bundle.getInt("_key2", 0)
                        LiveDataBusHelper.setKeyValue(
                            eventClassName, String::class.java, eventIndex0.toString() + eventIndex1.toString() + eventIndex2.toString()
                        )
                    }

                    is SelectHomePageEven -> {
                        LiveDataBusHelper.setKeyValue(
                            "home_page_even", SelectHomePageEven::class.java, mtd.tag as SelectHomePageEven
                        )
                    }
                }
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recyclerViewMyTodo).apply {
            // Both branches end in 2, so this grid has two columns for every team type.
            layoutManager = GridLayoutManager(
                requireContext(), if (!getTeamTypeValue().isStatusCode81()) {
                    getTeamTypeValue().run {
                        when (this) {
                            else -> 2
                        }
                    }
                } else 2
            )
            adapter = mTeamTodoStoresAdapter
        }
    }

    override fun beforeInit() {
        super.beforeInit()
        // Feeds the half-screen threshold in onScrollChanged; until this runs, the threshold is 0
        // and any scroll shows the button.
        screenHeight = ScreenUtils.getAppScreenHeight()
    }

    override fun loadData() {
        super.loadData()
        // Ends both the pull-to-refresh and the loading shown by selectTab, then groups the items
        // into rows of three, e.g. 7 items become rows of 3, 3 and 1.
        viewModel?.getTodaySalesLiveData()?.observe(viewLifecycleOwner) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            loading?.dismissWithDelay()
            requireView().findViewById<SalesFeaturesGirdView>(R.id.salesFeaturesGirdView).setData(it.chunked(3))
        }

        // A null list is ignored and keeps the current items. More than two items switch to three
        // columns, e.g. 2 items give 2 columns and 5 items give 3, and the layout manager is
        // recreated on every emission.
        viewModel?.getTodoListLiveData()?.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            requireView().findViewById<RecyclerView>(R.id.recyclerViewTeamRelatedStores).run {
                spanCount = if (it.size > 2) 3 else 2
                layoutManager =
                    GridLayoutManager(requireContext(), spanCount)
            }
            mTeamRelatedStoresAdapter.setList(it)
        }

        // A null list leaves the current items in place.
        viewModel?.getPendingTodoLiveData()?.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            mTeamTodoStoresAdapter.setList(it)
        }

        // A null list leaves the current shortcuts in place.
        viewModel?.getFrequentlyUsedLiveData()?.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            mFrequentlyUsedApplicationsAdapter.setList(it)
        }

        // A null value hides the latest-activity card. Otherwise both click handlers are
        // registered again on each emission, so activityInfoTv always opens IndicatorsActivity
        // with the newest pro_id.
        viewModel?.getProInfoLiveData()?.observe(viewLifecycleOwner) {
            if (it == null) {
                requireView().findViewById<LinearLayoutCompat>(R.id.lastActivityLayout).isVisible = false
            } else {
                onRxClick(requireView().findViewById<LinearLayoutCompat>(R.id.activityMoreArrowLayout)) {
                    startActivity(Intent(requireContext(), PromotionsActivity::class.java).apply {
                        val bundle = Bundle()
                        bundle.putInt("promotions_starts", 0)
                        bundle.putBoolean("show_drop_filter", true)
                        putExtras(bundle)
                    })
                }
                onRxClick(requireView().findViewById<AppCompatTextView>(R.id.activityInfoTv)) { _ ->
                    startActivity(
                        Intent(requireContext(), IndicatorsActivity::class.java).apply {
                            val bundle = Bundle()
                            bundle.putInt("_pro_id", it.pro_id)
                            // _form_type is 3 when the team type is 81 and 2 for every other type.
                            bundle.putInt("_form_type", if (getTeamTypeValue() == 81) 3 else 2)
                            putExtras(bundle)
                        })
                }
                requireView().findViewById<LinearLayoutCompat>(R.id.lastActivityLayout).isVisible = true
                // Statuses 0 to 3 have their own label, and every other value, negative ones
                // included, uses the state_4 label.
                requireView().findViewById<AppCompatTextView>(R.id.activityStatusTv).text =
                    when (it.status) {
                        0 -> StringUtils.getString(R.string.activity_status_state_0)
                        1 -> StringUtils.getString(R.string.activity_status_state_1)
                        2 -> StringUtils.getString(R.string.activity_status_state_2)
                        3 -> StringUtils.getString(R.string.activity_status_state_3)
                        else -> {
                            StringUtils.getString(R.string.activity_status_state_4)
                        }
                    }
                // Backgrounds group differently from the labels: 1 and 2 share the state_1
                // drawable, 3 has its own, and 0 falls to the default state_0 drawable with every
                // unknown status.
                requireView().findViewById<AppCompatTextView>(R.id.activityStatusTv).background =
                    when (it.status) {
                        1, 2 -> AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.ic_activity_status_state_1_background
                        )

                        3 -> AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.ic_activity_status_state_3_background
                        )

                        else -> AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.ic_activity_status_state_0_background
                        )
                    }
                requireView().findViewById<AppCompatTextView>(R.id.activityInfoTv).text = it.title
            }
            // Runs after both branches, so offline mode hides the card even when an activity just
            // made it visible.
            if (isOfflineMode()) {
                requireView().findViewById<LinearLayoutCompat>(R.id.lastActivityLayout).isVisible = false
            }
        }
        // The badge is hidden for a null notice or zero unread orders; counts above 99 are capped,
        // e.g. 42 shows "42" and 150 shows "99+".
        viewModel?.getNoticeLiveData()?.observe(viewLifecycleOwner) {
            if (it == null) {
                requireView().findViewById<AppCompatTextView>(R.id.headerMsgNumberTv).isVisible = false
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.headerMsgNumberTv).apply {
                    isVisible = it.order_unread != 0
                    text = if (it.order_unread <= 99) {
                        it.order_unread.toString()
                    } else {
                        "99+"
                    }
                }
            }
        }
    }

    /**
     * 滚动超过半屏高度之后，显示“置顶”按钮
     */
    private fun onScrollChanged(
        scrollView: View,
        scrollX: Int,
        scrollY: Int,
        lastX: Int,
        lastY: Int,
    ) {
        // With a screen height of 2000 px the button appears from scrollY 1000 and hides again
        // above it.
        requireView().findViewById<AppCompatImageView>(R.id.goPageTopIv).isVisible =
            scrollY >= screenHeight * 0.5
    }

    /**
     * Opens the intent from buildCustomerCenterIntent; the header customer-service view is its
     * only caller.
     */
    private fun openSettingsPage() {
        startActivity(buildCustomerCenterIntent())
    }

    private fun buildTabItems(): List<HomeTabItem> {
        // The tab marked true has the same id as the initial tableType (1 offline, 0 online), so
        // the preselected tab matches the first data load. Offline mode drops the activity-data
        // tab.
        return if (isOfflineMode()) {
            listOf(
                HomeTabItem(
                    StringUtils.getString(R.string.unboxing_data_title), 1, true
                ), HomeTabItem(
                    StringUtils.getString(R.string.redemption_data), 2
                )
            )
        } else {
            listOf(
                HomeTabItem(
                    StringUtils.getString(R.string.string_activity_lead_data), 0, true
                ), HomeTabItem(
                    StringUtils.getString(R.string.unboxing_data_title), 1
                ), HomeTabItem(
                    StringUtils.getString(R.string.redemption_data), 2
                )
            )
        }
    }

    private fun getTeamTypeValue(): Int {
        // Returns the cached value, so PrefsCache is read once per fragment.
        return teamTypeLazy
    }

    /**
     * 请求相机权限，通过后打开扫码页面
     */
    private fun requestCamera() {
        // Request code 1024 with a rationale from string resources. Only onPermissionsAccess opens
        // EnvelopeScanActivity; the deny and never-ask callbacks log and defer to the base
        // behaviour.
        PermissionRequest.create().requestCode(1024)
            .permissions(Manifest.permission.CAMERA).showRationale(true).rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permission_camera_content),
                    StringUtils.getString(R.string.permission_camera_title),
                )
            ).callback(object : PermissionCallback() {
                /**
                 * 权限被拒绝并禁止再次询问
                 */
                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: MutableList<String>,
                    firstDismissAsk: Boolean,
                ): Boolean {
                    LogUtils.d("zhangsan", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(
                        requestCode, permissions, firstDismissAsk
                    )
                }

                /** 权限通过 */

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("zhangsan", "权限已通过")
                    EnvelopeScanActivity.launch(requireActivity())
                }

                /**
                 * 权限被拒绝
                 */
                override fun onPermissionsDismiss(
                    requestCode: Int,
                    permissions: MutableList<String>,
                ) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("zhangsan", "权限被拒绝")
                }

                /**
                 * 打开应用程序的详细信息
                 */
                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("zhangsan", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }

    // 系统消息
    private fun observeSystemBanner() {
        // The banner is tied to this fragment's view lifecycle once per view.
        requireView().findViewById<Banner<ItemSystemMsg, BannerSystemMsgAdapter>>(R.id.banner_system_content).addBannerLifecycleObserver(viewLifecycleOwner)//添加生命周期观察者
        // Every emission ends the pull-to-refresh. A null response or an empty list hides the
        // whole message section and skips the pop-up and the banner.
        newModel.systemMsgList.observe(viewLifecycleOwner, object : Observer<ResponWrap<SystemMsgResp>> {
            override fun onChanged(it: ResponWrap<SystemMsgResp>) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                if (it == null || it.data?.list.isNullOrEmpty()) {
                    requireView().findViewById<ConstraintLayout>(R.id.LL_system_msg).isVisible = false
                    return
                }
                requireView().findViewById<ConstraintLayout>(R.id.LL_system_msg).isVisible = true

                // The pop-up is handled before the banner is rebuilt; showSystemMsgDialog decides
                // whether data.last opens a dialog.
                showSystemMsgDialog(it.data?.last)

                // The list is copied so the banner adapter does not share a list with the
                // response.
                val list = it.data?.list?.toMutableList() ?: listOf()
                val bannerAdapter = BannerSystemMsgAdapter(list.toMutableList())
                    .apply {
                        setOnBannerListener(object : OnBannerListener<ItemSystemMsg> {
                            // Reports the click first. Type 1 opens the url, or an empty one when
                            // null, in WebViewCITICActivity with the stored token; other types
                            // open SystemMsgDetailsActivity by id.
                            override fun OnBannerClick(data: ItemSystemMsg?, position: Int) {
                                postBuriedClickEvent("home_system_banner_even")
                                data!!.let {
                                    if (data.type == 1) { // 活动对象跳链接
                                        val intent = Intent(requireContext(), WebViewCITICActivity::class.java)
                                        intent.putExtra("protocol_url", data.url ?: "")
                                        intent.putExtra("web_data_token", SpHelper.get(ServerUrls.getToken()) as String?)
                                        startActivity(intent)
                                    } else { // 系统消息详情
                                        SystemMsgDetailsActivity.start(requireActivity(), data.id)
                                    }
                                }
                            }
                        })
                    }
                // A new adapter replaces the old one on every emission, and auto-scrolling starts
                // over it.
                requireView().findViewById<Banner<ItemSystemMsg, BannerSystemMsgAdapter>>(R.id.banner_system_content)
                    .setAdapter(bannerAdapter)
                    .setOrientation(Banner.VERTICAL)
                    .start()
            }
        })
    }

    private fun initSystemMsg() {
        // Only registers the observer; data comes from loadTableType calling loadSystemMsgs.
        observeSystemBanner()
    }
    /**
     * The team type is cached, so visibility is fixed for the fragment's life.
     */
    private fun isTodoVisible() = getTeamTypeValue() != HIDDEN_TEAM_TODO_TYPE

    companion object {

        /**
         * 不显示团队待办
         */
        private const val HIDDEN_TEAM_TODO_TYPE = 8

    }

    /**
     * Defaults to the current tableType, so refresh and resume reload the selected tab. It also
     * requests system messages with arguments 1 and 3 on every call.
     */
    private fun loadTableType(tableType: Int = this.tableType) {
        viewModel?.loadHomeData(tableType)
        newModel.loadSystemMsgs(1, 3)
    }

    /**
     * 选择tab
     */
    private fun selectTab(list: List<HomeTabItem>, index: Int) {
        // Uses the tab's id, not its position: offline, position 0 maps to id 1. Only today's
        // sales reload, and the loading view is dismissed by that observer.
        tableType = list[index].id
        loading?.showWithDelay()
        viewModel?.loadTodaySales(tableType)
    }

    /**
     * 弹出系统消息弹窗
     */
    private fun showSystemMsgDialog(bean: ItemSystemMsg?) {
        // Skips null messages, messages not flagged is_pop, and the id that was just shown. The id
        // is stored before any dialog opens, so quick re-emissions cannot stack dialogs.
        if (bean == null || !bean.is_pop || bean.id == lastPoppedMsgId) return
        lastPoppedMsgId = bean.id
        // Type 1 messages get the year-bill dialog; every other type gets SystemMsgEvenDialog with
        // the message passed as a Parcelable under "sysMsg".
        if (bean.type == 1) {
            showYearBillDialog(bean)
        } else {
            val msgEvenDialog = SystemMsgEvenDialog()
            val bundle = Bundle()
            bundle.putParcelable("sysMsg", bean)
            msgEvenDialog.arguments = bundle
            msgEvenDialog.setOnCheckListener { i ->
                if (bean.type == 1) {
                    val intent = Intent(requireContext(), WebViewCITICActivity::class.java)
                    intent.putExtra("protocol_url", bean.url ?: "")
                    startActivity(intent)
                } else { // 系统消息
                    SystemMsgDetailsActivity.start(requireActivity(), i)
                }
            }
            // Both dialogs are shown through requireFragmentManager, so they need the fragment to
            // be attached.
            msgEvenDialog.show(requireFragmentManager(), "sysMsg")
        }
    }

    private fun showYearBillDialog(g: ItemSystemMsg) {
        val dialog = SystemYearBillDialog()
        val bundle = Bundle()
        // Only pop_icon is passed as "_path"; the url is captured by the confirm handler, which
        // opens it without the token that the banner click adds.
        bundle.putString("_path", g.pop_icon)
        dialog.setArguments(bundle)
        dialog.setOnConfirm {
            val intent = Intent(requireContext(), WebViewCITICActivity::class.java)
            intent.putExtra("protocol_url", g.url ?: "")
            startActivity(intent)
        }
        dialog.show(requireFragmentManager(), "sysBill")
    }

    override fun onResume() {
        super.onResume()

        // Reloads on every resume, so returning from any opened screen refreshes the data;
        // lastPoppedMsgId keeps the same message from popping up again.
        loadTableType()
    }
}
