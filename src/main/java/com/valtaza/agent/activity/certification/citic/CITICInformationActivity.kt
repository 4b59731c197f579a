/*
 * Collects identity details for the CITIC flow: ID card front and back photos, ID number, name and
 * phone, plus business licence photo and fields when the shop type is 2 or 3. Tapping an image
 * records the pending slot, asks for storage permission, opens the gallery with crop and
 * compression, and hands the compressed file to CertificationViewModel for upload. The upload
 * result comes back through LiveData and is routed by that pending slot into the image view, the
 * cached CiticInfoBean and, where OCR data arrives, the text fields. Intent extras decide whether
 * the form starts blank or prefilled, and submit validates, copies the fields into the cached
 * bean, saves it and opens CITICCollectionActivity.
 */
package com.valtaza.agent.activity.certification.citic

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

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
import com.valtaza.agent.api.data.CiticInfoBean
import com.valtaza.agent.api.data.LeshuaImgBean
import com.valtaza.agent.utils.PrefsCache as AgentSessionStore
import com.valtaza.agent.viewmodel.CertificationViewModel
import com.valtaza.network.ResponWrap

import permission.PermissionManager
import permissiondata.Permission
import permissiondata.PermissionArrayFactory
import permissionlistener.MultiplePermissionCallback

import app.clipboard.GlideImageLoader
import app.util.ImageEngineProvider

@Deprecated("中信身份资料页面、已整合为一个页面。废弃页面")
class CITICInformationActivity : BaseExtendActivity() {

    /**
     * Created in onCreate before any listener or the observer can use it; uploads and their
     * results both go through this instance.
     */
    private lateinit var viewModel : CertificationViewModel

    /**
     * Read from the "select_type" extra; 1 hides the business licence section, while 2 and 3 show
     * it and make it required.
     */
    private var selectType = -1// -1 未选择
    private var editOrFill = -1// -1 未选择 0 填写 1 编辑

    // 身份证正面是否完成照片
    private var frontPhotoDone = false
    /**
     * Set by a successful upload or by edit mode; submitForm stops with a toast while the matching
     * flag is false.
     */
    private var backPhotoDone = false
    private var licensePhotoDone = false

    /**
     * Slot of the image last tapped (0 front, 1 back, 2 licence), read only when the upload result
     * arrives, so if a second image is tapped before the first upload returns, that first result
     * lands in the later slot.
     */
    private var pendingPhotoType = 0
    /**
     * Read once when the activity is built; photo results and submitForm mutate this same object,
     * and it is only written back to the store in submitForm. When null, uploaded images still
     * display but no URL is recorded.
     */
    private var citicInfo = AgentSessionStore.instance.getCiticInfo()

    /**
     * Loads the returned URL, rounded, into the slot's image view, stores it on citicInfo and
     * marks the slot done; front and licence also copy OCR fields into the form, so a licence scan
     * fills the licence name and RegNum.
     */
    private fun applyPhotoResult(photoType: Int, mBean: LeshuaImgBean) {


        when (photoType) {
            0 -> {
                // 正面
                mBean.imgUrl?.let { picUrl ->
                    val img = findViewById<AppCompatImageView>(R.id.img_id_card_positive)
                    GlideImageLoader.loadRoundedUrlWithDefault(this@CITICInformationActivity, picUrl, img, 6);
                }
                // 刷新数据
                val citicData: CiticInfoBean? = citicInfo
                citicData?.idcardFrontPic = mBean.imgUrl
                mBean.ocr?.let {
                    findViewById<AppCompatEditText>(R.id.tv_license_number).setText(it.IdNum)
                    findViewById<AppCompatEditText>(R.id.tv_license_name).setText(it.Name)
                }
                frontPhotoDone = true
            }
            1 -> {
                // 反面
                mBean.imgUrl?.let { picUrl ->
                    val img = findViewById<AppCompatImageView>(R.id.img_id_card_negative_side)
                    GlideImageLoader.loadRoundedUrlWithDefault(this@CITICInformationActivity, picUrl, img, 6);
                }
                // 刷新数据
                val citicData: CiticInfoBean? = citicInfo
                citicData?.idcardBackPic = mBean.imgUrl
                backPhotoDone = true
            }
            2 -> {
                // 营业执照
                mBean.imgUrl?.let { picUrl ->
                    val img = findViewById<AppCompatImageView>(R.id.img_business_license)
                    GlideImageLoader.loadRoundedUrlWithDefault(this@CITICInformationActivity, picUrl, img, 6);
                }
                // 刷新数据
                val citicData: CiticInfoBean? = citicInfo
                citicData?.license_pic = mBean.imgUrl
                licensePhotoDone = true
                mBean.ocr?.let {
                    findViewById<AppCompatEditText>(R.id.tv_business_license_name).setText(it.Name)
                    findViewById<AppCompatEditText>(R.id.et_business_license_number).setText(it.RegNum)
                }
            }
        }
    }

    private fun readIntentExtras() {
        // Missing extras leave both values at -1, in which case initView neither prefills the
        // phone nor calls fillExistingInfo.
        intent?.extras?.let { extras ->
            selectType = extras.getInt("select_type", -1)
            editOrFill = extras.getInt("edit_or_fill", -1)
        }
    }

    /**
     * 申请读写权限，成功后再打开相册
     */
    private fun requestStoragePermission(side: String) {
        // side is passed unchanged to the gallery and then to the upload call; on denial only a
        // toast appears and pendingPhotoType keeps the tapped slot.
        PermissionManager.getInstance().request(
            PermissionArrayFactory.create(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ),
            object : MultiplePermissionCallback {
                override fun onGranted(allPermissions: Array<Permission>?) {
                    launchGalleryAfterPermission(side)
                }
                override fun onDenied(refusedPermissions: Array<Permission>?) {
                    ToastUtils.showShort(StringUtils.getString(R.string.permission_gallery))
                }
            })
    }

    private fun fillExistingInfo() {
        // Edit mode treats all three photos as already supplied, so submitForm does not demand a
        // new upload for any of them.
        frontPhotoDone = true
        backPhotoDone = true
        licensePhotoDone = true

        val citicData: CiticInfoBean = citicInfo ?: return

        // 通用
        findViewById<AppCompatEditText>(R.id.tv_identity_phone)?.setText(citicData.USER_PHONE)
        citicData.idcardFrontPic?.let {
            val img = findViewById<AppCompatImageView>(R.id.img_id_card_positive)
            GlideImageLoader.loadRoundedUrlWithDefault(this@CITICInformationActivity, it, img, 6);
        }
        citicData.idcardBackPic?.let {
            val img = findViewById<AppCompatImageView>(R.id.img_id_card_negative_side)
            GlideImageLoader.loadRoundedUrlWithDefault(this@CITICInformationActivity, it, img, 6);
        }
        // Personal ID number and name are read back from the CORP_ fields, which submitForm fills
        // from these same inputs.
        findViewById<AppCompatEditText>(R.id.tv_license_number).setText(citicData.CORP_ID_NO)
        findViewById<AppCompatEditText>(R.id.tv_license_name)?.setText(citicData.CORP_NM)

        // Only types 1, 2 and 3 change the licence section; any other value leaves the layout's
        // own visibility.
        when (selectType) {
            1 -> {
                findViewById<ConstraintLayout>(R.id.cons_business_data).visibility = View.GONE
            }
            2, 3 -> {
                findViewById<ConstraintLayout>(R.id.cons_business_data).visibility = View.VISIBLE
                citicData.license_pic?.let {
                    val img = findViewById<AppCompatImageView>(R.id.img_business_license)
                    GlideImageLoader.loadRoundedUrlWithDefault(this@CITICInformationActivity, it, img, 6);
                }
                // For types 2 and 3 submitForm stores the licence name and number in USER_NM and
                // USER_ID_NO, so they are read back from there.
                findViewById<AppCompatEditText>(R.id.tv_business_license_name)?.setText(citicData.USER_NM)
                findViewById<AppCompatEditText>(R.id.et_business_license_number)?.setText(citicData.USER_ID_NO)
            }
        }
    }

    /**
     * 打开相册选择图片，压缩后上传
     */
    private fun launchGalleryAfterPermission(side: String) {
        // One image, cropped to 3:2 and compressed at quality 60; only the compressed path is
        // uploaded, so the callback needs compression to have happened.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle())
            .selectionMode(PictureConfig.SINGLE) //单选
            .isPreviewImage(true)
            .isCamera(true)
            .isEditorImage(true)
            .isEnableCrop(true)
            .isCompress(true)
            .synOrAsy(true)
            .withAspectRatio(3, 2)//可预览截取区域的比例
            .cutOutQuality(60) //裁剪60%
            .compressQuality(60) // 压缩到60%
            .minimumCompressSize(1000)
            .imageEngine(ImageEngineProvider.getInstance()) // 图片加载引擎
            .forResult(object : OnResultCallbackListener<LocalMedia>{
                override fun onResult(result : MutableList<LocalMedia>?) {
                    if (result == null) return
                    // Only the first item is used; an empty list shows the failure toast without
                    // any loading having been shown.
                    if (result.size > 0) {
                        getLoading()?.showLoading()
                        LogUtils.d("osh", "size==${result[0]}")
                        // Without a compressed file no upload starts and no result will arrive, so
                        // the loading shown above has to be dismissed here.
                        if (result[0].isCompressed) {
                            viewModel.uploadCertificationImage(result[0].compressPath, side)
                        } else {
                            getLoading()?.dismissLoading()
                            ToastUtils.showLong("图片获取失败，请重新尝试")
                        }
                    } else {
                        ToastUtils.showLong("图片获取失败，请重新尝试")
                    }
                }
                // Cancelling does nothing; no loading has been shown at this point.
                override fun onCancel() {

                }
            })
    }

    private fun observeUploadResult() {
        viewModel.leshuaImgEvent.observe(this, object : Observer<ResponWrap<LeshuaImgBean>?> {
            override fun onChanged(mBean: ResponWrap<LeshuaImgBean>?) {
                // Loading is dismissed on every emission, including null, before the code is
                // checked.
                getLoading()?.dismissLoading()
                if (mBean == null) return

                // "1" applies the image to the pending slot and "0" shows the server message; any
                // other code is ignored without feedback.
                when (mBean.code) {
                    "1" -> {
                        mBean.data?.let {
                            applyPhotoResult(pendingPhotoType, it)
                        }
                    }
                    "0" -> {
                        ToastUtils.showLong(mBean.msg)
                    }
                }
            }
        })
    }

    private fun submitForm() {
        // Checks stop at the first failure, each with its own toast, in this order: front, back,
        // ID number, name, phone, then licence photo, name and number for types 2 and 3.
        if (!frontPhotoDone) {
            ToastUtils.showLong(StringUtils.getString(R.string.certification_late_identity_01))
            return
        }
        if (!backPhotoDone) {
            ToastUtils.showLong(StringUtils.getString(R.string.certification_late_identity_18))
            return
        }

        // Input made only of spaces counts as empty here, but the untrimmed text is what gets
        // stored below.
        if (findViewById<AppCompatEditText>(R.id.tv_license_number).text.toString().trim().isEmpty()) {
            ToastUtils.showLong(StringUtils.getString(R.string.goods_stock_041))
            return
        }
        if (findViewById<AppCompatEditText>(R.id.tv_license_name).text.toString().trim().isEmpty()) {
            ToastUtils.showLong(StringUtils.getString(R.string.goods_stock_045))
            return
        }
        if (findViewById<AppCompatEditText>(R.id.tv_identity_phone).text.toString().trim().isEmpty()) {
            ToastUtils.showLong(StringUtils.getString(R.string.goods_stock_043))
            return
        }
        // 类型 2、3 时营业执照信息必填
        if (selectType == 2 || selectType == 3) {
            // 营业执照
            if (!licensePhotoDone) {
                ToastUtils.showLong(StringUtils.getString(R.string.certification_late_identity_09))
                return
            }
            if (findViewById<AppCompatEditText>(R.id.tv_business_license_name).text.toString().trim().isEmpty()) {
                ToastUtils.showLong(StringUtils.getString(R.string.certification_late_identity_07))
                return
            }
            if (findViewById<AppCompatEditText>(R.id.et_business_license_number).text.toString().trim().isEmpty()) {
                ToastUtils.showLong(StringUtils.getString(R.string.certification_late_identity_11))
                return
            }
        }
        val citicData = citicInfo
        citicData?.let {
            // With selectType 1 the ID number typed once ends up in both CORP_ID_NO and
            // USER_ID_NO; with 2 or 3 USER_ID_NO comes from the licence number field instead, and
            // other types leave USER_ fields untouched.
            it.USER_TYPE = selectType
            it.USER_PHONE = findViewById<AppCompatEditText>(R.id.tv_identity_phone).text.toString()
            it.CORP_ID_NO = findViewById<AppCompatEditText>(R.id.tv_license_number).text.toString()
            it.CORP_NM = findViewById<AppCompatEditText>(R.id.tv_license_name).text.toString()
            when (selectType) {
                1 -> {
                    it.USER_ID_NO = findViewById<AppCompatEditText>(R.id.tv_license_number).text.toString()
                    it.USER_NM = findViewById<AppCompatEditText>(R.id.tv_license_name).text.toString()
                }
                2, 3 -> {
                    it.USER_ID_NO = findViewById<AppCompatEditText>(R.id.et_business_license_number).text.toString()
                    it.USER_NM = findViewById<AppCompatEditText>(R.id.tv_business_license_name).text.toString()
                }
            }
        }

        // When citicInfo is null nothing is saved, and the typed values are lost because the
        // intent carries only the two extras.
        citicData?.let { AgentSessionStore.instance.saveCiticInfo(it) }

        val intent = Intent(this@CITICInformationActivity, CITICCollectionActivity::class.java)
        val bundle = Bundle()
        // The same two extras this screen received are forwarded unchanged.
        bundle.putInt("select_type", selectType)
        bundle.putInt("edit_or_fill", editOrFill)
        // 传递信息 页面传递信息
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).clickWithTrigger {
            finish()
        }

        // Fill mode prefills only the phone from the login data and picks the shop type label by
        // index: type 1 gives entry 0 and hides the licence section, 2 gives entry 1, and anything
        // else, including 3 or -1, gives entry 2.
        when (editOrFill) {
            0 -> {
                // 填写
                findViewById<AppCompatEditText>(R.id.tv_identity_phone).setText(AgentSessionStore.instance.getLoginBean()?.user_info?.mobile)
                when (selectType) {
                    1 -> {
                        findViewById<ConstraintLayout>(R.id.cons_business_data).visibility = View.GONE
                                        findViewById<AppCompatTextView>(R.id.tv_identity_shop_type).text = resources.getStringArray(R.array.shop_select_type)[0]
                    }
                    2 -> {
                        findViewById<ConstraintLayout>(R.id.cons_business_data).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.tv_identity_shop_type).text = resources.getStringArray(R.array.shop_select_type)[1]
                    }
                    else -> {
                        findViewById<ConstraintLayout>(R.id.cons_business_data).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.tv_identity_shop_type).text = resources.getStringArray(R.array.shop_select_type)[2]
                    }
                }
            }
            1 -> {
                // 编辑
                fillExistingInfo()
            }
        }
        // Each tap records its slot before asking permission, because the upload result relies on
        // pendingPhotoType to find where it belongs.
        findViewById<AppCompatImageView>(R.id.img_id_card_positive).clickWithTrigger {
            pendingPhotoType = 0
            requestStoragePermission("FRONT")
        }
        findViewById<AppCompatImageView>(R.id.img_id_card_negative_side).clickWithTrigger {
            pendingPhotoType = 1
            requestStoragePermission("BACK")
        }
        findViewById<AppCompatImageView>(R.id.img_business_license).clickWithTrigger {
            pendingPhotoType = 2
            requestStoragePermission("biz")
        }
        findViewById<AppCompatButton>(R.id.btn_next_submit).clickWithTrigger {
            submitForm()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_citic_information)

        // NewInstanceFactory builds the view model through its no-argument constructor.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CertificationViewModel::class.java)

        // Extras are read before initView because it branches on selectType and editOrFill.
        readIntentExtras()
        initView()
        // Registered after the views are set up, since applying a result looks them up and fills
        // them.
        observeUploadResult()
    }
}
