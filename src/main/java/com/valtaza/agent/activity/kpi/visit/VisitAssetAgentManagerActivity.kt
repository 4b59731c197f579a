/*
 * Shows one asset passed in through the launch intent, lets the user transfer it or file one of
 * two scrap requests, and closes when the server reports success. onCreate reads the AssetInfoBean
 * from the extras, then observeResult binds it to the views and subscribes to the view model's
 * scrap result. A spinner choice goes to handleStateAction; the two dialog choices need
 * coordinates, so a confirmed dialog submits with the stored latitude and longitude or first asks
 * for location permission and a fix. submitScrap sends type 1 to submitAssetScrap and any other
 * type to cancelAssetScrap, and the observer hides the loading view that submitScrap showed.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils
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
import kotlinx.android.synthetic.main.v_activity_asset_cp_info.*
import app.clipboard.GlideImageLoader
import network.NetworkUtils2
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale

class VisitAssetAgentManagerActivity : BaseExtendActivity() {
    lateinit var model: VisitViewModel

    private var assetInfo: AssetInfoBean? = null
    private var locationHelper: LocationHelper? = null
    /**
     * Coordinates are kept as strings; once both are set, later confirmations submit straight away
     * without another location lookup.
     */
    private var latitude: String? = null
    private var longitude: String? = null
    /**
     * Stays -1 until bindAssetInfo runs; the record screen opened from initView receives whatever
     * value it holds at click time.
     */
    private var assetId = -1

    private var applyType = PrefsCache.getApplyType()

    companion object {
        // The extra key must match the one readAssetInfo reads, or the screen opens with no asset
        // bound.
        fun start(context: Context, params: AssetInfoBean) {
            val intent = Intent(context, VisitAssetAgentManagerActivity::class.java)
            intent.putExtra("asset_scan_code_key", params)
            context.startActivity(intent)
        }
    }

    private fun bindAssetInfo(data: AssetInfoBean) {
        // A null asset_id falls back to -1, the same value as before binding.
        assetId = data.asset_id ?: -1
        tv_as_name.text = CommonUtils.nullToEmpty(data.asset_name)
        tv_as_number.text = CommonUtils.nullToEmpty(data.asset_code)
        tv_as_man.text = CommonUtils.nullToEmpty(data.y_name)

        // The shop line is formatted from the shop name and b_uid, with a null b_uid shown as 0; a
        // null or empty name leaves the text blank.
        tv_as_shop.text = if (!data.shop_name.isNullOrEmpty()) {
            StringUtils.getString(
                R.string.assets_4,
                CommonUtils.nullToEmpty(data.shop_name),
                CommonUtils.nullToZero(data.b_uid).toString()
            )
        } else {
            ""
        }

        tv_as_time.text = CommonUtils.nullToEmpty(data.binding_time)
        // A null or empty amount leaves the deposit blank; otherwise the deposit label is joined
        // with the formatted amount.
        if (data.amount.isNullOrEmpty()) {
            tv_as_deposit.text = ""
        } else {
            tv_as_deposit.text = CommonUtils.concatStrings(
                StringUtils.getString(R.string.assets_3),
                data.amount?.let { CommonUtils.formatAmount(it) }
            )
        }
        // A null img_url becomes an empty URL, so the loader is still called.
        val url = CommonUtils.nullToEmpty(data.img_url)
        GlideImageLoader.loadUrlPlain(this, url, iv_phone_info)
        updateVisibility(data)
    }

    /**
     * 读取资产数据
     */
    private fun readAssetInfo() {
        intent.extras?.let {
            // With no extras assetInfo stays null, so observeResult binds nothing and the views
            // keep their layout defaults.
            assetInfo = it.getParcelable("asset_scan_code_key")
        }
    }

    /**
     * 下拉选项处理：0 转让，1、2 弹出弃置确认框
     */
    private fun handleStateAction(state: Int) {
        // The positions follow the order of the three entries attached to the spinner in
        // updateVisibility.
        when (state) {
            0 -> {
                assetInfo?.let {
                    // Passes 1 to the transfer screen; does nothing if no asset was read.
                    VisitAssetAgentTransferActivity.start(this, it, 1)
                }
            }
            1 -> {
                val orderCancelDialog = AssetAbandonedDialog().apply {
                    // Only this dialog receives the apply_option argument, and its confirm path
                    // always uses type 1, which submitScrap sends to submitAssetScrap.
                    arguments = bundleOf("apply_option" to 1)
                    onConfirm {
                        // A missing value in either coordinate sends the flow through the
                        // permission and location request before submitting.
                        if (latitude.isNullOrEmpty()) {
                            requestLocationThenSubmit(type = 1)
                        } else if (longitude.isNullOrEmpty()) {
                            requestLocationThenSubmit(type = 1)
                        } else {
                            submitScrap(type = 1)
                        }
                    }
                }
                orderCancelDialog.show(supportFragmentManager, "asset")
            }

            2 -> {
                // This dialog gets no arguments and uses the default type 2, which submitScrap
                // sends to cancelAssetScrap.
                val orderCancelDialog = AssetAbandonedDialog().apply {
                    onConfirm {
                        if (latitude.isNullOrEmpty()) {
                            requestLocationThenSubmit()
                        } else if (longitude.isNullOrEmpty()) {
                            requestLocationThenSubmit()
                        } else {
                            submitScrap()
                        }
                    }
                }
                orderCancelDialog.show(supportFragmentManager, "asset")
            }

        }
    }

    /**
     * Binds first and then observes, so the views are filled before any result arrives.
     */
    private fun observeResult() {
        assetInfo?.let {
            bindAssetInfo(it)
        }
        model.scrapResultEvent().observe(this) { event ->
            loading?.dismissWithDelay()
            if (ObjectUtils.isEmpty(event)) {
                return@observe
            }
            // Only code "1" closes the screen; any non-empty message is still shown as a toast, on
            // success or failure.
            if (event.code == "1") {
                finish()
            }
            if (!event.msg.isNullOrEmpty()) {
                ToastUtils.showLong(event.msg)
            }
        }
    }

    private fun updateVisibility(item: AssetInfoBean) {
        CL_man.visibility = if (item.y_name != null) View.VISIBLE else View.GONE
        // Visibility checks only for null, so an empty but non-null shop name shows the group with
        // blank text.
        gp_shop_info.visibility = if (item.shop_name != null) View.VISIBLE else View.GONE
        gp_bind_info.visibility = if (item.binding_time != null) View.VISIBLE else View.GONE

        tv_asset_apply_refuse.visibility =
            if (item.check_status == 2 && item.reason != null) View.VISIBLE else View.GONE

        // For example, status 0 with check_status 1 shows the icon and ends with icon_fd, because
        // the second image assignment below runs last.
        iv_as_state.visibility = if (item.status == 0 || item.check_status == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
        spinner.visibility = if (item.is_apply == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (item.status == 0) {
            iv_as_state.setImageResource(R.drawable.icon_fen)
        }
        if (item.check_status != null && item.check_status == 1) {
            iv_as_state.setImageResource(R.drawable.icon_fd)
        }
        // Reuses the visibility just computed, so the text is set only when check_status is 2 and
        // a reason exists.
        if (tv_asset_apply_refuse.visibility == View.VISIBLE) {
            tv_asset_apply_refuse.text = CommonUtils.concatStrings(
                "审核不通过：",
                CommonUtils.nullToEmpty(item.reason)
            )
        }
        // 添加下控件的选择状态，如果是申请的 则可以让他去 转让和 弃置
        if (spinner.visibility == View.VISIBLE) {
            spinner?.let {
                // Sets an empty placeholder so no option appears selected until the user picks
                // one.
                it.setPlaceholder(
                    true, ""
                )
                it.attachDataSource(
                    arrayListOf(
                        StringUtils.getString(R.string.assets_8),
                        StringUtils.getString(R.string.assets_5),
                        StringUtils.getString(R.string.assets_7)
                    ), true
                )
                // Each pick recolours the spinner text and passes the picked index straight to
                // handleStateAction.
                it.setOnSpinnerItemSelectedListener { _, _, position, _ ->
                    spinner.setTextColor(ColorUtils.getColor(R.color.palette_menu_title_selected))
                    handleStateAction(position)
                }
            }
        }
    }

    /**
     * The default type 2 matches the dialog without arguments; callers pass 1 for the other
     * dialog.
     */
    private fun requestLocationThenSubmit(type: Int = 2) {
        // 请求定位权限
        PermissionRequest.create()
            .requestCode(1024)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .setCancelable(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.napermission_location_title),
                    StringUtils.getString(R.string.napermission_location_content)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)

                    val helper = LocationHelper(this@VisitAssetAgentManagerActivity, supportFragmentManager)
                    // A cached position is used without waiting for a new fix; only when none is
                    // cached does the helper request one.
                    val value = LocationHelper.getCachedLatLng()
                    if (value == null) {
                        helper.requestLocation {
                            LogUtils.d("腾讯地图 经度：${helper.getCurrentLocation()?.longitude}  纬度：${helper.getCurrentLocation()?.latitude}")
                            // Calling toString on a null value gives the text "null", which is why
                            // the check below compares against that string.
                            val latitude = helper.getCurrentLocation()?.latitude.toString()
                            val longitude = helper.getCurrentLocation()?.longitude.toString()
                            if (latitude != "null" && longitude != "null") {
                                latitude.let {
                                    this@VisitAssetAgentManagerActivity.latitude = it
                                }
                                longitude.let {
                                    this@VisitAssetAgentManagerActivity.longitude = it
                                }
                                submitScrap(type)

                            } else {
                                // On a failed fix nothing is submitted; the loading view is
                                // dismissed and a location-failure toast is shown.
                                loading?.dismissWithDelay()
                                ToastUtils.showLong(StringUtils.getString(R.string.location_fail))
                            }
                        }
                    } else {
                        value.latitude.toString().let {
                            latitude = it
                        }
                        value.longitude.toString().let {
                            longitude = it
                        }
                        submitScrap(type)
                    }
                    // The helper is kept in a field after the request starts, whichever branch
                    // ran.
                    locationHelper = helper
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("oushuhua", "弹出默认的权限详情设置提示弹出框")
                }

                // Only logs and keeps the base class result for how the denied request is handled.
                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: MutableList<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("oushuhua", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                }

            })
            .start()
    }

    private fun submitScrap(type: Int = 2) {
        // Without a network, only a toast is shown; the loading view is not shown and no request
        // is sent.
        if (!NetworkUtils2.isNetworkAvailable()) {
            ToastUtils.showLong(R.string.no_network_tip)
        } else {
            loading?.showWithDelay()
            // Type 1 goes to submitAssetScrap and returns early; every other type falls through to
            // cancelAssetScrap with the same request body.
            if (type == 1) {
                model.submitAssetScrap(AssetScrapInfoReq(assetId, latitude, longitude))
                return
            }
            model.cancelAssetScrap(
                AssetScrapInfoReq(assetId, latitude, longitude)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.v_activity_asset_cp_info)
        // The view model is created with the no-argument factory, so VisitViewModel needs a public
        // no-argument constructor.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(VisitViewModel::class.java)
        // The asset must be read before observeResult, which binds it, and the layout must be set
        // before any view is touched.
        readAssetInfo()
        initView()
        observeResult()
    }

    private fun initView() {
        tv_as_shop_tip.text = StringUtils.getString(R.string.tip_asset_shop)
        mBackLayout.bindClick {
            finish()
        }

        // Both this row and the state icon open the record screen for the current assetId.
        view_click_record.bindClick {
            VisitAssetAgentManagerRecordActivity.start(this@VisitAssetAgentManagerActivity, assetId)
        }

        iv_as_state.bindClick {
            VisitAssetAgentManagerRecordActivity.start(this@VisitAssetAgentManagerActivity, assetId)
        }
        iv_phone_info.bindClick {
            // The big-picture dialog gets the raw img_url, which may be null, unlike the
            // empty-string fallback used when binding.
            ShopBigPicDialog().apply {
                arguments = bundleOf("img_url" to assetInfo?.img_url)
            }.show(supportFragmentManager, "big")
        }
    }
}
