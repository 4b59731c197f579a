/*
 * Shows an agent home dashboard. It fills counters and unread badges from HomeViewModel data, and
 * its tap handlers open other screens. Order-count red dots compare fresh counts with a
 * MainStartBean stored in SpHelper under "homeStartData": renderHomeData calls shareStartCount,
 * which either seeds that bean or runs updateOrderIndicators. Tapping a status tile clears its
 * flag and stores the current count as the new baseline. onResume, a "Refresh_Pack" LiveDataBus
 * message and SystemVoiceEvent all reload the data, and every helper needs the view, so setup runs
 * from onViewCreated.
 */
package com.valtaza.agent.view.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import cj.EventBusHelper
import cj.EventHandler

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.DistributorManagerActivity
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.agent.AgentBillActivity
import com.valtaza.agent.activity.agent.AllOrdersActivity
import com.valtaza.agent.activity.agent.CardPackageActivity
import com.valtaza.agent.activity.agent.OrderListActivity
import com.valtaza.agent.activity.agent.OrderListExtendActivity
import com.valtaza.agent.activity.agent.PersonalActivity
import com.valtaza.agent.activity.agent.RedEnvelopeActivity
import com.valtaza.agent.activity.agent.SettingActivity
import com.valtaza.agent.activity.agent.WriteOffActivity
import com.valtaza.agent.activity.agent.FirstDealerOrderDetailsActivity
import com.valtaza.agent.modules.HomeBean
import com.valtaza.agent.modules.MainStartBean
import com.valtaza.agent.order.event.SystemVoiceEvent
import com.valtaza.agent.utils.PrefsCache as AgentSessionStore
import com.valtaza.agent.view.BranchOfficeDialog
import com.valtaza.agent.view.TopTaskDialog
import com.valtaza.agent.viewmodel.HomeViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import com.umeng.analytics.MobclickAgent

import h9.SpHelper

import java.util.concurrent.TimeUnit

import jg.PermissionListener
import permission.PermissionRequest

import permission.PermissionRationale

import og.TimerObservable

import org.greenrobot.eventbus.ThreadMode

import tf.ContextUtils
import tf.loadImage

import xe.TrackingHelper
import xe.customerServiceIntent
import xe.toCountText
import xe.toMoneyText

/**
 * 首页
 *
 */
@Deprecated("废弃页面已不再使用这个类")
class HomeFirstAgentFragment : BaseFragment(){

    /**
     * Assigned in onViewCreated before any observer, click handler, onResume or event handler can
     * use it.
     */
    lateinit var viewModel: HomeViewModel
    /**
     * Latest rendered HomeBean; the status-tile handlers read their counts from it and use 0 while
     * it is still null.
     */
    var homeBean: HomeBean? = null
    /**
     * Dialog built from the most recent first-order notice; onResume checks whether it is still
     * showing.
     */
    var branchOfficeDialog: BranchOfficeDialog? = null




    /**
     * Asks for the camera permission with request code 1024 and a rationale alert. Only the
     * granted callback opens EnvelopeScanActivity with 0; the other callbacks log and defer to the
     * base listener.
     */
    private fun requestCameraPermission() {
        PermissionRequest.build()
            .requestCode(1024)
            .permissions("android.permission.CAMERA")
            .enableAlert(true)
            .alertInfo(PermissionRationale(StringUtils.getString(R.string.camera_permission_dialog_title), StringUtils.getString(R.string.camera_permission_scan_desc)))
            .result(object : PermissionListener() {
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("demo_dev", "权限已通过")
                    // If the fragment has lost its context by the time the grant arrives, no
                    // scanner is opened.
                    context?.let { EnvelopeScanActivity.start(it, 0) }
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("demo_dev", "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("demo_dev", "弹出默认的权限详情设置提示弹出框")
                }

                override fun onDismissAsk(requestCode: Int, permissions: MutableList<String>, firstDismissAsk: Boolean): Boolean {
                    LogUtils.d("demo_dev", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }
            }).request()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory builds HomeViewModel through its no-argument constructor, and the
        // ViewModel is scoped to this fragment.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(HomeViewModel::class.java)


        // Observing with viewLifecycleOwner detaches the observer when the view is destroyed, so
        // the requireView calls in renderHomeData only run while a view exists.
        viewModel.homeData().observe(viewLifecycleOwner) {
            // Code "1" renders the data, "-1" shows a re-login toast and "0" shows the server
            // message when it is non-empty; a null response or any other code is ignored.
            when (it?.code) {
                "1" -> {
                    val data = it.data
                    data?.let {
                        renderHomeData(it)

                        // The apply figure sums t_check_num and t_delivery_num, and the receiver
                        // figure sums the matching o_ counts. For example, t_check_num 2 and
                        // t_delivery_num 3 pass "5" as the "apply" argument string.
                        if (ContextUtils.shouldShowTopTask(context)) {
                            val sum_aply = it.t_check_num + it.t_delivery_num
                            val sum_receiver = it.o_check_num + it.o_delivery_num
                            // With no fragment manager, as when the fragment is detached, the
                            // dialog is skipped.
                            fragmentManager?.run {
                                TopTaskDialog().apply {
                                    val bundle = Bundle().apply {
                                        putString("apply", "$sum_aply")
                                        putString("receiver", "$sum_receiver")
                                    }
                                    arguments = bundle
                                }.show(this, "agent")
                            }
                        }
                    }
                }
                "-1" -> {
                    ToastUtils.showLong("重新登录")
                }
                "0" -> {
                    if (!it.msg.isNullOrEmpty()) {
                        ToastUtils.showLong(it.msg)
                    }
                }
            }
        }





        viewModel.firstOrderNotice().observe(viewLifecycleOwner) {
            when (it?.code) {
                "1" -> {
                    // The dialog flag is type != 0, so a missing type is treated like a non-zero
                    // one.
                    val type = it.data?.type
                    // Without a name no dialog is built, the field becomes null, and the click
                    // setup and show below are skipped through safe calls.
                    branchOfficeDialog = it.data?.name?.let { name -> BranchOfficeDialog(type != 0, name) }
                    branchOfficeDialog?.setOnDetailClick { _ ->
                        val oid = it.data?.oid?:0
                        context?.let { it1 -> FirstDealerOrderDetailsActivity.start(it1,oid) }
                        branchOfficeDialog?.dismiss()
                    }
                    fragmentManager?.run {
                        branchOfficeDialog?.show(this,"branch_office_dialog")
                    }
                }
            }
        }

        // These helpers read views through requireView, so they must stay inside onViewCreated.
        initHomeData()
        setupClickListeners()
        updateRoleLabel()

        // Registration is paired with unregister in onDestroyView; getSystemVoice is the handler
        // it enables.
        EventBusHelper.instance().register(this)
    }

    private fun initHomeData(){
        // The avatar is loaded only when the saved login bean has a headimgurl and the fragment
        // still has a context.
        val loginBean = AgentSessionStore.getLoginBean()
        loginBean?.wx_info?.headimgurl?.let {
            context?.let { it1 -> it1.loadImage(it, requireView().findViewById<ImageView>(R.id.home_pic)) }
        }


        // When the login bean has no user name, the label becomes the dealer text followed by the
        // phone value stored in SpHelper under "phone".
        requireView().findViewById<TextView>(R.id.home_name).text = loginBean?.user_info?.name ?: ("经销商\n${SpHelper.get("phone") as String?}")
    }


    /**
     * Binds each home tile to its destination screen. Most handlers also record an analytics event
     * through TrackingHelper after starting the screen.
     */
    private fun setupClickListeners() {
        requireView().findViewById<LinearLayout>(R.id.home_headsetImg).setOnSingleClick {
            startActivity(customerServiceIntent())
        }

        //设置
        requireView().findViewById<LinearLayout>(R.id.home_setImg).setOnSingleClick {
            context?.apply {
                SettingActivity.start(this)
            }
            TrackingHelper().track(activity, TrackingHelper().settingsEvent())
        }

        //头像
        requireView().findViewById<ImageView>(R.id.home_pic).setOnSingleClick {
            context?.apply {
                PersonalActivity.start(this)
            }
            TrackingHelper().track(activity, TrackingHelper().avatarEvent())
        }

        //核销
        requireView().findViewById<ImageView>(R.id.home_code).setOnSingleClick {
            context?.apply {
                WriteOffActivity.start(this)
            }
            // The write-off tap also reports "main_agent_code" through MobclickAgent, in addition
            // to the TrackingHelper event.
            MobclickAgent.onEvent(activity, "main_agent_code")
            TrackingHelper().track(activity, TrackingHelper().writeOffEvent())
        }

        //红包收益
        requireView().findViewById<ConstraintLayout>(R.id.home_red_pack_CL).setOnSingleClick {
            context?.apply {
                AgentBillActivity.start(this)
            }
        }

        //红包
        requireView().findViewById<ImageView>(R.id.home_red_pack).setOnSingleClick {
            context?.apply {
                RedEnvelopeActivity.start(this)
            }
            TrackingHelper().track(activity, TrackingHelper().writeOffEvent())
        }

        //卡包
        requireView().findViewById<ImageView>(R.id.home_myPack).setOnSingleClick {
            context?.run {
                // The cast assumes the fragment's context is an Activity; any other context would
                // throw ClassCastException.
                CardPackageActivity.start(this as Activity)
            }
            TrackingHelper().track(activity, TrackingHelper().cardPackEvent())
        }

        //我审核的
        requireView().findViewById<ImageView>(R.id.home_apply_check).setOnSingleClick {
            TrackingHelper().track(activity, TrackingHelper().applyCheckEvent())

            context?.apply {
                OrderListExtendActivity.start(this)
            }
        }

        //我收到的
        requireView().findViewById<ImageView>(R.id.home_receiver_check).setOnSingleClick {
            context?.let { it ->
                AgentSessionStore.setOrderListSource(1)
                AllOrdersActivity.start(it, 0)
            }
            TrackingHelper().track(activity, TrackingHelper().receivedOrdersEvent())
        }

        //管理经销商
        requireView().findViewById<ImageView>(R.id.home_manager).setOnSingleClick {
            context?.apply {
                DistributorManagerActivity.start(this)
            }
            TrackingHelper().track(activity, TrackingHelper().managerEvent())
        }

        //录入数据图标
        requireView().findViewById<ImageView>(R.id.home_data_manager).setOnSingleClick {
            context?.apply {
                EnvelopeScanActivity.start(this, 0)
            }
        }

        requireView().findViewById<TextView>(R.id.home_data_managerInfo).setOnSingleClick {
            // Unlike the icon above, which opens the scanner directly, this text first goes
            // through the camera permission request.
            requestCameraPermission()


        }

        //全部
        requireView().findViewById<ConstraintLayout>(R.id.home_app_orderLy).setOnSingleClick {
            context?.apply {
                OrderListExtendActivity.start(this)
            }
        }

        //全部订单数量
        requireView().findViewById<TextView>(R.id.order_allNumb1).setOnSingleClick {
            context?.let { it2 ->
                AgentSessionStore.setOrderListSource(1)
                // The second argument selects the list per tile: 0 here for all orders, then 1 for
                // pending review, 2 for pending delivery, 3 for pending write-off and 4 for
                // completed in the tiles below.
                OrderListActivity.start(it2, 0, 1)
            }
            TrackingHelper().track(activity, TrackingHelper().allOrdersEvent())
        }

        //全部订单箭头
        requireView().findViewById<TextView>(R.id.order_allInfo1_check).setOnSingleClick {
            context?.let { it2 ->
                AgentSessionStore.setOrderListSource(1)
                OrderListActivity.start(it2, 0, 1)
            }
            TrackingHelper().track(activity, TrackingHelper().allOrdersEvent())
        }

        // 经销商待我审核点击圆点
        requireView().findViewById<ConstraintLayout>(R.id.cons_order_allReceived1).setOnSingleClick {

            // shareStartCount stores a bean once home data with code "1" has arrived. Until
            // then nothing is saved here.
            val homeSaveBean = SpHelper.get("homeStartData") as MainStartBean?
            homeSaveBean?.o_check_num_is = false
            // The current count becomes the baseline with a cleared flag. The dot itself stays
            // visible until the next render, where updateOrderIndicators hides it unless the count
            // has grown again. For example, baseline 3 and new count 5 shows the dot; a tap stores
            // 5, and a later refresh with 5 hides it.
            homeSaveBean?.o_check_num = homeBean?.o_check_num ?: 0
            homeSaveBean?.let { saveStartData(it) }

            context?.let { it2 ->
                AgentSessionStore.setOrderListSource(1)
                OrderListActivity.start(it2, 1, 1)
            }
        }



        // 经销商待我配送点击圆点
        requireView().findViewById<ConstraintLayout>(R.id.cons_order_allDistributor1).setOnSingleClick {
            // Same baseline reset as the review tile, applied to the delivery count.
            val homeSaveBean = SpHelper.get("homeStartData") as MainStartBean?
            homeSaveBean?.o_delivery_num_is = false
            homeSaveBean?.o_delivery_num = homeBean?.o_delivery_num ?: 0
            homeSaveBean?.let { saveStartData(it) }


            context?.let { it2 ->
                AgentSessionStore.setOrderListSource(1)
                OrderListActivity.start(it2, 2, 1)
            }
        }



        // 经销商待核销点击圆点
        requireView().findViewById<ConstraintLayout>(R.id.cons_order_allSend1).setOnSingleClick {
            // Same baseline reset, applied to the write-off count.
            val homeSaveBean = SpHelper.get("homeStartData") as MainStartBean?
            homeSaveBean?.o_verify_num_is = false
            homeSaveBean?.o_verify_num = homeBean?.o_verify_num ?: 0
            homeSaveBean?.let { saveStartData(it) }
            context?.let { it2 ->
                AgentSessionStore.setOrderListSource(1)
                OrderListActivity.start(it2, 3, 1)
            }
        }


        // 经销商已完成点击圆点
        requireView().findViewById<ConstraintLayout>(R.id.cons_order_allAlready1).setOnSingleClick {
            // Same baseline reset, applied to the completed count.
            val homeSaveBean = SpHelper.get("homeStartData") as MainStartBean?
            homeSaveBean?.o_completed_num_is = false
            homeSaveBean?.o_completed_num = homeBean?.o_completed_num ?: 0
            homeSaveBean?.let { saveStartData(it) }
            context?.let { it2 ->
                AgentSessionStore.setOrderListSource(1)
                OrderListActivity.start(it2, 4, 1)
            }
        }

        // Any "Refresh_Pack" message reloads the home data whatever its payload; the observer is
        // tied to the view lifecycle.
        LiveDataBus.getInstance().with("Refresh_Pack", String::class.java)
            .observe(viewLifecycleOwner) {
                viewModel.refreshHome()
            }
    }

    /**
     * Replaces the whole stored bean under "homeStartData".
     */
    private fun saveStartData(homeSaveBean: MainStartBean) {
        SpHelper.put("homeStartData", homeSaveBean)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_first_agent
    }

    override fun initViews() {

    }

    private fun renderHomeData(data: HomeBean) {
        // Stored first so the tile handlers read the same counts that are shown.
        homeBean = data
        //卷 券
        requireView().findViewById<TextView>(R.id.order_all_ticket).text =  "${data.ticket_num + data.ticket_ex_num}".toCountText()
        requireView(). findViewById<TextView>(R.id.order_already_used_ticket).text = "${data.ticket_ex_num}".toCountText()
        requireView(). findViewById<TextView>(R.id.order_not_use_ticket).text =  "${data.ticket_num}".toCountText()
        //全部订单
        requireView(). findViewById<TextView>(R.id.order_allNumb1).text = "${data.o_num}"

        requireView(). findViewById<TextView>(R.id.order_allReceived1).text = "${data.o_check_num}"
        requireView(). findViewById<TextView>(R.id.order_allDistributor1).text = "${data.o_delivery_num}"
        requireView(). findViewById<TextView>(R.id.order_allSend1).text = "${data.o_verify_num}"
        requireView(). findViewById<TextView>(R.id.order_allAlready1).text = "${data.o_completed_num}"


        //保存数据
        shareStartCount(data)
        val money = data.c_balance?.toMoneyText()
        requireView(). findViewById<TextView>(R.id.home_red_value).text = "¥ $money"


        // Only positive and zero counts change the badge; a negative unread count leaves its
        // visibility as it was.
        if (data.cardbag_unread > 0) {
            requireView(). findViewById<TextView>(R.id.home_myPack_point).setVisibility(View.VISIBLE)
        } else if (data.cardbag_unread == 0) {
            requireView(). findViewById<TextView>(R.id.home_myPack_point).setVisibility(View.GONE)
        }
        if (data.redpacket_unread > 0) {
            requireView(). findViewById<LottieAnimationView>(R.id.home_red_pack_point).setVisibility(View.VISIBLE)
        } else if (data.redpacket_unread == 0) {
            requireView(). findViewById<LottieAnimationView>(R.id.home_red_pack_point).setVisibility(View.GONE)
        }
    }

    /**
     * With no stored bean, it seeds one from all current t_ and o_ counts with every flag false,
     * so the first load shows no new dots and touches no dot views. Otherwise it defers to
     * updateOrderIndicators.
     */
    private fun shareStartCount(data: HomeBean) {
        val localHomeBean = SpHelper.get("homeStartData") as MainStartBean?
        localHomeBean?.let {
            updateOrderIndicators(data, it)
        } ?: run {
            val homeSaveBean = MainStartBean(
                data.t_check_num, false,
                data.t_delivery_num, false,
                data.t_verify_num, false,
                data.t_completed_num, false,
                data.o_check_num, false,
                data.o_delivery_num, false,
                data.o_verify_num, false,
                data.o_completed_num, false
            )
            SpHelper.put("homeStartData", homeSaveBean)
        }
    }


    @EventHandler(threadMode = ThreadMode.MAIN)
    fun getSystemVoice(event: SystemVoiceEvent) {
        // Runs on the main thread; the reloaded data arrives through the homeData observer in
        // onViewCreated.
        viewModel.refreshHome()
    }

    /**
     * 更新相关订单红点
     */
    private fun updateOrderIndicators(data: HomeBean, homeSaveBean: MainStartBean) {
        // 经销商待我审核
        if (homeSaveBean.o_check_num >= data.o_check_num) {
            // For each order state, a stored count at or above the new count hides the dot and
            // moves the baseline down to the new value. A higher new count shows the dot and sets
            // the flag but keeps the old baseline, so the dot persists until the tile is tapped.
            // For example, stored 3 with new 2 hides the dot and stores 2; a later 4 shows it.
            // Only the o_ counts are compared, so the t_ values stay as seeded.
            requireView().findViewById<ImageView>(R.id.img_order_allReceived1).visibility = View.GONE
            homeSaveBean.o_check_num = data.o_check_num
        } else {
            requireView().findViewById<ImageView>(R.id.img_order_allReceived1).visibility = View.VISIBLE
            homeSaveBean.o_check_num_is = true
        }

        // 经销商待我配送
        if (homeSaveBean.o_delivery_num >= data.o_delivery_num) {
            requireView().findViewById<ImageView>(R.id.img_order_allDistributor1).visibility = View.GONE
            homeSaveBean.o_delivery_num = data.o_delivery_num
        } else {
            requireView().findViewById<ImageView>(R.id.img_order_allDistributor1).visibility = View.VISIBLE
            homeSaveBean.o_delivery_num_is = true
        }

        // 经销商待核销
        if (homeSaveBean.o_verify_num >= data.o_verify_num) {
            requireView().findViewById<ImageView>(R.id.img_order_allSend1).visibility = View.GONE
            homeSaveBean.o_verify_num = data.o_verify_num
        } else {
            requireView().findViewById<ImageView>(R.id.img_order_allSend1).visibility = View.VISIBLE
            homeSaveBean.o_verify_num_is = true
        }

        // 经销商已完成
        if (homeSaveBean.o_completed_num >= data.o_completed_num) {
            requireView().findViewById<ImageView>(R.id.img_order_allAlready1).visibility = View.GONE
            homeSaveBean.o_completed_num = data.o_completed_num
        } else {
            requireView().findViewById<ImageView>(R.id.img_order_allAlready1).visibility = View.VISIBLE
            homeSaveBean.o_completed_num_is = true
        }

        // 保存更新后的数据
        SpHelper.put("homeStartData", homeSaveBean)
    }

    private fun updateRoleLabel() {
        // Maps the user type to a fixed label. Types 1 and 9 get the same label, and any unlisted
        // type leaves the layout's text unchanged.
        val role = AgentSessionStore.getUserType()
        when (role) {
            0 -> requireView().findViewById<TextView>(R.id.tv_home_personFlog).text = "蓝鲸业务员"
            1 -> requireView().findViewById<TextView>(R.id.tv_home_personFlog).text = "经销商"
            2 -> requireView().findViewById<TextView>(R.id.tv_home_personFlog).text = "直供客户"
            3 -> requireView().findViewById<TextView>(R.id.tv_home_personFlog).text = "配送员"
            4 -> requireView().findViewById<TextView>(R.id.tv_home_personFlog).text = "蓝鲸业务主管"
            5 -> requireView().findViewById<TextView>(R.id.tv_home_personFlog).text = "蓝鲸业务经理"
            6 -> requireView().findViewById<TextView>(R.id.tv_home_personFlog).text = "三级客户"
            9 -> requireView().findViewById<TextView>(R.id.tv_home_personFlog).text = "经销商"
            else -> {
            }
        }
    }

    /**
     * CheckResult is suppressed because the Disposable returned by the timer's subscribe is not
     * kept.
     */
    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()
        // isVisible is false while the fragment is hidden or has no attached view, so only the
        // visible screen reloads.
        if (isVisible) {
            viewModel.refreshHome()
            // While the branch-office dialog is showing, this returns before the timer starts; the
            // reload has already been requested.
            if (branchOfficeDialog?.dialog != null && branchOfficeDialog?.dialog?.isShowing == true) {
                LogUtils.d("dialog is showing so do something")
                return
            }
            // A one-second timer whose subscriber ignores the emission.
            TimerObservable.timer(1000L, TimeUnit.MILLISECONDS)
                .subscribe { }
        }
    }

    override fun clearViewCache() {
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, so SystemVoiceEvent stops reaching the
        // fragment once its view is destroyed.
        EventBusHelper.instance().unregister(this)
    }

}
