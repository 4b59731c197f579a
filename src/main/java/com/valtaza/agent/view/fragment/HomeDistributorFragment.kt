/*
 * Builds a home screen for a distributor-type user. On view creation it fills the avatar and name
 * from the cached login, wires the tile and scan click handlers, and shows a role label. Figures
 * come from HomeViewModel: loadHomeData runs on resume and whenever a SystemVoiceEvent arrives
 * over EventBus. The LiveData observer set up in onViewCreated then fills the amount and count
 * fields and may open a task dialog. homeModel is assigned in onViewCreated, so onResume and the
 * event handler rely on that having run first. EventBus registration there is paired with
 * unregistration in onDestroyView.
 */
package com.valtaza.agent.view.fragment

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import app.util.AnalyticsKeys
import app.util.CommonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.agent.OrderListActivity
import com.valtaza.agent.activity.agent.PersonalActivity
import com.valtaza.agent.activity.agent.WriteOffActivity
import com.valtaza.agent.api.data.HomeDataBean
import com.valtaza.agent.order.event.SystemVoiceEvent
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.TopDistributorTaskDialog
import com.valtaza.agent.viewmodel.HomeViewModel
import com.valtaza.base.BaseFragment
import app.clipboard.DateUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import storage.SpHelper

class HomeDistributorFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var homeModel: HomeViewModel

    override fun getLayoutId(): Int = R.layout.fragment_home_distributor_content

    /**
     * Intentionally empty; no first-visibility work is done here.
     */
    override fun onFirstVisible() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call at the end of onViewCreated; EventBus throws if an already
        // registered subscriber registers again when the view is recreated.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // isVisible is false while the fragment is hidden or its view is not shown, so hidden tabs
        // skip the network reload.
        if (!isVisible) return
        homeModel.loadHomeData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory needs a no-argument HomeViewModel constructor; scoping to this
        // fragment keeps the same model across configuration changes.
        homeModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(HomeViewModel::class.java)

        // 头像：优先使用微信头像，否则使用用户资料头像
        val proMain = PrefsCache.getLoginBean()
        // The WeChat avatar wins whenever it is non-empty; a null or empty URL falls through to
        // the profile picture.
        val headImgUrl = proMain?.wx_info?.headimgurl
        if (!headImgUrl.isNullOrEmpty()) {
            context?.let {
                Glide.with(it).load(headImgUrl)
                    .apply(
                        RequestOptions.bitmapTransform(RoundedCorners(20))
                    )
                    .placeholder(R.mipmap.ic_sy_to)
                    .error(R.mipmap.ic_sy_to)
                    .into(requireView().findViewById<ImageView>(R.id.home_pic_courier))
            }
        } else {
            // picture may be null; Glide then shows the error drawable, so the default avatar
            // still appears.
            val picture = proMain?.user_info?.picture
            context?.let {
                Glide.with(it).load(picture)
                    .apply(
                        RequestOptions.bitmapTransform(RoundedCorners(20))
                    )
                    .placeholder(R.mipmap.ic_sy_to)
                    .error(R.mipmap.ic_sy_to)
                    .into(requireView().findViewById<ImageView>(R.id.home_pic_courier))
            }
        }
        // 用户姓名资料
        requireView().findViewById<TextView>(R.id.tv_main_courier_name).text = proMain?.user_info?.name
            ?: "配送员\n${SpHelper.get<String>("phone")}"

        // 观察数据
        homeModel.homeDataLiveData.observe(viewLifecycleOwner) { resultWrap ->
            when {
                // A null result is ignored and leaves the screen unchanged.
                resultWrap == null -> {
                }

                // "1" marks success; a successful result with null data updates nothing and opens
                // no dialog.
                resultWrap.code == "1" -> {
                    resultWrap.data?.let { data ->
                        showHomeData(data)
                        // For example, o_check_num 3 and o_delivery_num 2 give 5, shown as the
                        // "apply" value; the t_ counts are summed the same way for "receiver".
                        val totalOrder = data.o_check_num+data.o_delivery_num
                        val totalDemandOrder = data.t_check_num  + data.t_delivery_num
                        // 弹出配送任务弹窗
                        if (DateUtils.shouldShowDialog(context)) {
                            // fragmentManager is null when the fragment is detached, in which case
                            // the dialog is silently skipped.
                            fragmentManager?.let { fm ->
                                TopDistributorTaskDialog().apply {
                                    // Both totals are passed as strings, so the dialog must read
                                    // them with getString.
                                    arguments = bundleOf(
                                        "apply"    to "${totalOrder}",
                                        "receiver" to "${totalDemandOrder}"
                                    )
                                }.show(fm, "dialog_distributor")
                            }
                        }
                    }
                }

                // "0" shows the server message; any other code is ignored without feedback.
                resultWrap.code == "0" -> {
                    ToastUtils.showLong(resultWrap.msg)
                }
            }
        }

        // Both helpers call requireView, which only works from here on because the view now
        // exists.
        setupClickListeners()
        showUserType()
        // 订阅语音事件
        EventBus.getDefault().register(this)
    }

    /**
     * Request code 1024 comes back in each callback; with auto-open enabled, a permanently denied
     * permission leads to the app details prompt.
     */
    private fun requestCameraScan() {
        PermissionRequest.build()
            .requestCode(1024)
            .permissions(Manifest.permission.CAMERA)
            .setAutoOpenAppDetails(true)
            .alertInfo(
                PermissionRationale(
                    StringUtils.getString(R.string.app_rationale_title),
                    StringUtils.getString(R.string.app_rationale_message)
                )
            )
            .result(object : PermissionCallback() {
                // Only a granted camera permission starts the scan screen, with argument 0.
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("testuser", "权限已通过")
                    context?.let { ctx -> EnvelopeScanActivity.start(ctx, 0) }
                }

                // A denial only logs; the user gets no message and no scan.
                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String?>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("testuser", "权限被拒绝")
                }

                // The library's default return value is kept; this override only adds a log line.
                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: List<String?>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("testuser", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                // The default settings-prompt behaviour runs first, then a log line is written.
                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("testuser", "弹出默认的权限详情设置提示弹出框")
                }
            })
            .request()
    }

    private fun setupClickListeners() {
        // Opens the customer center intent built by CommonUtils.
        requireView().findViewById<ConstraintLayout>(R.id.cons_mall_courier_left).onRxClick {
            startActivity(CommonUtils.buildCustomerCenterIntent())
        }

        // 头像进入个人页
        val userImage = requireView().findViewById<ImageView>(R.id.home_pic_courier)
        // Opens the personal page and logs the deliveryPersonal analytics key read from a new
        // AnalyticsKeys instance.
        userImage.onRxClick {
            context?.let { ctx -> PersonalActivity.start(ctx) }
            val logEvent = AnalyticsKeys()
            logEvent.logEvent(activity, AnalyticsKeys().deliveryPersonal)
        }


        requireView().findViewById<ConstraintLayout>(R.id.cons_home_code_courier).onRxClick {
            // Opens write-off and logs the deliveryCode key in the same way as the avatar tap.
            context?.let { ctx -> WriteOffActivity.start(ctx) }
            val logEvent = AnalyticsKeys()
            logEvent.logEvent(activity, AnalyticsKeys().deliveryCode)
        }

        // 首页扫码
        requireView().findViewById<ImageView>(R.id.img_main_scan_images).onRxClick {
            // Scanning always goes through the permission request, never straight to the scan
            // screen.
            requestCameraScan()
        }

        // 订单列表
        requireView().findViewById<ConstraintLayout>(R.id.cons_main_order_courier_01).onRxClick {
            // The first argument matches the tile number, so tiles 01 to 04 open list 1 to 4; the
            // second argument is fixed at 1.
            context?.let { ctx -> OrderListActivity.start(ctx, 1, 1) }
        }

        requireView().findViewById<ConstraintLayout>(R.id.cons_main_order_courier_02).onRxClick {
            context?.let { ctx -> OrderListActivity.start(ctx, 2, 1) }
        }

        requireView().findViewById<ConstraintLayout>(R.id.cons_main_order_courier_03).onRxClick {
            context?.let { ctx -> OrderListActivity.start(ctx, 3, 1) }
        }

        requireView().findViewById<ConstraintLayout>(R.id.cons_main_order_courier_04).onRxClick {
            context?.let { ctx -> OrderListActivity.start(ctx, 4, 1) }
        }

        // 请货单列表
        requireView().findViewById<ConstraintLayout>(R.id.cons_main_receipt_01).onRxClick {
            // Receipt tiles use startReceiptList with 1 to 4 in the same tile order as the order
            // tiles.
            context?.let { ctx -> OrderListActivity.startReceiptList(ctx, 1) }
        }

        requireView().findViewById<ConstraintLayout>(R.id.cons_main_receipt_02).onRxClick {
            context?.let { ctx -> OrderListActivity.startReceiptList(ctx, 2) }
        }

        requireView().findViewById<ConstraintLayout>(R.id.cons_main_receipt_03).onRxClick {
            context?.let { ctx -> OrderListActivity.startReceiptList(ctx, 3) }
        }

        requireView().findViewById<ConstraintLayout>(R.id.cons_main_receipt_04).onRxClick {
            context?.let { ctx -> OrderListActivity.startReceiptList(ctx, 4) }
        }

        // 库存
        requireView().findViewById<ConstraintLayout>(R.id.cons_main_inventory).onRxClick {
            // The inventory tile only shows a toast and opens no screen.
            ToastUtils.showLong("库存数据")
        }
       
    }

    /** 在收到数据后更新顶部金额与订单数量 */
    private fun showHomeData(homeData: HomeDataBean?) {
        // A null bean leaves every field unchanged.
        homeData?.let { data ->
            if(data.c_balance!=null){
                // A null balance shows "0.00" rather than an empty field; other values go through
                // formatMoney.
                requireView().findViewById<TextView>(R.id.tv_sales_money_dis).text = data.c_balance?.let { CommonUtils.formatMoney(it) }
            }else{
                requireView().findViewById<TextView>(R.id.tv_sales_money_dis).text = "0.00"
            }
            // The ticket count is shown raw, without the short count formatting used below.
            requireView().findViewById<TextView>(R.id.tv_red_envelope_money_dis).text = data.ticket_num.toString()
            // 订单数
            requireView().findViewById<TextView>(R.id.tv_order_courier_01).text = CommonUtils.formatCountShort(data.o_check_num.toString())
            // Each count is turned into a string before formatCountShort, which takes a string
            // input.
            requireView().findViewById<TextView>(R.id.tv_order_courier_02).text = CommonUtils.formatCountShort(data.o_delivery_num.toString())
            requireView().findViewById<TextView>(R.id.tv_order_courier_03).text = CommonUtils.formatCountShort(data.o_verify_num.toString())
            requireView().findViewById<TextView>(R.id.tv_order_courier_04).text = CommonUtils.formatCountShort(data.o_completed_num.toString())

            // 请货单数
            requireView().findViewById<TextView>(R.id.tv_receipt_01).text = CommonUtils.formatCountShort(data.t_check_num.toString())
            // The request-form counts follow the same check, delivery, verify, completed order as
            // the order counts above.
            requireView().findViewById<TextView>(R.id.tv_receipt_02).text = CommonUtils.formatCountShort(data.t_delivery_num.toString())
            requireView().findViewById<TextView>(R.id.tv_receipt_03).text = CommonUtils.formatCountShort(data.t_verify_num.toString())
            requireView().findViewById<TextView>(R.id.tv_receipt_04).text = CommonUtils.formatCountShort(data.t_completed_num.toString())
        }
    }

    /** 配送员标识 */
    private fun showUserType() {
        // The role code read from PrefsCache picks the label; several codes share a string, such
        // as 0 and 5.
        val role = PrefsCache.getUser()
        val tvUserTypeDis = requireView().findViewById<TextView>(R.id.tv_user_type_dis)
        when (role) {
            0, 5 -> tvUserTypeDis.setText(R.string.process_distributor_fragment_010)
            3 -> tvUserTypeDis.setText(R.string.process_distributor_fragment_009)
            4 -> tvUserTypeDis.setText(R.string.process_home_fragment_011)
            // Codes 1, 2, 6 and 9 all show the same label.
            1, 2, 6, 9 -> tvUserTypeDis.setText(R.string.process_distributor_fragment_008)
            else -> {} // 其他角色不处理
        }
    }

    /**
     * 语音服务通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSystemVoice(event: SystemVoiceEvent) {
        // Runs on the main thread because of ThreadMode.MAIN; the reload result reaches the screen
        // through the observer set up in onViewCreated.
        homeModel.loadHomeData()
    }
}
