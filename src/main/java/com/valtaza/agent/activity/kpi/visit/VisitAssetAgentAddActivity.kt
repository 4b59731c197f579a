/*
 * Collects an asset code, a distributor, a deposit amount and a photo, and sends them as one add
 * request through VisitViewModel. Asset data comes from the launch extra or from LiveDataBus and
 * fills the form. The distributor picked in the dialog sets b_uid and decides whether the deposit
 * can be edited. Deposit edits, photo changes, shop selection and form fills run isFormValid,
 * which rewrites the shared addInfoReq and toggles the confirm button. Confirm needs coordinates
 * first, so it may go through location permission and a location fix, and only that path calls
 * submit; a success result broadcasts a refresh flag and finishes.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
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
import com.valtaza.agent.activity.kpi.visit.model.AssetAgentAddInfoReq
import com.valtaza.agent.activity.kpi.visit.model.AssetInfoBean
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.network.LiveDataBus
import app.util.ImageEngineProvider
import app.util.nullToDefaultInt
import app.util.stringOrDefault
import app.util.stringOrEmpty
import java.io.File
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.clipboard.GlideImageLoader
import network.NetworkUtils2

class VisitAssetAgentAddActivity : BaseExtendActivity() {
    companion object {
        /**
         * The extra is attached only when ObjectUtils reports params as non-empty, under the same
         * key that readArguments reads back.
         */
        fun start(context: Context, params: AssetInfoBean? = null) {
            val intent = Intent(context, VisitAssetAgentAddActivity::class.java)
            if (ObjectUtils.isNotEmpty(params)) {
                intent.putExtra("asset_scan_code_key", params)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var viewModel: VisitViewModel
    private var assetInfo: AssetInfoBean? = null
    /**
     * -1 means no distributor has been chosen. Validation needs a value above 0, which comes from
     * a positive b_uid in the asset info or from the dialog selection.
     */
    private var b_uid: Int = -1
    /**
     * Latitude and longitude stay null until a location result arrives. While either is empty, the
     * confirm button asks for location instead of submitting.
     */
    private var latitude: String? = null
    private var longitude: String? = null
    /**
     * An empty string means no photo. Both isFormValid and submit reject that state.
     */
    private var imgPath: String = ""

    private var locationHelper: LocationHelper? = null

    /**
     * One mutable request reused for the whole screen. isFormValid and submit both overwrite every
     * field from the current form state before it is read, so the constructor values are never
     * what gets sent.
     */
    private val addInfoReq: AssetAgentAddInfoReq =
        AssetAgentAddInfoReq(-1, -1, 0f, "", null, File(""))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visit_asset_agent_add)

        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(VisitViewModel::class.java)

        // readArguments must run before initView, because initView calls fillInfo, which reads
        // assetInfo. The deposit TextWatcher is attached in observeViewModel after fillDeposit has
        // already set the text, so the first fill does not fire it.
        readArguments()
        initView()
        observeViewModel()
    }

    /**
     * Checks the network, then refreshes every request field from the form. It then checks asset,
     * distributor, deposit and photo in that order, showing the toast for the first failure only.
     */
    private fun submit() {
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.network_error_retry)
            return
        }

        // The request is rebuilt here rather than trusted from the last isFormValid call, because
        // coordinates may have arrived since then.
        addInfoReq.img = File(imgPath)
        addInfoReq.asset_id = assetInfo?.asset_id.nullToDefaultInt()
        addInfoReq.b_uid = b_uid
        addInfoReq.amount = parseAmount(findViewById<EditText>(R.id.tv_as_deposit).text.toString().stringOrDefault("0"))
        addInfoReq.lat = latitude
        addInfoReq.lng = longitude

        if (addInfoReq.asset_id <= 0) {
            ToastUtils.showLong("请扫资产编码")
            return
        }
        if (addInfoReq.b_uid.nullToDefaultInt() <= 0) {
            ToastUtils.showLong("请选择配送商")
            return
        }
        if (addInfoReq.amount < 0) {
            ToastUtils.showLong("请输入押金")
            return
        }
        if (imgPath.isEmpty()) {
            ToastUtils.showLong("请押金拍照")
            return
        }
        LogUtils.e("====$addInfoReq")

        // The loading indicator shown here is dismissed in the addAssetAgentResult observer when
        // the response arrives.
        loading?.showWithDelay()
        viewModel.addAssetAgentInfo(addInfoReq)
    }

    private fun readArguments() {
        intent.extras?.let {
            assetInfo = it.getParcelable("asset_scan_code_key")
        }
    }

    /**
     * Runs block only once camera permission is granted. A denial is only logged, so nothing
     * happens for the user. Used before opening the asset scanner.
     */
    private fun requestCameraThen(block: () -> Unit) {
        PermissionRequest.create().setRequestCode(1024)
            .permission(Manifest.permission.CAMERA)
            .showRationale(true)
            .setRationale(
                PermissionRationale(
                    StringUtils.getString(R.string.camera_permission_request),
                    StringUtils.getString(R.string.camera_permission_tip)
                )
            ).setCallback(object : PermissionCallback() {
                override fun onDismissAsk(requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean): Boolean {
                    LogUtils.d("agent_dev", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("agent_dev", "权限已通过")
                    block()
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("agent_dev", "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("agent_dev", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }

    /**
     * Same camera permission flow with a different rationale text. On grant it opens the picker;
     * on denial it shows a permission-denied toast.
     */
    private fun requestCameraAndOpenGallery() {
        PermissionRequest.create().requestCode(1024)
            .permissions(*arrayOf(Manifest.permission.CAMERA))
            .showRationale(true).rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.camera_permission_request),
                    StringUtils.getString(R.string.camera_permission_scan_tip)
                )
            ).callback(object : PermissionCallback() {
                override fun onDismissAsk(requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean): Boolean {
                    // 权限被拒绝并禁止再次询问
                    LogUtils.d("权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    openGallery()
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("权限被拒绝")
                    ToastUtils.showShort(StringUtils.getString(R.string.permission_denied))
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }

    /**
     * Opens a single-image picker that can also take a photo, with preview, editing, compression
     * and a 3:2 crop. The chosen file becomes the deposit photo.
     */
    private fun openGallery() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .isCamera(true)
            .imageEngine(ImageEngineProvider.create())
            .selectionMode(PictureConfig.SINGLE)
            .isPreviewImage(true).isEditorImage(true).isCompress(true)
            .synOrAsy(false)
            .withAspectRatio(3, 2) //比例
            .cutOutQuality(60) // 裁剪输出质量
            .minimumCompressSize(100) // 小于100kb的图片不压缩
            .forResult(909, object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>?) {
                    if (!result.isNullOrEmpty()) {
                        // The compressed output is preferred. realPath is the fallback when
                        // compression produced no path.
                        var path = result[0].compressPath
                        if (path.isNullOrEmpty()) {
                            path = result[0].realPath
                        }
                        val file = File(path)
                        // The size is read only for the log line below.
                        val fileSize = file.length()
                        try {
                            imgPath = path
                            Glide.with(this@VisitAssetAgentAddActivity)
                                .load(file)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(findViewById<ImageView>(R.id.iv_phone_info))
                            // setImagePath stores the same path again, loads it through loadPhoto,
                            // swaps the tip and delete icons, and re-evaluates the confirm button.
                            setImagePath(path)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        LogUtils.e("pikIma path = $path size = $fileSize")
                    } else {
                        ToastUtils.showLong("图片获取失败，请重新尝试")
                    }
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * Decides what the deposit field shows and whether it can be typed in. Without a chosen
     * distributor, it shows the asset amount and stays locked. With a distributor, it shows the
     * amount locked when the asset has no code or already has an amount. Example: asset_code "A1",
     * amount null and b_uid 5 make it editable and leave its text untouched. Without asset info it
     * stays disabled.
     */
    private fun fillDeposit(){
        var depositEditable = false
        assetInfo?.let {
            if (b_uid <= 0) {
                findViewById<EditText>(R.id.tv_as_deposit).setText(it.amount.stringOrEmpty())
            } else {
                if (it.asset_code.isNullOrEmpty() || it.amount != null) {
                    findViewById<EditText>(R.id.tv_as_deposit).setText(it.amount.stringOrEmpty())
                } else {
                    depositEditable = true
                }
            }
        }
        findViewById<EditText>(R.id.tv_as_deposit).isEnabled = depositEditable
    }

    /**
     * Drops every character that is not a digit or a dot before converting. For example "¥12.5"
     * becomes "12.5" and then 12.5f, while input with no digits or dots gives 0f.
     */
    private fun parseAmount(str: String): Float {
        val result = str.replace("[^\\d.]".toRegex(), "")
        var amount = 0f
        if (result.isNotEmpty()) {
            amount = result.trim().toFloat()
        }
        LogUtils.d("=====${result}==amount${amount}")
        return amount
    }

    /**
     * An empty img shows the tip icon, hides the delete icon and loads the placeholder background.
     * A non-empty img does the reverse and loads the photo.
     */
    private fun setImagePath(img: String){
        imgPath = img
        findViewById<ImageView>(R.id.iv_phone_tip).visibility = if (img.isEmpty()) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_delete_ph).visibility = if (img.isNotEmpty()) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_phone_info).loadPhoto(img)

        setSureEnabled(isFormValid())
    }

    private fun setAssetNumber(assetNumber: String) {
        findViewById<TextView>(R.id.tv_as_number).text = assetNumber.stringOrEmpty()
    }

    /**
     * Formats the label from shop name and uid. The label is written only when b_uid is positive;
     * otherwise it keeps its current text. A positive uid with an empty name writes an empty
     * label.
     */
    private fun setShopInfo(data: AssetInfoBean){
        var shopInfo = data.shop_name.stringOrEmpty()
        if(shopInfo.isNotEmpty()) {
            val uid = data.b_uid.nullToDefaultInt()
            shopInfo = StringUtils.getString(R.string.asset_shop_name_uid, shopInfo, uid.toString())
        }
        if (data.b_uid.nullToDefaultInt() > 0) {
            findViewById<TextView>(R.id.tv_as_shop).text = shopInfo
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_as_shop_tip).text = StringUtils.getString(R.string.asset_shop_tip)

        // rxClick is this activity's click helper used for every button here.
        findViewById<FrameLayout>(R.id.mBackLayout).rxClick {
            finish()
        }
        fillInfo()
        // Tapping the asset number asks for camera permission and then opens the asset scan
        // screen.
        findViewById<TextView>(R.id.tv_as_number).rxClick {
            requestCameraThen {
                EnvelopeScanActivity.startAssetAgentScan(this)
            }
        }

        findViewById<TextView>(R.id.tv_onclick_view).rxClick {
            AssetAgentTransferDialog().apply {
                // A dialog selection replaces b_uid. fillDeposit then recomputes whether the
                // deposit is editable for the new distributor before the button state is
                // refreshed.
                setShopSelectListener { item ->
                    this@VisitAssetAgentAddActivity.findViewById<TextView>(R.id.tv_as_shop).text = StringUtils.getString(R.string.asset_shop_name_uid, item.shop_name.stringOrEmpty(), item.b_uid.toString())
                    this@VisitAssetAgentAddActivity.b_uid = item.b_uid
                    fillDeposit()
                    setSureEnabled(isFormValid())
                }
            }.show(supportFragmentManager, "shop_select")
        }

        findViewById<Button>(R.id.bt_sure).rxClick {
            // 无经纬度时先定位，定位成功后再提交
            if (longitude.isNullOrEmpty() || latitude.isNullOrEmpty()) {
                requestLocation()
                return@rxClick
            }
            submit()
        }
        // Clearing the photo goes through setImagePath(""), which restores the placeholder and
        // disables confirm.
        findViewById<ImageView>(R.id.iv_delete_ph).rxClick {
            setImagePath("")
        }
        findViewById<ImageView>(R.id.iv_phone_info).rxClick {
            requestCameraAndOpenGallery()
        }
    }

    /**
     * Called at start and for each asset posted on the bus. b_uid is replaced only when the asset
     * carries a positive one, so an earlier dialog selection survives an asset without one.
     */
    private fun fillInfo(){
        assetInfo?.let {
            setAssetNumber(it.asset_code.stringOrEmpty())
            setShopInfo(it)
            if (it.b_uid.nullToDefaultInt() > 0) {
                b_uid = it.b_uid.nullToDefaultInt()
            }
        }
        fillDeposit()

        setSureEnabled(isFormValid())
    }

    private fun observeViewModel() {
        // Each AssetInfoBean posted under this key replaces the current asset and refills the
        // form.
        LiveDataBus.observe(this, "asset_agent_scan_code_key", AssetInfoBean::class.java) {
            assetInfo = it
            fillInfo()
        }

        viewModel.addAssetAgentResult.observe(this) { res ->
            loading?.dismissWithDelay()
            if (ObjectUtils.isEmpty(res)) return@observe
            // Code "1" counts as success: it tells listeners on the refresh key to reload and
            // closes the screen. The message toast is shown in both outcomes.
            if (res.code == "1") {
                LiveDataBus.setValue("asset_agent_refresh_key", Boolean::class.java, true)
                finish()
            }
            if (!res.msg.isNullOrEmpty())
                ToastUtils.showLong(res.msg)
        }

        findViewById<EditText>(R.id.tv_as_deposit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // A leading dot gets a zero prefix, so ".5" becomes "0.5". The insert fires
                // afterTextChanged again with text that no longer starts with a dot.
                if (s.toString().startsWith(".")) {
                    s?.insert(0, "0")
                }
                // "0." and empty text disable confirm directly without running the full
                // validation.
                if (s.toString() == "0." || s.toString().isEmpty()) {
                   setSureEnabled(false)
                } else {
                    setSureEnabled(isFormValid())
                }
            }
        })
    }
    /**
     * Besides returning validity, it overwrites every field of addInfoReq as a side effect. The
     * deposit counts as valid only when the field text is non-empty and the parsed amount is not
     * negative.
     */
    private fun isFormValid(): Boolean {
        val depositIsEmpty = (findViewById<EditText>(R.id.tv_as_deposit).text.toString().isEmpty())
        val depositResult = parseAmount(findViewById<EditText>(R.id.tv_as_deposit).text.toString().stringOrDefault("0"))

        addInfoReq.img = File(imgPath)
        addInfoReq.asset_id = assetInfo?.asset_id.nullToDefaultInt()
        addInfoReq.b_uid = b_uid
        addInfoReq.amount = depositResult
        addInfoReq.lat = latitude
        addInfoReq.lng = longitude

        val isAssetCodeValid = addInfoReq.asset_id > 0
        val isBUidValid = addInfoReq.b_uid.nullToDefaultInt() > 0
        val isDepositValid = addInfoReq.amount >= 0 && !depositIsEmpty
        val isImagePathValid = imgPath.isNotEmpty()

        return isAssetCodeValid && isBUidValid && isDepositValid && isImagePathValid
    }

    /**
     * Shows the file at img, or the bg_asset_load_bg drawable when img is empty.
     */
    private fun ImageView.loadPhoto(img: String) {
        if (img.isNotEmpty()) {
            GlideImageLoader.loadImage(this@VisitAssetAgentAddActivity, img, this)
        } else {
            GlideImageLoader.loadResource(this@VisitAssetAgentAddActivity, com.valtaza.network.R.drawable.bg_asset_load_bg, this)
        }
    }

    /**
     * Asks for fine location, then uses cached coordinates from LocationHelper if there are any
     * and submits at once. Otherwise it requests a fresh fix, and onLocationResult continues. A
     * denial does nothing beyond the base callback.
     */
    private fun requestLocation() {
        PermissionRequest.create().setRequestCode(1024)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .showRationale(true)
            .setRationale(
                PermissionRationale(
                    StringUtils.getString(R.string.location_permission_request),
                    StringUtils.getString(R.string.location_permission_visit)
                )
            ).setCallback(object : PermissionCallback() {
                override fun onDismissAsk(requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean): Boolean {
                    LogUtils.d("agent_dev", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    val helper = LocationHelper(this@VisitAssetAgentAddActivity, supportFragmentManager)
                    val cached = LocationHelper.getCachedLatLng()
                    if (cached == null) {
                        helper.requestLocation {
                            onLocationResult(helper)
                        }
                    } else {
                        latitude = cached.latitude.toString()
                        longitude = cached.longitude.toString()
                        submit()
                    }
                    // The helper is kept in a field so the activity holds a reference while the
                    // asynchronous request is pending.
                    locationHelper = helper
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("agent_dev", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }

    /**
     * toString on a null coordinate yields "null", so comparing against "null" detects a missing
     * fix. Only a full pair of coordinates is stored and leads on to submit.
     */
    private fun onLocationResult(helper: LocationHelper) {
        LogUtils.d("腾讯地图 经度：${helper.currentLocation?.longitude}  纬度：${helper.currentLocation?.latitude}")
        val latitudeDuplicate = helper.currentLocation?.latitude.toString()
        val longitudeDuplicate = helper.currentLocation?.longitude.toString()
        if (latitudeDuplicate != "null" && longitudeDuplicate != "null") {
            latitude = latitudeDuplicate
            longitude = longitudeDuplicate
            submit()
        } else {
            loading?.dismissWithDelay()
            ToastUtils.showLong(StringUtils.getString(R.string.location_unavailable))
        }
    }

    /**
     * Switches both the enabled state and the background, between the blue drawable for enabled
     * and the grey one for disabled.
     */
    private fun setSureEnabled(flag: Boolean){
        val sureBtn = findViewById<Button>(R.id.bt_sure)
        if (flag) {
            sureBtn.isEnabled = true
            sureBtn.background = AppCompatResources.getDrawable(this, R.drawable.identity_background_blue_24)
        } else {
            sureBtn.isEnabled = false
            sureBtn.background = AppCompatResources.getDrawable(this, R.drawable.identity_background_gay_24)
        }
    }
}
