/*
 * Builds a home screen with a header (user name, unread-message badge, customer-service and scan
 * shortcuts) and two grids, sales-performance figures and frequently used entries, inside a
 * pull-to-refresh nested scroll view. initView wires the views and creates the adapters; loadData
 * subscribes to the view model's LiveData, whose emissions fill those adapters and the badge.
 * refreshTodayData asks the view model to reload and runs on every resume and pull-to-refresh,
 * while the sales observer ends the refresh animation. beforeInit caches the screen height, which
 * the scroll listener uses to show or hide the back-to-top button. Scanning first requests camera
 * permission and opens the scanner only once it is granted.
 */
package com.valtaza.agent.view.fragment

import permission.PermissionRationale
import android.Manifest
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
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
import com.valtaza.agent.base.AbBaseFragment
import com.valtaza.agent.modules.FrequentlyUsedApplications
import com.valtaza.agent.modules.MyToDo
import com.valtaza.agent.modules.TodaySalesPerformance
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomerServeLayout
import com.valtaza.agent.view.NestedScrollLayout
import com.valtaza.agent.viewmodel.HomeAgencyFeaturesOutViewModel
import com.valtaza.agent.viewmodel.HomeViewModel
import permission.PermissionCallback
import permission.PermissionRequest
import app.util.AppUtils2

class HomeAgencyFeaturesOutFragment : AbBaseFragment<HomeAgencyFeaturesOutViewModel>() {
    /**
     * Scoped to the hosting activity, so every fragment of that activity gets the same
     * HomeViewModel instance; LazyThreadSafetyMode.NONE means the first access must happen on a
     * single thread, and requireActivity throws if the fragment is detached.
     */
    private val homeViewModelLazy = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        )
            .get(HomeViewModel::class.java)
    }
    /**
     * Titles are resolved once, when the fragment is constructed, and written into their text
     * views in initView.
     */
    private var weekTitle =
        StringUtils.getString(R.string.this_week_unboxing_data)
    /**
     * Column count for the sales-performance grid.
     */
    private var gridSpanCount = 3
    private var teamTitle =
        StringUtils.getString(R.string.pick_up_shop)
    private var teamSpanCount = 3

    /**
     * Read only once in initView, so changing it later does not show or hide the scan icon.
     */
    private var scanVisible: Boolean = true


    override fun initView() {
        super.initView()
        // Falls back to an empty name when there is no cached login bean, user info or name.
        requireView().findViewById<AppCompatTextView>(R.id.userTextView).text = PrefsCache.getLoginBean()?.user_info?.name?:""
        requireView().findViewById<AppCompatTextView>(R.id.todayTitleTv).text = weekTitle
        requireView().findViewById<AppCompatTextView>(R.id.teamTitleTv).text = teamTitle

        // Only triggers a reload; the spinner is stopped by the salesPerformances observer in
        // loadData.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            refreshTodayData()
        }
        requireView().findViewById<AppCompatImageView>(R.id.goPageTopIv).onRxClick {
            requireView().findViewById<NestedScrollLayout>(R.id.nestedScrollLayout).scrollTo(0, 0)
        }
        // View.setOnScrollChangeListener needs API 23, so older devices skip scroll tracking and
        // keep the back-to-top button permanently visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireView().findViewById<NestedScrollLayout>(R.id.nestedScrollLayout)
                .setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                    onNestedScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY)
                }

        } else {
            requireView().findViewById<AppCompatImageView>(R.id.goPageTopIv).visibility = View.VISIBLE
        }

        requireView().findViewById<AppCompatImageView>(R.id.headerMsgIv).onRxClick {
            startActivity(Intent(requireContext(), MyMsgActivity::class.java))
        }
        // setModel returns the layout itself, so the click handler can be chained onto it.
        requireView().findViewById<CustomerServeLayout>(R.id.headerCustomerServe).setModel().setOnModelClick {
            openPickupPage()
        }

        requireView().findViewById<AppCompatImageView>(R.id.headerScantIt).apply {
            visibility = if (scanVisible) View.VISIBLE else View.GONE
            onRxClick {
                requestCameraAndScan()
            }
        }

        // Items with numberCompared above zero use is_comparison in sp_FC5531, and all others use
        // not_comparison in sp_00BA83; negative values hide the label. For example, 5 shows
        // is_comparison with 5, 0 is formatted as "-0" and stays visible, and -3 is hidden.
        mTodayTeamSalesPerformanceAdapter = object : BaseQuickAdapter<TodaySalesPerformance, BaseViewHolder>(
            R.layout.item_today_team_sales_performance
        ) {
            override fun convert(holder: BaseViewHolder, item: TodaySalesPerformance) {
                val comparison = item.numberCompared > 0
                holder
                    .setText(R.id.titleTv, item.title)
                    .setText(R.id.numberTv, item.numberStr)
                    .setText(R.id.comparisonTv,
                        if (comparison) {
                            StringUtils.getString(
                                R.string.is_comparison,
                                item.numberCompared
                            )
                        } else {
                            StringUtils.getString(
                                R.string.not_comparison,
                                if (item.numberCompared == 0) {
                                    "-${item.numberCompared}"
                                } else {
                                    item.numberCompared
                                }
                            )
                        }
                    )
                    .setTextColor(
                        R.id.comparisonTv,
                        if (comparison) ColorUtils.getColor(
                            R.color.sp_FC5531
                        ) else ColorUtils.getColor(
                            R.color.sp_00BA83
                        )
                    )
                    .setGone(R.id.comparisonTv, item.numberCompared < 0)
            }

        }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTodayTeamSalesPerformance).apply {
            // Uses gridSpanCount (3) columns.
            layoutManager = GridLayoutManager(requireContext(), gridSpanCount)
            adapter = mTodayTeamSalesPerformanceAdapter
        }

        mFrequentlyUsedApplicationsAdapter =
            object : BaseQuickAdapter<FrequentlyUsedApplications, BaseViewHolder>(
            R.layout.item_frequently_used_applications
        ) {
            override fun convert(holder: BaseViewHolder, item: FrequentlyUsedApplications) {
                holder
                    .setText(R.id.titleTv, item.title)
                    .setImageResource(R.id.iconIv, item.icon)
            }

        }.apply {
            // Clicks are registered on each item's clickView child rather than on the whole row.
            addChildClickViewIds(R.id.clickView)
            // The debounced listener drops rapid repeat taps. Only an entry whose tag is an Intent
            // starts anything; a null tag or a tag of any other type is ignored.
            setOnItemChildClickListener(object : DebounceItemClickListener() {
                override fun onDebouncedItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    val entry = adapter.data[position] as FrequentlyUsedApplications
                    val page = entry.tag
                    if (page != null) {
                        if (page is Intent) {
                            startActivity(page)
                        }
                    }
                }
            })
        }



        requireView().findViewById<RecyclerView>(R.id.recyclerViewFrequentlyUsedApplications).apply {
            // The shortcut grid has a fixed five columns.
            layoutManager = GridLayoutManager(requireContext(), 5)
            adapter = mFrequentlyUsedApplicationsAdapter
        }
    }

    /**
     * Stays -1 until beforeInit runs, so the scroll threshold depends on beforeInit having run
     * first.
     */
    private var screenHeight: Int = -1
    override fun beforeInit() {
        super.beforeInit()
        screenHeight = ScreenUtils.getAppScreenHeight()
    }

    override fun loadData() {
        super.loadData()
        // finishRefresh is called on every emission, including null, so the pull-to-refresh
        // spinner stops even when the load returns nothing.
        viewModel?.salesPerformances?.observe(viewLifecycleOwner) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            if (it == null) return@observe
            mTodayTeamSalesPerformanceAdapter.setList(it)
        }
        viewModel?.todos?.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            if (!::mTeamRelatedStoresAdapter.isInitialized) return@observe
            mTeamRelatedStoresAdapter.setList(it)
        }
        viewModel?.frequentlyUsedApplicationsEvent?.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            mFrequentlyUsedApplicationsAdapter.setList(it)
        }
        // Badge rules: a null notice or an order_unread of 0 hides the badge, 1 to 99 are shown as
        // numbers, and 100 or more shows "99+".
        viewModel?.notice?.observe(viewLifecycleOwner) {
            if (it == null) {
                requireView().findViewById<AppCompatTextView>(R.id.headerMsgNumberTv).visibility = View.GONE
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.headerMsgNumberTv).apply {
                    visibility = if (it.order_unread != 0) View.VISIBLE else View.GONE
                    text = if (it.order_unread <= 99) it.order_unread.toString() else "99+"
                }
            }
        }
    }

    private fun onNestedScrollChanged(
        v: View,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // The button appears once the content has scrolled 70% of a screen. For example, with a
        // screenHeight of 2000 it is visible from scrollY 1400 onward.
        requireView().findViewById<AppCompatImageView>(R.id.goPageTopIv).visibility = if (scrollY >= screenHeight.toFloat() * 0.7) View.VISIBLE else View.GONE
    }

    /**
     * Opens whatever Intent AppUtils2.customerServeIntent builds for the customer-service entry.
     */
    private fun openPickupPage() {
        val intent = AppUtils2.customerServeIntent()
        startActivity(intent)
    }

    /**
     * Request code 1024 tags this camera request. With showRationale on, the rationale dialog built
     * from the two strings is shown.
     */
    private fun requestCameraAndScan() {
        //权限申请 code
        PermissionRequest.create().requestCode(1024)
            //申请的权限
            .permissions(Manifest.permission.CAMERA)
            .showRationale(true)
            //申请弹框类
            .alertInfo(
                PermissionRationale(
                    StringUtils.getString(R.string.not_permission_title),
                    StringUtils.getString(R.string.not_permission_camera_info)
                )
            )
            //添加执行回调
            .callback(object : PermissionCallback() {
                // Called when the user denies the permission and blocks further prompts; it only
                // logs and keeps the base class's return value.
                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: MutableList<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("zhaolimin", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                // This is the only path that opens the scanner, launched with argument 0 after the
                // base handling runs.
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("zhaolimin", "权限已通过")
                    EnvelopeScanActivity.launchForEnvelope(requireContext(),0)
                }

                // A plain denial only logs, so the scan icon does nothing visible until permission
                // is granted.
                override fun onPermissionsDismiss(
                    requestCode: Int,
                    permissions: MutableList<String>
                ) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("zhaolimin", "权限被拒绝")
                }

                // Logs after the base class shows its app-settings prompt.
                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("zhaolimin", "弹出默认的权限详情设置提示弹出框")
                }
            })
            .request()
    }

    override fun getLayoutId(): Int = R.layout.fragment_home_agency_features_out
    /**
     * Does nothing; data loading happens through loadData observers and onResume.
     */
    override fun onFirstVisible() {}

    /**
     * Reloads on every resume, so returning from the message, scan or customer-service screens
     * refreshes the figures.
     */
    override fun onResume() {
        super.onResume()
        refreshTodayData()
    }

    /**
     * Results arrive asynchronously through the LiveData observed in loadData, not as a return
     * value.
     */
    private fun refreshTodayData() {
        viewModel?.loadFeatures()
    }

    companion object {}

    /**
     * The adapters are assigned in initView, and the sales and shortcut observers call setList on
     * them without a guard, so those observers must not deliver data before initView has run.
     */
    private lateinit var mTodayTeamSalesPerformanceAdapter: BaseQuickAdapter<TodaySalesPerformance, BaseViewHolder>
    private lateinit var mTeamRelatedStoresAdapter: BaseQuickAdapter<MyToDo, BaseViewHolder>
    private lateinit var mFrequentlyUsedApplicationsAdapter: BaseQuickAdapter<FrequentlyUsedApplications, BaseViewHolder>
}
