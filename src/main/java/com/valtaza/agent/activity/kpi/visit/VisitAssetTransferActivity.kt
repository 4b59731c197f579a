/*
 * Shows a screen for transferring one asset, passed in through the launching Intent, to a shop the
 * user picks. The screen collects a deposit amount and a camera photo, and then submits them
 * through VisitViewModel. Each input change (shop pick, deposit text, photo set or cleared) goes
 * back through checkSubmitEnabled, and updateSubmitButton applies the result, so the confirm
 * button is enabled only when all inputs are valid. The submission result comes back through the
 * textResult LiveData. On success the screen raises the "asset_refresh_key" refresh flag and
 * closes. When formType is 1 it also closes VisitAssetManagerActivity if that activity is still in
 * the stack.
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
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.ShopBigPicDialog
import com.valtaza.agent.activity.kpi.visit.model.AssetInfoBean
import com.valtaza.agent.activity.kpi.visit.model.AssetTransferInfoReq
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.viewmodel.OfflinePointViewModel
import com.valtaza.network.LiveDataBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.clipboard.GlideImageLoader
import network.NetworkUtils2
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.util.ImageEngineProvider
import app.util.concatStrings
import app.util.stringOrDefault
import app.util.valueOrEmpty
import java.io.File

class VisitAssetTransferActivity : BaseExtendActivity() {
    /**
     * Parcelable asset read from the Intent extras; it stays null if the extra is missing, and
     * then the asset labels stay empty and assetId stays -1.
     */
    private var assetInfo: AssetInfoBean? = null
    /**
     * Coordinates are copied from the selected shop and stay null until a shop is chosen; they are
     * sent as-is in the transfer request.
     */
    private var latitude: String? = null
    private var longitude: String? = null
    /**
     * Starts from the asset's amount but is overwritten from the deposit field whenever
     * checkSubmitEnabled or submitTransfer runs, so the field is the effective source.
     */
    private var depositAmount: Float = 0f

    private lateinit var visitViewModel: VisitViewModel
    private lateinit var offlinePointViewModel: OfflinePointViewModel

    /**
     * 0 is the default; only the value 1 changes behaviour, making a successful submit also close
     * VisitAssetManagerActivity.
     */
    private var formType: Int = 0

    /**
     * Takes the "next" value from each asset list result.
     */
    private var nextPage = 1
    private lateinit var recordAdapter: VisitAssetManagerRecordAdapter
    private var assetId: Int = -1
    /**
     * Stays -1 until a shop is picked; checkSubmitEnabled requires it to be above 0, which blocks
     * submission until then.
     */
    private var shopId: Int = -1
    /**
     * Current photo location, either a local file path from the camera or a URL from
     * uploadUrlResult; an empty string means no photo and keeps submit disabled.
     */
    private var imagePath: String = ""

    /**
     * The order matters: the view models and the adapter must exist before initData and initView
     * use them, and the content view must be set before any findViewById call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visit_asset_transfer)
        visitViewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                VisitViewModel::class.java
            )
        offlinePointViewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                OfflinePointViewModel::class.java
            )
        recordAdapter = VisitAssetManagerRecordAdapter()
        initData()
        initView()
        observeViewModels()
    }

    companion object {
        // 参数 key
        private const val EXTRA_ASSET = "asset_scan_code_key"
        private const val EXTRA_FORM_TYPE = "form_type"

        /**
         * 页面跳转入口，默认 formType=0
         */
        fun start(context: Context, params: AssetInfoBean, formType: Int = 0) {
            val intent = Intent(context, VisitAssetTransferActivity::class.java).apply {
                putExtra(EXTRA_ASSET, params)
                putExtra(EXTRA_FORM_TYPE, formType)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Resets imagePath to "" right after copying img_url, so submit stays disabled until a new
     * photo is set.
     */
    private fun initData() {
        intent.extras?.let { bundle ->
            assetInfo = bundle.getParcelable(EXTRA_ASSET)
            formType = bundle.getInt(EXTRA_FORM_TYPE, 0)
        }
        assetInfo?.let {
            assetId = it.asset_id ?: -1
            imagePath = it.img_url.valueOrEmpty()
            // Example: amount "25" gives 25.0f, and a null amount gives 0.0f through the "0"
            // default.
            depositAmount = it.amount.stringOrDefault("0").toFloat()
            bindAssetInfo(it)
            setImagePath("")
        }
        // Runs even when no asset was passed, which disables the button on a fresh screen because
        // no shop or photo is set yet.
        updateSubmitButton(checkSubmitEnabled())
    }

    /**
     * The camera opens only from onPermissionsAccess; a denial shows a toast and nothing else
     * happens.
     */
    private fun requestCameraPermission() {
        PermissionRequest.create()
            .requestCode(1024)
            .permissions(Manifest.permission.CAMERA)
            .showRationale(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permission_title_camera),
                    StringUtils.getString(R.string.permission_place_camera)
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
                    openCamera5()
                }

                override fun onPermissionsDismiss(
                    requestCode: Int,
                    permissions: MutableList<String>
                ) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("权限被拒绝")
                    ToastUtils.showShort(StringUtils.getString(R.string.permission_camera))
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("弹出默认的权限详情设置提示弹出框")
                }
            })
            .request()
    }

    /**
     * Opens the camera for a single image with preview, editing, a 3:2 crop and compression.
     * Images under 100 KB skip compression.
     */
    private fun openCamera5() {
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .isCamera(true) //true单拍
            .imageEngine(ImageEngineProvider.getEngine()) // 外部传入图片加载引擎
            .selectionMode(PictureConfig.SINGLE) // SINGLE 单选或 MULTIPLE 多选
            .isPreviewImage(true) // 是否预览图片
            .isEditorImage(true) // 是否可编辑
            .isCompress(true) // 压缩
            .synOrAsy(false)
            .withAspectRatio(3, 2) // 裁剪比例
            .cutOutQuality(60) // 裁剪压缩质量
            .minimumCompressSize(100) // 小于100kb的图片不压缩
            .forResult(909, object :
                OnResultCallbackListener<LocalMedia> { //结果回调
                override fun onResult(result: MutableList<LocalMedia>?) {
                    if (result.isNullOrEmpty()) {
                        ToastUtils.showLong("图片获取失败，请重新尝试");
                        return;
                    }
                    // The compressed path is preferred. When compression produced nothing, the
                    // original file path is used.
                    var path = result[0].compressPath
                    if (path.isNullOrEmpty()) {
                        path = result[0].realPath
                    }
                    val cutFile = File(path)
                    val size = cutFile.length()
                    try {
                        Glide.with(this@VisitAssetTransferActivity)//activity可用
                            .load(cutFile)
                            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(
                                findViewById<ImageView>(R.id.iv_phone_info)
                            )
                        // This stores the path, swaps the tip and delete icons, reloads the
                        // preview and re-checks the submit button.
                        setImagePath(path)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    LogUtils.e("pikIma path = $path size = $size");
                }

                override fun onCancel() { }
            })
    }

    /**
     * Drops every character except digits and dots before converting, so "¥1,200.50" becomes
     * "1200.50", which is 1200.5, and text with no digits gives 0f.
     */
    fun parseAmount(value: String): Float {
        val amount = value.replace("[^\\d.]".toRegex(), "")
        val amountFloat = if (amount.isNotEmpty()) amount.trim().toFloat() else 0f
        LogUtils.d("=====$amount==amount${amountFloat}")
        return amountFloat
    }

    /**
     * Central place for photo state: an empty img shows the camera tip, hides the delete icon and
     * loads the placeholder, while a non-empty img does the reverse; either way the submit check
     * is re-run.
     */
    private fun setImagePath(img: String) {
        imagePath = img
        findViewById<ImageView>(R.id.iv_phone_tip).visibility = if (img.isEmpty()) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_delete_ph).visibility = if (img.isNotEmpty()) View.VISIBLE else View.GONE
        loadPhotoPreview(img, findViewById(R.id.iv_phone_info))
        updateSubmitButton(checkSubmitEnabled())
    }

    private fun observeViewModels(){
        observeAssetList()
        // A URL published by offlinePointViewModel replaces the current photo through the same
        // path as a camera result.
        offlinePointViewModel.uploadUrlResult.observe(this) { img ->
            setImagePath(img)
        }
        // Handles the transfer response started by submitTransfer; the loading dialog is dismissed
        // first, whatever the outcome.
        visitViewModel.textResult.observe(this) { result ->
            loading?.dismissWithDelay()
            if (ObjectUtils.isEmpty(result)) {
                return@observe
            }
            // Only the code "1" counts as success; any other code leaves the screen open with its
            // inputs intact.
            val isSucceed: Boolean = "1" == result.code
            if (isSucceed) {
                if (formType == 1) {
                    visitViewModel.viewModelScope.launch(Dispatchers.Main) {
                        if (ActivityUtils.isActivityExistsInStack(
                                VisitAssetManagerActivity::class.java
                            )
                        ) ActivityUtils.finishActivity(VisitAssetManagerActivity::class.java)
                    }
                }
                // Posts the refresh flag before finishing so listeners on this key can reload
                // their asset data.
                LiveDataBus.setValue("asset_refresh_key", Boolean::class.java, true)
                finish()
            }
            // The server message is shown on both success and failure.
            if (!result.msg.isNullOrEmpty()) {
                ToastUtils.showLong(result.msg)
            }
        }
        findViewById<EditText>(R.id.tv_as_deposit).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A leading dot gets a zero in front, so ".5" becomes "0.5"; the insert changes
                // the text again, so this watcher runs once more with "0.5".
                if (s.toString().startsWith(".")) {
                    s?.insert(0, "0")
                }
                // An empty field or a bare "0." disables the button directly. Any other text goes
                // through the full check, which also needs a shop and a photo.
                if (s.toString() == "0." || s.toString().isEmpty()) {
                    updateSubmitButton(false)
                } else {
                    updateSubmitButton(checkSubmitEnabled())
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Each result replaces the whole adapter list through setList rather than appending to it.
     */
    private fun observeAssetList() {
        visitViewModel.assetListBackupResult.observe(this) { result ->
            loading?.dismissWithDelay()
            // A missing list marks load-more as finished, so the adapter stops offering more
            // pages.
            if (result?.data?.list == null) {
                recordAdapter.loadMoreModule.isEnableLoadMore = true
                recordAdapter.loadMoreModule?.loadMoreEnd()
                return@observe
            }
            recordAdapter.loadMoreModule.isEnableLoadMore = true
            result.data?.list?.let {
                recordAdapter.setList(it)
            }
            result.data?.next?.let {
                nextPage = it
            }
        }
    }

    /**
     * 初始化资产列表的适配器
     */
    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.RV_list_view).apply {
            adapter = recordAdapter
        }
        recordAdapter.setShowCheckbox(true) // 显示 checkbox
        // Among child clicks, only the asset image view is handled, and it opens the image URL in
        // ShopBigPicDialog; any other child view is ignored.
        recordAdapter.setOnItemChildClickListener(object :
            DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {
                val bean = adapter.data[position] as AssetInfoBean
                // 点击图片查看大图
                if (view.id == R.id.avi_image_view) {
                    val dialog = ShopBigPicDialog()
                    dialog.arguments = Bundle().apply {
                        putString("img_url", bean.img_url)
                    }
                    dialog.show(supportFragmentManager, "big")
                }
            }
        })
    }

    /**
     * Reads and parses the deposit field into depositAmount as a side effect. Example: shopId 7,
     * text "12.5" and a set photo give 12.5 with noDeposit false, so the result is true; clearing
     * the photo makes it false.
     */
    private fun checkSubmitEnabled(): Boolean {
        val noDeposit = findViewById<EditText>(R.id.tv_as_deposit).text.toString().isEmpty()
        depositAmount = "${findViewById<EditText>(R.id.tv_as_deposit).text}".stringOrDefault("0")
            .let { parseAmount(it) }
        LogUtils.d("=====$depositAmount")
        // Because parseAmount removes minus signs, depositAmount >= 0 holds for any text it
        // parses, so the non-empty check carries the deposit condition.
        return ((shopId > 0) && (depositAmount >= 0 && noDeposit == false) && imagePath.isNotEmpty())

    }

    private fun loadPhotoPreview(img: String, imageView: ImageView) {
        if (img.isNotEmpty()){
            GlideImageLoader.loadUrlPlain(this, img,imageView)
        } else {
            GlideImageLoader.loadResIdPlain(this, com.valtaza.network.R.drawable.bg_asset_load_bg, imageView)
        }
    }

    /**
     * Enabled and disabled states also swap the button background between the red and grey rounded
     * shapes.
     */
    private fun updateSubmitButton(enabled: Boolean) {
        if (enabled) {
            findViewById<Button>(R.id.bt_sure).apply {
                isEnabled = true
                background =
                    AppCompatResources.getDrawable(
                        this@VisitAssetTransferActivity,
                        R.drawable.shape_bg_red_r20
                    )
            }
        } else {
            findViewById<Button>(R.id.bt_sure).apply {
                isEnabled = false
                background =
                    AppCompatResources.getDrawable(
                        this@VisitAssetTransferActivity,
                        R.drawable.shape_bg_9f9_r20
                    )
            }
        }
    }

    /**
     * A missing network stops the submission before the loading dialog is shown; once the dialog
     * is shown, it is dismissed only in the textResult observer.
     */
    private fun submitTransfer() {
        if (!NetworkUtils2.isNetworkAvailable()) {
            ToastUtils.showLong(R.string.permission_network_error)
            return
        }
        loading?.showWithDelay()
        // Reparses the field at submit time, so the amount sent is whatever the field holds at
        // that moment.
        val depositStr =
            "${findViewById<EditText>(R.id.tv_as_deposit).text}".stringOrDefault("0")
                .let { parseAmount(it) }
        depositAmount = depositStr

        val transferParams = AssetTransferInfoReq(
            assetId, // 资产id
            shopId, //商铺 id
            depositAmount, // 押金价格
            latitude, // 纬度
            longitude, // 经度
            File(imagePath) // 图片
        )
        visitViewModel.transferAsset(transferParams)
    }

    private fun bindAssetInfo(data: AssetInfoBean) {
        findViewById<TextView>(R.id.tv_as_name).text = data.asset_name.valueOrEmpty()
        findViewById<TextView>(R.id.tv_as_number).text = data.asset_code.valueOrEmpty()
        // Clears the deposit field, so the user always enters the deposit by hand.
        findViewById<EditText>(R.id.tv_as_deposit).setText("")
    }

    private fun initView() {
        bindRxClick(findViewById<FrameLayout>(R.id.mBackLayout)) {
            finish()
        }
        initRecyclerView()
        // 这里需要点击选择图片
        bindRxClick(findViewById<ImageView>(R.id.iv_phone_info)) {
            requestCameraPermission()
        }
        // Opens the shop picker; the chosen shop sets the label to "name(IDsid)", sets shopId and
        // the coordinates, then re-checks the submit button.
        bindRxClick(findViewById<TextView>(R.id.tv_as_shop)) {
            val mShopDialog = AssetTransferDialog().apply {
                arguments = Bundle().apply {
                    putInt(AssetAgentTransferDialog.getArgKey(), 1)
                }
            }.also {
                it.setOnShopSelectedListener { shop ->
                    findViewById<TextView>(R.id.tv_as_shop).text =
                        concatStrings(shop.shop_name, "(ID${shop.sid})")
                    shopId = shop.sid
                    latitude = shop.lat
                    longitude = shop.lng
                    updateSubmitButton(checkSubmitEnabled())
                }
            }
            mShopDialog.show(supportFragmentManager, "shop_select")
        }
        bindRxClick(findViewById<Button>(R.id.bt_sure)) {
            submitTransfer()
        }
        // Removing the photo clears imagePath, which restores the placeholder and disables submit.
        bindRxClick(findViewById<ImageView>(R.id.iv_delete_ph)) {
            setImagePath("")
        }
    }
}
