/*
 * Lets a salesman fill in or view identity details: name, ID number, address and front and back
 * ID-card photos, which are then submitted as a member-info request. onCreate builds the view
 * model and an empty request, then fills both the form and the request from a MemInfoBean passed
 * in the launch intent. Photos come from the system picker or PictureSelector and are uploaded
 * through CertificationViewModel; its image event stores the returned URL in the request and
 * copies any OCR text into the form. Submitting checks the fields and the agreement box, asks for
 * confirmation, sends the request and routes the outcome to SalesManErrorActivity.
 */
package com.valtaza.agent.activity.salesman

import config.ServerUrls
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputType
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.util.BlurTransformation
import app.util.ImageEngineProvider
import app.util.PermissionRequests
import app.util.WaterMarkHelper
import app.util.compressUri
import app.util.formatPhone
import app.util.initStatusBar
import app.util.initWindow
import app.util.orDefault
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.universal.ProtocolActivity
import com.valtaza.agent.api.data.CreateMemInfoReq
import com.valtaza.agent.api.data.MemInfoBean
import com.valtaza.agent.repository.BuriedViewModel
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SalesInfoRelevantDialog
import com.valtaza.agent.view.dialog.SelectPhotoDialog
import com.valtaza.agent.viewmodel.CertificationViewModel
import app.clipboard.GlideImageLoader
import network.NetworkUtils2
import permission.PermissionRationale
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 完善个人资料
 *
 */
class SalesManInfoActivity : BaseExtendActivity() {
    /**
     * Member info read from the "MeInfo" extra; null when the launcher passed no data, in which
     * case the form stays fully editable.
     */
    private var memInfo: MemInfoBean? = null

    /**
     * Request body shared by initData, the upload observer and the submit button; it collects the
     * photo URLs before submit copies the text fields in, so it must be created before initData
     * runs.
     */
    private lateinit var bodyReq: CreateMemInfoReq

    /**
     * Mirrors the service-agreement checkbox; submit is refused while it is false.
     */
    private var agreementChecked: Boolean = false

    /**
     * Created in onCreate with NewInstanceFactory before any observer or upload call uses it.
     */
    private  lateinit var certModel: CertificationViewModel

    /**
     * 身份证 掩码
     *  * 正则表达式通过断言的方式, 匹配字符串当中的某个位置。通俗易懂的说,【零宽】就是匹配的位置没有宽度，不匹配具体字符。（不匹配换行符）

     * 15位: 保留后3位, 18位: 保留后4位, 其余长度原样返回
     * @param idCard 原始身份证
     * @return String
     */
    fun maskId(idCard: String): String {
        // Every digit that still has at least 3 (15-length) or 4 (18-length) digits after it
        // becomes "*"; the look-behind of zero digits matches any position. An 18-digit number
        // gives 14 asterisks plus its last 4 digits.
        val result = when (idCard.length) {
            15 -> {
                "(?<=\\d{0})\\d(?=\\d{3})".toRegex().replace(idCard, "*")
            }
            18 -> {
                "(?<=\\d{0})\\d(?=\\d{4})".toRegex().replace(idCard, "*")
            }
            else -> idCard
        }
        return result
    }
    /**
     * 姓名掩码, 保留姓
     *
     * @receiver 中文名称
     * @return String
     */
    private fun String.maskName(): String {
        // Group 1 is the first character of a run of two or more CJK ideographs and group 2 is the
        // rest. A three-character name keeps its first character followed by "**"; a single
        // character or non-CJK text stays unchanged.
        val regex = "([\\u4e00-\\u9fa5])([\\u4e00-\\u9fa5]+)".toRegex()
        return regex.replace(this) { match ->
            val firstChar = match.groupValues[1]
            val masked = "*".repeat(match.groupValues[2].length)
            "$firstChar$masked"
        }
    }

     /**
      * Loads the member passed by start and fills the form and bodyReq from it, so a previous
      * submission can be re-sent without uploading the photos again.
      */
     private fun initData() {
        val extras: Bundle? = intent.extras
        if (extras != null) {
            memInfo = extras.getParcelable("MeInfo")
        }
        // An auditStatus of 0 switches the screen to read-only: the info group is hidden, a tip is
        // shown, the text fields cannot be edited, and name, ID number and photos are shown masked
        // or blurred.
        memInfo?.let { memInfo ->
            if (memInfo.auditStatus == 0) {
                findViewById<Group>(R.id.gp_sales_info).visibility = View.GONE
                findViewById<TextView>(R.id.tv_incoming_sales_tip).visibility = View.VISIBLE
                findViewById<EditText>(R.id.tv_license_number).setEditable(false)
                findViewById<EditText>(R.id.tv_license_name).setEditable(false)
                findViewById<EditText>(R.id.tv_address).setEditable(false)
            }
            // initView runs after this and overwrites this phone number with the logged-in user's
            // number whenever a login bean is cached.
            findViewById<TextView>(R.id.tv_phone).text = memInfo.telephone.formatPhone().toString()
            if (memInfo.auditStatus == 0) {
                findViewById<AppCompatEditText>(R.id.tv_license_number).setText(maskId(memInfo.certNo ?: ""))
                findViewById<AppCompatEditText>(R.id.tv_license_name).setText((memInfo.name ?: "").maskName())
             }else{
                findViewById<AppCompatEditText>(R.id.tv_license_number).setText(memInfo.certNo.toString())
                findViewById<AppCompatEditText>(R.id.tv_license_name).setText(memInfo.name.toString())
            }
            findViewById<AppCompatEditText>(R.id.tv_address).setText(memInfo.address.toString())
            // fileType 0 is the card front and 1 is the back; each URL is also stored in bodyReq
            // so the submit check for photos passes without a new upload.
            memInfo.memberProtocalList?.forEach { protocalList ->
                if (protocalList.fileType == 0) {
                    val faceUrl = protocalList.fileInfo ?: ""
                    bodyReq.face_photo = faceUrl
                    if (memInfo.auditStatus == 0) {
                        // Blur radius 25 hides the card image while the entry is in the read-only
                        // state; otherwise the plain image is loaded with a radius argument of 6.
                        val blurTransformation = BlurTransformation(this, 25)
                        Glide.with(this).load(faceUrl)
                            .apply(RequestOptions.bitmapTransform(blurTransformation))
                            .placeholder(com.valtaza.network.R.mipmap.ic_launcher).error(com.valtaza.network.R.mipmap.ic_launcher)
                            .into(findViewById<AppCompatImageView>(R.id.img_id_card_positive))
                    } else {
                        GlideImageLoader.loadImage(this, faceUrl, findViewById<AppCompatImageView>(R.id.img_id_card_positive)!!, 6)
                    }
                } else if (protocalList.fileType == 1) {
                    val backUrl = protocalList.fileInfo ?: ""
                    bodyReq.back_photo = backUrl
                    if (memInfo.auditStatus == 0) {
                        val blurTransformation = BlurTransformation(this, 25)
                        Glide.with(this).load(backUrl)
                            .apply(RequestOptions.bitmapTransform(blurTransformation))
                            .placeholder(com.valtaza.network.R.mipmap.ic_launcher).error(com.valtaza.network.R.mipmap.ic_launcher)
                            .into(findViewById<AppCompatImageView>(R.id.img_id_card_negative_side))
                    } else {
                        GlideImageLoader.loadImage(this, backUrl, findViewById<AppCompatImageView>(R.id.img_id_card_negative_side)!!, 6)
                    }
                }
            }
        }
    }
    /**
     * Registered as a property initializer so the launcher exists before the activity is started,
     * which registerForActivityResult requires.
     */
    @Suppress("DEPRECATION")
    private val photoPickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The picked image URI; it is compressed into a file off the main thread, and the
                // upload then starts on the main thread for the side last stored in imageSide.
                val uri = result.data?.data

                uri?.let {
                    // 在后台线程生成图片文件
                    lifecycleScope.launch(Dispatchers.IO) {
                        val file = it.compressUri(context = this@SalesManInfoActivity)
                         // 回到主线程更新 UI / 发起请求
                        withContext(Dispatchers.Main) {
                            // A null file means compression failed, so the user is asked to retry
                            // and no loading dialog is shown.
                            if (file != null) {
                                getLoading()?.showWithDelay()
                                // The uploaded URL comes back through leshuaImgEvent, which also
                                // dismisses the loading dialog.
                                certModel.uploadCertificationImage(file.absolutePath, imageSide)
                            } else {
                                ToastUtils.showLong("图片获取失败，请重新尝试")
                            }
                         }
                    }
                }
            }
        }
    /**
     * Used only to report masked personal info once the user confirms submission.
     */
    private val buriedViewModel: BuriedViewModel by viewModels()
    private fun showPhotoPicker(side:String) {
        // Saved for photoPickerLauncher's callback, which cannot receive the side itself; the
        // camera path passes side directly.
        imageSide = side
        val d = SelectPhotoDialog().also {
            it.setCallback { sele ->
                when (sele) {
                    "camera" -> {
                        // Despite the "camera" choice, after permission is granted this opens
                        // PictureSelector with a camera button, so the user can shoot or pick.
                        PermissionRequests.requestCameraPermission(
                            rationale = PermissionRationale(
                                title = StringUtils.getString(R.string.hint),
                                message = StringUtils.getString(R.string.live_sp),
                            ),
                            onGranted = { openGallery3(side) },
                        )
                    }
                    "photo" -> {
                        // Plain system image pick; its result goes to photoPickerLauncher.
                        val p = Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        )
                        photoPickerLauncher.launch(p)
                    }
                }
            }
        }
        d.show(supportFragmentManager, "pic")
    }
    private fun openGallery3(side: String) {
        // Single-image selection with cropping fixed to a 3:2 aspect ratio and crop and compress
        // quality of 60.
        val p = PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
        p.isSingleDirectReturn(true)
        p.setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle()) //UI 样式
        p.selectionMode(PictureConfig.SINGLE)// 单选
        p.isPreviewImage(true)
        p.isCamera(true)       // 是否显示拍照按钮
        p.isEditorImage(true)
        p.isEnableCrop(true)
        p.isCompress(true)
        // Compression runs synchronously, so compressPath is set by the time onResult is called.
        p.synOrAsy(true)//同步true或异步false 压缩 默认同步
        p.withAspectRatio(3, 2)
        p.cutOutQuality(60)
        p.compressQuality(60)
        p.minimumCompressSize(1000) // >1M进行压缩
        p.imageEngine(ImageEngineProvider.getEngine())
        p.forResult(object : OnResultCallbackListener<LocalMedia?> {
            // A null result does nothing; an empty list or an uncompressed image shows the retry
            // toast, and only a compressed file's path is uploaded.
            override fun onResult(result: List<LocalMedia?>?) {
                result?.let {
                    if (it.size > 0) {
                        getLoading()?.showWithDelay()
                        LogUtils.d("osh", "size==" + result[0].toString())
                        if (result[0]!!.isCompressed) {
                            certModel.uploadCertificationImage(result[0]!!.compressPath, side)
                        } else {
                            ToastUtils.showLong("图片获取失败，请重新尝试")
                        }
                    } else {
                        ToastUtils.showLong("图片获取失败，请重新尝试")
                    }
                }
            }
            // Cancelling leaves the form and bodyReq unchanged.
            override fun onCancel() {
            }
        })
    }

    /**
     * 观察 ViewModel 事件
     */
    private fun observeViewModels() {
        // The loading dialog is dismissed for every event, including codes other than "1" and "0",
        // which are otherwise ignored.
        certModel.leshuaImgEvent.observe(this, Observer {
            getLoading()?.dismissWithDelay()
            it?.let { result ->
                when (result.code) {
                    "1" -> {
                        // data.type tells which side was uploaded and decides which bodyReq field
                        // and image view receive the URL.
                        result.data?.let { data ->
                            when (data.type) {
                                "FRONT" -> {
                                    data.imgUrl?.let { imgS ->
                                        bodyReq.face_photo = imgS
                                        GlideImageLoader.loadUploadedImage(
                                            this,
                                            imgS,
                                            findViewById<AppCompatImageView>(R.id.img_id_card_positive),
                                            6
                                        )
                                    }
                                }

                                "BACK" -> {
                                    data.imgUrl?.let { imgS ->
                                        bodyReq.back_photo = imgS
                                        GlideImageLoader.loadUploadedImage(
                                            this,
                                            imgS,
                                            findViewById<AppCompatImageView>(R.id.img_id_card_negative_side),
                                            6
                                        )
                                    }
                                }
                            }
                            // OCR values overwrite a field only when non-empty, so a failed
                            // recognition keeps what the user already typed.
                            if (data.ocr?.IdNum.isNullOrEmpty().not()) {
                                findViewById<AppCompatEditText>(R.id.tv_license_number)
                                    .setText(data.ocr?.IdNum?:"")
                            }
                            if (data.ocr?.Name.isNullOrEmpty().not()) {
                                findViewById<AppCompatEditText>(R.id.tv_license_name)
                                    .setText(data.ocr?.Name?:"")
                            }
                            if (data.ocr?.Address.isNullOrEmpty().not()) {
                                findViewById<AppCompatEditText>(R.id.tv_address)
                                    .setText(data.ocr?.Address?:"")
                            }
                        }
                    }

                    "0" -> {
                        ToastUtils.showLong(result.msg)
                    }
                }
            }
        })
        // Both outcomes open SalesManErrorActivity: mode 1 on success, mode 2 with the server
        // message on failure.
        certModel.createMemberEvent.observe(this, Observer {
            getLoading()?.dismissWithDelay()
            it?.let { result ->
                when (result.code) {
                    "1" -> {
                        SalesManErrorActivity.launch(this, 1)
                    }

                    "0" -> {
                        SalesManErrorActivity.launch(this, 2, result.msg.toString())
                    }
                }
            }
        })
    }

    /**
     * With no network this returns without a loading dialog or any message, so nothing visible
     * happens.
     */
    private fun submitRequest(createReq: CreateMemInfoReq) {
        if(!NetworkUtils2.isAvailable()){
            return
        }
        getLoading()?.showWithDelay()
        certModel.createMemberInfo(createReq)
    }
    /**
     * Upload side used by photoPickerLauncher; defaults to "FRONT" until showPhotoPicker sets it.
     */
    private var imageSide:String = "FRONT"
    /**
     * Turning off both focus flags and setting TYPE_NULL stops the field from taking focus or
     * opening a keyboard.
     */
    private fun EditText.setEditable(editable: Boolean) {
        this.isFocusable = editable
        this.isFocusableInTouchMode = editable
        this.inputType = if (editable) InputType.TYPE_CLASS_TEXT else InputType.TYPE_NULL
    }
    /**
     * Wires every click; it runs after initData, so memInfo is already loaded when the handlers
     * check auditStatus.
     */
    fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).clickWithTrigger {
            finish()
        }
        PrefsCache.getLoginBean()?.let {
            findViewById<TextView>(R.id.tv_phone).text = it.user_info?.mobile.formatPhone()
        }

        findViewById<AppCompatImageView>(R.id.img_id_card_positive).clickWithTrigger {
            // When memInfo is null the comparison is true, so pickers are blocked only for
            // auditStatus 0.
            if (memInfo?.auditStatus != 0) {
                showPhotoPicker("FRONT")
            }
        }

        findViewById<AppCompatImageView>(R.id.img_id_card_negative_side).clickWithTrigger {
            if (memInfo?.auditStatus != 0) {
                showPhotoPicker("BACK")
            }
        }
        findViewById<TextView>(R.id.tv_bind_phone_server).clickWithTrigger {
            ProtocolActivity.open(
                this,
                "${ServerUrls.getBaseUrl()}web/jos.html",
                "服务协议"
            )
        }
        // Copies the form into bodyReq, then checks in order front photo, back photo, ID number,
        // name, address and agreement, showing the first failure and stopping there.
        findViewById<TextView>(R.id.tv_determine).clickWithTrigger {
            bodyReq.let {
                it.name = findViewById<AppCompatEditText>(R.id.tv_license_name).text.toString().trim()//姓名
                val toString: String? =
                    PrefsCache.getLoginBean()?.user_info?.mobile
                // The phone number is taken from the cached login, not from the displayed text or
                // memInfo.
                it.telephone = toString.toString()//手机号码
                it.certNo =
                    findViewById<AppCompatEditText>(R.id.tv_license_number).text.toString().trim()//身份证号码
                it.address =
                    findViewById<AppCompatEditText>(R.id.tv_address).text.toString().trim()//详细地址
                if (bodyReq.face_photo.isNullOrEmpty()) {
                    ToastUtils.showLong("请上传证件正面")
                    return@clickWithTrigger
                }
                if (bodyReq.back_photo.isNullOrEmpty()) {
                    ToastUtils.showLong("请上传证件侧面")
                    return@clickWithTrigger
                }
                if (bodyReq.certNo.isNullOrEmpty()) {
                    ToastUtils.showLong("请填写证件号")
                    return@clickWithTrigger
                }
                if (bodyReq.name.isNullOrEmpty()) {
                    ToastUtils.showLong("“请填写证件姓名")
                    return@clickWithTrigger
                }
                if (bodyReq.address.isNullOrEmpty()) {
                    ToastUtils.showLong("请填写身份证地址")
                    return@clickWithTrigger
                }
                if (!agreementChecked) {
                    ToastUtils.showLong("请勾选服务协议后提交个人资料")
                    return@clickWithTrigger
                }
                // The request is sent only after the confirmation dialog's button is pressed; the
                // three reported values use the same masking as the read-only display.
                val dialog: SalesInfoRelevantDialog = SalesInfoRelevantDialog()
                dialog.setOnButtonClick {
                    submitRequest(bodyReq)
                    buriedViewModel.reportEvent("name_info", bodyReq.name.orDefault().maskName())
                    buriedViewModel.reportEvent("document_type_info", StringUtils.getString(R.string.string_id_card))
                    buriedViewModel.reportEvent("id_number_info", maskId(bodyReq.certNo.orDefault()))

                }
                val bundle = Bundle().apply {

                    putString(SalesInfoRelevantDialog.TITLE_KEY, "请核对您的个人信息无误\n是否确认提交？")
                    putString(SalesInfoRelevantDialog.BUTTON_SURE_TEXT_KEY, "确认提交")
                    // Button type 2 is passed to SalesInfoRelevantDialog as given; its meaning is
                    // defined by that dialog.
                    putInt(SalesInfoRelevantDialog.BUTTON_TYPE_KEY, 2)
                }
                dialog.arguments = bundle
                dialog.show(supportFragmentManager, "salesInfo")
            }
        }
        // Only the checkbox updates agreementChecked, so it starts unchecked on every launch.
        findViewById<CheckBox>(R.id.ck_service_agreement).setOnCheckedChangeListener { buttonView, isChecked ->
            agreementChecked = isChecked
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow(this)
        setContentView(R.layout.activity_info_sales_man)
        // NewInstanceFactory gives a view model scoped to this activity, shared by uploads,
        // submission and the observers.
        certModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            CertificationViewModel::class.java)
        // Must run before initData, which writes the existing photo URLs into bodyReq.
        bodyReq = CreateMemInfoReq()
        initData()
        initView()
        // Registered last, after initView; events are delivered only while the activity is at
        // least started.
        observeViewModels()
        initStatusBar(this)
    }

    /**
     * 启动器
     */
    companion object Launcher {
        /**
         * 启动
         * @param activity Activity
         */
        fun start(activity: Activity, data: MemInfoBean?) {
            // Wraps the member in a Bundle under "MeInfo", the key initData reads back; a null
            // member opens an empty, editable form.
            val intent = Intent(activity, SalesManInfoActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("MeInfo", data)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
    override fun onStart() {
        super.onStart()
        // Runs on every start, including returns from the picker or other screens.
        WaterMarkHelper.addWatermark(this)
    }
}
