/*
 * Loads and shows one shop's details. onResume asks PromotionModule for the shop whose id came in
 * the intent, and the kpiShopInfo observer caches the reply in shopInfo and binds it into the
 * layout. When the shop is not store_type 1 and its bind_status is nonzero, binding also requests
 * card counts, and their observer fills the certificate, discount and activity coupon blocks. The
 * hn, zm and zm_new tabs store their choice in selectedTab and redraw the statistics from the
 * cached shopInfo without a new request. Click handlers read shopInfo, currentShopId and
 * closedFlag at tap time, so before the first reply they see null or zero and most of them do
 * nothing.
 */
package com.valtaza.agent.activity.kpi

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.legacy.widget.Space
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.util.AppUtils2
import app.util.LocationDialogHelper

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.dialog.ImgBigDialog
import com.valtaza.agent.api.data.CustomerInfoBean
import com.valtaza.agent.api.data.KpiShopInfoBean
import com.valtaza.agent.api.data.ShopCardNumBean
import com.valtaza.agent.api.data.ShopCardNumRequest
import com.valtaza.agent.api.data.ShopDataBean
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.PopQrCodeDialog
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.base.view.SimpleActionBar
import com.valtaza.network.ResponWrap

import org.greenrobot.eventbus.EventBus

import permission.PermissionCallback
import permission.PermissionRequest

import permission.PermissionRationale

import app.clipboard.ClipboardHelper
import app.clipboard.GlideImageLoader
import app.clipboard.ToastHelper

/**
 * Tag passed to LogUtils by the permission callbacks below, so their messages can be filtered
 * together.
 */
private const val TAG = "ShopDetailsLog"

/**
 * Open activity that subclasses can extend; shopId and model are protected so they can reach them.
 * It also serves as the action bar's back listener, which initView registers and onBack handles.
 */
open class KpiShopDetailsNonCitationActivity : BaseExtendActivity(),
    SimpleActionBar.SimpleActionBarBackListener {

    /**
     * Supplies the shop info through kpiShopInfo and is assigned in onCreate. It comes from the
     * same ViewModelProvider, owner and class as mKpiModel. ViewModelProvider.get returns the
     * instance already stored for that class, so both fields point at one object.
     */
    protected lateinit var model: PromotionModule

    /**
     * Shop id from the intent's shop_id extra, or 0 when the extra is missing. Both the info
     * request in onResume and the card-count request use this value, not the id echoed back in the
     * reply.
     */
    protected var shopId = 0

    /**
     * Last info reply whose code was "1", assigned straight from its data, so it can be null. Most
     * click handlers and updateTabs read it and do nothing while it is null.
     */
    private var shopInfo: KpiShopInfoBean? = null
    /**
     * True while the original info block is expanded; only the expand/collapse text's click
     * handler flips it.
     */
    private var expanded = false
    /**
     * Set to 1 in bindShopDetails when the shop has leave == 1 or store_type == 1, otherwise 0.
     * The shop id click checks it, so such shops open no QR dialog.
     */
    private var closedFlag = 0
    /**
     * shop_id taken from the reply rather than the intent. The QR and copy handlers use it, and it
     * is still 0 if they are tapped before the first reply.
     */
    private var currentShopId = 0 // 当前展示的店铺ID

    /**
     * Used for the card-count request and its observer; see model for why both fields refer to one
     * instance.
     */
    private lateinit var mKpiModel: PromotionModule

    //1:hn 2:zm 3:zm_new
    private var selectedTab = 1             //当前选中的页卡
    /**
     * Without extras the method returns early and shopId keeps its initial 0. With extras but no
     * shop_id key, getInt also gives 0.
     */
    private fun readShopIdFromIntent() {
        val bundle = intent.extras ?: return
        shopId = bundle.getInt("shop_id", 0)
    }


    /**
     * Opens the QR code dialog for the given id under the tag init_qr_code. Only the shop id click
     * calls it, and only when closedFlag is not 1.
     */
    private fun showQrCode(id: Int) {
        PopQrCodeDialog.newInstance(id).showSafely(supportFragmentManager, "init_qr_code")
    }

    //权限内容体
    private var permissionRequest: PermissionRequest? = null

    /**
     * Builds a fine-location request with rationale texts, keeps it in permissionRequest and fires
     * it through apply { request() }. Only the granted callback does real work: it opens the
     * navigation dialog for the cached shop. The denial paths only log. The location icon tap
     * calls this method.
     */
    private fun requestLocationPermission() {
        permissionRequest = PermissionRequest.create()
            .requestCode(1024)
            .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .showRationale(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.location_permission_request_text),
                    StringUtils.getString(R.string.location_permission_request_des)
                )
            )
            .callback(object : PermissionCallback() {

                // Runs when fine location is granted. If shopInfo is still null, no dialog is
                // shown.
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d(TAG, "权限已通过")
                    shopInfo?.let {
                        // Joins the second-set region parts and addr2 with no separator. For
                        // example, province2 "A", city2 "B", empty area2 and town2, and addr2 "C"
                        // give "ABC".
                        val location = it.province2 + it.city2 + it.area2 + it.town2 + it.addr2
                        // Coordinates prefer the second set. lng2 is used when it is non-empty,
                        // otherwise lng, and "" when lng is null. For example, lng2 "" with lng
                        // "120.1" gives "120.1". Latitude below uses the same rule with lat2 and
                        // lat.
                        val lng = if (it.lng2.isNullOrEmpty()) {
                            it.lng ?: ""
                        } else {
                            it.lng2 ?: ""
                        }
                        val lat = if (it.lat2.isNullOrEmpty()) {
                            it.lat ?: ""
                        } else {
                            it.lat2 ?: ""
                        }
                        val dialogHelper = LocationDialogHelper()
                        dialogHelper.showNavigationDialog(
                            this@KpiShopDetailsNonCitationActivity,
                            supportFragmentManager,
                            location,
                            lng,
                            lat
                        )
                    }
                }

                // Denial only logs. The location icon can be tapped again to ask once more.
                override fun onPermissionsDismiss(
                    requestCode: Int,
                    permissions: MutableList<String>
                ) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d(TAG, "权限被拒绝")
                }

                // Logs, then returns whatever the base callback decides for a never-ask-again
                // denial, so that behaviour is left to PermissionCallback.
                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: MutableList<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d(TAG, "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                // Keeps the base class behaviour and adds a log line after it.
                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d(TAG, "弹出默认的权限详情设置提示弹出框")
                }
            }).apply { request() }
    }


    /**
     * Fills the coupon area from a card-count reply. Only the shopCardNum observer calls it, on
     * code "1" with non-null data. When usable is null, the certificate, discount and activity
     * blocks are hidden. Otherwise the discount and activity blocks are shown, and the certificate
     * block is shown only when usable.exc exists. Each block shows a total, hn and zm counts, and
     * an optional fs count. The consumer count at the end is set in both cases.
     */
    private fun bindCardNum(shopInfo: ShopCardNumBean) {
        // The area is shown first so that a code "1" reply reopens it, even if an earlier null or
        // code "0" reply or bind_status 0 had hidden it.
        findViewById<LinearLayoutCompat>(R.id.lin_coupon_layout).setVisibility(View.VISIBLE)
        shopInfo.usable?.let {
            findViewById<ConstraintLayout>(R.id.cons_discount_coupon).setVisibility(View.VISIBLE)
            findViewById<ConstraintLayout>(R.id.cons_activity_coupon).setVisibility(View.VISIBLE)
            // The certificate block depends on exc alone. The discount and activity blocks are
            // shown whenever usable exists, even if dis or act is null.
            if (it.exc == null) {
                findViewById<ConstraintLayout>(R.id.cons_store_data_certificate).setVisibility(View.GONE)
            } else {
                val certificateLayout = findViewById<ConstraintLayout>(R.id.cons_store_data_certificate);
                certificateLayout.setVisibility(View.VISIBLE)
                shopInfo.usable?.exc?.let { exc ->
                    val haNo = findViewById<AppCompatTextView>(R.id.tv_store_data_certificate)
                    haNo.setText(exc.exc_num.toString())
                    val haRedBull = findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_red_bull)
                    haRedBull.setText(exc.exc_hn.toString())
                    val haRedBullExpire = findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_red_bull_expire)
                    // The _30d value alone decides whether an expiry line shows. When shown, the
                    // line lists the 7d, 15d and 30d values joined by slashes; for example, 2, 4
                    // and 6 give "2/4/6". Every expiry view below follows the same rule.
                    if (AppUtils2.isNull(exc.exc_hn_30d)) {
                        haRedBullExpire.setVisibility(View.GONE)
                    } else {
                        haRedBullExpire.setVisibility(View.VISIBLE)
                        haRedBullExpire.setText(
                            "${exc.exc_hn_7d}/${exc.exc_hn_15d}/${exc.exc_hn_30d}"
                        )
                    }
                    val zmWarHorse = findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_war_horse)
                    zmWarHorse.setText(exc.exc_zm.toString())
                    val zmWarHorseExpire = findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_war_horse_expire)
                    if (AppUtils2.isNull(exc.exc_zm_30d)) {
                        zmWarHorseExpire.setVisibility(View.GONE)
                    } else {
                        zmWarHorseExpire.setVisibility(View.VISIBLE)
                        zmWarHorseExpire.setText(
                            "${exc.exc_zm_7d}/${exc.exc_zm_15d}/${exc.exc_zm_30d}"
                        )
                    }
                    // When AppUtils2.isNull reports no fs count, the title and value become
                    // INVISIBLE rather than GONE, so they keep their space in the layout. The fs
                    // expiry view is only updated on the visible path.
                    if (AppUtils2.isNull(exc.exc_fs)) {
                        findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_foss_title).setVisibility(
                            View.INVISIBLE
                        )
                        findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_foss).setVisibility(
                            View.INVISIBLE
                        )
                    } else {
                        findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_foss_title).setVisibility(
                            View.VISIBLE
                        )
                        findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_foss).setVisibility(
                            View.VISIBLE
                        )
                        val zmFoss = findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_foss)
                        zmFoss.setText(exc.exc_fs.toString())
                        val zmFossExpire = findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_foss_expire)
                        if (AppUtils2.isNull(exc.exc_fs_30d)) {
                            zmFossExpire.setVisibility(View.GONE)
                        } else {
                            zmFossExpire.setVisibility(View.VISIBLE)
                            zmFossExpire.setText(
                                "${exc.exc_fs_7d}/${exc.exc_fs_15d}/${exc.exc_fs_30d}"
                            )
                        }
                    }
                }
            }
            /**
             * 绑定优惠券的
             */
            val discountNum = findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon).apply {
                // dis fields are read through safe calls on usable and dis, so a missing dis part
                // does not throw here.
                setText(shopInfo.usable?.dis?.dis_num.toString())
            }
            val disRedBull = findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_red_bull).apply {
                setText(shopInfo.usable?.dis?.dis_hn.toString())
            }
            val disRedBullExpire = findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_red_bull_expire)
            if (AppUtils2.isNull(shopInfo.usable?.dis?.dis_hn_30d)) {
                disRedBullExpire.setVisibility(View.GONE)
            } else {
                disRedBullExpire.setVisibility(View.VISIBLE)
                disRedBullExpire.setText(
                    "${shopInfo.usable?.dis?.dis_hn_7d}/${shopInfo.usable?.dis?.dis_hn_15d}/${shopInfo.usable?.dis?.dis_hn_30d}"
                )
            }
            val disZmWarHorse = findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_war_horse).apply {
                setText(shopInfo.usable?.dis?.dis_zm.toString())
            }
            val disZmWarHorseExpire = findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_war_horse_expire)
            if (AppUtils2.isNull(shopInfo.usable?.dis?.dis_zm_30d)) {
                disZmWarHorseExpire.setVisibility(View.GONE)
            } else {
                disZmWarHorseExpire.setVisibility(View.VISIBLE)
                disZmWarHorseExpire.setText(
                    "${shopInfo.usable?.dis?.dis_zm_7d}/${shopInfo.usable?.dis?.dis_zm_15d}/${shopInfo.usable?.dis?.dis_zm_30d}"
                )
            }
            // The fs handling matches the certificate block: the title and value are INVISIBLE
            // when AppUtils2.isNull reports dis_fs, otherwise both are shown with their own expiry
            // line.
            if (AppUtils2.isNull(shopInfo.usable?.dis?.dis_fs)) {
                findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_foss_title).setVisibility(
                    View.INVISIBLE
                )
                findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_foss).setVisibility(
                    View.INVISIBLE
                )
            } else {
                findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_foss_title).setVisibility(
                    View.VISIBLE
                )
                findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_foss).setVisibility(
                    View.VISIBLE
                )
                val disZmFoss = findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_foss)
                disZmFoss.setText(
                    shopInfo.usable?.dis?.dis_fs.toString()
                )
                val disZmFossExpire = findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_foss_expire)
                if (AppUtils2.isNull(shopInfo.usable?.dis?.dis_fs_30d)) {
                    disZmFossExpire.setVisibility(View.GONE)
                } else {
                    disZmFossExpire.setVisibility(View.VISIBLE)
                    disZmFossExpire.setText(
                        "${shopInfo.usable?.dis?.dis_fs_7d}/${shopInfo.usable?.dis?.dis_fs_15d}/${shopInfo.usable?.dis?.dis_fs_30d}"
                    )
                }
            }
            // The activity block repeats the discount block's steps with act fields: total, hn,
            // zm, then an optional fs count, each with its slash-joined expiry line.
            val actNum = findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon).apply {
                setText(shopInfo.usable?.act?.act_num.toString())
            }
            val actRedBull = findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_red_bull).apply {
                setText(shopInfo.usable?.act?.act_hn.toString())
            }
            val actRedBullExpire = findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_red_bull_expire)
            if (AppUtils2.isNull(shopInfo.usable?.act?.act_hn_30d)) {
                actRedBullExpire.setVisibility(View.GONE)
            } else {
                actRedBullExpire.setVisibility(View.VISIBLE)
                actRedBullExpire.setText(
                    "${shopInfo.usable?.act?.act_hn_7d}/${shopInfo.usable?.act?.act_hn_15d}/${shopInfo.usable?.act?.act_hn_30d}"
                )
            }
            val actZmWarHorse = findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_war_horse).apply {
                setText(shopInfo.usable?.act?.act_zm.toString())
            }
            val actZmWarHorseExpire = findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_war_horse_expire)
            if (AppUtils2.isNull(shopInfo.usable?.act?.act_zm_30d)) {
                actZmWarHorseExpire.setVisibility(View.GONE)
            } else {
                actZmWarHorseExpire.setVisibility(View.VISIBLE)
                actZmWarHorseExpire.setText(
                    "${shopInfo.usable?.act?.act_zm_7d}/${shopInfo.usable?.act?.act_zm_15d}/${shopInfo.usable?.act?.act_zm_30d}"
                )
            }
            if (AppUtils2.isNull(shopInfo.usable?.act?.act_fs)) {
                findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_foss_title).setVisibility(
                    View.INVISIBLE
                )
                findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_foss).setVisibility(
                    View.INVISIBLE
                )
            } else {
                findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_foss_title).setVisibility(
                    View.VISIBLE
                )
                findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_foss).setVisibility(
                    View.VISIBLE
                )
                val actZmWarZmFoss = findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_foss)
                actZmWarZmFoss.setText(
                    shopInfo.usable?.act?.act_fs.toString()
                )
                val actZmFossExpire = findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_foss_expire)
                if (AppUtils2.isNull(shopInfo.usable?.act?.act_fs_30d)) {
                    actZmFossExpire.setVisibility(View.GONE)
                } else {
                    actZmFossExpire.setVisibility(View.VISIBLE)
                    actZmFossExpire.setText(
                        "${shopInfo.usable?.act?.act_fs_7d}/${shopInfo.usable?.act?.act_fs_15d}/${shopInfo.usable?.act?.act_fs_30d}"
                    )
                }
            }
        } ?: let {
            // With no usable part, the three blocks are hidden. lin_coupon_layout stays visible
            // from the first line, so the consumer count set below still shows.
            findViewById<ConstraintLayout>(R.id.cons_store_data_certificate).setVisibility(View.GONE)
            findViewById<ConstraintLayout>(R.id.cons_discount_coupon).setVisibility(View.GONE)
            findViewById<ConstraintLayout>(R.id.cons_activity_coupon).setVisibility(View.GONE)
        }
        /**
         * 绑定消费者
         */
        findViewById<AppCompatTextView>(R.id.consumer_number).setText(
            shopInfo.c_zm_unused_num.toString()
        )
    }

    /**
     * Writes the cached shopInfo into the header, labels, badges and statistics, and does nothing
     * when shopInfo is null. It also sets currentShopId and closedFlag for the click handlers. For
     * shops that are not store_type 1 and have a nonzero bind_status, it starts the card-count
     * request, so the coupon area fills in later through the shopCardNum observer. It runs once
     * per code "1" info reply, and onResume triggers such a reply on every resume.
     */
    private fun bindShopDetails() {
        shopInfo?.let {
            // The modify-information text is shown only when the shop's bind_uid equals the
            // logged-in user's id. Otherwise it is INVISIBLE, keeping its space. With no login
            // bean or no user_info, its visibility is left as it was.
            PrefsCache.getLoginBean()?.let { bean ->
                bean.user_info?.let { user ->
                    if (it.bind_uid == user.id) {
                        findViewById<AppCompatTextView>(R.id.tv_modify_the_information).setVisibility(
                            View.VISIBLE
                        )
                    } else {
                        findViewById<AppCompatTextView>(R.id.tv_modify_the_information).setVisibility(
                            View.INVISIBLE
                        )
                    }
                }
            }
            // The sign image uses picture only, while the large image further down prefers
            // picture2. Nothing is loaded into the sign image when picture is null.
            it.picture?.let { pic ->
                GlideImageLoader.loadImage(
                    this,
                    pic,
                    findViewById(R.id.img_kpi_shop_details_sign),
                    5
                )
            }
            findViewById<AppCompatTextView>(R.id.tv_original_shop_name_new).setText(
                StringUtils.getString(R.string.shop_details_header_title, it.name)
            )
            findViewById<AppCompatTextView>(R.id.tv_original_shop_name).setText(
                it.name
            )
            // channel3_name is assigned even when it is empty; the view is simply hidden in that
            // case.
            findViewById<AppCompatTextView>(R.id.ChannelSegmentationName).apply {
                visibility = if (it.channel3_name.isNullOrEmpty()) View.GONE else View.VISIBLE
                text = it.channel3_name
            }
            findViewById<AppCompatTextView>(R.id.sfa_shop_code).apply {
                if (it.shop_code.isNullOrEmpty()) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    text = "门店编码：${it.shop_code}"
                }
            }
            //二维码编码paper_id
            findViewById<AppCompatTextView>(R.id.tv_shop_code_scan).apply {
                // Any nonzero paper_id shows the QR code label followed by the number, both in
                // black. Zero hides the view.
                if(it.paper_id!=0){
                    visibility = View.VISIBLE
                    SpanUtils.with(findViewById(R.id.tv_shop_code_scan))
                        .append(StringUtils.getString(R.string.shop_qrcode_code_name))
                        .setForegroundColor(
                            ColorUtils.getColor(R.color.black)
                        )
                        .append(it.paper_id.toString())
                        .setForegroundColor(
                            ColorUtils.getColor(R.color.black)
                        )
                        .create()

                }else{
                    visibility=View.GONE
                }
            }


            // The contact text is only written when contact is non-null. A null contact leaves
            // whatever the view already shows.
            it.contact?.let { phone ->
                SpanUtils.with(findViewById(R.id.tv_kpi_shop_people))
                    .append(StringUtils.getString(R.string.kpi_my_shop_signing_person_x))
                    .setForegroundColor(
                        ColorUtils.getColor(R.color.black)
                    )
                    .append(phone)
                    .setForegroundColor(
                        ColorUtils.getColor(R.color.black)
                    )
                    .create()
            }
            // Copied here so the QR and copy handlers use the id from the reply rather than the
            // intent.
            currentShopId = it.shop_id
            // The large image prefers picture2 and falls back to picture when picture2 is null or
            // empty. For example, picture2 "" with picture set loads picture.
            if (it.picture2.isNullOrEmpty()) {
                it.picture?.let { pic ->
                    GlideImageLoader.loadImage(
                        this,
                        pic,
                        findViewById(R.id.kpi_new_shop_details_ls),
                        5
                    )
                }
            } else {
                it.picture2?.let { pic ->
                    GlideImageLoader.loadImage(
                        this,
                        pic,
                        findViewById(R.id.kpi_new_shop_details_ls),
                        5
                    )
                }
            }
            findViewById<AppCompatTextView>(R.id.tv_shop_type_old).apply {
                setText(it.channel_name)
                // Channels 1 to 5 each pick their own background, and any other value reuses
                // channel 1's background. The text is channel_name in every case.
                when (it.channel) {
                    1 -> {
                        setBackgroundResource(R.drawable.shape_shop_type_ejdxcl)
                    }

                    2 -> {
                        setBackgroundResource(R.drawable.shape_shop_type_zkfwdl)
                    }

                    3 -> {
                        setBackgroundResource(R.drawable.shape_shop_type_wtddl)
                    }

                    4 -> {
                        setBackgroundResource(R.drawable.shape_shop_type_bstl)
                    }

                    5 -> {
                        setBackgroundResource(R.drawable.shape_shop_type_fnl)
                    }

                    else -> {
                        setBackgroundResource(R.drawable.shape_shop_type_ejdxcl)
                    }
                }
            }
            findViewById<AppCompatTextView>(R.id.tv_kpi_shop_name).setText(
                it.name2
            )
            findViewById<AppCompatTextView>(R.id.tv_shop_id_text).apply {
                setText(StringUtils.getString(R.string.txc_shop_id_mark, it.shop_id.toString()))
            }
            // leave == 1 or store_type == 1 marks the id text as closed: it gets no trailing icon
            // and, through closedFlag, opens no QR dialog on tap. For example, leave 0 with
            // store_type 1 gives closedFlag 1.
            closedFlag = if (it.leave == 1 || it.store_type == 1) 1 else 0
            if (it.leave == 1 || it.store_type == 1) {
                findViewById<AppCompatTextView>(R.id.tv_shop_id_text)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        null
                    )
            } else {
                findViewById<AppCompatTextView>(R.id.tv_shop_id_text)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ResourceUtils.getDrawable(R.drawable.icon_txc_shop_id_cope),
                        null
                    )
            }
            // The scrap image depends on leave alone. A store_type 1 shop with leave 0 therefore
            // shows no scrap image but still opens no QR dialog.
            if (it.leave == 1) {
                findViewById<AppCompatImageView>(R.id.img_scrap_shop_images).setVisibility(
                    View.VISIBLE
                )
            } else {
                findViewById<AppCompatImageView>(R.id.img_scrap_shop_images).setVisibility(
                    View.GONE
                )
            }
            // The number on screen is masked by AppUtils2.maskPhone, while the tap handler in
            // initView dials the raw mobile.
            findViewById<AppCompatTextView>(R.id.tv_shop_phone_content).setText(
                StringUtils.getString(R.string.kpi_my_shop_contact_phone_x, AppUtils2.maskPhone(it.mobile))
            )
            findViewById<AppCompatTextView>(R.id.tv_new_kpi_address).setText(it.address2)
            //备注
            val estimate = findViewById<AppCompatTextView>(R.id.tv_new_kpi_note)
            // A null or empty note hides the line. Otherwise the note is shown after the remark
            // label.
            if (it.note.isNullOrEmpty()) {
                estimate.setVisibility(View.GONE)
            } else {
                estimate.setVisibility(View.VISIBLE)
                estimate.setText("备注：${it.note}")
            }
            // store_type 1 shops only get the label line, which is hidden when label is empty.
            // They skip the bind status, statistics, card-count request, grade, badges, paper icon
            // and sfa logo, so those views are left untouched.
            if (it.store_type == 1) {
                if (it.label.isNullOrEmpty()) {
                    findViewById<ConstraintLayout>(R.id.cons_label_info_layout).setVisibility(View.GONE)
                } else {
                    findViewById<ConstraintLayout>(R.id.cons_label_info_layout).setVisibility(View.VISIBLE)
                    findViewById<AppCompatTextView>(R.id.tv_associated_start).setVisibility(View.GONE)
                    findViewById<AppCompatTextView>(R.id.tv_shop_label).apply {
                        setVisibility(View.VISIBLE)
                        setText(it.label)
                    }
                }
            } else {
                findViewById<ConstraintLayout>(R.id.cons_label_info_layout).setVisibility(View.VISIBLE)
                findViewById<AppCompatTextView>(R.id.tv_associated_start).apply {
                    // bind_status 0 and any value other than 0 or 1 share the shop_fce9d8 colour
                    // and shape_none_label_bg background and differ only in text. Status 1 uses
                    // the red3 colour with shape_txt_pink_bg.
                    when (it.bind_status) {
                        0 -> {
                            setTextColor(
                                ColorUtils.getColor(R.color.shop_fce9d8)
                            )
                            setBackgroundResource(R.drawable.shape_none_label_bg)
                            setText(
                                StringUtils.getString(R.string.shop_none_label)
                            )
                        }

                        1 -> {
                            setTextColor(
                                ColorUtils.getColor(R.color.red3)
                            )
                            setBackgroundResource(R.drawable.shape_txt_pink_bg)
                            setText(
                                StringUtils.getString(R.string.kpi_my_shop_canceling)
                            )
                        }

                        else -> {
                            setTextColor(
                                ColorUtils.getColor(R.color.shop_fce9d8)
                            )
                            setBackgroundResource(R.drawable.shape_none_label_bg)
                            setText(
                                StringUtils.getString(R.string.shop_original_bind)
                            )
                        }
                    }
                }
                // bind_status 0 shows the empty view and hides the coupons and statistics without
                // requesting card counts. Any other status shows them and requests counts for
                // shopId.
                if (it.bind_status == 0) {
                    findViewById<View>(R.id.empty).setVisibility(View.VISIBLE)
                    findViewById<LinearLayoutCompat>(R.id.lin_coupon_layout).setVisibility(View.GONE)
                    findViewById<View>(R.id.kpi_view_bg).setVisibility(View.GONE)
                    findViewById<ConstraintLayout>(R.id.cons_layout_type_hn_zm).setVisibility(View.GONE)
                    findViewById<ConstraintLayout>(R.id.con_new_shop_data_layout).setVisibility(View.GONE)
                } else {
                    findViewById<View>(R.id.empty).setVisibility(View.GONE)
                    findViewById<LinearLayoutCompat>(R.id.lin_coupon_layout).setVisibility(View.VISIBLE)
                    findViewById<View>(R.id.kpi_view_bg).setVisibility(View.VISIBLE)
                    findViewById<ConstraintLayout>(R.id.cons_layout_type_hn_zm).setVisibility(View.VISIBLE)
                    findViewById<ConstraintLayout>(R.id.con_new_shop_data_layout).setVisibility(
                        View.VISIBLE
                    )
                    // The request is asynchronous. Its result arrives in the shopCardNum observer,
                    // which may hide lin_coupon_layout again on a null or code "0" reply. Because
                    // onResume reloads the info, this request repeats on every resume.
                    mKpiModel.loadShopCardNum(ShopCardNumRequest(shopId))
                    // Statistics are bound for the current selectedTab, so a reload keeps the tab
                    // the user chose. With no shop_data, the whole statistics area, its background
                    // and line_space are hidden.
                    if (it.shop_data != null) {
                        bindShopData(it.shop_data!!, selectedTab)
                    } else {
                        findViewById<ConstraintLayout>(R.id.cons_layout_type_hn_zm).setVisibility(View.GONE)
                        findViewById<ConstraintLayout>(R.id.con_new_shop_data_layout).setVisibility(
                            View.GONE
                        )
                        findViewById<View>(R.id.kpi_view_bg).setVisibility(View.GONE)
                        findViewById<Space>(R.id.line_space).setVisibility(View.GONE)
                    }
                }
                //门店等级
                findViewById<AppCompatTextView>(R.id.tv_shop_type_name).apply {
                    setVisibility(View.VISIBLE)
                    // Grades 1, 2 and 3 each pick a label text. Any other grade hides the view
                    // again right after it was made visible.
                    when (it.grade) {
                        1 -> {
                            setText(
                                StringUtils.getString(R.string.text_shop_type_headquarters)
                            )
                        }

                        2 -> {
                            setText(
                                StringUtils.getString(R.string.text_shop_type_city)
                            )
                        }

                        3 -> {
                            setText(
                                StringUtils.getString(R.string.text_shop_type_regional)
                            )
                        }

                        else -> {
                            setVisibility(View.GONE)
                        }
                    }
                }
                //会员门店
                if (it.vip == 1) {
                    // vip, annual and abnormal each show their badge only when the value equals 1;
                    // any other value hides it.
                    findViewById<AppCompatTextView>(R.id.tv_vip_label_name).setVisibility(
                        View.VISIBLE
                    )
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_vip_label_name).setVisibility(
                        View.GONE
                    )
                }

                //年配门店
                if (it.annual == 1) {
                    findViewById<AppCompatTextView>(R.id.tv_shop_annual_name)
                        .setVisibility(View.VISIBLE)
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_shop_annual_name).setVisibility(View.GONE)
                }

                //异常门店
                if (it.abnormal == 1) {
                    findViewById<AppCompatTextView>(R.id.tv_abnormal_shop_name)
                        .setVisibility(View.VISIBLE)
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_abnormal_shop_name)
                        .setVisibility(View.GONE)
                }
                //门店标签
                if (it.label.isNullOrEmpty()) {
                    findViewById<AppCompatTextView>(R.id.tv_shop_label).setVisibility(View.GONE)
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_shop_label).apply {
                        setVisibility(View.VISIBLE)
                        setText(it.label)
                    }
                }
                // Unlike the code text above, which shows for any nonzero paper_id, this icon
                // needs a positive value.
                findViewById<AppCompatImageView>(R.id.paper_code_title).setVisibility(
                    if (it.paper_id>0) View.VISIBLE else View.GONE
                )
                // A null is_sfa counts as 0, so the logo shows only for positive values.
                findViewById<AppCompatImageView>(R.id.sfa_shop_logo)
                    .setVisibility(
                        if ((it.is_sfa ?: 0) > 0) View.VISIBLE else View.GONE
                    )
            }

            // Role codes 7, 8, 81 and 82 take the first branch, where the manager line depends
            // only on bind_name. Every other role hides the channel tag and the manager line when
            // bind_uid is 0. In both branches the manager line is the same formatted string built
            // from bind_name and office_name.
            val roleCode = PrefsCache.getRoleType()
            if (roleCode == 7 || roleCode == 8
                || roleCode == 81 || roleCode == 82) {
                if (it.bind_name.isNullOrEmpty()) {
                    findViewById<AppCompatTextView>(R.id.tv_kpi_purchase_name).setVisibility(
                        View.GONE
                    )
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_kpi_purchase_name).apply {
                        setVisibility(View.VISIBLE)
                        setText(
                            StringUtils.getString(
                                R.string.shop_details_growth_manager_x,
                                it.bind_name,
                                it.office_name
                            )
                        )
                    }
                }
            } else {
                // Only this branch can hide tv_shop_type_old; the role branch above never changes
                // it.
                if (it.bind_uid == 0) {
                    findViewById<AppCompatTextView>(R.id.tv_shop_type_old).setVisibility(
                        View.GONE
                    )
                    findViewById<AppCompatTextView>(R.id.tv_kpi_purchase_name).setVisibility(
                        View.GONE
                    )
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_kpi_purchase_name).apply {
                        setVisibility(View.VISIBLE)
                        setText(
                            StringUtils.getString(
                                R.string.shop_details_growth_manager_x,
                                it.bind_name,
                                it.office_name
                            )
                        )
                    }
                    PrefsCache.getLoginBean()
                }
            }
        }
    }

    /**
     * Fills the shared statistics views from one of three field sets: type 1 uses the hn fields,
     * type 2 the zm fields and type 3 the zm2 fields, and any other type changes nothing. Counts
     * go through AppUtils2.formatNumber on the field's string form, and purchase figures go
     * through formatWithPattern with the ###,##0.0 pattern. bindShopDetails and updateTabs call
     * it, both with the cached shop_data.
     */
    @SuppressLint("SetTextI18n")
    private fun bindShopData(data: ShopDataBean, type: Int) {
        //1:hn 2:zm 3:zm_new
        when (type) {
            // Type 1 writes twelve views, four each for the open, redeem and scan rows, and does
            // not touch the purchase row.
            1 -> {
                findViewById<AppCompatTextView>(R.id.tv_month_open_num).text =
                    AppUtils2.formatNumber(data.b_scan_qty_hn_mtd.toString())
                findViewById<AppCompatTextView>(R.id.tv_two_month_open_num).text =
                    AppUtils2.formatNumber(data.b_scan_qty_hn_pre2m.toString())
                findViewById<AppCompatTextView>(R.id.tv_three_month_open_num).text =
                    AppUtils2.formatNumber(data.b_scan_qty_hn_pre3m.toString())
                findViewById<AppCompatTextView>(R.id.tv_total_open_num).text =
                    AppUtils2.formatNumber(data.b_scan_qty_hn.toString())
                findViewById<AppCompatTextView>(R.id.tv_month_kpi_redeem_num).text =
                    AppUtils2.formatNumber(data.ex_item_hn_qty_mtd.toString())
                findViewById<AppCompatTextView>(R.id.tv_two_month_kpi_redeem_num).text =
                    AppUtils2.formatNumber(data.ex_item_hn_qty_pre2m.toString())
                findViewById<AppCompatTextView>(R.id.tv_three_month_redeem_num).text =
                    AppUtils2.formatNumber(data.ex_item_hn_qty_pre3m.toString())
                findViewById<AppCompatTextView>(R.id.tv_total_kpi_redeem_num).text =
                    AppUtils2.formatNumber(data.ex_item_hn_qty.toString())
                findViewById<AppCompatTextView>(R.id.tv_month_scan_can_num).text =
                    AppUtils2.formatNumber(data.c_scan_qty_hn_mtd.toString())
                findViewById<AppCompatTextView>(R.id.tv_two_month_scan_can_num).text =
                    AppUtils2.formatNumber(data.c_scan_qty_hn_pre2m.toString())
                findViewById<AppCompatTextView>(R.id.tv_three_month_scan_can_num).text =
                    AppUtils2.formatNumber(data.c_scan_qty_hn_pre3m.toString())
                findViewById<AppCompatTextView>(R.id.tv_total_scan_can_num).text =
                    AppUtils2.formatNumber(data.c_scan_qty_hn.toString())
            }

            // Types 2 and 3 write sixteen views, adding the four purchase figures. All three types
            // reuse the same view ids, so only the last bound type is visible.
            2 -> {
                findViewById<AppCompatTextView>(R.id.tv_month_open_num).text =
                    AppUtils2.formatNumber(data.b_scan_qty_zm_mtd.toString())
                findViewById<AppCompatTextView>(R.id.tv_two_month_open_num).text =
                    AppUtils2.formatNumber(data.b_scan_qty_zm_pre2m.toString())
                findViewById<AppCompatTextView>(R.id.tv_three_month_open_num).text =
                    AppUtils2.formatNumber(data.b_scan_qty_zm_pre3m.toString())
                findViewById<AppCompatTextView>(R.id.tv_total_open_num).text =
                    AppUtils2.formatNumber(data.b_scan_qty_zm.toString())
                findViewById<AppCompatTextView>(R.id.tv_month_kpi_redeem_num).text =
                    AppUtils2.formatNumber(data.ex_item_zm_qty_mtd.toString())
                findViewById<AppCompatTextView>(R.id.tv_two_month_kpi_redeem_num).text =
                    AppUtils2.formatNumber(data.ex_item_zm_qty_pre2m.toString())
                findViewById<AppCompatTextView>(R.id.tv_three_month_redeem_num).text =
                    AppUtils2.formatNumber(data.ex_item_zm_qty_pre3m.toString())
                findViewById<AppCompatTextView>(R.id.tv_total_kpi_redeem_num).text =
                    AppUtils2.formatNumber(data.ex_item_zm_qty.toString())
                findViewById<AppCompatTextView>(R.id.tv_now_month_purchase_num).text =
                    AppUtils2.formatWithPattern(data.zm_buy_num_m.toString(), "###,##0.0")
                findViewById<AppCompatTextView>(R.id.tv_two_month_purchase_num).text =
                    AppUtils2.formatWithPattern(data.zm_buy_num_2m.toString(), "###,##0.0")
                findViewById<AppCompatTextView>(R.id.tv_three_month_purchase_num).text =
                    AppUtils2.formatWithPattern(data.zm_buy_num_3m.toString(), "###,##0.0")
                findViewById<AppCompatTextView>(R.id.tv_total_purchase_num).text =
                    AppUtils2.formatWithPattern(data.zm_buy_num.toString(), "###,##0.0")
                findViewById<AppCompatTextView>(R.id.tv_month_scan_can_num).text =
                    AppUtils2.formatNumber(data.c_scan_qty_zm_mtd.toString())
                findViewById<AppCompatTextView>(R.id.tv_two_month_scan_can_num).text =
                    AppUtils2.formatNumber(data.c_scan_qty_zm_pre2m.toString())
                findViewById<AppCompatTextView>(R.id.tv_three_month_scan_can_num).text =
                    AppUtils2.formatNumber(data.c_scan_qty_zm_pre3m.toString())
                findViewById<AppCompatTextView>(R.id.tv_total_scan_can_num).text =
                    AppUtils2.formatNumber(data.c_scan_qty_zm.toString())
            }

            // Same views as type 2, but the values come from the zm2 fields.
            3 -> {
                findViewById<AppCompatTextView>(R.id.tv_month_open_num).text =
                    AppUtils2.formatNumber(data.b_scan_qty_zm2_mtd.toString())
                findViewById<AppCompatTextView>(R.id.tv_two_month_open_num).text =
                    AppUtils2.formatNumber(data.b_scan_qty_zm2_pre2m.toString())
                findViewById<AppCompatTextView>(R.id.tv_three_month_open_num).text =
                    AppUtils2.formatNumber(data.b_scan_qty_zm2_pre3m.toString())
                findViewById<AppCompatTextView>(R.id.tv_total_open_num).text =
                    AppUtils2.formatNumber(data.b_scan_qty_zm2.toString())
                findViewById<AppCompatTextView>(R.id.tv_month_kpi_redeem_num).text =
                    AppUtils2.formatNumber(data.ex_item_zm2_qty_mtd.toString())
                findViewById<AppCompatTextView>(R.id.tv_two_month_kpi_redeem_num).text =
                    AppUtils2.formatNumber(data.ex_item_zm2_qty_pre2m.toString())
                findViewById<AppCompatTextView>(R.id.tv_three_month_redeem_num).text =
                    AppUtils2.formatNumber(data.ex_item_zm2_qty_pre3m.toString())
                findViewById<AppCompatTextView>(R.id.tv_total_kpi_redeem_num).text =
                    AppUtils2.formatNumber(data.ex_item_zm2_qty.toString())
                //进货量
                findViewById<AppCompatTextView>(R.id.tv_now_month_purchase_num).text =
                    AppUtils2.formatWithPattern(data.zm2_buy_num_m.toString(), "###,##0.0")
                findViewById<AppCompatTextView>(R.id.tv_two_month_purchase_num).text =
                    AppUtils2.formatWithPattern(data.zm2_buy_num_2m.toString(), "###,##0.0")
                findViewById<AppCompatTextView>(R.id.tv_three_month_purchase_num).text =
                    AppUtils2.formatWithPattern(data.zm2_buy_num_3m.toString(), "###,##0.0")
                findViewById<AppCompatTextView>(R.id.tv_total_purchase_num).text =
                    AppUtils2.formatWithPattern(data.zm2_buy_num.toString(), "###,##0.0")
                findViewById<AppCompatTextView>(R.id.tv_month_scan_can_num).text =
                    AppUtils2.formatNumber(data.c_scan_qty_zm2_mtd.toString())
                findViewById<AppCompatTextView>(R.id.tv_two_month_scan_can_num).text =
                    AppUtils2.formatNumber(data.c_scan_qty_zm2_pre2m.toString())
                findViewById<AppCompatTextView>(R.id.tv_three_month_scan_can_num).text =
                    AppUtils2.formatNumber(data.c_scan_qty_zm2_pre3m.toString())
                findViewById<AppCompatTextView>(R.id.tv_total_scan_can_num).text =
                    AppUtils2.formatNumber(data.c_scan_qty_zm2.toString())
            }

            else -> {

            }
        }
    }

    /**
     * Restyles the three tab headers for the given tab. The selected tab gets its select icon,
     * black_c0 text and a visible bottom line; the other two get select_no icons, black_37 text
     * and hidden lines. It then rebinds the statistics from the cached shop_data, so switching
     * tabs needs no request, and with no data only the styling changes. Callers set selectedTab
     * before calling it.
     */
    private fun updateTabs(type: Int) {
        //1:hn 2:zm 3:zm_new
        when (type) {
            1 -> {
                findViewById<AppCompatTextView>(R.id.tv_store_data_hn).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.drawable.hn_icon_select),
                        null,
                        null,
                        null
                    )
                    setTextColor(ColorUtils.getColor(R.color.black_c0) )
                }
                findViewById<View>(R.id.view_hn_bottom_line).apply {
                    visibility = View.VISIBLE
                }
                findViewById<AppCompatTextView>(R.id.tv_store_data_zm).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.drawable.zm_icon_select_no),
                        null,
                        null,
                        null
                    )
                    setTextColor(ColorUtils.getColor(R.color.black_37) )
                }
                findViewById<View>(R.id.view_zm_bottom_line).apply {
                    visibility = View.GONE
                }
                // The zm_new tab reuses the zm icons in both its selected and unselected states.
                findViewById<AppCompatTextView>(R.id.tv_store_data_zm_new).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.drawable.zm_icon_select_no),
                        null,
                        null,
                        null
                    )

                    setTextColor(ColorUtils.getColor(R.color.black_37) )
                }
                findViewById<View>(R.id.view_zm_new_bottom_line).apply {
                    visibility = View.GONE
                }
            }

            2 -> {
                findViewById<AppCompatTextView>(R.id.tv_store_data_hn).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.drawable.hn_icon_select_no),
                        null,
                        null,
                        null
                    )
                    setTextColor(ColorUtils.getColor(R.color.black_37) )
                }
                findViewById<View>(R.id.view_hn_bottom_line).apply {
                    visibility = View.GONE
                }
                findViewById<AppCompatTextView>(R.id.tv_store_data_zm).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.drawable.zm_icon_select),
                        null,
                        null,
                        null
                    )
                    setTextColor(ColorUtils.getColor(R.color.black_c0) )
                }
                findViewById<View>(R.id.view_zm_bottom_line).apply {
                    visibility = View.VISIBLE
                }
                findViewById<AppCompatTextView>(R.id.tv_store_data_zm_new).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.drawable.zm_icon_select_no),
                        null,
                        null,
                        null
                    )
                    setTextColor(ColorUtils.getColor(R.color.black_37) )
                }
                findViewById<View>(R.id.view_zm_new_bottom_line).apply {
                    visibility = View.GONE
                }
            }

            3 -> {
                findViewById<AppCompatTextView>(R.id.tv_store_data_hn).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.drawable.hn_icon_select_no),
                        null,
                        null,
                        null
                    )
                    setTextColor(ColorUtils.getColor(R.color.black_37) )
                }
                findViewById<View>(R.id.view_hn_bottom_line).apply {
                    visibility = View.GONE
                }
                findViewById<AppCompatTextView>(R.id.tv_store_data_zm).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.drawable.zm_icon_select_no),
                        null,
                        null,
                        null
                    )
                    setTextColor(ColorUtils.getColor(R.color.black_37) )
                }
                findViewById<View>(R.id.view_zm_bottom_line).apply {
                    visibility = View.GONE
                }
                findViewById<AppCompatTextView>(R.id.tv_store_data_zm_new).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.drawable.zm_icon_select),
                        null,
                        null,
                        null
                    )
                    setTextColor(ColorUtils.getColor(R.color.black_c0) )
                }
                findViewById<View>(R.id.view_zm_new_bottom_line).apply {
                    visibility = View.VISIBLE
                }
            }

            else -> {

            }
        }
        shopInfo?.let {
            it.shop_data?.let { data ->
                bindShopData(data, type)
            }
        }
    }

    /**
     * Attaches both LiveData observers to this activity's lifecycle. onCreate calls it before
     * onResume issues the first request, so the first reply is not missed. Info replies drive
     * bindShopDetails, and card-count replies drive bindCardNum.
     */
    private fun iniObserver() {
        model.kpiShopInfo.observe(this, Observer<ResponWrap<KpiShopInfoBean>> {
            // The loading indicator shown in onResume is dismissed for every reply, including null
            // replies and unknown codes.
            getLoading()?.dismissWithDelay()
            it ?: return@Observer
            // Code "1" stores data, which may be null, and binds it. Code "0" shows msg, or an
            // empty text when msg is null. Any other code is ignored.
            if (it.code == "1") {
                shopInfo = it.data
                bindShopDetails()
            } else if (it.code == "0") {
                ToastHelper.show(it.msg ?: "", true)
            }
        })

        // A null reply or code "0" hides the whole coupon area. Code "1" with null data, or any
        // other code, leaves the area as bindShopDetails set it.
        mKpiModel.shopCardNum.observe(this, Observer<ResponWrap<ShopCardNumBean>> {
            it ?: let {
                findViewById<LinearLayoutCompat>(R.id.lin_coupon_layout).setVisibility(View.GONE)
                return@Observer
            }
            if (it.code == "1") {
                it.data ?.let {
                    bindCardNum(it)
                }
            } else if (it.code == "0") {
                findViewById<LinearLayoutCompat>(R.id.lin_coupon_layout).setVisibility(View.GONE)
            }
        })
    }

    /**
     * Wires the back listener and every click handler, all through clickWithTrigger. The handlers
     * read state at tap time, so they can be attached before any data loads.
     */
    private fun initView() {
        findViewById<SimpleActionBar>(R.id.simpleActionBar).run {
            setSimpleActionBarListener(this@KpiShopDetailsNonCitationActivity)
        }

        // Dials the raw mobile, not the masked text on screen, through LocationDialogHelper with a
        // DialogVirtualModel that carries the shop id. Nothing happens without shopInfo or mobile.
        // The local shopId shadows the field and comes from the reply.
        findViewById<AppCompatTextView>(R.id.tv_shop_phone_content).clickWithTrigger {
            shopInfo?.let { bean ->
                val phone = bean.mobile ?: return@let
                val shopId = shopInfo?.shop_id
                val dialogHelper = LocationDialogHelper()
                dialogHelper.dialPhoneVia(
                    this@KpiShopDetailsNonCitationActivity,
                    supportFragmentManager,
                    phone,
                    DialogVirtualModel(PrivateMobileParameter(null, shopId), true)
                )
            }
        }

        // Navigation needs location permission first; the dialog itself opens from the grant
        // callback.
        findViewById<AppCompatImageView>(R.id.tv_new_address_location).clickWithTrigger {
            requestLocationPermission()
        }

        //大图
        findViewById<AppCompatImageView>(R.id.img_kpi_shop_details_sign).clickWithTrigger {
            // The big-image dialog uses picture, even when the large view shows picture2.
            shopInfo?.let {
                it.picture?.let { url ->
                    ImgBigDialog(url).show(
                        supportFragmentManager,
                        "img_big_dialog"
                    )
                }
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_shop_expand_details).clickWithTrigger {
            // The if-expression returns the new state. Collapsing hides the original info block
            // and spacer view and returns false; expanding shows them and returns true.
            expanded = if (expanded) {
                findViewById<ConstraintLayout>(R.id.cons_original_info_data).setVisibility(View.GONE)
                findViewById<View>(R.id.view_new_kpi_null_view).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_shop_expand_details).apply {
                    setText(StringUtils.getString(R.string.kpi_my_shop_click_to_expand))
                    var drawable = ResourceUtils.getDrawable(R.drawable.img_kpi_shop_num_arrows)
                    // setCompoundDrawables draws with the drawable's existing bounds, unlike the
                    // WithIntrinsicBounds variant used elsewhere, so the bounds are set to its
                    // minimum size first.
                    drawable?.setBounds(0, 0, drawable?.minimumWidth!!, drawable?.minimumHeight!!)
                    setCompoundDrawables(null, null, drawable, null)
                }
                false
            } else {
                findViewById<ConstraintLayout>(R.id.cons_original_info_data).setVisibility(View.VISIBLE)
                findViewById<View>(R.id.view_new_kpi_null_view).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_shop_expand_details).apply {
                    setText(StringUtils.getString(R.string.kpi_my_shop_click_to_collapse))
                    var drawable = ResourceUtils.getDrawable(R.drawable.img_kpi_shop_num_arrows_up)
                    drawable?.setBounds(0, 0, drawable?.minimumWidth!!, drawable?.minimumHeight!!)
                    setCompoundDrawables(null, null, drawable, null)
                }
                true
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_shop_id_text).clickWithTrigger {
            // closedFlag 1 suppresses the dialog. Before the first reply, currentShopId and
            // closedFlag are both still 0, so a tap would open the dialog for id 0.
            if (closedFlag != 1) {
                showQrCode(currentShopId)
            }
        }

        findViewById<AppCompatImageView>(R.id.img_copy_id_details).clickWithTrigger {
            // Copies the reply's shop_id as text; before any reply it copies "0".
            ClipboardHelper.copyText(this@KpiShopDetailsNonCitationActivity, currentShopId.toString())
            ToastUtils.showLong("店铺ID复制成功")
        }
        findViewById<AppCompatTextView>(R.id.tv_store_data_hn).clickWithTrigger {
            // Re-tapping the current tab is ignored. Otherwise selectedTab is updated before
            // updateTabs runs, so a later reload rebinds the same tab.
            if (selectedTab != 1) {
                selectedTab = 1
                updateTabs(selectedTab)
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_store_data_zm).clickWithTrigger {
            if (selectedTab != 2) {
                selectedTab = 2
                updateTabs(selectedTab)
            }
        }
        findViewById<AppCompatTextView>(R.id.tv_store_data_zm_new).clickWithTrigger {
            if (selectedTab != 3) {
                selectedTab = 3
                updateTabs(selectedTab)
            }
        }
        //修改信息
        findViewById<AppCompatTextView>(R.id.tv_modify_the_information).clickWithTrigger {
            // Builds the edit bean from the cached reply, preferring the second-set values.
            // picture2 and name2 are used when non-empty, and addr2 when non-null, so an empty
            // addr2 is kept. lat2 and lng2 are used when non-empty, then lat and lng, then "".
            // cash_ratio defaults to 100 when cash or its ratio is null, new_open_status defaults
            // to 1, and null channel names become "". The region joins province2 through town2
            // without addr2. Arguments are positional.
            shopInfo?.let { info ->
                val bean = CustomerInfoBean(
                    if (info.picture2.isNullOrEmpty()) info.picture else info.picture2,
                    if (info.name2.isNullOrEmpty()) info.name else info.name2,
                    info.province2 + info.city2 + info.area2 + info.town2,
                    info.addr2 ?: info.addr,
                    info.shop_type,
                    info.cash_status,
                    info.fee_status,
                    info.check_status,
                    info.check_status2,
                    info.grade,
                    info.shop_id,
                    info.note,
                    if (info.lat2.isNullOrEmpty()) {
                        info.lat ?: ""
                    } else {
                        info.lat2 ?: ""
                    },
                    if (info.lng2.isNullOrEmpty()) {
                        info.lng ?: ""
                    } else {
                        info.lng2 ?: ""
                    },
                    info.contact ?: "",
                    info.is_blacklist,
                    if (info.cash?.cash_ratio != null) {
                        info.cash?.cash_ratio!!
                    } else {
                        100
                    },
                    info.marketing_area,
                    info.channel,
                    info.channel_name ?: "",
                    info.channel2,
                    info.channel2_name ?: "",
                    info.channel3,
                    info.channel3_name ?: "",
                    info.open_status,
                    info.open_check_status,
                    info.store_type,
                    info.new_open_status ?: 1,
                    info.new_channel_name
                )
                // Opens the edit screen. When the user comes back, onResume fetches the info again
                // and rebinds it.
                CustomerInfoEditActivity.start(this@KpiShopDetailsNonCitationActivity, bean)
            }

        }
        // Both tip handlers receive the tapped view.
        findViewById<AppCompatTextView>(R.id.consumer_title).clickWithTrigger {
            KpiShopDetailsNonCitationTextTipAction(it)
        }
        findViewById<AppCompatImageView>(R.id.prompt_copy).clickWithTrigger {
            KpiShopDetailsNonCitationIconTipAction(it)
        }
    }



    /**
     * The action bar back button finishes the activity without setting a result.
     */
    override fun onBack(view: View) {
        finish()
    }


    /**
     * Order matters here. The layout is set before any findViewById, both model fields are
     * assigned before initView and iniObserver use them, and shopId is read before onResume
     * requests data. NewInstanceFactory builds PromotionModule through its no-argument
     * constructor.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.txc_act_shop_details_non_citation)
        model = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(PromotionModule::class.java)

        // Same owner and class as model, so the provider returns the instance it already stored
        // for model.
        mKpiModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(PromotionModule::class.java)
        readShopIdFromIntent()
        initView()
        iniObserver()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs after onCreate and on every return to the foreground, so the loading indicator and the
     * info request repeat each time. The kpiShopInfo observer dismisses the indicator when the
     * reply arrives.
     */
    override fun onResume() {
        super.onResume()
        getLoading()?.showWithDelay()
        model.loadShopInfoACB(shopId)

    }
}
