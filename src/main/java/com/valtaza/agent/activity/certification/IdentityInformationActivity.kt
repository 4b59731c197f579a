/*
 * Collects identity, business-licence and shop details for a merchant sign-up, either blank (fill
 * mode) or prefilled from the cached registration record (edit mode). Each photo slot asks for
 * storage permission, opens a single-image picker with crop and compression, and uploads the
 * compressed file through CertificationViewModel. The shared photoType field records which slot
 * started the pick, so the upload observer can route the returned URL and any OCR text to the
 * right views and infoBean fields. Industry and region choices come back from IndustryActivity
 * through the shared view model's live data rather than activity results. On submit the form is
 * checked in a fixed order, copied into infoBean, saved back to PrefsCache and passed on to
 * CollectionInformationActivity with the same type and mode extras.
 */
package com.valtaza.agent.activity.certification

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.util.ImageEngineProvider
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.InfoCertificationBean
import com.valtaza.agent.api.data.LeshuaImgBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.CertificationViewModel
import com.valtaza.network.ResponWrap
import java.text.SimpleDateFormat
import java.util.Calendar
import permission.PermissionManager
import permissiondata.Permission
import permissiondata.PermissionArrayFactory
import permissionlistener.MultiplePermissionCallback
import app.clipboard.GlideImageLoader
import picker.DatePickerBuilder
import picker.ResetCallback

/**
 * @Description: 乐刷身份资料页面、已转中信。废弃页面
 */
@Deprecated("乐刷身份资料页面、已转中信。废弃页面")
class IdentityInformationActivity : BaseExtendActivity() {

    /**
     * Read from the "select_type" extra. Value 0 hides the business group and skips every licence
     * check; 1 and 2 show the group and require licence data. In fill mode it is also used as an
     * index into array_shop_type, so it must be a valid index there.
     */
    private var selectType = -1 //选择的入网类型
    /**
     * Read from the "edit_or_fill" extra, defaulting to -1 when the extra is absent. That value
     * matches neither mode, so initView then neither sets the shop type label nor prefills the
     * form.
     */
    private var editOrFill = 0 //0为填写、1为编辑

    /**
     * Reference values that editOrFill is compared against in initView.
     */
    private val fillMode = 0
    private val editMode = 1
    /**
     * Set by each image click before the permission request and read only when an upload result
     * arrives. It is not sent with the upload, so the result always goes to the slot tapped most
     * recently.
     */
    private var photoType = 0//0为身份证正面、1为身份证反面、2为营业执照、4为店内照片、5为门头照片、6为收银台照片

    private lateinit var certificationViewModel: CertificationViewModel
    /**
     * Loaded once, when the activity is constructed. When it is null, every infoBean write is
     * skipped and submit saves nothing, but it still moves on to the next screen.
     */
    private var infoBean: InfoCertificationBean? = PrefsCache.getRegSmall()
    /**
     * Each flag turns true once its slot has an uploaded image, or all at once in edit mode.
     * submit refuses to continue while a required flag is false.
     */
    private var idFrontDone = false
    private var idBackDone = false
    private var licenseDone = false
    private var insideDone = false
    private var doorDone = false
    private var cashierDone = false

    /**
     * The view model has to exist before observeUploadResult registers on it, and the extras must
     * be read before initView because initView branches on selectType and editOrFill.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identity_information)
        certificationViewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CertificationViewModel::class.java)
        readIntentExtras()
        initView()
        observeUploadResult()
    }

    private fun readIntentExtras() {
        intent.extras?.let {
            selectType = it.getInt("select_type", -1)
            editOrFill = it.getInt("edit_or_fill", -1)
        }
    }

    private fun initView() {
        // The logged-in user's phone number is shown here, and submit later copies this label into
        // c_mobile.
        findViewById<TextView>(R.id.tv_identity_phone).text = PrefsCache.getLoginBean()?.user_info?.mobile
        if (editOrFill == fillMode) {
            val shopTypes = resources.getStringArray(R.array.array_shop_type)
            // Example: selectType 1 shows the second entry of the shop type array.
            findViewById<AppCompatTextView>(R.id.tv_identity_shop_type).text = shopTypes[selectType]
        } else if (editOrFill == editMode) {
            fillFromInfoBean()
        }
        // Runs in both modes, so the licence group visibility always follows selectType.
        updateBusinessGroupVisibility()

        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick {
                finish()
            }
        findViewById<AppCompatImageView>(R.id.img_id_card_positive).bindRxClick {
                photoType = 0
                // The tag string is passed unchanged through permission and picker to
                // uploadCertificationImage.
                requestStoragePermission("FRONT")
            }
        findViewById<AppCompatImageView>(R.id.img_id_card_negative_side).bindRxClick {
                photoType = 1
                requestStoragePermission("BACK")
            }
        findViewById<AppCompatTextView>(R.id.tv_start_time).bindRxClick {
                showDatePicker(0)
            }
        findViewById<AppCompatTextView>(R.id.tv_end_time).bindRxClick {
                showDatePicker(1)
            }
        // industry_city 0 asks IndustryActivity for an industry. The choice comes back through
        // mccCodeLiveData, observed below.
        findViewById<ConstraintLayout>(R.id.cons_identity_industry).bindRxClick {
                val intent = Intent(this, IndustryActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("industry_city", 0)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        // Updates the label and the infoBean industry code and text. Once the label text moves
        // away from the enter_industry_text placeholder, submit's industry check passes.
        getSharedViewModel()?.mccCodeLiveData?.observe(this, Observer {
            findViewById<AppCompatTextView>(R.id.tv_industry_select).apply {
                text = it.mccText
                setTextColor(ColorUtils.getColor(R.color.black))
            }
            infoBean?.b_mccCode = it.mccCode
            infoBean?.b_z_mccText = it.mccText
        })
        findViewById<AppCompatImageView>(R.id.img_business_license).bindRxClick {
                photoType = 2
                requestStoragePermission("biz")
            }
        findViewById<AppCompatTextView>(R.id.tv_business_license_start_time).bindRxClick {
                showDatePicker(2)
            }
        findViewById<AppCompatTextView>(R.id.tv_business_license_end_time).bindRxClick {
                showDatePicker(3)
            }
        // industry_city 1 asks IndustryActivity for a province, city and area. The result arrives
        // through provinceCityLiveData.
        findViewById<ConstraintLayout>(R.id.cons_shop_city).bindRxClick {
                val intent = Intent(this, IndustryActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("industry_city", 1)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        // Joins province, city and area with single spaces for display, e.g. "A B C". The six
        // codes and names are stored in infoBean separately from the label.
        getSharedViewModel()?.provinceCityLiveData?.observe(this, Observer {
            val location = "${it.a_z_province} ${it.a_z_city} ${it.a_z_area}"
            findViewById<AppCompatTextView>(R.id.tv_shop_city).apply {
                text = location
                setTextColor(ColorUtils.getColor(R.color.black))
            }
            infoBean?.a_provinceCode = it.a_provinceCode
            infoBean?.a_z_province = it.a_z_province
            infoBean?.a_cityCode = it.a_cityCode
            infoBean?.a_z_city = it.a_z_city
            infoBean?.a_areaCode = it.a_areaCode
            infoBean?.a_z_area = it.a_z_area
        })
        // All three shop photos share the tag "other", so only photoType tells the result handler
        // which slot to fill.
        findViewById<AppCompatImageView>(R.id.img_store_photos).bindRxClick {
                photoType = 4
                requestStoragePermission("other")
            }
        findViewById<AppCompatImageView>(R.id.img_door_head_shot).bindRxClick {
                photoType = 5
                requestStoragePermission("other")
            }
        findViewById<AppCompatImageView>(R.id.img_cashier_photo).bindRxClick {
                photoType = 6
                requestStoragePermission("other")
            }

        findViewById<AppCompatButton>(R.id.btn_next_submit).bindRxClick {
            submit()
        }
    }

    /**
     * Called with no argument, it shows the group.
     */
    private fun setBusinessGroupVisible(visibility: Int = View.VISIBLE) {
        findViewById<Group>(R.id.group_identity_business).visibility = visibility
    }

    /**
     * Any other selectType leaves the group with the visibility set in the layout.
     */
    private fun updateBusinessGroupVisibility() {
        when (selectType) {
            0 -> {
                setBusinessGroupVisible(View.GONE)
            }
            1 -> {
                setBusinessGroupVisible()
            }
            2 -> {
                setBusinessGroupVisible()
            }
        }
    }

    /**
     * The flags are set before the null check, so in edit mode submit never asks for photos, even
     * when no cached record exists. Each image is loaded only when its URL is non-null, with
     * corner radius 6 like the freshly uploaded images.
     */
    private fun fillFromInfoBean() {
        idFrontDone = true
        idBackDone = true
        licenseDone = true
        insideDone = true
        doorDone = true
        cashierDone = true

        val bean = infoBean ?: return

        bean.l_idcardFrontPic?.let {
            findViewById<AppCompatImageView>(R.id.img_id_card_positive).let { v ->
                GlideImageLoader.loadRoundedUrlWithDefault(this, it, v, 6)
            }
        }

        bean.l_idcardBackPic?.let {
            findViewById<AppCompatImageView>(R.id.img_id_card_negative_side).let { v ->
                GlideImageLoader.loadRoundedUrlWithDefault(this, it, v, 6)
            }
        }

        findViewById<AppCompatEditText>(R.id.tv_license_number).setText(bean.l_idCardNo)
        findViewById<AppCompatEditText>(R.id.tv_license_name).setText(bean.l_legalName)
        findViewById<AppCompatTextView>(R.id.tv_start_time).apply {
            text = bean.l_idCardStart
            setTextColor(ColorUtils.getColor(R.color.black))
        }
        findViewById<AppCompatTextView>(R.id.tv_end_time).apply {
            text = bean.l_idCardEnd
            setTextColor(ColorUtils.getColor(R.color.black))
        }
        findViewById<AppCompatEditText>(R.id.et_shop_name).setText(bean.b_merchantName)
        findViewById<AppCompatTextView>(R.id.tv_industry_select).apply {
            text = bean.b_z_mccText
            setTextColor(ColorUtils.getColor(R.color.black))
        }

        val location = "${bean.a_z_province} ${bean.a_z_city} ${bean.a_z_area}"
        findViewById<AppCompatTextView>(R.id.tv_shop_city).apply {
            text = location
            setTextColor(ColorUtils.getColor(R.color.black))
        }
        findViewById<AppCompatEditText>(R.id.et_identity_address_details).setText(bean.a_address)

        bean.insidePic?.let {
            findViewById<AppCompatImageView>(R.id.img_store_photos).let { v ->
                GlideImageLoader.loadRoundedUrlWithDefault(this, it, v, 6)
            }
        }
        bean.doorPic?.let {
            findViewById<AppCompatImageView>(R.id.img_door_head_shot).let { v ->
                GlideImageLoader.loadRoundedUrlWithDefault(this, it, v, 6)
            }
        }
        bean.cashierDeskPic?.let {
            findViewById<AppCompatImageView>(R.id.img_cashier_photo).let { v ->
                GlideImageLoader.loadRoundedUrlWithDefault(this, it, v, 6)
            }
        }

        // Licence image and fields are filled only for the types that show the licence group.
        if (selectType == 1 || selectType == 2) {
            bean.licensePic?.let {
                findViewById<AppCompatImageView>(R.id.img_business_license).let { v ->
                    GlideImageLoader.loadRoundedUrlWithDefault(this, it, v, 6)
                }
            }
            findViewById<AppCompatEditText>(R.id.et_business_license_number).setText(bean.license)
            findViewById<AppCompatEditText>(R.id.tv_business_license_name).setText(bean.licenseFullName)
            findViewById<AppCompatEditText>(R.id.et_business_license_address).setText(bean.licenseAddress)
            findViewById<AppCompatTextView>(R.id.tv_business_license_start_time).apply {
                text = bean.licenseStart
                setTextColor(ColorUtils.getColor(R.color.black))
            }
            findViewById<AppCompatTextView>(R.id.tv_business_license_end_time).apply {
                text = bean.licenseEnd
                setTextColor(ColorUtils.getColor(R.color.black))
            }
        }
    }

    /**
     * Asks for both read and write storage permission. Denial shows a toast and no picker opens; a
     * grant opens the gallery with the same tag.
     */
    private fun requestStoragePermission(tag: String) {
        PermissionManager.getInstance()
            .request(
                PermissionArrayFactory.of(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), object :
                    MultiplePermissionCallback {
                    override fun onDenied(refusedPermissions: Array<out Permission>) {
                        ToastUtils.showShort(StringUtils.getString(R.string.toast_open_photo))
                    }

                    override fun onGranted(allPermissions: Array<out Permission>) {
                        launchGallery(tag)
                    }

                }
            )
    }

    /**
     * Single selection, with camera, preview, editing, 3:2 cropping and compression at quality 60
     * enabled. The result arrives through the callback below, not through onActivityResult.
     */
    private fun launchGallery(tag: String) {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle())
            .selectionMode(1)
            .isPreviewImage(true)
            .isCamera(true)
            .isEditorImage(true)
            .isEnableCrop(true)
            .isCompress(true)
            .synOrAsy(true)
            .withAspectRatio(3,2)
            .cutOutQuality(60)
            .compressQuality(60)
            .minimumCompressSize(1000)
            .imageEngine(ImageEngineProvider.getInstance())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    // A null result is ignored without feedback, while an empty list shows the
                    // retry toast. Only the first item is used, which matches single selection.
                    if (result != null) {
                        if (result.size > 0) {
                            LogUtils.d("osh", "size==${result[0]}")
                            // Only the compressed path is uploaded. An image without one shows the
                            // retry toast and uploads nothing. The loading dialog shown here is
                            // dismissed by the upload observer.
                            if (result[0].isCompressed) {
                                loading?.showWithDelay()
                                certificationViewModel.uploadCertificationImage(result[0].compressPath, tag)
                            } else {
                                ToastUtils.showLong("图片获取失败，请重新尝试")
                            }
                        } else {
                            ToastUtils.showLong("图片获取失败，请重新尝试")
                        }
                    }
                }

                // Cancelling leaves the slot and its flag unchanged.
                override fun onCancel() {

                }

            })
    }

    private fun observeUploadResult() {
        // Every emission dismisses the loading dialog first, including a null one, so the dialog
        // closes even when nothing else happens.
        certificationViewModel.leshuaImgEvent.observe(this, Observer { wrap: ResponWrap<LeshuaImgBean>? ->
            loading?.dismissWithDelay()
            wrap ?: return@Observer
            // Code "1" routes the data to the slot in photoType, and "0" shows the server message.
            // Any other code is ignored after the dialog closes.
            when (wrap.code) {
                "1" -> {
                    wrap.data?.let {
                        handlePhotoResult(photoType, it)
                    }
                }

                "0" -> {
                    ToastUtils.showLong(wrap.msg)
                }
            }
        })
    }

    /**
     * The parameter shadows the field of the same name; the observer passes the field's current
     * value.
     */
    private fun handlePhotoResult(photoType: Int, bean: LeshuaImgBean) {
        when (photoType) {
            0 -> { //身份证正面
                bean.imgUrl?.let {
                    findViewById<AppCompatImageView>(R.id.img_id_card_positive).let { v ->
                        GlideImageLoader.loadRoundedUrlWithDefault(this, it, v, 6)
                    }
                }
                infoBean?.l_idcardFrontPic = bean.imgUrl
                // OCR fills the ID number and name fields, which the user can still edit before
                // submitting.
                bean.ocr?.let {
                    findViewById<AppCompatEditText>(R.id.tv_license_number).setText(it.IdNum)
                    findViewById<AppCompatEditText>(R.id.tv_license_name).setText(it.Name)
                }
                idFrontDone = true
            }

            1 -> { //身份证反面
                bean.imgUrl?.let {
                    findViewById<AppCompatImageView>(R.id.img_id_card_negative_side).let { v ->
                        GlideImageLoader.loadRoundedUrlWithDefault(this, it, v, 6)
                    }
                }
                infoBean?.l_idcardBackPic = bean.imgUrl
                bean.ocr?.let {
                    // Dates are filled only when ValidDate has no "长期" and contains both "-" and
                    // ".". Example: "2015.03.01-2035.03.01" splits on "-" into "2015.03.01" and
                    // "2035.03.01", which become "2015-03-01" and "2035-03-01". The split has to
                    // come before the dot replacement, or the new dashes would create extra parts.
                    // In any other case the date labels keep their current text and must be picked
                    // by hand.
                    if (it.ValidDate?.indexOf("长期") == -1 && it.ValidDate?.contains("-") == true && it.ValidDate?.contains(".") == true) {
                        val mStrTime = it.ValidDate?.split("-")
                        findViewById<TextView>(R.id.tv_start_time).text =
                            mStrTime?.get(0)?.replace(".", "-") ?: ""
                        findViewById<TextView>(R.id.tv_end_time).text =
                            mStrTime?.get(1)?.replace(".", "-") ?: ""
                        findViewById<AppCompatTextView>(R.id.tv_start_time).setTextColor(ColorUtils.getColor(R.color.black))
                        findViewById<AppCompatTextView>(R.id.tv_end_time).setTextColor(ColorUtils.getColor(R.color.black))
                    }
                }
                idBackDone = true
            }

            // Licence OCR fills the name, registration number and address fields, even when the
            // period cannot be parsed.
            2 -> { //营业执照
                bean.imgUrl?.let {
                    findViewById<AppCompatImageView>(R.id.img_business_license).let { v ->
                        GlideImageLoader.loadRoundedUrlWithDefault(this, it, v, 6)
                    }
                }
                infoBean?.licensePic = bean.imgUrl
                licenseDone = true
                bean.ocr?.let {
                    findViewById<AppCompatEditText>(R.id.tv_business_license_name).setText(it.Name)
                    findViewById<AppCompatEditText>(R.id.et_business_license_number).setText(it.RegNum)
                    findViewById<AppCompatEditText>(R.id.et_business_license_address).setText(it.Address)
                    // Only a period without "长期" that contains "至" is parsed. Example:
                    // "2018年05月20日至2038年05月19日" gives "2018-05-20" and "2038-05-19" once the year
                    // and month marks become dashes and the day mark is removed.
                    if (it.Period?.indexOf("长期") == -1 && it.Period?.contains("至") == true) {
                        val mStrTime = it.Period?.split("至")
                        LogUtils.d("osh", "mStrTime==$mStrTime  mStrTime[0]==${mStrTime?.get(0)}  mStrTime[1]==${mStrTime?.get(1)}")

                        findViewById<AppCompatTextView>(R.id.tv_business_license_start_time).text = (mStrTime?.get(0)?.replace("年", "-")?.replace("月", "-")?.replace("日", "") ?: "")
                        findViewById<AppCompatTextView>(R.id.tv_business_license_start_time).setTextColor(ColorUtils.getColor(R.color.black))
                        findViewById<AppCompatTextView>(R.id.tv_business_license_end_time).text = (mStrTime?.get(1)?.replace("年", "-")?.replace("月", "-")?.replace("日", "") ?: "")
                        findViewById<AppCompatTextView>(R.id.tv_business_license_end_time).setTextColor(ColorUtils.getColor(R.color.black))
                    }
                }
            }

            // The shop photo slots store only the URL and set their flag; they have no OCR step.
            4 -> { //店内照片
                bean.imgUrl?.let {
                    findViewById<AppCompatImageView>(R.id.img_store_photos).let { v ->
                        GlideImageLoader.loadRoundedUrlWithDefault(this, it, v, 6)
                    }
                }
                infoBean?.insidePic = bean.imgUrl
                insideDone = true
            }

            5 -> { //门头照片
                bean.imgUrl?.let {
                    findViewById<AppCompatImageView>(R.id.img_door_head_shot).let { v ->
                        GlideImageLoader.loadRoundedUrlWithDefault(this, it, v, 6)
                    }
                }
                infoBean?.doorPic = bean.imgUrl
                doorDone = true
            }

            6 -> { //收银台照片
                bean.imgUrl?.let {
                    findViewById<AppCompatImageView>(R.id.img_cashier_photo).let { v ->
                        GlideImageLoader.loadRoundedUrlWithDefault(this, it, v, 6)
                    }
                }
                infoBean?.cashierDeskPic = bean.imgUrl
                cashierDone = true
            }
        }
    }

    /**
     * viewid selects the target label: 0 and 1 are the ID card start and end, 2 and 3 are the
     * licence start and end.
     */
    private fun showDatePicker(viewid: Int) {
        val calendar = Calendar.getInstance()
        Calendar.getInstance().set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        val pvTime = DatePickerBuilder(this,
            { date, view ->
                val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                // Confirmed dates use yyyy-MM-dd, the same shape the OCR parsing produces, so the
                // submitted dates look alike whichever way they were entered.
                val time = dateFormat.format(date)
                when (viewid) {
                    0 -> { //身份证开始时间
                        findViewById<AppCompatTextView>(R.id.tv_start_time).apply {
                            text = time
                            setTextColor(ColorUtils.getColor(R.color.black))
                        }
                    }

                    1 -> { //身份证结束时间
                        findViewById<AppCompatTextView>(R.id.tv_end_time).apply {
                            text = time
                            setTextColor(ColorUtils.getColor(R.color.black))
                        }
                    }

                    2 -> { //营业执照开始时间
                        findViewById<AppCompatTextView>(R.id.tv_business_license_start_time).apply {
                            text = time
                            setTextColor(ColorUtils.getColor(R.color.black))
                        }
                    }

                    3 -> { //营业执照结束时间
                        findViewById<AppCompatTextView>(R.id.tv_business_license_end_time).text = time
                    }
                }
            },
            object : ResetCallback {
                // The long-term button writes the long_term string into the label. That text
                // differs from the placeholders, so submit's date checks accept it.
                override fun onReset() {
                    when (viewid) {
                        0 -> { //身份证开始时间
                            findViewById<AppCompatTextView>(R.id.tv_start_time).apply {
                                text = StringUtils.getString(R.string.long_term)
                                setTextColor(ColorUtils.getColor(R.color.black))
                            }
                        }

                        1 -> { //身份证结束时间
                            findViewById<AppCompatTextView>(R.id.tv_end_time).apply {
                                text = StringUtils.getString(R.string.long_term)
                                setTextColor(ColorUtils.getColor(R.color.black))
                            }
                        }

                        2 -> { //营业执照开始时间
                            findViewById<AppCompatTextView>(R.id.tv_business_license_start_time).apply {
                                text = StringUtils.getString(R.string.long_term)
                                setTextColor(ColorUtils.getColor(R.color.black))
                            }
                        }

                        3 -> { //营业执照结束时间
                            findViewById<AppCompatTextView>(R.id.tv_business_license_end_time).text = StringUtils.getString(R.string.long_term)
                        }
                    }
                }

            })
            .setType(booleanArrayOf(true, true, true, false, false, false)) // 是否显示年月日时分秒
            .setCancelText("取消")
            .setLongTermText("长期")
            .setCancelColor(R.color.black)
            .setSubmitText("确定")
            .setSubmitColor(R.color.c_1674fd)
            .setContentTextSize(18)
            .isCenterLabel(true)
            .isCyclic(false)
            .setLabel("年", "月", "日", "", "", "")
            .setOutSideCancelable(true)
            .build()

        // The picker is rebuilt on every tap, and viewid is captured by both callbacks.
        pvTime.show()
    }

    /**
     * The checks run in order, and the first failure shows its toast and returns. Nothing is
     * written to infoBean or saved until every check passes.
     */
    private fun submit() {
        if (!idFrontDone) {
            ToastUtils.showLong(StringUtils.getString(R.string.toast_upload_biz_info))
            return
        }
        if (!idBackDone) {
            ToastUtils.showLong(StringUtils.getString(R.string.toast_upload_id_back))
            return
        }
        if (findViewById<AppCompatEditText>(R.id.tv_license_number).text.toString().trim().isEmpty()) {
            ToastUtils.showLong(StringUtils.getString(R.string.toast_enter_id_number))
            return
        }
        if (findViewById<AppCompatEditText>(R.id.tv_license_name).text.toString().trim().isEmpty()) {
            ToastUtils.showLong(StringUtils.getString(R.string.toast_enter_id_num))
            return
        }
        // An unchosen date is detected by comparing with placeholder text: start labels with
        // select_time, end labels with enter_time. Any other text, including the long-term string,
        // passes.
        if (findViewById<AppCompatTextView>(R.id.tv_start_time).text == StringUtils.getString(R.string.select_time)) {
            ToastUtils.showLong(StringUtils.getString(R.string.toast_select_start_time))
            return
        }
        if (findViewById<AppCompatTextView>(R.id.tv_end_time).text == StringUtils.getString(R.string.enter_time)) {
            ToastUtils.showLong(StringUtils.getString(R.string.toast_select_start_time))
            return
        }
        if (findViewById<AppCompatEditText>(R.id.et_shop_name).text.toString().trim().isEmpty()) {
            ToastUtils.showLong(StringUtils.getString(R.string.toast_upload_shop_name))
            return
        }
        if (findViewById<AppCompatTextView>(R.id.tv_industry_select).text == StringUtils.getString(R.string.enter_industry_text)) {
            ToastUtils.showLong(StringUtils.getString(R.string.toast_select_industry))
            return
        }
        // The licence image, name, number, address and dates are required only for the types that
        // show the licence group.
        if (selectType == 1 || selectType == 2) {
            if (!licenseDone) {
                ToastUtils.showLong(StringUtils.getString(R.string.toast_select_picture))
                return
            }
            if (findViewById<AppCompatEditText>(R.id.tv_business_license_name).text.toString().trim().isEmpty()) {
                ToastUtils.showLong(StringUtils.getString(R.string.upload_licence_name))
                return
            }
            if (findViewById<AppCompatEditText>(R.id.et_business_license_number).text.toString().trim().isEmpty()) {
                ToastUtils.showLong(StringUtils.getString(R.string.upload_licence_code))
                return
            }
            if (findViewById<AppCompatEditText>(R.id.et_business_license_address).text.toString().trim().isEmpty()) {
                ToastUtils.showLong(StringUtils.getString(R.string.upload_licence_address))
                return
            }
            if (findViewById<AppCompatTextView>(R.id.tv_business_license_start_time).text == StringUtils.getString(R.string.select_time)) {
                ToastUtils.showLong(StringUtils.getString(R.string.toast_select_start_time))
                return
            }
            if (findViewById<AppCompatTextView>(R.id.tv_business_license_end_time).text == StringUtils.getString(R.string.enter_time)) {
                ToastUtils.showLong(StringUtils.getString(R.string.toast_select_start_time))
                return
            }
        }
        // The region label still showing the shop_area placeholder means no region was chosen.
        if (findViewById<AppCompatTextView>(R.id.tv_shop_city).text == StringUtils.getString(R.string.shop_area)) {
            ToastUtils.showLong(StringUtils.getString(R.string.select_shop_area))
            return
        }
        if (findViewById<AppCompatEditText>(R.id.et_identity_address_details).text.toString().trim().isEmpty()) {
            ToastUtils.showLong(StringUtils.getString(R.string.shop_address_detail))
            return
        }
        if (!insideDone) {
            ToastUtils.showLong(StringUtils.getString(R.string.shop_inner_picture))
            return
        }
        if (!doorDone) {
            ToastUtils.showLong(StringUtils.getString(R.string.shop_door_picture))
            return
        }
        if (!cashierDone) {
            ToastUtils.showLong(StringUtils.getString(R.string.shop_cashier_picture))
            return
        }

        // Only the typed and picked text fields are copied here. Photo URLs, industry and region
        // were already written into infoBean by the upload handler and the live-data observers.
        infoBean?.apply {
            c_mobile = findViewById<AppCompatTextView>(R.id.tv_identity_phone).text.toString()
            l_idCardNo = findViewById<AppCompatEditText>(R.id.tv_license_number).text.toString()
            l_idCardStart = findViewById<AppCompatTextView>(R.id.tv_start_time).text.toString()
            l_idCardEnd = findViewById<AppCompatTextView>(R.id.tv_end_time).text.toString()
            l_legalName = findViewById<AppCompatEditText>(R.id.tv_license_name).text.toString()
            b_merchantName = findViewById<AppCompatEditText>(R.id.et_shop_name).text.toString()
            a_address = findViewById<AppCompatEditText>(R.id.et_identity_address_details).text.toString()
            if (selectType == 1 || selectType == 2) {
                license = findViewById<AppCompatEditText>(R.id.et_business_license_number).text.toString()
                licenseFullName = findViewById<AppCompatEditText>(R.id.tv_business_license_name).text.toString()
                licenseAddress = findViewById<AppCompatEditText>(R.id.et_business_license_address).text.toString()
                licenseStart = findViewById<AppCompatTextView>(R.id.tv_business_license_start_time).text.toString()
                licenseEnd = findViewById<AppCompatTextView>(R.id.tv_business_license_end_time).text.toString()
            }
        }

        // Saves the updated record so the next screen, and a later edit-mode visit, read the same
        // data.
        infoBean?.let { PrefsCache.setRegSmall(it) }

        // Passes the same type and mode extras on, so the next screen applies the same rules.
        val intent = Intent(this, CollectionInformationActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("select_type", selectType)
        bundle.putInt("edit_or_fill", editOrFill)
        intent.putExtras(bundle)
        startActivity(intent)
    }
}
