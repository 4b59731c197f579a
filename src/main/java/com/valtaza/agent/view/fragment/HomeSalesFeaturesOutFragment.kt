/*
 * Builds a sales home screen. It has a header with the user's name, a message badge, a
 * customer-service entry and a scan entry, and a pull-to-refresh scroll area with a back-to-top
 * button, a three-column grid of sales figures and a five-column grid of shortcut tiles. initView
 * wires the views and creates the adapters, loadData subscribes them to the view model's LiveData,
 * and reloadData asks the view model to fetch again on every resume and every pull-down. Results
 * come back only through those observers, which fill the adapters, set the unread badge and end
 * the refresh animation.
 */
package com.valtaza.agent.view.fragment

import android.Manifest
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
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
import com.valtaza.agent.base.AbBaseFragment
import com.valtaza.agent.modules.FrequentlyUsedApplications
import com.valtaza.agent.modules.MyToDo
import com.valtaza.agent.modules.TodaySalesPerformance
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomerServeLayout
import com.valtaza.agent.view.NestedScrollLayout
import com.valtaza.agent.viewmodel.HomeSalesFeaturesOutViewModel
import app.util.AppUtils2
import app.adapter.click.DebounceItemClickListener
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale

/**
 * Every view model call goes through getViewModel()?, so a null view model turns loading and
 * reloading into no-ops.
 */
class HomeSalesFeaturesOutFragment : AbBaseFragment<HomeSalesFeaturesOutViewModel>() {

    /**
     * 今日销售业绩适配器
     */
    private lateinit var mTodaySalesPerformanceAdapter: BaseQuickAdapter<TodaySalesPerformance, BaseViewHolder>

    /**
     * Resolved from string resources once, when the fragment object is built, and written into
     * todayTitleTv by initView.
     */
    private var todayTitle: String = StringUtils.getString(R.string.this_week_unboxing_data)
    /**
     * Column count for the sales-figures grid built in initView.
     */
    private var spanCount = 3
    /**
     * Like todayTitle, this is resolved at construction and shown in myTodoTv.
     */
    private var myTodoTitle: String = StringUtils.getString(R.string.pick_up_shop)

    /**
     * 常用列表适配器
     */
    private lateinit var mFrequentlyUsedApplicationsAdapter: BaseQuickAdapter<FrequentlyUsedApplications, BaseViewHolder>
    private var recyclerSpanCount = 2

    /**
     * 我的待办模块适配器
     */
    private lateinit var mMyTodoAdapter: BaseQuickAdapter<MyToDo, BaseViewHolder>

    /**
     * 扫描入口是否显示
     */
    private var scanVisible = true

    /**
     * 手机屏幕高度
     */
    private var screenHeight = -1

    /**
     * Stores the usable app screen height in pixels so the scroll listener in initView has a
     * threshold to compare against; until this runs the field holds -1.
     */
    override fun beforeInit() {
        super.beforeInit()
        //获取手机屏幕可用高度 单位:px
        screenHeight = ScreenUtils.getAppScreenHeight()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_out
    }

    override fun initView() {
        super.initView()
        //文案
        requireView().findViewById<AppCompatTextView>(R.id.userTextView).apply {
            // Falls back to an empty name when there is no cached login, or its user_info or name
            // is null.
            text = PrefsCache.getLoginBean()?.user_info?.name ?: ""
        }
        requireView().findViewById<AppCompatTextView>(R.id.todayTitleTv).apply {
            text = todayTitle
        }
        requireView().findViewById<AppCompatTextView>(R.id.myTodoTv).apply {
            text = myTodoTitle
        }

        //刷新和隐藏&显示回到顶部按钮
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).apply {
            //设置下拉刷新监听器
            setOnRefreshListener { reloadData() }
        }
        // Returns the nested scroll area to its top-left origin.
        requireView().findViewById<AppCompatImageView>(R.id.goPageTopIv).onRxClick {
            requireView().findViewById<NestedScrollLayout>(R.id.nestedScrollLayout).apply {
                scrollTo(0, 0)
            }
        }
        // View.setOnScrollChangeListener exists only from API 23, so older devices get no scroll
        // tracking and the back-to-top button is simply left visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireView().findViewById<NestedScrollLayout>(R.id.nestedScrollLayout)
                .apply {
                    // The button is shown from 70% of screenHeight down: with a 2000px screen it
                    // appears at scrollY 1400 and hides again at 1399 or less, re-checked on every
                    // scroll change.
                    setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                        requireView().findViewById<AppCompatImageView>(R.id.goPageTopIv).apply {
                            //应该是屏幕高度的 70% 以上则显示
                            visibility = if (scrollY >= screenHeight * 0.7) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                    }
                }
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.goPageTopIv).apply {
                visibility = View.VISIBLE
            }
        }
        // Opens the message list; the unread count on headerMsgNumberTv is set separately, by the
        // notice observer in loadData.
        requireView().findViewById<AppCompatImageView>(R.id.headerMsgIv).onRxClick {
            //跳转我的消息
            startActivity(Intent(requireContext(), MyMsgActivity::class.java))
        }
        //客服入口
        requireView().findViewById<CustomerServeLayout>(R.id.headerCustomerServe).apply {
            // setModel is called first and its return value receives the click handler, which
            // routes taps to openCustomerServe.
            setModel().setOnModelClick {
                //跳转客服入口
                openCustomerServe()
            }
        }
        //扫描控件
        requireView().findViewById<AppCompatImageView>(R.id.headerScantIt).apply {
            // scanVisible is read only here, so the icon's visibility is fixed when the view is
            // built.
            visibility = if (scanVisible) View.VISIBLE else View.GONE
            // A tap does not open the scanner directly; requestCameraPermission opens it only
            // after the camera grant comes back.
            onRxClick {
                //扫描
                requestCameraPermission()
            }
        }

        //今日销售业绩适配器
        mTodaySalesPerformanceAdapter = object :
            BaseQuickAdapter<TodaySalesPerformance, BaseViewHolder>(R.layout.adapter_today_sales_performance_layout) {
            // Trace: compared 5 gives the increase text with 5 in color_ff4800. Compared 0 gives
            // the reduce text with the string "-0" in color_00C123. Compared -3 would format the
            // reduce text with -3, but setGone hides comparedTv, so only zero or positive values
            // are ever visible.
            override fun convert(holder: BaseViewHolder, item: TodaySalesPerformance) {
                holder.apply {
                    val compared = item.numberCompared
                    val isUp = compared > 0
                    setText(R.id.titleTv, item.title).setText(
                        R.id.numTv, item.numberStr
                    ).setText(
                        R.id.comparedTv,
                        if (isUp) StringUtils.getString(
                            R.string.today_increase_compared_number,
                            compared
                        ) else StringUtils.getString(
                            R.string.today_reduce_compared_number, if (compared == 0) {
                                "-$compared"
                            } else {
                                compared
                            }
                        )
                    ).setTextColor(
                        R.id.comparedTv,
                        if (isUp) ColorUtils.getColor(R.color.color_ff4800) else ColorUtils.getColor(
                            R.color.color_00C123
                        )
                    ).setGone(R.id.comparedTv,
                        compared < 0)
                }
            }
        }
        //今日销售业绩列表
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTodaySalesPerformance).apply {
            // Three columns from spanCount, so the sales figures wrap after every third item.
            layoutManager = GridLayoutManager(requireContext(), spanCount)
            adapter = mTodaySalesPerformanceAdapter
        }

        //常用列表适配器
        mFrequentlyUsedApplicationsAdapter = object :
            BaseQuickAdapter<FrequentlyUsedApplications, BaseViewHolder>(R.layout.adapter_frequently_used_applications_layout) {
            override fun convert(holder: BaseViewHolder, item: FrequentlyUsedApplications) {
                holder.apply {
                    setText(R.id.titleTv, item.title).setImageResource(R.id.iconIv, item.icon)
                }
            }
        }.apply {
            //需要处理点击事件
            addChildClickViewIds(R.id.itemFunctionConstraintLayout)
            // Only taps on itemFunctionConstraintLayout, registered just above, reach this
            // listener.
            setOnItemChildClickListener(object : DebounceItemClickListener() {
                override fun onDebouncedItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View, position: Int
                ) {
                    //根据点击获取对应元素来处理
                    (adapter.data[position] as FrequentlyUsedApplications).tag?.let {
                        // The tile's tag decides the action: an Intent tag starts that activity,
                        // while any other tag, or a null tag, does nothing.
                        when (it) {
                            is Intent -> {
                                startActivity(it)
                            }
                            else -> {

                            }
                        }
                    }
                }
            })
        }
        //常用应用列表
        requireView().findViewById<RecyclerView>(R.id.recyclerViewFrequentlyUsedApplications)
            .apply {
                // Five shortcut tiles per row; unlike the sales grid, this count is a literal
                // rather than a field.
                layoutManager = GridLayoutManager(requireContext(), 5)
                adapter = mFrequentlyUsedApplicationsAdapter
            }
    }

    override fun onFirstVisible() {
    }

    override fun onResume() {
        super.onResume()
        // Fetching on each resume means returning from the message, scan or customer-service
        // screens refreshes the badge and grids.
        reloadData()
    }

    override fun loadData() {
        super.loadData()
        // Each observer replaces its adapter's whole list with setList; a null value leaves the
        // current list in place.
        getViewModel()?.apply {
            // The fragment's view is the lifecycle owner of these observers. Each one updates only
            // the adapter or badge it names.
            getSalesPerformanceLiveData().observe(viewLifecycleOwner) {
                // finishRefresh runs on every sales emission, null included, and before the list
                // update. The pull-to-refresh animation therefore ends as soon as the sales result
                // arrives, whatever the other three streams are doing.
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                it?.run {
                    mTodaySalesPerformanceAdapter.setList(it)
                }
            }
            getTodoLiveData().observe(viewLifecycleOwner) {
                it?.run {
                    mMyTodoAdapter.setList(it)
                }
            }
            getAppsLiveData().observe(viewLifecycleOwner) {
                it?.run {
                    mFrequentlyUsedApplicationsAdapter.setList(it)
                }
            }
            getNoticeLiveData().observe(viewLifecycleOwner) {
                // Badge rules: a null notice or zero unread hides it; 1 to 99 shows the number,
                // e.g. 42 shows "42"; anything above 99, e.g. 150, shows "99+".
                if (null == it) {
                    requireView().findViewById<AppCompatTextView>(R.id.headerMsgNumberTv)
                        .apply {
                            visibility = View.GONE
                        }
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.headerMsgNumberTv)
                        .apply {
                            visibility = if (it.order_unread != 0) View.VISIBLE else View.GONE
                            text = if (it.order_unread <= 99) {
                                it.order_unread.toString()
                            } else {
                                "99+"
                            }
                        }
                }
            }
        }
    }

    /**
     * 跳转客服
     */
    private fun openCustomerServe() {
        // Starts whatever Intent AppUtils2.buildCustomerCenterIntent returns.
        val intent = AppUtils2.buildCustomerCenterIntent()
        startActivity(intent)
    }

    /**
     * 请求相机权限弹窗
     */
    private fun requestCameraPermission() {
        // Asks for CAMERA with a rationale dialog built from two string resources. Only
        // onPermissionsAccess leads onward, to EnvelopeScanActivity; the denial, never-ask-again
        // and settings callbacks just log and defer to the base PermissionCallback behavior.
        PermissionRequest.create()
            .requestCode(1024)
            //权限请求
            .permissions(Manifest.permission.CAMERA)
            .showRationale(true)
            //设置权限描述
            .rationale(
                PermissionRationale(
                    title = StringUtils.getString(R.string.demand_camera_permission_wether_allow_this),
                    message = StringUtils.getString(R.string.application_access_camera_for_scanning_qr_code)
                )
            ).callback(object : PermissionCallback() {
                override fun onDismissAsk(
                    permissionRequestCode: Int,
                    permissions: MutableList<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("devtester", "权限被拒绝并禁止再次询问")
                    // Returning the superclass result leaves the base callback to decide what
                    // follows a permanent denial.
                    return super.onDismissAsk(permissionRequestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(permissionRequestCode: Int) {
                    super.onPermissionsAccess(permissionRequestCode)
                    LogUtils.d("devtester", "权限已通过")
                    // requireContext is called inside the callback, so the fragment has to still
                    // be attached when the grant arrives.
                    EnvelopeScanActivity.open(requireContext(), 0)
                }

                override fun onPermissionsDismiss(
                    permissionRequestCode: Int,
                    permissions: MutableList<String>
                ) {
                    super.onPermissionsDismiss(permissionRequestCode, permissions)
                    LogUtils.d("devtester", "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("devtester", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }

    /**
     * 刷新数据
     */
    fun reloadData() {
        // This only triggers loading. Results arrive through the LiveData observers registered in
        // loadData, and nothing happens if getViewModel returns null.
        getViewModel()?.apply {
            loadHomeFeatures()
        }
    }

    companion object
}
