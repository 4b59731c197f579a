/*
 * Lets the user move one asset to a shop, with a deposit amount and a photo, and sends the request
 * through VisitViewModel. The asset arrives as an intent extra from Launcher.start, and its name
 * and code are shown on screen. The user picks the shop in AssetAgentTransferDialog and the photo
 * through a camera permission request and then PictureSelector. The fields imgPath, shopId,
 * amount, latitude and longitude hold that input, and btnEnabled reads them to decide whether the
 * submit button is enabled. When the transfer result has code "1", a refresh flag is posted on
 * LiveDataBus and the screen closes; when formType is 1, VisitAssetAgentManagerActivity is closed
 * as well.
 */
package com.valtaza.agent.activity.kpi.visit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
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
import app.clipboard.GlideImageLoader
import network.NetworkUtils2
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.util.AppUtils2
import app.util.ImageEngineProvider
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.ShopBigPicDialog
import com.valtaza.agent.activity.kpi.visit.model.AssetAgentTransferInfoReq
import com.valtaza.agent.activity.kpi.visit.model.AssetInfoBean
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.viewmodel.OfflinePointViewModel
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.LiveDataBus
import com.valtaza.network.ResponWrap
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.File

class VisitAssetAgentTransferActivity : BaseExtendActivity() {
    private var assetInfo: AssetInfoBean? = null
    private lateinit var viewModel: VisitViewModel
    /**
     * Its uploadUrlResult is observed in observeViewModels, and each path it emits goes through
     * setPhotoPath like a picked photo.
     */
    private lateinit var offlinePointViewModel: OfflinePointViewModel//离线打点调用用户添加图片地址

    /**
     * Local path of the attached photo; empty means no photo. btnEnabled needs it to be non-empty,
     * and submitTransfer sends it as a File.
     */
    private var imgPath = ""

    /**
     * -1 means no shop has been chosen; btnEnabled only allows submitting once the shop dialog has
     * set it to a value above 0.
     */
    private var shopId = -1

    private var latitude: String? = null
    private var longitude: String? = null
    /**
     * Rewritten from the deposit field by parseAmount each time btnEnabled or submitTransfer runs,
     * so the field's text is what is sent.
     */
    private var amount: Float = 0f
    private var assetId: Int = -1
    /**
     * 1 makes a successful transfer also close VisitAssetAgentManagerActivity; Launcher.start
     * defaults it to 0.
     */
    private var formType = 0
    /**
     * Taken from the "next" value of the last asset list result.
     */
    private var nextPage = 1
    private lateinit var adapter: VisitAssetManagerRecordAdapter


    private fun initParams() {
        // The keys must match the ones Launcher.start writes.
        intent.extras?.let {
            assetInfo = it.getParcelable("asset_scan_code_key")
            formType = it.getInt("form_type", 0)
        }
        assetInfo?.let {
            assetId = it.asset_id ?: -1
            imgPath = AppUtils2.displayText(it.img_url)
            // setViewsAssetValue then empties the deposit field, and setPhotoPath calls
            // btnEnabled, which reparses that empty field as "0". So amount ends as 0f here.
            amount = AppUtils2.stringOrDefault(it.amount, "0").toFloat()
            setViewsAssetValue(it)
            // Starts with no photo, so the tip icon is shown and submit stays disabled until a
            // photo is attached.
            setPhotoPath("")
        }
        // Also runs when no asset was passed; with shopId -1 and no photo the button starts
        // disabled.
        updateSubmitButton(btnEnabled())
    }

    private fun requestCameraPermission() {
        // Only when the camera permission is granted does the picker open; a denial shows a toast
        // and leaves the photo unchanged.
        PermissionRequest.create()
            .requestCode(1024)
            .permissions(
                *arrayOf(
                    "android.permission.CAMERA" // 请求权限相机
                )
            ).showRationale(true)
            .rationale(PermissionRationale(
                StringUtils.getString(R.string.public_photo_refuse_hint),
                StringUtils.getString(R.string.public_photo_refuse_hint2)
            ))
            .callback(object : PermissionCallback() {
                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: List<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                /**
                 * 权限允许
                 */
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    pickPhotoFromGallery()
                }

                /**
                 * 拒绝权限
                 * @param requestCode
                 * @param permissions
                 */
                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("权限被拒绝")
                    ToastUtils.showShort(StringUtils.getString(R.string.str_permission_deny))
                }

                /**
                 * 已经不再访问
                 */
                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }

    /**
     * Strips every character other than digits and dots before converting. For example,
     * "¥1,234.50" becomes "1234.50" and gives 1234.5f, "-5" gives 5f because the minus sign is
     * dropped, and text with no digits or dots gives 0f.
     */
    private fun parseAmount(str: String): Float {
        // 移除所有非数字和.字符
        val cleanedStr = str.replace(Regex("[^\\d.]"), "")
        val result =
            if (cleanedStr.isNotEmpty()) cleanedStr.trim().toFloat() else 0f
        LogUtils.d("=====" + cleanedStr+"==amount"+result)
        return result
    }


    //start引入照片地址
    private fun pickPhotoFromGallery() {
        // Single image from the gallery, with a camera entry, preview, editing and compression,
        // and crops fixed at 3:2. The result comes back through the callback below under request
        // code 909.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .isCamera(true)
            .imageEngine(ImageEngineProvider.getInstance())
            .selectionMode(PictureConfig.SINGLE)
            .isPreviewImage(true)
            .isEditorImage(true)
            .isCompress(true)
            .synOrAsy(false)
            .withAspectRatio(3, 2)
            .cutOutQuality(60)
            .minimumCompressSize(100)
            .forResult(909, object : OnResultCallbackListener<LocalMedia> {

                override fun onResult(result: List<LocalMedia>?) {
                    if (result != null && result.isNotEmpty()) {
                        // Uses the compressed file when the library produced one, and the original
                        // file otherwise.
                        var mPicturePath = result[0].compressPath
                        if (mPicturePath == null || mPicturePath.isEmpty()) {
                            mPicturePath = result[0].realPath
                        }
                        val file = File(mPicturePath)
                        val fileSize = file.length()
                        try {
                            // Skips the memory and disk caches so the view shows the file's
                            // current content rather than a cached image for the same path.
                            Glide.with(this@VisitAssetAgentTransferActivity)
                                .load(file)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(this@VisitAssetAgentTransferActivity.findViewById<View>(R.id.iv_phone_info) as ImageView)
                            // Inside the try, so if loading the preview throws, the path is not
                            // stored and submit stays as it was.
                            setPhotoPath(mPicturePath)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        LogUtils.e("pikIma path = $mPicturePath size = $fileSize")
                    } else {
                        ToastUtils.showLong("图片获取失败，请重新尝试")
                    }
                }

                override fun onCancel() {}
            })
    }

    /**
     * Single place where the photo state changes: from picking, from the offline upload result,
     * from the delete icon and from initParams. The tip icon shows only when there is no photo and
     * the delete icon only when there is one, and the button state is recomputed afterwards.
     */
    private fun setPhotoPath(path: String) {
        imgPath = path
        findViewById<ImageView>(R.id.iv_phone_tip)
            .setVisibility(if (path.isEmpty()) View.VISIBLE else View.GONE)
        findViewById<ImageView>(R.id.iv_delete_ph)
            .setVisibility(if (path.isNotEmpty()) View.VISIBLE else View.GONE)
        val imageView = findViewById<ImageView>(R.id.iv_phone_info)
        loadPhoto(path, imageView)
        updateSubmitButton(btnEnabled())
    }

    //end引入照片地址
    private fun observeViewModels() {
        findViewById<TextView>(R.id.tv_as_shop_tip).setText(StringUtils.getString(R.string.public_chose_transfer_shop))//标题
        // 加载分配记录
        observeAssetList()
        // 离线打点调用用户添加图片地址
        val outline: SingleLiveEvent<String> = offlinePointViewModel.uploadUrlResult
        // Every path that offlinePointViewModel emits replaces the current photo.
        outline.observe(
            this
        ) { picPath -> setPhotoPath(picPath) }
        // 转资产人员
        val transferAssetResult: SingleLiveEvent<ResponWrap<String>> = viewModel.getTransferAssetResult()
        transferAssetResult.observe(
            this
        ) {
            // Closes the loading dialog that submitTransfer opened, whatever the outcome.
            getLoading()?.dismissWithDelay()
            if (ObjectUtils.isEmpty(it)) {
                return@observe
            }
            // "1" counts as success. The server message below is shown on success and on failure.
            if (it.code == "1") {
                if (formType == 1) {
                    //销毁替换页面
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                            if(ActivityUtils.isActivityExistsInStack(VisitAssetAgentManagerActivity::class.java)){
                                ActivityUtils.finishActivity(VisitAssetAgentManagerActivity::class.java)
                            }
                    }
                }
                LiveDataBus.setValue("asset_agent_refresh_key", Boolean::class.java, true)
                finish()
            }
            if (it.msg.isNullOrEmpty()) return@observe
            ToastUtils.showLong(it.msg)
        }
        // Added after initParams, so the deposit reset in setViewsAssetValue does not reach this
        // watcher.
        findViewById<EditText>(R.id.tv_as_deposit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Turns a leading "." into "0.", so ".5" becomes "0.5". The insert calls this
                // method again with the new text.
                if (s.toString().startsWith(".") && s != null) {
                    s.insert(0, "0")
                }
                // "0." and an empty field always disable the button; any other text goes through
                // the full btnEnabled check.
                if (s.toString() != "0." && s.toString().isNotEmpty()) {
                    updateSubmitButton(btnEnabled())
            } else {
                updateSubmitButton(false)
            }
            }
        })
    }


    private fun observeAssetList() {
        // 加载分配记录
        viewModel.assetListResult.observe(this, {
            // A null list turns paging on and ends it without the no-more-data state. A non-null
            // list replaces the adapter contents instead of adding to them.
            getLoading()?.dismissWithDelay()
            val data = it?.data?.list
            if (data == null) {
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd(false)
                return@observe
            }
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.setList(data)
            it.data?.let {
                nextPage = it.next
            }

        })
    }

    /**
     * An empty path shows the placeholder drawable instead of a picture.
     */
    private fun loadPhoto(pic: String, imageView: ImageView) {
        if (pic.isNotEmpty()) {
            GlideImageLoader.loadUrlPlain(this, pic, imageView)
        } else {
            GlideImageLoader.loadResIdPlain(
                this,
                com.valtaza.network.R.drawable.bg_asset_load_bg,
                imageView
            )
        }
    }

    private fun setupRecyclerView() {
        val rvList = findViewById<RecyclerView>(R.id.RV_list_view)
        rvList.setAdapter(adapter)
        adapter.setShowCheckbox(true)
        // The debounced listener ignores repeated taps. Only the item image has an action: it
        // opens ShopBigPicDialog with that item's img_url.
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = adapter.data[position] as AssetInfoBean
                when (view.id) {
                    //点击图片跳转大图
                    R.id.avi_image_view -> {
                        val dialog = ShopBigPicDialog()
                        val args = Bundle()
                        args.putString("img_url", data.img_url)
                        dialog.arguments = args
                        dialog.show(supportFragmentManager, "big")
                    }
                }
            }
        })

    }

    private fun setViewsAssetValue(data: AssetInfoBean) {
        findViewById<TextView>(R.id.tv_as_name).text =
            AppUtils2.displayText(data.asset_name)
        findViewById<TextView>(R.id.tv_as_number).text =
            AppUtils2.displayText(data.asset_code)
        // Clears any deposit typed before, so btnEnabled sees the field as empty.
        findViewById<EditText>(R.id.tv_as_deposit).setText("")//存款reset
    }


    private fun initView() {
        bindRxClick(
            findViewById<FrameLayout>(R.id.mBackLayout)
        ) {
            finish()
        }
        setupRecyclerView()
        bindRxClick(
            this.findViewById<ImageView>(R.id.iv_phone_info)//点击相机
        ) {
            requestCameraPermission()
        }
        bindRxClick(
            findViewById<TextView>(R.id.tv_as_shop) //店铺点击事件
        ) {
            // Argument value 1 goes to the dialog under its own key. The chosen shop's name and
            // "(ID uid)" become the label, and its uid, lat and lng are kept for the request.
            val dialog = AssetAgentTransferDialog()
            val args = Bundle()
            args.putInt(AssetAgentTransferDialog.getArgKey(), 1)
            dialog.arguments = args
            dialog.setShopSelectListener { info ->
                findViewById<TextView>(R.id.tv_as_shop).text = AppUtils2.concatText(
                    info.shop_name,
                    "(ID" + info.b_uid + ")"
                )
                shopId = info.b_uid
                latitude = info.lat
                longitude = info.lng
                updateSubmitButton(btnEnabled())
            }
            dialog.show(supportFragmentManager, "shop_select")
        }

        bindRxClick(
            findViewById<Button>(R.id.bt_sure) //肯定按钮点击事件
        ) {
            submitTransfer()
        }

        bindRxClick(
            findViewById<ImageView>(R.id.iv_delete_ph)
        ) {
            // Removes the photo, which also disables submit.
            setPhotoPath("")
        }

    }

    /**
     * True only when a shop with an id above 0 is set, the deposit field is not empty, the parsed
     * amount is not below 0, and a photo path exists. For example, shop 12 with deposit "50" and a
     * photo gives true, and the same with an empty deposit gives false. As a side effect it
     * updates amount.
     */
    private fun btnEnabled(): Boolean {
        val depositEmpty: Boolean =
            findViewById<EditText>(R.id.tv_as_deposit).text.toString().isNullOrEmpty()
        amount = parseAmount(
            AppUtils2.stringOrDefault(
                findViewById<EditText>(R.id.tv_as_deposit).text.toString(),
                "0"
            )
        )
        LogUtils.d("=====" + (amount ?: 0))
        var mBtnEnable: Boolean = (shopId > 0)
        mBtnEnable = if ((amount ?: 0f) < 0
            || depositEmpty
        ) {
            false
        } else mBtnEnable
        if (imgPath.isNotEmpty()) {
            //拍照，操作
            return mBtnEnable
        }
        mBtnEnable = false
        return mBtnEnable
    }

    /**
     * Sets both the enabled flag and the matching background, so the button always looks like its
     * state.
     */
    private fun updateSubmitButton(enabled: Boolean) {
        val button: Button = this.findViewById(R.id.bt_sure)
        if (enabled) {
            button.isEnabled = true
            button.setBackground(
                AppCompatResources.getDrawable(
                    this,
                    R.drawable.bg_btn_normal
                )
            )
        } else {
            button.isEnabled = false
            button.setBackground(
                AppCompatResources.getDrawable(
                    this,
                    R.drawable.bg_btn_disable
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visit_asset_trans_agent)
        // Both ViewModels come from a provider owned by this activity, so each one lasts as long
        // as this screen.
        viewModel = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        ).get(VisitViewModel::class.java)
        offlinePointViewModel =
            ViewModelProvider(
                this, ViewModelProvider.NewInstanceFactory()
            ).get(OfflinePointViewModel::class.java)
        // Must exist before initView, because setupRecyclerView attaches it to the list.
        adapter = VisitAssetManagerRecordAdapter()
        // Runs before initView and observeViewModels, so the asset fields are filled before the
        // click handlers and the deposit watcher are attached.
        initParams()
        initView()
        observeViewModels()
    }

    /**
     * Does not check btnEnabled again and counts on the button being disabled until the input is
     * complete. With no network it shows a toast and returns before any loading dialog appears.
     */
    private fun submitTransfer() {
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.public_account_api_busy_message)
            return
        }
        val loading = getLoading()
        loading?.showWithDelay()
        amount = parseAmount(
            AppUtils2.stringOrDefault(
                findViewById<EditText>(R.id.tv_as_deposit).text.toString(),
                "0"
            )
        )

        // The photo is sent as a File built from imgPath, and latitude and longitude stay null if
        // no shop was picked.
        val params = AssetAgentTransferInfoReq(
            assetId, shopId, amount , latitude,
            longitude, File(imgPath)
        )
        viewModel.transferAssetInfo(params)
    }

    companion object Launcher {
        /**
         * Builds the intent with the two extras that initParams reads; formType defaults to 0.
         */
        fun start(context: Context, params: AssetInfoBean, formType: Int = 0) {
            val intent = Intent(context, VisitAssetAgentTransferActivity::class.java)
            intent.putExtra("asset_scan_code_key", params)
            intent.putExtra("form_type", formType)
            context.startActivity(intent)
        }
    }

}
