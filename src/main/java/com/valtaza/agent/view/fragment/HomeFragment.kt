/*
 * Runs the dealer home screen. It loads home statistics through HomeViewModel, fills in the amount
 * and count labels, and shows a TopTaskDialog with pending totals when the device is online. It
 * sends taps on tiles to the order list, lottery, red envelope, personal and write-off screens.
 * onViewCreated must run first: it creates both view models, attaches the LiveData observers,
 * binds the clicks and then registers with EventBus. After that, onResume and each
 * SystemVoiceEvent call loadHomeData, and the results come back through the same observer.
 * redEnvelopeType is shared between a click handler and the certification observer.
 */
package com.valtaza.agent.view.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.util.AnalyticsKeys
import app.util.CommonUtils.buildCustomerCenterIntent
import app.util.CommonUtils.formatAmount
import app.util.formatAmount
import app.util.CommonUtils.formatCountShort
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.agent.LotteryActivity
import com.valtaza.agent.activity.agent.OrderListActivity
import com.valtaza.agent.activity.agent.PersonalActivity
import com.valtaza.agent.activity.agent.RedEnvelopeActivity
import com.valtaza.agent.activity.agent.RedEnvelopeNewActivity
import com.valtaza.agent.activity.agent.WriteOffActivity
import com.valtaza.agent.api.data.HomeDataBean
import com.valtaza.agent.order.event.SystemVoiceEvent
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.TopTaskDialog
import com.valtaza.agent.viewmodel.CertificationViewModel
import com.valtaza.agent.viewmodel.HomeViewModel
import com.valtaza.base.BaseFragment
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import storage.SpHelper
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import permission.PermissionCallback
import permission.PermissionRequest
import org.greenrobot.eventbus.ThreadMode
import permission.PermissionRationale
import com.bumptech.glide.request.RequestOptions
import network.NetworkUtils2

@Deprecated("经销商首页（所有经销商-废弃页面）")
class HomeFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated and read by onResume and getSystemVoice, so neither may run before
     * the view has been created.
     */
    private lateinit var homeModel: HomeViewModel
    private lateinit var mCertificationModule: CertificationViewModel
    /**
     * Starts at 0 and is set to 1 only by the cons_main_inventory_02 click. Nothing shown sets it
     * back, so once it is 1 it stays 1 for the life of this fragment, including when the
     * certification observer opens RedEnvelopeNewActivity.
     */
    private var redEnvelopeType = 0

    /**
     * Supplies fragment_home, and every requireView().findViewById lookup below expects its ids to
     * be in that layout.
     */
    override fun getLayoutId(): Int = R.layout.fragment_home

    /**
     * Does nothing on first visibility; data is requested from onResume instead.
     */
    override fun onFirstVisible() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call at the end of onViewCreated, so SystemVoiceEvent is only
        // delivered while this fragment's view exists.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // isVisible is false when the fragment is hidden or has no attached view, so a hidden page
        // does not reload.
        if (isVisible) {
            homeModel.loadHomeData()
        }

    }

    /**
     * Asks for CAMERA with request code 1024 and two rationale strings. Only the granted callback
     * acts, by opening EnvelopeScanActivity with argument 0; the other callbacks log and defer to
     * the base class.
     */
    private fun requestCameraScan() {
        PermissionRequest.create()
            .requestCode(1024)
            .permission(Manifest.permission.CAMERA)
            .showRationale(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(com.valtaza.agent.R.string.txc_ua_permission_camera_desc)
                    , StringUtils.getString(com.valtaza.agent.R.string.txc_ua_permission_camera2_desc)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: List<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("oushuhua", "权限被拒绝并禁止再次询问")
                    // Returns the base result, so the default behaviour after "don't ask again" is
                    // kept and only a log line is added.
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("oushuhua", "权限已通过")
                    // context is null if the fragment was detached while the permission prompt was
                    // open, and in that case no scan screen is started.
                    context?.run {
                        EnvelopeScanActivity.start(this, 0)
                    }
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("oushuhua", "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("oushuhua", "弹出默认的权限详情设置提示弹出框")
                }
            })
            .request()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化 ViewModel
        homeModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(HomeViewModel::class.java)
        mCertificationModule =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CertificationViewModel::class.java)
        //用户信息
        val loginBean = PrefsCache.loginBean
        // The WeChat headimgurl is preferred. When it is null or empty, the image falls back to
        // user_info.picture. Both branches use 20 px rounded corners and icon_new_default as
        // placeholder and error image.
        val avatarUrl = loginBean?.wx_info?.headimgurl
        if (avatarUrl.isNullOrEmpty()) {
            context?.let {
                Glide.with(it)
                    .load(loginBean?.user_info?.picture)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                    .error(com.valtaza.network.R.mipmap.icon_new_default)
                    .placeholder(com.valtaza.network.R.mipmap.icon_new_default)
                    .into(requireView().findViewById<ImageView>(R.id.home_pic_mall))
            }
        } else {
            context?.let {
                Glide.with(it).load(avatarUrl)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                    .error(com.valtaza.network.R.mipmap.icon_new_default)
                    .placeholder(com.valtaza.network.R.mipmap.icon_new_default)
                    .into(requireView().findViewById<ImageView>(R.id.home_pic_mall))
            }
        }
        // If user_info or its name is null, the label is built from the stored "phone" value
        // instead, so a stored 13800000000 shows as "经销商： 13800000000".
        requireView().findViewById<TextView>(R.id.tv_main_mall_name).text = loginBean?.user_info?.name ?: "经销商： ${SpHelper.get<String>("phone")}"
        // 观察首页数据
        homeModel.homeDataLiveData.observe(viewLifecycleOwner, Observer {
            // A null emission is ignored. Codes other than "1" and "0" are also ignored by the
            // when block.
            it ?: return@Observer
            when (it.code) {
                "1" -> { // 请求成功
                    // A success response with null data is dropped before any view is touched.
                    val homeData = it.data ?: return@Observer
                    bindHomeData(homeData)
                    // The dialog is shown only when the network is connected. Every successful
                    // load, including reloads from onResume and events, calls show again with tag
                    // "agent".
                    if (NetworkUtils2.isNetworkConnected()) {
                        // Apply total is t_check_num + t_delivery_num; for example, 2 + 3 gives
                        // "5". Receiver total adds the o_ pair the same way. Both are passed as
                        // strings under the keys "apply" and "receiver".
                        val applyCount: Int = homeData.t_check_num + homeData.t_delivery_num
                        val receiverCount: Int = homeData.o_check_num + homeData.o_delivery_num
                        // fragmentManager is null once the fragment is detached, and then no
                        // dialog is shown.
                        fragmentManager?.let { manager ->
                            TopTaskDialog().apply {
                                val bundle = Bundle()
                                bundle.putString("apply", applyCount.toString())
                                bundle.putString("receiver", receiverCount.toString())
                                arguments = bundle
                            }.show(manager, "agent")
                        }
                    }
                }
                "0" -> {
                    // A failure shows the server msg as a long toast and leaves the labels
                    // unchanged.
                    ToastUtils.showLong(it.msg)
                }
            }
        })
        //判断是否需要打开红包
        mCertificationModule.infoCertificationEvent.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            when (it.code) {
                "1" -> run {
                    // Only status 3 opens RedEnvelopeNewActivity with the current redEnvelopeType.
                    // Any other status, including null data, opens RedEnvelopeActivity, and so
                    // does code "0".
                    when (it.data?.status) {
                        3 -> {
                            val intent = Intent(activity, RedEnvelopeNewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putInt("red_envelope_type", redEnvelopeType)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                        else -> {
                            activity?.run {
                                RedEnvelopeActivity.start(this)
                            }
                        }
                    }
                }
                "0" -> {
                    activity?.run {
                        RedEnvelopeActivity.start(this)
                    }
                }
            }
        })
        // Both calls use requireView, which is valid here because the view has just been created.
        bindClick()

        showUserType()

        // Registered last, so an event cannot reach getSystemVoice before homeModel is assigned.
        EventBus.getDefault().register(this)
    }

    /**
     * 事件监听
     */
    private fun bindClick() {
        // Each tile opens its screen through onRxClick. The four order_return tiles pass 1 to 4 to
        // OrderListActivity, and the four write_off tiles pass the same numbers plus a second
        // argument of 1.
        requireView().findViewById<ConstraintLayout>(R.id.cons_mall_agent_left).onRxClick {
            startActivity(buildCustomerCenterIntent())
        }
        // 经销商信息
        requireView().findViewById<ImageView>(R.id.home_pic_mall).onRxClick {
            context?.let { PersonalActivity.start(it) }
            // The analytics event is logged after the start call, so it is recorded even when
            // context is null and nothing opens.
            AnalyticsKeys().logEvent(requireActivity(), AnalyticsKeys().agentPersonalPage)
        }
        // 核销红包码
        requireView().findViewById<ConstraintLayout>(R.id.cons_home_code).onRxClick {
            context?.let { WriteOffActivity.start(it) }
            MobclickAgent.onEvent(activity, "main_agent_code")
            AnalyticsKeys().logEvent(requireActivity(), AnalyticsKeys().agentRedEnvelopPage)
        }
        // 经销商扫一扫
        requireView().findViewById<ImageView>(R.id.img_main_scan_images).onRxClick {
            requestCameraScan()
        }
        requireView().findViewById<ConstraintLayout>(R.id.cons_main_order_return_01).onRxClick {
            context?.let { OrderListActivity.start(it, 1) }
        }
        requireView().findViewById<ConstraintLayout>(R.id.cons_main_order_return_02).onRxClick {
            context?.let { OrderListActivity.start(it, 2) }
        }
        requireView().findViewById<ConstraintLayout>(R.id.cons_main_order_return_03).onRxClick {
            context?.let { OrderListActivity.start(it, 3) }
        }
        requireView().findViewById<ConstraintLayout>(R.id.cons_main_order_return_04).onRxClick {
            context?.let { OrderListActivity.start(it, 4) }
        }

        requireView().findViewById<ConstraintLayout>(R.id.cons_main_write_off_01).onRxClick {
            context?.let { OrderListActivity.start(it, 1, 1) }
        }
        requireView().findViewById<ConstraintLayout>(R.id.cons_main_write_off_02).onRxClick {
            context?.let { OrderListActivity.start(it, 2, 1) }
        }
        requireView().findViewById<ConstraintLayout>(R.id.cons_main_write_off_03).onRxClick {
            context?.let { OrderListActivity.start(it, 3, 1) }
        }
        requireView().findViewById<ConstraintLayout>(R.id.cons_main_write_off_04).onRxClick {
            context?.let { OrderListActivity.start(it, 4, 1) }
        }

        // Inventory tiles map as follows: 01 opens LotteryActivity with lottery_type 2, 03 with 0
        // and 04 with 1. Tile 02 opens the red envelope screen instead.
        requireView().findViewById<ConstraintLayout>(R.id.cons_main_inventory_01).onRxClick {
            val intent = Intent(activity, LotteryActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("lottery_type", 2)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        requireView().findViewById<ConstraintLayout>(R.id.cons_main_inventory_02).onRxClick {
            // Written to the field rather than a local, so a later certification result with
            // status 3 also passes 1.
            redEnvelopeType = 1
            val intent = Intent(activity, RedEnvelopeNewActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("red_envelope_type", redEnvelopeType)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        requireView().findViewById<ConstraintLayout>(R.id.cons_main_inventory_03).onRxClick {
            val intent = Intent(activity, LotteryActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("lottery_type", 0)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        requireView().findViewById<ConstraintLayout>(R.id.cons_main_inventory_04).onRxClick {
            val intent = Intent(activity, LotteryActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("lottery_type", 1)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     *  显示首页数据
     */
    private fun bindHomeData(home: HomeDataBean) {
        // Null o_amount shows "0.00"; otherwise the value is passed through formatAmount.
        // c_balance below follows the same rule.
        home.o_amount?.let {
            requireView().findViewById<TextView>(R.id.tv_sales_money).text = it.formatAmount()
        } ?: run {
            requireView().findViewById<TextView>(R.id.tv_sales_money).text = "0.00"
        }
        // 红包余额
        home.c_balance?.let {
            requireView().findViewById<TextView>(R.id.tv_red_envelope_money).text = it.formatAmount()
        } ?: run {
            requireView().findViewById<TextView>(R.id.tv_red_envelope_money).text = "0.00"
        }
        // Each count is converted to a string before formatCountShort. The o_ counts fill the
        // write_off row and the t_ counts fill the order_return row, in check, delivery, verify,
        // completed order.
        requireView().findViewById<TextView>(R.id.tv_write_off_01).text = formatCountShort(home.o_check_num.toString())
        requireView().findViewById<TextView>(R.id.tv_write_off_02).text = formatCountShort(home.o_delivery_num.toString())
        requireView().findViewById<TextView>(R.id.tv_write_off_03).text = formatCountShort(home.o_verify_num.toString())
        requireView().findViewById<TextView>(R.id.tv_write_off_04).text = formatCountShort(home.o_completed_num.toString())

        requireView().findViewById<TextView>(R.id.tv_order_return_01).text = formatCountShort(home.t_check_num.toString())
        requireView().findViewById<TextView>(R.id.tv_order_return_02).text = formatCountShort(home.t_delivery_num.toString())
        requireView().findViewById<TextView>(R.id.tv_order_return_03).text =
            formatCountShort(home.t_verify_num.toString())
        requireView().findViewById<TextView>(R.id.tv_order_return_04).text = formatCountShort(home.t_completed_num.toString())

        requireView().findViewById<AppCompatTextView>(R.id.tv_main_inventory_01).text = formatCountShort(home.h_ticket_num.toString())
        // When balance is null, the text is set to null, which TextView shows as empty rather than
        // "0.00".
        requireView().findViewById<AppCompatTextView>(R.id.tv_main_inventory_02).text = home.balance?.run { formatAmount() }

        requireView().findViewById<TextView>(R.id.tv_main_inventory_03).text = formatCountShort(home.ticket_num.toString())
    }

    //经销商等级显示
    private fun showUserType() {
        // Maps the stored user type to a level string: 0 and 5 give txc_ua_leve_village, 3 gives
        // city, 4 gives province, and 1, 2, 6 and 9 give zone. Any other value, such as 7, leaves
        // the label as the layout defines it.
        val type = PrefsCache.getUser()
        when (type) {
            0,5 -> {
                requireView().findViewById<TextView>(R.id.tv_user_type).setText(R.string.txc_ua_leve_village)
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.tv_user_type).setText(R.string.txc_ua_leve_city)
            }
            4 -> {
                requireView().findViewById<TextView>(R.id.tv_user_type).setText(R.string.txc_ua_leve_province)
            }
            1, 2, 6, 9 -> {
                requireView().findViewById<TextView>(R.id.tv_user_type).setText(R.string.txc_ua_leve_zone)
            }
        }
    }

    /**
     * Delivered on the main thread. Each event reloads the home data, and the result arrives
     * through the homeDataLiveData observer, so on success the labels refresh and the dialog is
     * shown again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSystemVoice(event: SystemVoiceEvent) {
        homeModel.loadHomeData()
    }
}
