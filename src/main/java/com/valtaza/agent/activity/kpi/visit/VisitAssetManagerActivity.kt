/*
 * Shows the details of one asset passed in through the launching intent, and lets the user act on
 * it from a spinner. The actions are transfer, idle, or one of two confirm-then-submit requests.
 * onCreate reads the parcelable into assetInfo, wires the click handlers, then binds the views and
 * observes the view model's textResult. Each submit needs coordinates: those already held in
 * latitude and longitude are reused; otherwise the location permission is requested and a fix is
 * obtained first. A result with code "1" closes the screen, and any message in the result is shown
 * as a toast.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.ShopBigPicDialog
import com.valtaza.agent.activity.kpi.visit.model.AssetInfoBean
import com.valtaza.agent.activity.kpi.visit.model.AssetScrapInfoReq
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import app.util.concatStrings
import app.util.CommonUtils.formatAmount
import app.util.CommonUtils.intOrZero
import app.util.CommonUtils.nullToEmpty
import app.clipboard.onClickThrottled
import app.clipboard.GlideImageLoader
import network.NetworkUtils2
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale

/**
 * Feature Description:资产维护详情页
 */

class VisitAssetManagerActivity : BaseExtendActivity() {
    /**
     * Assigned in onCreate before observeSubmitResult runs; submitScrap also depends on it being
     * set.
     */
    private lateinit var model: VisitViewModel
    private var assetInfo: AssetInfoBean? = null
    private var locationHelper: LocationHelper? = null
    private var latitude: String? = null
    private var longitude: String? = null
    /**
     * Stays -1 until bindAssetInfo runs, or when the bean has no asset_id; that value is then
     * passed to the record screen and to the submit request.
     */
    private var assetId = -1
    private val defaultType = PrefsCache.getUser()

    companion object {
        // The extra key must match the one readArguments uses, and AssetInfoBean must be
        // Parcelable for putExtra to accept it.
        fun start(context: Context, params: AssetInfoBean) {
            val intent = Intent(context, VisitAssetManagerActivity::class.java)
            intent.putExtra("asset_scan_code_key", params)
            context.startActivity(intent)
        }
    }

    /**
     * Writes each field as text, with null shown as empty, and caches assetId for later clicks and
     * requests; updateVisibility then decides which rows are shown.
     */
    private fun bindAssetInfo(data: AssetInfoBean) {
        data.apply {
            assetId = asset_id ?: -1
            //资产名称
            findViewById<TextView>(R.id.tv_as_name).text = nullToEmpty(asset_name)
            //资产编号
            findViewById<TextView>(R.id.tv_as_number).text = nullToEmpty(asset_code)

            findViewById<TextView>(R.id.tv_as_man).text = nullToEmpty(y_name)

            // The shop line is empty when the name is null or empty; otherwise it is formatted
            // with the name and sid, where a null sid prints as 0.
            findViewById<TextView>(R.id.tv_as_shop).text = if (shop_name.isNullOrEmpty()) {
                ""
            } else StringUtils.getString(
                R.string.shop_info_name,
                nullToEmpty(shop_name),
                intOrZero(sid).toString()
            )


            findViewById<TextView>(R.id.tv_as_time).text = nullToEmpty(binding_time)
            // A null or empty amount clears the deposit; otherwise the format_asset_amount prefix
            // is joined with formatAmount of the value.
            if (amount.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_as_deposit).text = ""
            } else findViewById<TextView>(R.id.tv_as_deposit).text =
                concatStrings(StringUtils.getString(R.string.format_asset_amount), amount?.let {
                    formatAmount(it)
                })

            GlideImageLoader.loadUrlPlain(this@VisitAssetManagerActivity, nullToEmpty(img_url), findViewById(R.id.iv_phone_info))
            updateVisibility(data)
        }


    }

    /**
     * Leaves assetInfo null when there are no extras or the key is absent, in which case nothing
     * is bound and the transfer and idle actions do nothing.
     */
    private fun readArguments() {
        val b = intent.extras
        if (b != null) {
            assetInfo = b.getParcelable("asset_scan_code_key")
        }
    }


    /**
     * Row visibility tests for null only, so an empty string still shows the row with empty text.
     * For example, a shop_name of "" keeps gp_shop_info visible with a blank label.
     */
    private fun updateVisibility(item: AssetInfoBean) {
        val clMan = findViewById<ConstraintLayout>(R.id.CL_man)
        clMan.visibility = if (item.y_name == null) View.GONE else View.VISIBLE

        val gpShop = findViewById<Group>(R.id.gp_shop_info)
        gpShop.visibility = if (item.shop_name == null) View.GONE else View.VISIBLE

        val gpBind = findViewById<Group>(R.id.gp_bind_info)
        gpBind.visibility = if (item.binding_time == null) View.GONE else View.VISIBLE
        //  if=2审核不通过

        val tvRefuse = findViewById<TextView>(R.id.tv_asset_apply_refuse)
        tvRefuse.visibility = if (item.check_status == 2 && item.reason != null) View.VISIBLE else View.GONE
        val ivState = findViewById<ImageView>(R.id.iv_as_state)
        // The state icon appears for status 0 or check_status 1; when both hold, the green image
        // set second replaces the red one.
        ivState.visibility = if (item.status == 0 || item.check_status == 1) {
            View.VISIBLE
        } else View.GONE
        val spinner = findViewById<NiceSpinner>(R.id.spinner)
        spinner.visibility = if (item.is_apply == 1) View.VISIBLE else View.GONE
        if (item.status == 0) {
            ivState.setImageResource(R.drawable.bg_red_line_text)
        }
        if (item.check_status == 1) {
            ivState.setImageResource(R.drawable.bg_green_line_text)
        }
        // Testing the visibility just assigned keeps the refuse text in step with the rule above:
        // it is only filled for check_status 2 with a non-null reason.
        if (tvRefuse.visibility == View.VISIBLE) {
            tvRefuse.text = concatStrings("审核不通过：", nullToEmpty(item.reason))
        }
        if (spinner.visibility == View.VISIBLE) {
            // 动态设置Spinner数据
            val spinnerView: NiceSpinner? = findViewById(R.id.spinner)
            spinnerView?.apply {
                setSearchable(true, "")
                // The order of these entries fixes the positions onStateAction handles: 0
                // transfer, 1 abandoned, 2 idle, 3 scrap.
                val datasetList = arrayListOf<String>(
                    StringUtils.getString(R.string.trans_spinner), StringUtils.getString(
                        R.string.abandonedSpinner
                    ), StringUtils.getString(R.string.idleSpinner), StringUtils.getString(R.string.scrapSpinner)
                )
                setItems(datasetList, true)
                // Each selection recolours the spinner text and dispatches the chosen position
                // straight to onStateAction.
                setOnSpinnerItemSelectedListener { _, _, position, _ ->
                    setTextColor(ColorUtils.getColor(R.color.color_orange))
                    onStateAction(position)
                }
            }
        }

    }

    /**
     * Positions 0 and 2 open other screens with the asset and 1. Positions 1 and 3 show a confirm
     * dialog whose confirm either submits at once, when coordinates are already held, or requests
     * location first. Position 1 sends type 1, and position 3 falls back to the default type 2.
     */
    private fun onStateAction(state: Int) {
        when (state) {

            0 -> {
                assetInfo?.let { VisitAssetTransferActivity.start(this, it, 1) }
            }
            1 -> {
                val dialog = AssetAbandonedDialog()
                val args = Bundle()
                // Only the position 1 dialog gets apply_option set to 1; the position 3 dialog is
                // shown with no arguments.
                args.putInt("apply_option", 1)
                dialog.arguments = args
                dialog.onConfirm {
                    if (!latitude.isNullOrEmpty() && !longitude.isNullOrEmpty()) {
                        submitScrap(1)
                    } else {
                        requestLocation(1)
                    }
                }
                dialog.show(supportFragmentManager, "unbind")
            }
            2 -> {
                assetInfo?.let { VisitAssetIdleActivity.start(this, it, 1) }
            }
            3 -> {
                val dialog = AssetAbandonedDialog()
                dialog.onConfirm {
                    if (!latitude.isNullOrEmpty() && !longitude.isNullOrEmpty()) {
                        submitScrap()
                    } else {
                        requestLocation()
                    }
                }
                dialog.show(supportFragmentManager, "asset")
            }
        }
    }

    /**
     * Binding happens here rather than in readArguments, so it runs after initView. Every emission
     * dismisses the loading shown by submitScrap, including empty ones, which are otherwise
     * ignored.
     */
    private fun observeSubmitResult() {
        assetInfo?.let {
            bindAssetInfo(it)
        }
        model.textResult.observe(this) {
            loading?.dismissWithDelay()
            if (ObjectUtils.isEmpty(it)) {
                return@observe
            }
            // Only code "1" closes the screen; the message is toasted whether or not the request
            // succeeded.
            if (it.code == "1") {
                finish()
            }
            if (!it.msg.isNullOrEmpty()) {
                ToastUtils.showLong(it.msg)
            }
        }
    }

    /**
     * type is passed unchanged to submitScrap once coordinates are known, so the confirm that
     * started the request decides which call is made.
     */
    private fun requestLocation(type: Int = 2) {
        PermissionRequest.getInstance()
            .requestCode(1024)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .showRationale(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permission_request_title),
                    StringUtils.getString(R.string.permission_location_tip_description)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    val helper = LocationHelper(this@VisitAssetManagerActivity, supportFragmentManager)
                    val typeInner = type
                    // A cached position skips the live request and submits immediately with the
                    // cached values.
                    val cache = LocationHelper.getCachedLatLng()
                    if (cache == null) {
                        helper.requestLocation {
                            LogUtils.d("腾讯地图 经度：" + helper.getCurrentLocation()?.getLongitude() + "  纬度：" + helper.getCurrentLocation()?.getLatitude())
                            // If getCurrentLocation returns null, the safe call yields null, and
                            // toString on that gives the text "null", which the next check
                            // catches.
                            val latitudeStr = helper.getCurrentLocation()?.getLatitude().toString()
                            val longitudeStr = helper.getCurrentLocation()?.getLongitude().toString()
                            if (latitudeStr == "null" || longitudeStr == "null") {
                                loading?.dismissWithDelay()
                                ToastUtils.showLong(StringUtils.getString(R.string.location_get_failure))
                                return@requestLocation
                            }
                            // Storing the coordinates lets later confirms on this screen submit
                            // without asking for location again.
                            latitude = latitudeStr
                            longitude = longitudeStr
                            submitScrap(typeInner)
                        }
                    } else {
                        latitude = cache.latitude.toString()
                        longitude = cache.longitude.toString()
                        submitScrap(typeInner)
                    }
                    locationHelper = helper
                }

                // Denial only calls through to the base class, so no submit follows and no loading
                // was shown.
                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                }

                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: List<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("linxiao", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("linxiao", "弹出默认的权限详情设置提示弹出框")
                }
            })
            .request()
    }

    /**
     * Type 1 goes to submitAssetScrapInfo and any other value to saveAssetScrap. Both get the same
     * request of assetId and the held coordinates.
     */
    private fun submitScrap(type: Int = 2) {
        // With no network, the function returns before showing loading, so textResult has nothing
        // to dismiss.
        if (!NetworkUtils2.isNetworkAvailable()) {
            ToastUtils.showLong(R.string.has_net)
            return
        }
        loading?.showWithDelay()
        if (type == 1) {
            model.submitAssetScrapInfo(AssetScrapInfoReq(assetId, latitude, longitude))
        } else {
            model.saveAssetScrap(AssetScrapInfoReq(assetId, latitude, longitude))
        }
    }

    private fun initView() {

        findViewById<FrameLayout>(R.id.mBackLayout).onClickThrottled { finish() }
        //跳记录列表
        findViewById<View>(R.id.view_click_record).onClickThrottled {
            // The assetId is read when the click happens, so it reflects the later bindAssetInfo
            // rather than its -1 start value.
            VisitAssetManagerRecordActivity.start(this, assetId)
        }
        //跳记录列表
        findViewById<ImageView>(R.id.iv_as_state).onClickThrottled {
            VisitAssetManagerRecordActivity.start(this, assetId)
        }
        // The image URL is read from assetInfo at click time and passed to the dialog under the
        // img_url key; it may be null.
        findViewById<ImageView>(R.id.iv_phone_info).onClickThrottled { ShopBigPicDialog().apply { arguments = Bundle().apply {
            putString("img_url", assetInfo?.img_url) } }.show(supportFragmentManager, "big") }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visit_asset_manager)
        // NewInstanceFactory builds VisitViewModel through its no-argument constructor, scoped to
        // this activity.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[VisitViewModel::class.java]
        // The order matters: readArguments must fill assetInfo before observeSubmitResult binds
        // it.
        readArguments()
        initView()
        observeSubmitResult()
    }

}
