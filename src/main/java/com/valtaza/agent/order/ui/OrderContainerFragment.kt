/*
 * Hosts the order screen's tab strip and a ViewPager2 of child order lists, choosing which tabs
 * and child fragments exist from the cached user type and from whether the app is in offline mode,
 * and painting a count badge on each tab. On view creation it reads the starting tab from the
 * arguments, builds matching title and fragment lists, wires click handlers and bus observers,
 * then requests counts. Counts flow from NewOrderViewModel.loadOrderTypeCount through the
 * orderTypeCount LiveData into dispatchCounts. dispatchCounts routes each order group's sum to a
 * tab index, and that index must match the tab order built in setupTabs. Other screens steer it
 * through LiveDataBus: one key selects a tab and forwards the message to the child list, and
 * another key triggers a count refresh.
 */
package com.valtaza.agent.order.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SegmentTabMsgLayout
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.actingorders.ActingOrderActivity
import com.valtaza.agent.activity.agent.WriteOffActivity
import com.valtaza.agent.adapter.ChildFragmentStateAdapter
import com.valtaza.agent.api.data.AllOrderTypeCountResp
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.HomeViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import app.util.AppUtils
import network.NetworkUtils2
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * 订单列表容器：通过 SegmentTabMsgLayout + ViewPager2，按订单类型（orderType）
 * 组合不同的订单列表 tab，并在各 tab 上显示订单数量角标。
 */
class OrderContainerFragment : BaseFragment() {

    /**
     * Holds the parent_position argument, or 0 when there are no arguments or the key is absent.
     */
    var parentPosition = 0
    /**
     * Index of the tab and page selected when the tabs are built. It starts from the parent_index
     * argument and may be raised to 1 by readArguments or setDefaultIndex. It is then applied to
     * both the tab strip and the pager, which must agree.
     */
    var parentIndex = 0
    /**
     * Cached user type, read once when the fragment is constructed. It decides the tab set in
     * setupTabs, the child-list routing in observeLiveData, the badge routing in dispatchCounts
     * and how sumOrderCounts adds counts. A later change to the cached value is not seen by this
     * instance.
     */
    private var orderType = PrefsCache.getUserType()

    // 订单 ViewModel：提供各类订单数量（AllOrderTypeCountResp）用于 tab 角标。
    private lateinit var newOrderViewModel: NewOrderViewModel

    // Fragment 级 HomeViewModel。
    private lateinit var fragmentHomeViewModel: HomeViewModel

    // Activity 级 HomeViewModel，切换 tab 时使用。
    private val homeViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Scoped to the activity, so the reset() in the tab listener reaches the same instance
        // that the activity, and any fragment asking the same activity, receives. Being lazy,
        // requireActivity() is only called once the fragment is attached and a tab is actually
        // selected.
        ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        )[HomeViewModel::class.java]
    }

    override fun getLayoutId(): Int = R.layout.fragment_parent_order_new

    /* ----------------------------------------------------------------------
     * 对外方法
     * ---------------------------------------------------------------------- */

    /**
     * 刷新当前容器下各 tab 的角标；无网络时仅提示。
     */
    fun refreshOrders() {
        // Without a connection only a toast is shown, so no request is made and the badges keep
        // their last values.
        if (!NetworkUtils2.isNetworkConnected()) {
            ToastUtils.showLong(R.string.network_connection_is_not)
            return
        }
        // The result arrives asynchronously through orderTypeCount, which observeLiveData watches
        // and hands to dispatchCounts.
        newOrderViewModel.loadOrderTypeCount()
    }

    /**
     * Left empty; the first count request is made at the end of onViewCreated instead.
     */
    override fun onFirstVisible() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models are scoped to this fragment. newOrderViewModel must be assigned before
        // observeLiveData and refreshOrders run, because reading the lateinit property earlier
        // throws UninitializedPropertyAccessException.
        newOrderViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[NewOrderViewModel::class.java]
        fragmentHomeViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[HomeViewModel::class.java]
        // Order matters: readArguments fixes parentIndex before setupTabs applies it. setupTabs
        // must create the tabs before the observers can switch tabs or set badges on them.
        readArguments()
        setupTabs()
        bindClickListeners()
        observeLiveData()
        // 首次进入立即刷新一次角标
        refreshOrders()
    }

    /**
     * 从 arguments 读取父 tab 索引；部分订单类型在非离线模式下默认选中第二个 tab。
     */
    private fun readArguments() {
        arguments?.let {
            parentIndex = it.getInt(KEY_PARENT_INDEX_APP, 0)
            parentPosition = it.getInt(KEY_PARENT_POSITION_APP, 0)
        }
        // Types 1, 2, 3, 6, 9, 301 and 302 all reach the else branch of setupTabs, whose online
        // layout has four tabs. With no index passed, they open on tab 1 instead of 0. Offline
        // that layout has only two tabs, so the default stays 0.
        if ((orderType == 1 || orderType == 2 || orderType == 3 || orderType == 6 ||
                    orderType == 9 || orderType == 301 || orderType == 302) &&
            parentIndex == 0 && !AppUtils.isOfflineMode
        ) {
            parentIndex = 1
        }
    }

    /**
     * 按订单类型设置头部样式、tab 文案与对应的子页面，绑定 ViewPager2 并设置默认选中 tab 与 tab 间距。
     */
    private fun setupTabs() {
        // Types 0 and 4 get their own pair of header images; every other type keeps the images
        // from the layout.
        if (orderType == 0 || orderType == 4) {
            requireView().findViewById<ImageView>(R.id.iv_left_pic)
                .setBackgroundResource(R.mipmap.dh_parent_item_chuhexiaoshou)
            requireView().findViewById<ImageView>(R.id.iv_right_pic)
                .setBackgroundResource(R.mipmap.dh_parent_item_yewuyuandingdan)
        }
        val loginBean = PrefsCache.getLoginBean()
        // Shows the logged-in user's name, or an empty string when user_info or its name is null.
        // Without a login bean the text stays as defined in the layout.
        if (loginBean != null) {
            requireView().findViewById<TextView>(R.id.tv_sub_total).text =
                loginBean.user_info?.name ?: ""
        }

        // The title list and the fragment list are built in parallel and must keep the same length
        // and order. Tab position i selects pager page i, and badges are addressed by that same
        // index.
        val downloadTabList = mutableListOf<String>()
        val fragmentList = mutableListOf<Fragment>()
        when (orderType) {
            // Online this gives three tabs (order, visit, check) with tab 1 as the default.
            // Offline only the check tab remains, at index 0.
            305 -> {
                requireView().findViewById<TextView>(R.id.tv_total_name).text = "订单列表"
                requireView().findViewById<ImageView>(R.id.iv_customer_pic).visibility = View.VISIBLE
                requireView().findViewById<Group>(R.id.gp_sales).visibility = View.GONE
                // The acting-order entry is hidden offline, matching the branches below that drop
                // the online-only tabs.
                if (AppUtils.isOfflineMode) {
                    requireView().findViewById<TextView>(R.id.tv_sales_stay_order).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_sales_stay_order).visibility =
                        View.VISIBLE
                }
                downloadTabList.clear()
                if (!AppUtils.isOfflineMode) {
                    downloadTabList.add(StringUtils.getString(R.string.distribution_order))
                    downloadTabList.add(StringUtils.getString(R.string.distribution_visit))
                    setDefaultIndex(1)
                }
                downloadTabList.add(StringUtils.getString(R.string.distribution_check))
                fragmentList.clear()
                if (!AppUtils.isOfflineMode) {
                    fragmentList.add(OrderShopNewFragment.newInstance(1))
                    fragmentList.add(VisitOrderNewFragment.newInstance(1))
                }
                fragmentList.add(OrderCheckNewFragment.newInstance(1))
            }
            // Online the tabs are delivery then check; offline only the check tab remains. No
            // default is written here, so the incoming parentIndex is used as is.
            303, 304 -> {
                downloadTabList.clear()
                if (!AppUtils.isOfflineMode) {
                    downloadTabList.add(StringUtils.getString(R.string.delivery_order))
                }
                downloadTabList.add(StringUtils.getString(R.string.distribution_check))
                fragmentList.clear()
                if (!AppUtils.isOfflineMode) {
                    fragmentList.add(OrderShopNewFragment.newInstance(1))
                }
                fragmentList.add(OrderCheckNewFragment.newInstance(1))
            }
            // Online the tabs are order, visit and verify, plus a fourth check tab when
            // operate_verify is above 0, with tab 1 as the default. Offline only verify and the
            // optional check tab remain. The same operate_verify rule decides which badge indexes
            // bindPsAndBfCounts fills.
            0, 4 -> {
                requireView().findViewById<TextView>(R.id.tv_total_name).text = "订单列表"
                // INVISIBLE, unlike the VISIBLE used for type 305, hides the customer icon while
                // keeping its space in the layout.
                requireView().findViewById<ImageView>(R.id.iv_customer_pic).visibility = View.INVISIBLE
                requireView().findViewById<Group>(R.id.gp_sales).visibility = View.GONE
                if (AppUtils.isOfflineMode) {
                    requireView().findViewById<TextView>(R.id.tv_sales_stay_order).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_sales_stay_order).visibility =
                        View.VISIBLE
                }
                requireView().findViewById<ConstraintLayout>(R.id.CL_order_bg)
                    .setBackgroundResource(R.drawable.bg_yewuyuan_head)
                requireView().findViewById<SegmentTabMsgLayout>(R.id.container_list_table)
                    .setTextSelectColor(ColorUtils.getColor(R.color.color_400))
                downloadTabList.clear()
                if (!AppUtils.isOfflineMode) {
                    downloadTabList.add(StringUtils.getString(R.string.distribution_order))
                    downloadTabList.add(StringUtils.getString(R.string.distribution_visit))
                    setDefaultIndex(1)
                }
                downloadTabList.add(StringUtils.getString(R.string.verify_order))
                // operate_verify 开关决定是否显示额外的核单 tab
                val operateVerify = PrefsCache.getLoginBean()?.user_info?.operate_verify
                LogUtils.e("operateVerify=$operateVerify")
                // The extra check title here and its YwyOrderCheckNewFragment below are added
                // under the same condition, which keeps the two lists aligned.
                if (AppUtils.nullToDefaultInt(operateVerify) > 0) {
                    downloadTabList.add(StringUtils.getString(R.string.distribution_check))
                }
                fragmentList.clear()
                if (!AppUtils.isOfflineMode) {
                    fragmentList.add(OrderShopNewFragment.newInstance(1))
                    fragmentList.add(VisitOrderNewFragment.newInstance())
                }
                fragmentList.add(OrderCheckNewFragment.newInstance(1))
                if (AppUtils.nullToDefaultInt(operateVerify) > 0) {
                    fragmentList.add(YwyOrderCheckNewFragment.newInstance(0))
                }
            }
            else -> {
                downloadTabList.clear()
                fragmentList.clear()
                // Offline, all other types show two check lists, built with newInstance(1) and
                // newInstance(0). Online the shop and delivery lists come before them and tab 1 is
                // the default. This gives indexes 0 to 3, which bindYdAndHxCounts relies on.
                if (AppUtils.isOfflineMode) {
                    downloadTabList.add(StringUtils.getString(R.string.distribution_check))
                    downloadTabList.add(StringUtils.getString(R.string.check_old))
                    fragmentList.add(OrderCheckNewFragment.newInstance(1))
                    fragmentList.add(OrderCheckNewFragment.newInstance(0))
                } else {
                    downloadTabList.add(StringUtils.getString(R.string.shop_order))
                    downloadTabList.add(StringUtils.getString(R.string.delivery_order))
                    downloadTabList.add(StringUtils.getString(R.string.distribution_check))
                    downloadTabList.add(StringUtils.getString(R.string.check_old))
                    fragmentList.add(OrderShopNewFragment.newInstance(0))
                    fragmentList.add(OnLineOrderFragment())

                    fragmentList.add(OrderCheckNewFragment.newInstance(1))
                    fragmentList.add(OrderCheckNewFragment.newInstance(0))
                    setDefaultIndex(1)
                }
            }
        }

        val myAdapter = ChildFragmentStateAdapter(fragmentList, this)
        requireView().findViewById<SegmentTabMsgLayout>(R.id.container_list_table)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    // Reports a click event named from the position; for example, position 2 gives
                    // "tab_02". It then resets the activity-scoped HomeViewModel before moving the
                    // pager to the same index.
                    postBuriedClickEvent("tab_0$position")
                    homeViewModel.reset()
                    requireView().findViewById<ViewPager2>(R.id.container_list_pager).currentItem =
                        position
                }

                override fun onTabReselect(position: Int) {}
            })
        // Swiping is disabled, so the pager changes page only through the tab strip or the
        // orderParentTab message. This keeps the two selections in step.
        requireView().findViewById<ViewPager2>(R.id.container_list_pager).isUserInputEnabled = false
        requireView().findViewById<ViewPager2>(R.id.container_list_pager).adapter = myAdapter
        requireView().findViewById<SegmentTabMsgLayout>(R.id.container_list_table)
            .setTabData(downloadTabList.toTypedArray())
        // The tab strip and the pager both start on parentIndex, so the highlighted title matches
        // the visible list.
        requireView().findViewById<SegmentTabMsgLayout>(R.id.container_list_table)
            .currentTab = parentIndex
        // Keeps one page on each side of the current one alive, so neighbouring lists are created
        // before they are shown.
        requireView().findViewById<ViewPager2>(R.id.container_list_pager).offscreenPageLimit = 1
        requireView().findViewById<ViewPager2>(R.id.container_list_pager).currentItem = parentIndex
        // Spacing depends on the final number of titles, so it runs after every title has been
        // added.
        setTabLayoutSpacing(downloadTabList.size)
    }

    /**
     * Writes the default only while parentIndex is still 0, so an index from the arguments or from
     * readArguments wins. For example, parent_index 2 stays 2, while 0 becomes the given value.
     * Both branches return 0.
     */
    private fun setDefaultIndex(parentIndex: Int): Int {
        // 仅在尚未指定默认 tab 时写入
        return if (this.parentIndex == 0) {
            this.parentIndex = parentIndex
            0
        } else {
            0
        }
    }

    /**
     * 点击事件：代下单、客户页、核销页与扫一扫。
     */
    private fun bindClickListeners() {
        // Opens ActingOrderActivity with place order type 0, no SKU attribute, and the logged-in
        // user's name as the acting shop name. That name is null when there is no login bean or
        // user_info.
        requireView().findViewById<TextView>(R.id.tv_sales_stay_order).onRxClick {
            val loginBean = PrefsCache.getLoginBean()
            val intent = Intent(requireContext(), ActingOrderActivity::class.java).apply {
                val bundle = Bundle().apply {
                    putInt("place_order_type", 0)
                    putParcelable("sku_attribute", null)
                    putString("acting_shop_name", loginBean?.user_info?.name)
                }
                putExtras(bundle)
            }
            startActivity(intent)
        }
        requireView().findViewById<ImageView>(R.id.iv_customer_pic).onRxClick {
            startActivity(AppUtils.buildCustomerCenterIntent())
        }
        // Starts WriteOffActivity only while a context is attached; when the fragment is detached,
        // the click does nothing.
        requireView().findViewById<ImageView>(R.id.iv_code_even).onRxClick {
            context?.let { WriteOffActivity.start(it) }
        }
        requireView().findViewById<ImageView>(R.id.iv_phone_even).onRxClick {
            // The scan screen opens only after camera permission is granted, from the callback in
            // requestCameraPermission.
            requestCameraPermission()
        }
    }

    /* ----------------------------------------------------------------------
     * LiveData 订阅：tab 切换、角标总数、刷新
     * ---------------------------------------------------------------------- */

    private fun observeLiveData() {
        // 外部指定父 tab（消息第 2 个字符为 tab 下标），并把位置转发给对应的子列表
        LiveDataBus.observe(this, "orderParentTab", String::class.java) { msg ->
            if (msg.length < 3) return@observe
            // For example, the message "a2xyz" passes the length check and gives index "2". Only
            // the second character is read, and toInt() throws NumberFormatException if that
            // character is not a digit.
            val index = msg.substring(1, 2)
            // The adjusted index moves the tab strip and the pager. The raw index is still used
            // below to choose the child-list key.
            val adjustedIndex = adjustTabForRole(index.toInt())
            requireView().findViewById<SegmentTabMsgLayout>(R.id.container_list_table)
                .setCurrentTab(adjustedIndex)
            requireView().findViewById<ViewPager2>(R.id.container_list_pager).currentItem =
                adjustedIndex
            // The whole message is forwarded, on a key specific to that list, to the child list
            // behind the chosen tab. Offline, every type except 305 sends everything to
            // CheckPosition, because only check lists exist. Indexes with no branch, such as 3 for
            // type 305, forward nothing.
            when (orderType) {
                0, 4 -> if (AppUtils.isOfflineMode) {
                    LiveDataBus.setValue("CheckPosition", String::class.java, msg)
                } else {
                    when (index.toInt()) {
                        0 -> LiveDataBus.setValue("orderPosition", String::class.java, msg)
                        1 -> LiveDataBus.setValue("VisitPositionDs", String::class.java, msg)
                        2, 3 -> LiveDataBus.setValue("CheckPosition", String::class.java, msg)
                    }
                }
                305 -> when (index.toInt()) {
                    0 -> LiveDataBus.setValue("orderPositionDS", String::class.java, msg)
                    1 -> LiveDataBus.setValue("VisitPositionDs", String::class.java, msg)
                    2 -> LiveDataBus.setValue("CheckPosition", String::class.java, msg)
                }
                303, 304 -> if (AppUtils.isOfflineMode) {
                    LiveDataBus.setValue("CheckPosition", String::class.java, msg)
                } else {
                    when (index.toInt()) {
                        0 -> LiveDataBus.setValue("orderPosition", String::class.java, msg)
                        1 -> LiveDataBus.setValue("CheckPosition", String::class.java, msg)
                    }
                }
                else -> if (AppUtils.isOfflineMode) {
                    LiveDataBus.setValue("CheckPosition", String::class.java, msg)
                } else {
                    when (index.toInt()) {
                        0 -> LiveDataBus.setValue("orderPosition", String::class.java, msg)
                        1 -> LiveDataBus.setValue("VisitPosition", String::class.java, msg)
                        else -> LiveDataBus.setValue("CheckPosition", String::class.java, msg)
                    }
                }
            }
        }
        // 角标数据：分发给 dispatchCounts 做 tab 角标渲染。
        newOrderViewModel.orderTypeCount.observe(viewLifecycleOwner) { response ->
            if (response == null) return@observe
            // Null responses and responses without data are ignored, so the badges keep their
            // previous values.
            response.data?.let { dispatchCounts(it) }
        }
        // 外部通知刷新角标
        LiveDataBus.observe(this, KEY_PARENT_ORDER_TAB, String::class.java) {
            // Any message on this key triggers refreshOrders, which also applies the network
            // check.
            refreshOrders()
        }
    }

    /**
     * 离线模式下 tab 数量减少，把外部传入的 tab 下标换算为实际下标。
     */
    private fun adjustTabForRole(index: Int): Int {
        // Online the tab layout matches the external numbering, so the index passes through
        // unchanged.
        if (!AppUtils.isOfflineMode) return index
        // Offline cases: for types 0 and 4 with operate_verify above 0, index 3 maps to 1 and any
        // other index maps to 0. Types 303 and 304 always map to 0. Every other type maps 3 to 1
        // and anything else to 0.
        return when (orderType) {
            0, 4 -> {
                val loginBean = PrefsCache.getLoginBean()
                val operateVerify = loginBean?.user_info?.operate_verify
                if (AppUtils.nullToDefaultInt(operateVerify) > 0 && index == 3)
                    1 else 0
            }
            303, 304 -> 0
            else -> if (index != 3) 0 else 1
        }
    }


    /**
     * 请求相机权限 - 扫一扫跳转。
     */
    private fun requestCameraPermission() {
        // Requests CAMERA with request code 1024 and a rationale built from two string resources.
        // Only onPermissionsAccess goes on to the scan screen; the other callbacks defer to the
        // base class and log.
        PermissionRequest.create()
            .requestCode(1024).permissions(Manifest.permission.CAMERA).setForceAsk(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.get_camera),
                    StringUtils.getString(R.string.get_permission_agree)
                )
            )//打开详情提示弹出框 自定义信息
            .callback(object : PermissionCallback() {
                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: MutableList<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("linxiao", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("linxiao", "弹出默认的权限详情设置提示弹出框")
                }

                override fun onPermissionsDismiss(
                    requestCode: Int,
                    permissions: MutableList<String>
                ) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("linxiao", "权限被拒绝")
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("linxiao", "权限已通过")
                    // Opens the shop-scan entry of EnvelopeScanActivity with the fragment's
                    // context.
                    EnvelopeScanActivity.launchForShopScan(requireContext())
                }
            }).request()
    }

    /**
     * 设置带数字的 tab 角标；数量不大于 0 时隐藏。
     */
    private fun setTabBadge(index: Int, num: Int) {
        // Zero and negative counts hide the badge instead of showing a number.
        if (num <= 0) {
            requireView().findViewById<SegmentTabMsgLayout>(R.id.container_list_table)
                .hideMsg(index)
            return
        }
        val tab =
            requireView().findViewById<SegmentTabMsgLayout>(R.id.container_list_table).getMsgView(index)
        // Colours are chosen against the tab that is selected when the counts arrive. A later tab
        // switch does not restyle them until the next count update.
        if (requireView().findViewById<SegmentTabMsgLayout>(R.id.container_list_table)
                .getCurrentTab() != index
        ) {
            // 非当前 tab
            if (orderType == 0 || orderType == 4) {
                // Non-selected tabs get a filled background with white text; types 0 and 4 use a
                // different background from the others.
                tab.setBackground(
                    AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.bg_text_num_007AFF
                    )
                )
            } else {
                tab.setBackground(
                    AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.bg_text_num_10
                    )
                )
            }
            tab.setTextColor(ColorUtils.getColor(R.color.white))
        } else {
            // The selected tab uses the same background for every type; only the text colour
            // depends on the type.
            tab.setBackground(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.bg_text_e3001b_shap
                )
            )
            // 当前 tab
            if (orderType == 0 || orderType == 4) {
                tab.setTextColor(ColorUtils.getColor(R.color.color_tab_msg))
            } else {
                tab.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
            }
        }
        requireView().findViewById<SegmentTabMsgLayout>(R.id.container_list_table)
            .showMsg(index, num)
        // Badge placement follows the same selected-tab test, applied in styleTabBadge.
        styleTabBadge(index)
    }

    /**
     * 设置 tab 角标的位置与尺寸：当前 tab 靠右上角，其它 tab 贴在标题文字旁。
     */
    private fun styleTabBadge(index: Int) {
        // Relies on the tab strip's first child being a LinearLayout whose children are per-tab
        // ConstraintLayouts in tab order. Any other structure makes these casts throw
        // ClassCastException.
        val tabCl =
            requireView().findViewById<SegmentTabMsgLayout>(R.id.container_list_table).getChildAt(0)
                .let { it as LinearLayout }.getChildAt(index) as ConstraintLayout
        val constraintSet = ConstraintSet()
        constraintSet.clone(tabCl)
        val targetTV = tabCl.findViewById<TextView>(R.id.my_unread_msg_tv_num_tip)
        // All existing constraints of the badge are dropped first, so the new anchors are not
        // combined with the previous ones.
        constraintSet.clear(R.id.my_unread_msg_tv_num_tip)
        if (requireView().findViewById<SegmentTabMsgLayout>(R.id.container_list_table)
                .getCurrentTab() == index
        ) {
            // On the selected tab the badge is pinned to the tab's top-right corner.
            constraintSet.connect(R.id.my_unread_msg_tv_num_tip, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            constraintSet.connect(R.id.my_unread_msg_tv_num_tip, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        } else {
            // On other tabs the badge is tied to the title's top and bottom, and to its right edge
            // from both sides. This centres it on the title's right edge, and the 30dp bottom
            // margin set below lifts it upward.
            constraintSet.connect(R.id.my_unread_msg_tv_num_tip, ConstraintSet.RIGHT, R.id.tv_con_icon_title, ConstraintSet.RIGHT)
            constraintSet.connect(R.id.my_unread_msg_tv_num_tip, ConstraintSet.TOP, R.id.tv_con_icon_title, ConstraintSet.TOP)
            constraintSet.connect(R.id.my_unread_msg_tv_num_tip, ConstraintSet.LEFT, R.id.tv_con_icon_title, ConstraintSet.RIGHT)
            constraintSet.connect(R.id.my_unread_msg_tv_num_tip, ConstraintSet.BOTTOM, R.id.tv_con_icon_title, ConstraintSet.BOTTOM)
        }
        constraintSet.applyTo(tabCl)
        // Size is set on the badge's own params after applyTo: content width and a fixed height of
        // 14dp.
        val lp = targetTV.layoutParams as ConstraintLayout.LayoutParams
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.height = SizeUtils.dp2px(14f)
        if (requireView().findViewById<SegmentTabMsgLayout>(R.id.container_list_table)
                .getCurrentTab() != index
        ) {
                lp.apply {
                    bottomMargin = SizeUtils.dp2px(30f)
                }
        }
    }
    /**
     * 广播角标数据，并按订单类型分发到对应 tab。
     */
    private fun dispatchCounts(response: AllOrderTypeCountResp) {
        // The full response is broadcast before any badge is set, so listeners on
        // all_count_tab_key receive it even for types whose badges are not handled here.
        LiveDataBus.setValue("all_count_tab_key", AllOrderTypeCountResp::class.java, response)
        when (orderType) {
            // Online, tab 0 (delivery) shows the yd_ps_order sum and tab 1 shows the hx_order sum.
            // Offline only the check tab exists, so hx_order goes to tab 0. sumOrderCounts applies
            // the special rules for 303 and 304.
            303, 304 -> {
                response.yd_order?.takeIf { !AppUtils.isOfflineMode }?.yd_ps_order?.takeIf { !AppUtils.isOfflineMode }?.let {
                    setTabBadge(0, sumOrderCounts(it.o_check_num, it.o_delivery_num, it.o_verify_num))
                }
                response.hx_order?.let {
                    val total = sumOrderCounts(it.o_check_num, it.o_delivery_num, it.o_verify_num)
                    if (AppUtils.isOfflineMode) {
                        setTabBadge(0, total)
                    } else {
                        setTabBadge(1, total)
                    }
                }
            }
            // Types 0, 4 and 305 share one badge routing. Type 9 uses the four-tab layout but is
            // not listed, so its tabs get no badges.
            0, 4 -> bindPsAndBfCounts(response)
            1, 2, 3, 6, 301, 302 -> bindYdAndHxCounts(response)
            305 -> bindPsAndBfCounts(response)
            // 其余订单类型不处理角标
        }
    }

    /**
     * yd_cg_order、yd_ps_order（叠加 bf_order）与 hx_order 的角标。
     */
    private fun bindYdAndHxCounts(result: AllOrderTypeCountResp) {
        // The online tab layout is shop (0), delivery (1), check (2), old check (3). The
        // yd_ps_order sum plus the bf_order sum go to tab 1; for example, 4 + 3 shows 7. A missing
        // bf_order adds 0.
        result.yd_order?.takeIf { !AppUtils.isOfflineMode }?.let { ydOrder ->
            ydOrder.yd_cg_order?.let {
                setTabBadge(0, sumOrderCounts(it.o_check_num, it.o_delivery_num, it.o_verify_num))
            }
            ydOrder.yd_ps_order?.takeIf { !AppUtils.isOfflineMode }?.let {
                var retpsNum =
                    sumOrderCounts(it.o_check_num,it.o_delivery_num, it.o_verify_num)
                // 叠加 bf_order 的数量
                val bfTotal = result.bf_order?.let {
                    sumOrderCounts(
                        it.o_check_num,
                        it.o_delivery_num,
                        it.o_verify_num
                    )
                } ?: 0
                retpsNum += bfTotal
                setTabBadge(1, retpsNum)
            }
        }
        // The o_ counts of hx_order feed the check tab and its t_ counts feed the old-check tab,
        // at indexes 0 and 1 offline or 2 and 3 online.
        result.hx_order?.let {
            val psNum = sumOrderCounts(it.o_check_num, it.o_delivery_num, it.o_verify_num)
            val tPsNum = sumOrderCounts(it.t_check_num, it.t_delivery_num, it.t_verify_num)
            if (AppUtils.isOfflineMode) {
                setTabBadge(0, psNum)
                setTabBadge(1, tPsNum)
            } else {
                setTabBadge(2, psNum)
                setTabBadge(3, tPsNum)
            }
        }
    }

    /**
     * yd_ps_order、bf_order 与 hx_order（含 ywy_ 数量）的角标。
     */
    private fun bindPsAndBfCounts(result: AllOrderTypeCountResp) {
        // Online, the order tab at 0 gets yd_ps_order and the visit tab at 1 gets bf_order.
        // Offline both are skipped, because those tabs do not exist.
        result.yd_order?.takeIf { !AppUtils.isOfflineMode }?.yd_ps_order?.takeIf { !AppUtils.isOfflineMode }?.let {
            setTabBadge(0, sumOrderCounts(it.o_check_num, it.o_delivery_num, it.o_verify_num))
        }
        result.bf_order?.takeIf { !AppUtils.isOfflineMode }?.let {
            setTabBadge(1, sumOrderCounts(it.o_check_num, it.o_delivery_num, it.o_verify_num))
        }
        // The check list shows the o_ counts of hx_order; the extra check tab shows the ywy_
        // counts, each passed through nullToDefaultInt before summing.
        result.hx_order?.let {
            val psNum = sumOrderCounts(it.o_check_num, it.o_delivery_num, it.o_verify_num)
            val tPsNum = sumOrderCounts(
                AppUtils.nullToDefaultInt(it.ywy_o_check_num),
                AppUtils.nullToDefaultInt(it.ywy_o_delivery_num),
                AppUtils.nullToDefaultInt(it.ywy_o_verify_num)
            )
            if (AppUtils.isOfflineMode) {
                // The second badge is set only when the extra check tab exists. That excludes type
                // 305, and for types 0 and 4 it needs operate_verify above 0, the same rule
                // setupTabs used to add the tab. The indexes are 0 and 1 offline, or 2 and 3
                // online.
                if (orderType != 305 && AppUtils.nullToDefaultInt(
                        PrefsCache.getLoginBean()?.user_info?.operate_verify
                    ) > 0
                ) {
                    setTabBadge(0, psNum)
                    setTabBadge(1, tPsNum)
                } else {
                    setTabBadge(0, psNum)
                }
            } else {
                if (orderType != 305 && AppUtils.nullToDefaultInt(
                        PrefsCache.getLoginBean()?.user_info?.operate_verify
                    ) > 0
                ) {
                    setTabBadge(2, psNum)
                    setTabBadge(3, tPsNum)
                } else {
                    setTabBadge(2, psNum)
                }
            }
        }
    }

    // 303 只计 check + verify，304 只计 verify，其余类型三者相加
    private fun sumOrderCounts(check: Int, delivery: Int, verify: Int): Int {
        // Example: check 2, delivery 5 and verify 1 give 3 for type 303, 1 for type 304 and 8
        // otherwise. orderType is fixed for each instance, so every badge on one screen uses the
        // same rule.
        val total = delivery + check + verify
        return when (orderType) {
            303 -> verify + check
            304 -> verify
            else -> total
        }
    }

    /**
     * 按 tab 数量（1/2/4 个）调整 tab 间距。
     */
    private fun setTabLayoutSpacing(count: Int) {
        // Only one, two and four tabs have settings here. With three tabs (type 305 online, or
        // types 0 and 4 online without operate_verify), the spacing from the layout is kept. The
        // side margins are raw pixels, not dp.
        when (count) {
            // One tab uses the widest padding and indicator inset (120) and two tabs a smaller 35.
            // Four tabs keep the default padding and only get the 10px side margins.
            1 -> {
                requireView().findViewById<SegmentTabMsgLayout>(R.id.container_list_table)
                    .setTabPadding(120F)
                requireView().findViewById<SegmentTabMsgLayout>(R.id.container_list_table)
                    .setIndicatorMargin(120F, 10F, 120F, 10F)
                val lp =
                    requireView().findViewById<SegmentTabMsgLayout>(R.id.container_list_table).layoutParams as ViewGroup.MarginLayoutParams
                lp.marginStart = 10
                lp.marginEnd = 10
                requireView().findViewById<SegmentTabMsgLayout>(R.id.container_list_table).layoutParams =
                    lp
            }
            2 -> {
                requireView().findViewById<SegmentTabMsgLayout>(R.id.container_list_table)
                    .setTabPadding(35F)
                requireView().findViewById<SegmentTabMsgLayout>(R.id.container_list_table)
                    .setIndicatorMargin(35F, 10F, 35F, 10F)
                val lp =
                    requireView().findViewById<SegmentTabMsgLayout>(R.id.container_list_table).layoutParams as ViewGroup.MarginLayoutParams
                lp.marginStart = 10
                lp.marginEnd = 10
                requireView().findViewById<SegmentTabMsgLayout>(R.id.container_list_table).layoutParams =
                    lp
            }
            4 -> {
                val lp =
                    requireView().findViewById<SegmentTabMsgLayout>(R.id.container_list_table).layoutParams as ViewGroup.MarginLayoutParams
                lp.marginStart = 10
                lp.marginEnd = 10
                requireView().findViewById<SegmentTabMsgLayout>(R.id.container_list_table).layoutParams =
                    lp
            }
        }
    }

    /**
     * parent_index and parent_position are read from the arguments in readArguments; a message on
     * parent_order_tab_key triggers a count refresh.
     */
    companion object {
        private const val KEY_PARENT_INDEX_APP = "parent_index"
        private const val KEY_PARENT_POSITION_APP = "parent_position"
        private const val KEY_PARENT_ORDER_TAB = "parent_order_tab_key"
    }
}
