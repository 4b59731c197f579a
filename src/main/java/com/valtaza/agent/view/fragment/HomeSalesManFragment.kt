/*
 * Runs a home screen for the salesman role: it shows the signed-in user's avatar and name from a
 * cached login record and counts fetched through two view models, and its tiles open order,
 * promotion, scan and profile screens. onViewCreated builds HomeViewModel and PromotionModule,
 * wires the click handlers, attaches the observers and registers with EventBus. onResume, and two
 * bus events, request fresh data. Agent data flows into bindAgentData, which picks one of two
 * layouts by the operate_province flag and then calls updateRoleVisibility. That call sets role
 * labels, backgrounds and section visibility, and may request a red envelope notice whose result
 * opens a dialog.
 */
package com.valtaza.agent.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import app.util.AppUtils2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.agent.MyBalanceActivity
import com.valtaza.agent.activity.agent.PersonalActivity
import com.valtaza.agent.activity.kpi.PromotionsActivity
import com.valtaza.agent.activity.salesman.AwardOrderListActivity
import com.valtaza.agent.activity.statistics.AssociatedStoreTaskActivity
import com.valtaza.agent.api.data.AgentDataHomeBean
import com.valtaza.agent.api.data.ReceiveShopBean
import com.valtaza.agent.order.event.SystemDataEvent
import com.valtaza.agent.order.event.SystemVoiceEvent
import com.valtaza.agent.order.ui.SalesOrderActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.BindAudioEnvelopeDialog
import com.valtaza.agent.view.TopSalesTaskDialog
import com.valtaza.agent.viewmodel.HomeViewModel
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.base.BaseFragment
import network.NetworkUtils2
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.clipboard.ToastHelper
import kotlinx.android.synthetic.main.activity_home_salesman.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import storage.SpHelper

class HomeSalesManFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated, so any use before the view exists throws; supplies the home
     * result and the red envelope notice result.
     */
    private lateinit var homeModel: HomeViewModel
    /**
     * Assigned in onViewCreated; its loadAgentHome is called from onResume and from both bus
     * subscribers, and its live data drives bindAgentData.
     */
    private lateinit var mProModule: PromotionModule

    override fun getLayoutId(): Int {
        return R.layout.activity_home_salesman
    }

    /**
     * Left empty, so the first visibility loads nothing here; loading is done in onResume.
     */
    override fun onFirstVisible() {

    }

    /**
     * Asks for CAMERA under request code 1024 with a rationale. Only the granted callback opens
     * EnvelopeScanActivity with 0; the denied, never-ask-again and settings callbacks only log and
     * defer to the base behaviour.
     */
    private fun requestCameraAndScan() {
        PermissionRequest.create().requestCode(1024).permission("android.permission.CAMERA").showRationale(true)
            .rationale(PermissionRationale(StringUtils.getString(R.string.camera_permission_request), StringUtils.getString(R.string.camera_permission_tip)))
            .callback(object : PermissionCallback() {
                override fun onDismissAsk(requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean): Boolean {
                    LogUtils.d("demo_user", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("demo_user", "权限已通过")
                    // The grant can arrive after the fragment is detached; a null context then
                    // starts nothing.
                    this@HomeSalesManFragment.context?.let { EnvelopeScanActivity.start(it, 0) }
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("demo_user", "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("demo_user", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }

    /**
     * All four associate tiles call this, so each opens the same screen with promotions_starts set
     * to 1.
     */
    private fun openPromotions() {
        val intent = Intent(context, PromotionsActivity::class.java).apply {
            val bundle = Bundle().apply {
                putInt("promotions_starts", 1)
            }
            putExtras(bundle)
        }
        startActivity(intent)
    }

    /**
     * 数字加单位的富文本
     */
    private fun AppCompatTextView.setSpannedStat(number: Int, label: CharSequence) {
        // Rewrites the receiver's text in place. It shows the number after formatCount in orange,
        // bold, at 24sp, then a gap from appendSpace(5), then the label in orange at 12sp.
        SpanUtils.with(this)
            .append(AppUtils2.formatCount(number.toString()))
            .setForegroundColor(ColorUtils.getColor(R.color.V290_orange))
            .setFontSize(24, true)
            .setBold()
            .appendSpace(5)
            .append(label)
            .setForegroundColor(ColorUtils.getColor(R.color.V290_orange))
            .setFontSize(12, true)
            .create()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both models use this fragment as owner and NewInstanceFactory, so they need no-argument
        // constructors and outlive view recreation.
        homeModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(HomeViewModel::class.java)
        mProModule = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PromotionModule::class.java)

        // Listeners and observers are set up before the EventBus registration, so a bus event
        // cannot reach mProModule before it is assigned.
        setupClickListeners()
        bindHomeData()

        EventBus.getDefault().register(this)
    }

    private fun setupClickListeners() {
        // The avatar tile opens the profile, and the scan icon goes through the camera permission
        // flow first.
        cons_mall_salesman_left.onRxClick { startActivity(AppUtils2.buildCustomerCenterIntent()) }
        home_pic_salesman.onRxClick { context?.let { PersonalActivity.start(it) } }
        img_main_scan_images_salesman.onRxClick { requestCameraAndScan() }

        cons_main_associate_01.onRxClick { openPromotions() }
        cons_main_associate_02.onRxClick { openPromotions() }
        cons_main_associate_03.onRxClick { openPromotions() }
        cons_main_associate_04.onRxClick { openPromotions() }

        // The four order tiles pass 1 to 4, matching the counts bindAgentData writes into
        // tv_my_order_courier_01 to _04.
        cons_my_order_courier_01.onRxClick {
            context?.let { SalesOrderActivity.launch(it, 1) }
        }
        cons_my_order_courier_02.onRxClick {
            context?.let { SalesOrderActivity.launch(it, 2) }
        }
        cons_my_order_courier_03.onRxClick {
            context?.let { SalesOrderActivity.launch(it, 3) }
        }
        cons_my_order_courier_04.onRxClick {
            context?.let { SalesOrderActivity.launch(it, 4) }
        }

        // Opens the award order list; bindAgentData and updateRoleVisibility decide whether this
        // tile is shown.
        cons_nuclear_award_order.onRxClick {
            context?.let { AwardOrderListActivity.start(it) }
        }
    }

    private fun bindHomeData() {

        // Read once when the view is built, so later changes to the cached login are not shown
        // until the view is recreated.
        val loginBean = PrefsCache.getLoginBean()

        val imageUrl = loginBean?.wx_info?.headimgurl
        // The wx_info head image is preferred when non-empty. Otherwise user_info.picture is
        // loaded, and it may be null. Both paths use a 20px corner rounding and the same
        // placeholder and error image.
        if (imageUrl?.isNotEmpty() == true) {
            context?.let {
                Glide.with(it).load(imageUrl)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                    .placeholder(R.mipmap.shape_person_head)
                    .error(R.mipmap.shape_person_head)
                    .into(home_pic_salesman)
            }
        } else {
            context?.let {
                Glide.with(it).load(loginBean?.user_info?.picture)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                    .placeholder(R.mipmap.shape_person_head)
                    .error(R.mipmap.shape_person_head)
                    .into(home_pic_salesman)
            }
        }

        // If the cached name is missing, a fixed label, a line break and the "phone" value from
        // SpHelper are shown instead.
        tv_main_salesman_name.text = loginBean?.user_info?.name ?: ("星辰业务员\n" + (SpHelper.getValue("phone") as String?))

        // Fires after each loadHome, which is each visible resume. Code "1" with data and a
        // network shows TopSalesTaskDialog each time, and its callback opens
        // AssociatedStoreTaskActivity. "0" toasts a non-empty msg, and "-1" shows the
        // not-logged-in toast. Other codes are ignored.
        homeModel.homeLiveData.observe(viewLifecycleOwner) {
            it ?: return@observe
            when (it.code) {
                "1" -> {
                    it.data ?: return@observe
                    if (NetworkUtils2.isNetworkAvailable()) {
                        val dialog = TopSalesTaskDialog()
                        dialog.setCallback {
                            LogUtils.d("du", "TopSalesTaskDialog")
                            // 跳转到关联门店任务页面
                            val intent = Intent(context, AssociatedStoreTaskActivity::class.java)
                            startActivity(intent)
                        }
                        dialog.show(childFragmentManager, "dialog_sales")
                    }
                }
                "0" -> {
                    if (!it.msg.isNullOrEmpty()) {
                        ToastUtils.showLong(it.msg)
                    }
                }
                "-1" -> {
                    ToastHelper.show(context, StringUtils.getString(R.string.toast_no_login))
                }
            }
        }

        // Only code "1" with non-null data reaches bindAgentData; other codes leave the screen as
        // it was.
        mProModule.getAgentDataHomeLiveData().observe(viewLifecycleOwner) {

            it ?: return@observe
            when (it.code) {
                "1" -> {
                    val data = it.data ?: return@observe
                    bindAgentData(1, data)
                }
            }
        }

        // Any non-null result opens the dialog, whatever its code. An empty msg is replaced by the
        // default failure text.
        homeModel.redEnvelopeLiveData.observe(viewLifecycleOwner) {

            it ?: return@observe

            val dialog = BindAudioEnvelopeDialog()

            val msg = if (it.msg.isEmpty()) StringUtils.getString(R.string.operation_failed_default) else it.msg

            dialog.setTexts(msg, StringUtils.getString(R.string.you_have))

            dialog.setClickCallback {

                // requireActivity throws if the fragment is detached when the button is tapped.
                MyBalanceActivity.start(requireActivity())
                dialog.dismiss()
            }

            dialog.show(childFragmentManager, "BindAudioEnvelopeDialogNotify")
        }
    }

    /**
     * Called on each agent data emission, so both layouts and the role checks are rewritten each
     * time.
     */
    private fun bindAgentData(type: Int, data: AgentDataHomeBean) {

        val loginBean = PrefsCache.getLoginBean()

        var isTemp = true

        // The second layout is chosen only when login, user_info and operate_province == 1 are all
        // present. A null login or a missing user_info keeps the first layout.
        if (loginBean != null && loginBean.user_info != null && loginBean.user_info?.operate_province == 1) isTemp = false

        if (isTemp) {
            cons_today_rank.visibility = View.GONE
            vw_mall_main_view_01.visibility = View.INVISIBLE
            // In this layout, scan_number is shown raw, while the order and associate counts go
            // through formatOrderCount or formatCount. act_o_num is also shown raw.
            tv_salesman_main_sales.text = StringUtils.getString(R.string.today_sent_cans)
            //扫码罐数
            SpanUtils.with(tv_sales_money_salesman)
                .append(data.scan_number.toString())
                .setForegroundColor(ColorUtils.getColor(R.color.V290_orange))
                .setFontSize(24, true)
                .setBold()
                .appendSpace(5)
                .append(StringUtils.getString(R.string.unit_string_box))
                .setForegroundColor(ColorUtils.getColor(R.color.V290_orange))
                .setFontSize(12, true)
                .create()
            tv_my_order_courier_01.text = AppUtils2.formatOrderCount(data.o_check_num.toString())//待审核
            tv_my_order_courier_02.text = AppUtils2.formatOrderCount(data.o_delivery_num.toString())//待派送
            tv_my_order_courier_03.text = AppUtils2.formatOrderCount(data.o_verify_num.toString())//待核销
            tv_my_order_courier_04.text = AppUtils2.formatOrderCount(data.o_completed_num.toString())//已完成
            tv_nuclear_award.text = data.act_o_num.toString()
            tv_main_associate_01.text = AppUtils2.formatCount(data.pur_num.toString())//待采购
            tv_main_associate_02.text = AppUtils2.formatCount(data.pur_allotted_num.toString())
            tv_main_associate_03.text = AppUtils2.formatCount(data.shop_num.toString())//已关联
            tv_main_associate_04.text = AppUtils2.formatCount(data.pur_completed_num.toString())//已完成
        } else {
            // The ranking block is shown even when receive_shop is null. In that case the texts
            // below keep whatever the layout or an earlier bind left.
            val receiveShopBean: ReceiveShopBean? = data.receive_shop
            cons_today_rank.visibility = View.VISIBLE
            vw_mall_main_view_01.visibility = View.VISIBLE
            if (receiveShopBean != null) {
                tv_salesman_main_sales.text = StringUtils.getString(R.string.mall_salesman_main_sales)
                tv_sales_money_salesman.setSpannedStat(
                    receiveShopBean.receiveShop,
                    StringUtils.getString(R.string.unit_string_home)
                )
                tv_main_mall_red_envelope.text = StringUtils.getString(R.string.mall_main_red_envelope)
                tv_red_envelope_money.setSpannedStat(
                    receiveShopBean.boxNum,
                    StringUtils.getString(R.string.unit_string_box)
                )

                // Today's totals are followed by the two per-product counts, all in the smaller
                // black style.
                setTodayNumber(tv_today_open_num, receiveShopBean.todayBoxNum)//今日开启
                setTodayNumber(tv_red_bull_open_num, receiveShopBean.todayHN)
                setTodayNumber(tv_war_horse_open_num, receiveShopBean.todayZM)
            }
        }
        // Both layouts end here, so visibility and the red envelope request are re-evaluated on
        // every agent data bind.
        updateRoleVisibility()
    }

    /*今日开启数量*/
    private fun setTodayNumber(tv: AppCompatTextView, number: Int) {
        // Shows the number after formatCount in black, bold, at 18sp, then a gap, then the box
        // unit in gray at 12sp. Only the numbers differ between the three callers.
        SpanUtils.with(tv)
            .append(AppUtils2.formatCount(number.toString()))
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            .setFontSize(18, true)
            .setBold()
            .appendSpace(5)
            .append(StringUtils.getString(R.string.unit_string_box))
            .setForegroundColor(ColorUtils.getColor(R.color.C666666))
            .setFontSize(12, true)
            .create()
    }

    private fun updateRoleVisibility() {
        // User types 0 and 5 get the salesman label and backgrounds, and 4 gets the general agent
        // label and backgrounds. Types 1, 2, 6 and 9 show the manager label, and 3 shows the agent
        // label, without touching backgrounds. Any other value leaves the view as it is.
        when (PrefsCache.getUserType()) {
            0, 5 -> {
                tv_user_type_salesman.setText(R.string.salesman)
                cons_main_salesman_top_layout.setBackgroundResource(R.mipmap.drawable_business_top_bg)
                cons_mall_salesman_income.setBackgroundResource(R.drawable.cons_mall_agent_drawable)
                vw_salesman_top_bottom.setBackgroundResource(R.drawable.drawable_salesman_vw_bg)
            }
            1, 2, 6 -> {
                tv_user_type_salesman.setText(R.string.Manager)
            }
            3 -> {
                tv_user_type_salesman.setText(R.string.Agent)
            }
            4 -> {
                tv_user_type_salesman.setText(R.string.GeneralAgent)
                cons_main_salesman_top_layout.setBackgroundResource(R.mipmap.drawable_agent_bottom_bg)
                cons_mall_salesman_income.setBackgroundResource(R.drawable.cons_mall_agency_drawable)
                vw_salesman_top_bottom.setBackgroundResource(R.drawable.drawable_agent_vw_bg)
            }
            9 -> {
                tv_user_type_salesman.setText(R.string.Manager)
            }
            else -> {
            }
        }

        val loginBean = PrefsCache.getLoginBean()
        // A null login changes no visibility, so the layout defaults stay.
        if (loginBean != null) {
            // Province operators get the statistics section. None of the other sections, the scan
            // icon or the notice request is handled on this path.
            if (loginBean.user_info != null && loginBean.user_info?.operate_province == 1) {
                tv_pro_data_statistics_title.visibility = View.VISIBLE
                cons_main_data_statistics.visibility = View.VISIBLE
            } else {
                // Stays true only when prize, transfer and paper are all off; then the spacer is
                // shown. For example, prize 0, transfer 0 and paper 1 clear it, so no spacer is
                // shown.
                var bool = true
                if (loginBean.user_info != null && loginBean.user_info?.operate_prize == 1) {
                    tv_nuclear_award_order_title.visibility = View.VISIBLE
                    cons_nuclear_award_order.visibility = View.VISIBLE
                    bool = false
                } else {
                    tv_nuclear_award_order_title.visibility = View.GONE
                    cons_nuclear_award_order.visibility = View.GONE
                }

                if (loginBean.user_info != null && loginBean.user_info?.operate_transfer == 1) {//订单转让
                    tv_main_my_order.visibility = View.VISIBLE
                    cons_main_my_order.visibility = View.VISIBLE
                    bool = false
                } else {
                    tv_main_my_order.visibility = View.GONE
                    cons_main_my_order.visibility = View.GONE
                }

                if (loginBean.user_info != null && loginBean.user_info?.operate_paper == 1) {
                    bool = false
                }
                if (loginBean.user_info?.operate_transfer == 1 || loginBean.user_info?.operate_paper == 1 || loginBean.user_info?.operate_bottom == 1) {

                }

                // The scan icon is only ever made visible here, never hidden. Without paper,
                // bottom or prize set to 1, it keeps its layout visibility.
                if (loginBean.user_info?.operate_paper == 1 || loginBean.user_info?.operate_bottom == 1 || loginBean.user_info?.operate_prize == 1) {
                    img_main_scan_images_salesman.visibility = View.VISIBLE
                }

                // Because this runs on every agent data bind, an operate_ls user online triggers a
                // new notice request each time, and each result opens a dialog.
                if (loginBean.user_info != null && loginBean.user_info?.operate_ls == 1) {//红包通知 是否显示
                    if (NetworkUtils2.isNetworkAvailable()) {
                        homeModel.loadRedEnvelopeNotice()
                    }
                }

                if (bool) {
                    space_main_salesman.visibility = View.VISIBLE
                }

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Balances the registration in onViewCreated, so the bus drops this fragment once its
        // views are gone.
        EventBus.getDefault().unregister(this)
    }

    /**
     * The event body is ignored; the event only triggers a fresh agent data load on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getInitData(systemDataEvents: SystemDataEvent) {
        mProModule.loadAgentHome()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSystemVoice(systemVoiceEvent: SystemVoiceEvent) {
        mProModule.loadAgentHome()
    }

    override fun onResume() {
        super.onResume()
        // isVisible is false for a hidden or detached fragment, so such a fragment does not reload
        // on resume.
        if (isVisible) {
            homeModel.loadHome()
            mProModule.loadAgentHome()
        }
    }


}
