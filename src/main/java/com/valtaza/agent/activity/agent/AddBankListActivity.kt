/*
 * Runs a screen that adds a bank card. A card photo comes from either the camera, after a
 * permission check, or the gallery, and is uploaded through module. The upload result fills in the
 * card number and bank name, stores the image URL in bankInfo and starts a branch lookup by card
 * number. A branch can also be picked on another screen and is passed back through
 * sharedViewModel. On submit the form is checked and encrypted, then bindBankCard is called, and a
 * successful bindCardEvent closes the screen.
 */
package com.valtaza.agent.activity.agent

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.clipboard.GlideImageLoader
import app.util.DesEncryptor
import app.util.ImageEngineProvider
import app.util.compressUri

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.certification.citic.CITICIndustryActivity
import com.valtaza.agent.activity.universal.ProtocolActivity
import com.valtaza.agent.api.data.AddBankInfo
import com.valtaza.agent.api.data.BindCardReq
import com.valtaza.agent.api.data.EncryptionBindCardReq
import com.valtaza.agent.repository.BuriedViewModel
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.dialog.SelectPhotoDialog
import com.valtaza.agent.viewmodel.CertificationViewModel

import permission.PermissionCallback
import permission.PermissionRequest

import permission.PermissionRationale

import config.ServerUrls

class AddBankListActivity : BaseExtendActivity() {

    /**
     * Assigned in onCreate before observeViewModels, which reads it at once; touching it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var module: CertificationViewModel

    /**
     * Created in initView and filled from three places: img from the upload result, BranchName and
     * PAN_NUM from the branch lookup or a picked branch, and the rest on submit. It is nullable,
     * so each writer uses a safe call.
     */
    private var bankInfo: AddBankInfo? = null

    companion object Launcher {
        /**
         * Starts the screen with no extras.
         */
        fun start(activity: Context) {
            val intent = Intent(activity, AddBankListActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Used only to report an event after a bind request is sent.
     */
    private val buriedModel: BuriedViewModel by viewModels()

    /**
     * Registered as a property initializer so that registration happens before the activity
     * starts, as the Activity Result API requires. Only RESULT_OK with a non-null data URI goes on
     * to upload, and a cancelled pick does nothing.
     */
    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            result.data?.data?.let { uri ->
                uploadPickedImage(uri)
            }
        }
    }

    /**
     * Runs the gallery path: compression happens on the IO dispatcher, then the upload or the
     * failure toast happens on Main. The image is always tagged "bank", and its result comes back
     * through leshuaImgEvent.
     */
    private fun uploadPickedImage(imgUrl: Uri?) {
        try {
            // 在IO线程压缩图片，回到主线程上传或提示
            lifecycleScope.launch(Dispatchers.IO) {
                if (imgUrl != null) {
                    // A null file from compressUri means compression failed, and the user gets the
                    // retry toast instead of an upload.
                    val file = imgUrl.compressUri(this@AddBankListActivity)
                    withContext(Dispatchers.Main) {
                        if (file != null) {
                            module.uploadCertificationImage(file.absolutePath, "bank")
                        } else {
                            withContext(Dispatchers.Main) {
                                ToastUtils.showLong("图片获取失败，请重新尝试")
                            }
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        ToastUtils.showLong("图片获取失败，请重新尝试")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Asks for CAMERA with request code 1024. Only a grant reaches openCamera2 with the same type;
     * a denial logs and shows a toast, and a permanent refusal is passed to the default handler.
     */
    private fun requestCameraPermission(type: String) {
        PermissionRequest.create()
            .requestCode(1024)
            .permissions(Manifest.permission.CAMERA)
            .setForceAsk(false)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permission_content_title),
                    StringUtils.getString(R.string.permission_camera)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onDismissAsk(requestCode: Int, permissions: MutableList<String>, firstDismissAsk: Boolean): Boolean {
                    LogUtils.d("权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    openCamera2(type)
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("权限被拒绝")
                    ToastUtils.showShort(StringUtils.getString(R.string.permission_camera_notallow))
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("弹出默认的权限详情设置提示弹出框")
                }
            })
            .request()
    }

    /**
     * Opens the camera through PictureSelector with a 3:2 crop and quality 60 for crop and
     * compression, returning straight after a single shot. Only the first result is used, and only
     * if it is compressed; its compressPath is uploaded with the given type. A null result or a
     * cancel does nothing.
     */
    private fun openCamera2(type: String) {
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .isSingleDirectReturn(true)
            .isCompress(true)
            .synOrAsy(true)
            .withAspectRatio(3, 2) //裁剪比例
            .cutOutQuality(60)
            .compressQuality(60)
            .minimumCompressSize(1000)
            .imageEngine(ImageEngineProvider.create())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    if (result != null) {
                        if (result.size > 0) {
                            if (result[0].isCompressed) {
                                // The loading shown here is dismissed by the leshuaImgEvent
                                // observer.
                                loading?.showWithDelay()
                                module.uploadCertificationImage(result[0].compressPath, type)
                            } else {
                                ToastUtils.showLong("图片获取失败，请重新尝试")
                            }
                        } else {
                            ToastUtils.showLong("图片获取失败，请重新尝试")
                        }
                    }
                }

                override fun onCancel() {
                }
            })
    }

    private fun observeViewModels() {
        // Code "1" is treated as success and code "0" shows the message; any other code only
        // dismisses loading.
        module.leshuaImgEvent.observe(this) {
            loading?.dismissWithDelay()
            if (it == null) {
                return@observe
            }
            if (it.code == "1") {
                it.data?.let {
                    it.imgUrl?.let {
                        GlideImageLoader.loadRoundedUrlWithDefault(this, it, findViewById(R.id.img_collection), 6)
                    }
                    // Missing OCR values leave the fields empty, and the user can still type the
                    // card number by hand.
                    findViewById<TextView>(R.id.tv_bank_name).text = it.ocr?.CardNo ?: ""
                    findViewById<TextView>(R.id.tv_select_bank_name).text = it.ocr?.BankInfo ?: ""
                    // This is the only place img is set, so the photo check on submit passes only
                    // after a successful upload.
                    bankInfo?.img = it.imgUrl ?: ""
                    loading?.showWithDelay()
                    // Chains a second request: loading is shown again and the branch lookup runs
                    // on the recognised card number, answering through citicBranchListEvent.
                    module.loadCiticBranchesByName(it.ocr?.CardNo)
                }
            } else if (it.code == "0") {
                ToastUtils.showLong(it.msg)
            }
        }

        module.citicBranchListEvent.observe(this) {
            loading?.dismissWithDelay()
            if (it == null) return@observe
            // The lookup result is applied only when its first entry has default == 1. For
            // example, a list [default 0, default 1] changes nothing, because only index 0 is
            // checked.
            if (it.size > 0 && it[0].default == 1) {
                bankInfo?.let { bankInfo ->
                    bankInfo.BranchName = it[0].branchName ?: ""
                    bankInfo.PAN_NUM = it[0].PAN_NUM ?: ""
                }
            }
        }

        module.bindCardEvent.observe(this) {
            loading?.dismissWithDelay()
            if (it == null) {
                return@observe
            }
            if (it.code == "1") {
                // On success an empty string is posted to the shared messageEvent before the
                // screen closes.
                sharedViewModel?.messageEvent?.value = ""
                finish()
            } else if (it.code == "0") {
                // A "0" result with an empty message closes nothing and shows nothing.
                if (!it.msg.isNullOrEmpty()) {
                    ToastUtils.showLong(it.msg)
                }
            }
        }
    }

    private fun openGallery() {
        // 创建一个启动相册的Intent
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        pickImageLauncher.launch(intent)
    }

    private fun initView() {

        // The privacy text view as a whole is clickable, not just the highlighted tail that
        // SpanUtils colours with the primary colour below.
        bankInfo = AddBankInfo()

        findViewById<AppCompatTextView>(R.id.tv_content_body).bindRxClick {
            ProtocolActivity.open(this, ServerUrls.baseUrl() + "web/privacy.html", "隐私协议")
        }

        SpanUtils.with(findViewById(R.id.tv_content_body))
            .append("未经您的明确授权，我们不会向第三方提供上述信息。详细处理规则请查阅")
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            .append("《隐私政策》").setForegroundColor(ColorUtils.getColor(R.color.colorPrimary))
            .create()

        // Prefilled from the cached login mobile; the user can edit it, and submit needs exactly
        // 11 characters.
        findViewById<TextView>(R.id.tv_phone_name).text = PrefsCache.loginBean()?.user_info?.mobile ?: ""

        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick {
            finish()
        }

        findViewById<AppCompatImageView>(R.id.img_collection).bindRxClick {
            val selectPhotoDialog = SelectPhotoDialog()
            // The dialog reports "camera" or "photo"; any other value is ignored.
            selectPhotoDialog.setCallback {
                if (it == "camera") {
                    requestCameraPermission("bank")
                } else if (it == "photo") {
                    openGallery()
                }
            }
            selectPhotoDialog.show(supportFragmentManager, "photo")
        }

        findViewById<TextView>(R.id.tv_select_bank_name).bindRxClick {
            // The branch chosen there comes back through sharedViewModel.subCiticBranchLiveData,
            // observed below, not as an activity result.
            val intent = Intent(this, CITICIndustryActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("industry_city", 1)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        findViewById<AppCompatButton>(R.id.btn_sure_add).bindRxClick {
            // Checks run in order (photo, account name, card number, mobile length, bank name),
            // and the first failure shows a toast and aborts. For example, a mobile of
            // "1380013800" has 10 characters and stops submission before the bank name is read.
            // Inputs are trimmed, and PAN_NUM and BranchName are sent as they stand without a
            // check.
            bankInfo?.let {
                if (it.img.isNullOrEmpty()) {
                    ToastUtils.showLong("请添加银行卡正面照片")
                    return@bindRxClick
                }
                val accountName = findViewById<EditText>(R.id.tv_account_name).text.toString().trim()
                if (accountName.isEmpty()) {
                    ToastUtils.showLong("请输入银行账户名称")
                    return@bindRxClick
                }
                it.ACCT_NM = accountName
                val cardNo = findViewById<EditText>(R.id.tv_bank_name).text.toString().trim()
                if (cardNo.isEmpty()) {
                    ToastUtils.showLong("请输入银行卡账号")
                    return@bindRxClick
                }
                it.PAN = cardNo
                val mobile = findViewById<EditText>(R.id.tv_phone_name).text.toString().trim()
                if (mobile.length != 11) {
                    ToastUtils.showLong("请正确输入银行预留手机号")
                    return@bindRxClick
                }
                it.Mobile = mobile
                val bankShortName = findViewById<TextView>(R.id.tv_select_bank_name).text.toString().trim()
                if (bankShortName.isEmpty()) {
                    ToastUtils.showLong("请选择银行")
                    return@bindRxClick
                }
                it.BankShortName = bankShortName

                val req = BindCardReq(
                    it.PAN, it.PAN_NUM, it.BranchName, it.BankShortName,
                    it.ACCT_NM, it.Mobile
                )

                loading?.showWithDelay()
                // The request is serialised to JSON by Gson, passed through
                // DesEncryptor.encryptDes with a fixed key string, and sent wrapped in
                // EncryptionBindCardReq.
                val json = GsonUtils.toJson(req)
                val encrypt = DesEncryptor.encryptDes(json, "YOUR_KEY")
                module.bindBankCard(EncryptionBindCardReq(encrypt))
                // Reported as soon as the request is sent, whatever the outcome.
                buriedModel.reportEvent("bank_info", StringUtils.getString(R.string.string_collection_title))
            }
        }

        // A branch picked on the other screen overwrites the bank field text and both branch
        // fields; if sharedViewModel is null, no observer is added.
        sharedViewModel?.subCiticBranchLiveData?.observe(this) {
            findViewById<TextView>(R.id.tv_select_bank_name).text = it.branchName
            bankInfo?.BranchName = it.branchName ?: ""
            bankInfo?.PAN_NUM = it.PAN_NUM ?: ""
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addbanklist)
        // NewInstanceFactory builds the view model with its no-argument constructor, scoped to
        // this activity.
        module = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            CertificationViewModel::class.java)

        initView()
        observeViewModels()
    }
}
