/*
 * Screen for registering a scanned asset at a shop: the user scans an asset code, picks a shop,
 * enters a deposit and attaches one photo, then submits. Asset data arrives either as a launch
 * extra or later through LiveDataBus under the same key, and each arrival re-runs
 * refreshAssetViews. One shared AssetAddInfoReq is refilled from the views, shopId, imagePath and
 * coordinates by both isFormValid and submitAsset. The submit button's enabled state is recomputed
 * after every input change. On submit, coordinates are fetched first if missing, and the view
 * model's textResult reports the outcome.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import app.util.ImageEngineProvider
import app.util.nullToDefaultInt
import app.util.nullToDefaultString
import app.util.CommonUtils.stringOrDefault
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.kpi.visit.model.AssetAddInfoReq
import com.valtaza.agent.activity.kpi.visit.model.AssetInfoBean
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.network.LiveDataBus
import java.io.File
import kotlinx.android.synthetic.main.activity_visit_asset_add.*
import app.clipboard.GlideImageLoader
import network.NetworkUtils2
import permission.PermissionCallback
import permission.PermissionRequest
import modifier.click
import permission.PermissionRationale

class VisitAssetAddActivity : BaseExtendActivity() {

    companion object {
        /**
         * The extra is added only when params is non-empty, so a plain launch opens an empty form
         * that waits for a scan. The key string also serves as the LiveDataBus key that
         * bindObservers listens on.
         */
        fun start(context: Context, params: AssetInfoBean? = null) {
            val intent = Intent(context, VisitAssetAddActivity::class.java)
            if (ObjectUtils.isNotEmpty(params)) {
                intent.putExtra("asset_scan_code_key", params)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var model: VisitViewModel
    private var assetInfo: AssetInfoBean? = null
    private var locationHelper: LocationHelper? = null

    /**
     * These stay null until requestLocationPermission obtains a fix. After that, later taps on
     * bt_sure submit directly without asking for location again.
     */
    private var latitude: String? = null
    private var longitude: String? = null
    /**
     * -1 means no shop chosen. Every check here requires a value above 0, so the sentinel keeps
     * the form invalid.
     */
    private var shopId: Int = -1

    /**
     * A single request object reused for validation and submission. isFormValid and submitAsset
     * overwrite all of its fields before reading them, so the constructor values matter only until
     * the first of those calls.
     */
    private val addInfoReq = AssetAddInfoReq(-1, -1, 0f, "", null, File(""))

    /**
     * An empty string means no photo. isFormValid and submitAsset both reject that, and showImage
     * uses it to show the placeholder and hide the delete icon.
     */
    private var imagePath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visit_asset_add)
        model =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VisitViewModel::class.java)
        // The asset must be loaded before initView, because initView calls refreshAssetViews,
        // which reads assetInfo to fill the views and seed shopId.
        loadAssetFromIntent()
        initView()
        bindObservers()
    }

    private fun loadAssetFromIntent() {
        intent.extras?.let {
            assetInfo = it.getParcelable("asset_scan_code_key")
        }
    }

    private fun initView() {
        mBackLayout.click { finish() }

        refreshAssetViews()

        // The scan screen opens only after camera permission is granted. Its result comes back
        // through the LiveDataBus observer rather than an activity result.
        tv_as_number.click { requestCameraThen { EnvelopeScanActivity.startAssetScan(this@VisitAssetAddActivity) } }

        tv_onclick_view.click {
            AssetTransferDialog().apply {
                setOnShopSelectedListener { shop ->
                    this@VisitAssetAddActivity.tv_as_shop.text = StringUtils.getString(
                        R.string.shop_info_name,
                        shop.shop_name.nullToDefaultString(),
                        "${shop.sid}"
                    )
                    // Picking a shop can unlock the deposit field in refreshShopDeposit, so the
                    // deposit refresh and revalidation must follow the shopId update.
                    shopId = shop.sid
                    refreshShopDeposit()
                    updateSubmitButton(isFormValid())
                }
            }.show(supportFragmentManager, "shop_select")
        }

        bt_sure.click {
            // If coordinates are already known, submit immediately. Otherwise the location flow
            // fetches them and then calls submitAsset itself.
            if (!latitude.isNullOrEmpty() && !longitude.isNullOrEmpty()) {
                submitAsset()
            } else {
                requestLocationPermission()
            }
        }

        iv_delete_ph.click {
            // Clearing the path and calling showImage restores the placeholder, hides the delete
            // icon and disables submit, since a photo is required.
            imagePath = ""
            showImage(imagePath)
        }

        iv_phone_info.click { requestCameraPermission() }
    }

    private fun refreshAssetViews() {
        assetInfo?.let { asset ->
            showAssetNumber(asset.asset_code.nullToDefaultString())
            showShopName(asset)
            // shopId is overwritten only when the asset carries a positive sid. A shop the user
            // already picked survives a scan of an asset with no shop attached.
            if (asset.sid.nullToDefaultInt() > 0) {
                shopId = asset.sid.nullToDefaultInt()
            }
        }
        refreshShopDeposit()
        updateSubmitButton(isFormValid())
    }

    private fun bindObservers() {
        // Each scanned asset replaces assetInfo completely, and the views, deposit lock and button
        // state are rebuilt from it.
        LiveDataBus.observe(this, "asset_scan_code_key", AssetInfoBean::class.java) {
            assetInfo = it
            refreshAssetViews()
        }

        model.textResult.observe(this) { result ->
            loading?.dismissWithDelay()
            if (ObjectUtils.isEmpty(result)) return@observe

            // On code "1" the list screen is told to refresh through the bus and this screen
            // closes. The message is still toasted whether or not the code matched.
            if (result?.code == "1") {
                LiveDataBus.setValue("asset_refresh_key", Boolean::class.java, true)
                finish()
            }

            if (!result?.msg.isNullOrEmpty()) {
                ToastUtils.showLong(result?.msg)
            }
        }

        tv_as_deposit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // A value typed as ".5" becomes "0.5". Editing the Editable here fires
                // afterTextChanged again, but the second pass no longer starts with "." and falls
                // through to the checks.
                if (s.toString().startsWith(".") && s != null) {
                    s.insert(0, "0")
                }
                // "0." and empty both count as an unfinished amount and disable submit directly,
                // without running the full form check.
                if (s.toString() == "0." || s.toString().isEmpty()) {
                    updateSubmitButton(false)
                } else {
                    updateSubmitButton(isFormValid())
                }
            }
        })
    }

    private fun isFormValid(): Boolean {
        // The emptiness check is kept separately because an empty field is parsed through the "0"
        // default into 0f, which would pass the amount test on its own.
        val amountEmpty = tv_as_deposit.text.toString().isEmpty()
        val amount = parseDeposit(
            stringOrDefault(tv_as_deposit.text.toString(), "0")
        )
        // Validation also writes the current inputs into addInfoReq as a side effect, so the
        // shared request always mirrors the latest check.
        return addInfoReq.also {
            it.img = File(imagePath)
            it.asset_id = assetInfo?.asset_id.nullToDefaultInt()
            it.sid = shopId
            it.amount = amount
            it.lat = latitude
            it.lng = longitude
        }.let {
            it.asset_id > 0
                    && it.sid.nullToDefaultInt() > 0
                    && it.amount >= 0f
                    && !amountEmpty
                    && imagePath.isNotEmpty()
        }
    }

    private fun showAssetNumber(assetNumber: String?) {
        tv_as_number.text = assetNumber.nullToDefaultString()
    }

    private fun showShopName(data: AssetInfoBean) {
        // With an empty name the label stays empty. With a name, the shop_info_name format
        // combines the name and sid. The label is written only when sid is positive, so an asset
        // without a shop leaves any manually picked shop text in place.
        var shopName = data.shop_name.nullToDefaultString()
        if (shopName.isNotEmpty()) {
            shopName = StringUtils.getString(R.string.shop_info_name, shopName, "${data.sid.nullToDefaultInt()}")
        }
        if (data.sid.nullToDefaultInt() > 0) {
            tv_as_shop.text = shopName
        }
    }

    // The deposit is only editable when a shop is chosen and the scanned asset has no amount yet
    private fun refreshShopDeposit() {
        // Traced cases: with no assetInfo, the text is left alone and the field is disabled. With
        // no shop chosen, the asset amount is shown and locked. With a shop chosen and an asset
        // that has no code or already has an amount, that amount is shown and locked.
        var deposit = false
        assetInfo?.let {
            if (shopId > 0) {
                if (it.asset_code.isNullOrEmpty() || it.amount != null) {
                    tv_as_deposit.setText(it.amount.nullToDefaultString())
                } else {
                    deposit = true
                }
            } else {
                tv_as_deposit.setText(it.amount.nullToDefaultString())
            }
        }
        tv_as_deposit.isEnabled = deposit
    }

    private fun requestCameraPermission() {
        // Requests camera permission and, once it is granted, opens the picker for the deposit
        // photo. This request, requestCameraThen and requestLocationPermission all use request
        // code 1024.
        PermissionRequest.getInstance()
            .requestCode(1024)
            .permissions(Manifest.permission.CAMERA)
            .showRationale(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permission_camera_title),
                    StringUtils.getString(R.string.permission_camera_textmsg)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: MutableList<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    openGallery2()
                }

                override fun onPermissionsDismiss(
                    requestCode: Int,
                    permissions: MutableList<String>
                ) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("权限被拒绝")
                    // A denial here shows a toast. The same denial in requestCameraThen is only
                    // logged.
                    ToastUtils.showShort(StringUtils.getString(R.string.cant_using_function))
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("弹出默认的权限详情设置提示弹出框")
                }
            })
            .request()
    }

    /**
     * A generic version of the camera permission flow: the given operation runs only in
     * onPermissionsAccess, so nothing happens when permission is refused.
     */
    private fun requestCameraThen(operation: () -> Unit) {
        PermissionRequest.getInstance()
            .requestCode(1024)
            .permission(Manifest.permission.CAMERA)
            .showRationale(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permission_camera_title),
                    StringUtils.getString(R.string.permission_camera_msg)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: MutableList<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("lintao", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("lintao", "权限已通过")
                    operation()
                }

                override fun onPermissionsDismiss(
                    requestCode: Int,
                    permissions: MutableList<String>
                ) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("lintao", "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("lintao", "弹出默认的权限详情设置提示弹出框")
                }
            })
            .request()
    }

    /**
     * Opens a single-image picker that also allows the camera, editing and compression, and
     * returns the result through the callback rather than onActivityResult.
     */
    private fun openGallery2() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())    //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .isCamera(true)  //是否前后摄像头
            .imageEngine(ImageEngineProvider.getInstance()) //自定义图片加载引擎Glide等
            .selectionMode(PictureConfig.SINGLE) //单选PictureConfig.SINGLE、多选PictureConfig.MULTIPLE
            .isPreviewImage(true) // 跳转到图片预览界面是否可预览·可删除，true删除图片，否不触发预览功能还是点哪个图片将哪个图片放入Intent中
            .isEditorImage(true) //裁剪
            .isCompress(true) //是否压缩
            .synOrAsy(false)//同步、异步.synOrAsy(true)：true异步(默认)，false同步
            .withAspectRatio(3, 2)//裁剪时剪切框宽高比
            .cutOutQuality(60)//裁剪输出质量
            .minimumCompressSize(100)// 小于xxkb的图片不压缩
            .forResult(909, object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    if (!result.isNullOrEmpty()) {
                        // The compressed file is preferred. When compression produced no path, the
                        // original file path is used instead.
                        var localPig = result[0].compressPath
                        if (localPig.isNullOrEmpty()) {
                            localPig = result[0].realPath
                        }
                        val file = File(localPig)
                        val size = file.length()
                        try {
                            // imagePath is set before showImage runs, which is what lets the form
                            // validation inside showImage see the new photo.
                            imagePath = localPig

                            // Memory and disk caching are turned off, so a new photo taken at a
                            // reused file path is shown fresh instead of a cached older image.
                            Glide.with(this@VisitAssetAddActivity)
                                .load(file)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(iv_phone_info)
                            showImage(localPig)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        LogUtils.e("pikIma path = $localPig size = $size")
                    } else {
                        ToastUtils.showLong("图片获取失败，请重新尝试")
                    }
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * The central place where a photo is set or cleared. It keeps imagePath, the tip and delete
     * icons, the preview and the submit button in step.
     */
    private fun showImage(img: String) {
        imagePath = img
        // The tip and delete icons are inverses: an empty path shows the tip and hides delete, and
        // a path does the reverse.
        iv_phone_tip.visibility = if (img.isEmpty()) View.VISIBLE else View.GONE
        iv_delete_ph.visibility = if (img.isEmpty()) View.GONE else View.VISIBLE

        loadImage(
            img = img,
            imageView = iv_phone_info
        )
        updateSubmitButton(isFormValid())
    }

    private fun loadImage(img: String, imageView: ImageView) {
        if (img.isNotEmpty()) {
            GlideImageLoader.loadUrlPlain(this, img, imageView)
        } else {
            // The placeholder drawable comes from the network module's resources, not this app's
            // R.
            GlideImageLoader.loadResIdPlain(this, com.valtaza.network.R.drawable.bg_asset_load_bg, imageView)
        }
    }

    private fun requestLocationPermission() {
        PermissionRequest.getInstance()
            .requestCode(1024)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .showRationale(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.app_need_location),
                    StringUtils.getString(R.string.check_gps_alert)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: MutableList<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("lintao", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                // A cached position is used when one is available. Otherwise a fresh fix is
                // requested and submission happens inside its callback, so submitAsset runs
                // asynchronously in that branch.
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    val helper = LocationHelper(this@VisitAssetAddActivity, supportFragmentManager)
                    val latLng = LocationHelper.getCachedLatLng()
                    if (latLng == null) {
                        helper.requestLocation {
                            LogUtils.d(
                                "腾讯地图 经度：${helper.getCurrentLocation()?.longitude}  纬度：${
                                    helper.getCurrentLocation()?.latitude
                                }"
                            )
                            // Calling toString on a null Double gives the text "null", which is
                            // why the check below compares against that string instead of testing
                            // for null.
                            var lat = helper.getCurrentLocation()?.latitude.toString()
                            var lng = helper.getCurrentLocation()?.longitude.toString()

                            if (lat == "null" || lng == "null") {
                                loading?.dismissWithDelay()
                                ToastUtils.showLong(StringUtils.getString(R.string.can_not_get_location))
                            } else {
                                latitude = lat
                                longitude = lng
                                submitAsset()
                            }
                        }
                    } else {
                        latitude = latLng.latitude.toString()
                        longitude = latLng.longitude.toString()
                        submitAsset()
                    }
                    // The helper is kept in a field so it stays referenced after this callback
                    // returns, while its location request may still be pending.
                    locationHelper = helper
                }

                override fun onPermissionsDismiss(
                    requestCode: Int,
                    permissions: MutableList<String>
                ) {
                    super.onPermissionsDismiss(requestCode, permissions)
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("lintao", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }

    private fun submitAsset() {
        // The network check runs before the request is filled, so an offline tap leaves addInfoReq
        // as the last validation left it.
        if (!NetworkUtils2.isConnected()) {
            //无网络
            ToastUtils.showLong(R.string.not_available_network)
            return
        }

        addInfoReq.also {
            it.img = File(imagePath)
            it.asset_id = assetInfo?.asset_id.nullToDefaultInt()
            it.sid = shopId
            it.amount = parseDeposit(stringOrDefault(tv_as_deposit.text.toString(), "0"))
            it.lat = latitude
            it.lng = longitude
        }

        when {
            // The checks run in this order: asset, shop, amount, photo. Only the first failing one
            // is toasted, so a form missing both the asset and the shop reports only the asset.
            addInfoReq.asset_id <= 0 -> {
                ToastUtils.showLong("请扫资产编码")
                return
            }

            addInfoReq.sid.nullToDefaultInt() <= 0 -> {
                ToastUtils.showLong("请选择店铺")
                return
            }

            addInfoReq.amount < 0 -> {
                ToastUtils.showLong("请输入押金")
                return
            }

            imagePath.isEmpty() -> {
                ToastUtils.showLong("请押金拍照")
                return
            }
            else -> {
                LogUtils.e("====${addInfoReq}")
                // The loading indicator shown here is dismissed by the textResult observer when
                // the view model reports back.
                loading?.showWithDelay()
                model.addAssetInfo(addInfoReq)
            }
        }
    }

    /**
     * Strips every character except digits and dots before parsing. For example, "¥12.5" becomes
     * "12.5" and then 12.5f, "1,200" becomes "1200", and text with no digits or dots gives 0f. A
     * minus sign is removed too, so the result is not negative.
     */
    private fun parseDeposit(input: String): Float {
        val cleaned = input.replace("[^\\d.]".toRegex(), "")
        val num = if (cleaned.isNotEmpty()) cleaned.trim().toFloat() else 0f
        LogUtils.d("=====$cleaned==amount$num")
        return num
    }

    /**
     * The button's enabled flag and its background drawable are always switched together, so its
     * look matches whether it can be tapped.
     */
    private fun updateSubmitButton(flag: Boolean) {
        if (flag) {
            bt_sure.isEnabled = true
            bt_sure.background = AppCompatResources.getDrawable(this, R.drawable.border_blue_6)
        } else {
            bt_sure.isEnabled = false
            bt_sure.background =
                AppCompatResources.getDrawable(this, R.drawable.bg_visit_add_commit_bt)
        }
    }
}
