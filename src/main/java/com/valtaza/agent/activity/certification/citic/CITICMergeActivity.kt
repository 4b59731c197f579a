/*
 * Runs a merchant certification form in three modes taken from the "edit_or_fill" extra: 0 starts
 * a new entry from the cached CiticInfoBean, 1 edits that cached entry, and 2 shows server data
 * read-only with masked text and blurred pictures. All input flows into the one mutable citicInfo
 * object, while text watchers and the picture flags feed updateSubmitState, which enables the
 * submit button. Pictures come from the camera or the gallery and are uploaded through
 * CertificationViewModel. Each answer arrives on leshuaImgEvent, where pendingPhotoType, set just
 * before each upload, decides which slot applyOcrResult fills from the recognised text. A
 * bank-card result also starts a branch lookup whose default branch is filled in. Submitting
 * checks the phone and the protocol box, confirms in a dialog, sends citicInfo with
 * updateCiticInfo and hands the answer to CIReviewProgressActivity.
 */
package com.valtaza.agent.activity.certification.citic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import app.util.BlurTransformation
import app.util.CommonUtils
import app.util.ImageEngineProvider
import app.util.WaterMarkHelper

import app.clipboard.GlideImageLoader
import app.clipboard.PhoneNumberValidator
import app.clipboard.onClickThrottled

import app.text.watcher.SimpleTextWatcher

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.universal.ProtocolActivity
import com.valtaza.agent.api.data.CiticBranchBean
import com.valtaza.agent.api.data.CiticInfoBean
import com.valtaza.agent.api.data.LeshuaImgBean
import com.valtaza.agent.api.data.ServiceAgreementCodeResp
import com.valtaza.agent.repository.BuriedViewModel
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CertificationTypeDialog
import com.valtaza.agent.view.ConfirmMerchantDialog
import com.valtaza.agent.view.dialog.SelectPhotoDialog
import com.valtaza.agent.viewmodel.CertificationViewModel
import com.valtaza.network.ResponWrap

import kotlinx.android.synthetic.main.activity_citic_merge.*

import com.bumptech.glide.request.RequestOptions

class CITICMergeActivity : BaseExtendActivity() {
    /**
     * Built in onCreate before initView, which already calls its load methods from there; every
     * upload, lookup and submit goes through it and answers on the events wired in
     * observeViewModel.
     */
    private lateinit var module: CertificationViewModel
    /**
     * Screen mode: 0 new entry, 1 edit of cached data, 2 read-only view. It stays 0 when there are
     * no extras, becomes -1 when extras exist without the key, and showTypeDialog resets it to 0.
     */
    private var editOrFill = 0
    /**
     * Slot of the upload in flight (0 front, 1 back, 2 license, 3 bank card), written just before
     * each upload call and read by the leshuaImgEvent observer; only the latest upload's slot is
     * remembered.
     */
    private var pendingPhotoType = 0

    /**
     * Picture flags for the four slots, set when fillForm shows a saved picture URL or
     * applyOcrResult receives an uploaded one; updateSubmitState requires them, and nothing in
     * this class sets them back to false.
     */
    private var frontChecked = false
    private var backChecked = false
    private var licenseChecked = false
    private var bankPicChecked = false
    /**
     * Mirrors the ck_login checkbox; the submit handler refuses to continue while it is false.
     */
    private var protocolChecked = false

    /**
     * Cached form data read once when the activity is constructed; watchers and upload results
     * write into it, and in mode 2 the server copy replaces it. When the cache yields null, every
     * ?. write below is skipped without notice.
     */
    private var citicInfo: CiticInfoBean? = PrefsCache.getCiticInfo()
    /**
     * Default certification type from the cached user value: 9 gives 2 and anything else gives 3.
     * The type decides which sections show and which fields updateSubmitState demands.
     */
    private var userType: Int = if (PrefsCache.getUser() == 9) 2 else 3
    /**
     * Chooses which name feeds the read-only account name: 0 follows tv_license_name (CORP_NM) and
     * 1 follows tv_business_license_name (USER_NM). It starts as 1 when the cached user value is
     * 9, otherwise 0.
     */
    private var bankType = if (PrefsCache.getUser() == 9) 1 else 0

    private val buriedViewModel: BuriedViewModel by viewModels()

    /**
     * Gallery launchers, one per slot, created in field initializers because
     * registerForActivityResult must be called during initialization, before the activity starts.
     * Each pairs an upload code with a slot; for example, the bank launcher uploads with "bank"
     * and slot 3.
     */
    private val frontLauncher =
        registerPicker("FRONT", 0)
    private val backLauncher =
        registerPicker("BACK", 1)
    private val bizLauncher =
        registerPicker("biz", 2)
    private val bankLauncher =
        registerPicker("bank", 3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_citic_merge)

        // Created before initView, because modes 0, 1 and 2 call load methods on it from there.
        module = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[CertificationViewModel::class.java]

        CommonUtils.checkActivity(this)
        // Must run before initView, which branches on editOrFill.
        readEditOrFill()
        initView()
        // Observers attach after initView has issued its loads; lifecycle-aware observers only
        // receive values once the activity is started, so those results still reach them.
        observeViewModel()
        CommonUtils.refreshUserPhone(this)
    }

    override fun onStart() {
        super.onStart()
        // Called on every start, so the watermark call repeats each time the screen returns to the
        // foreground.
        WaterMarkHelper.addWatermark(this)
    }

    /**
     * Mode number as text, for example "2" in view mode; after a type change in showTypeDialog it
     * becomes "0".
     */
    override fun getPageSuffix(): String = editOrFill.toString()

    fun isProtocolChecked(): Boolean = protocolChecked

    private fun initView() {
        bindRxClick(mBackLayout) { finish() }
        // The account name is never typed. It is filled from one of the two name fields according
        // to bankType, or from saved ACCT_NM.
        et_open_account_name.isEnabled = false

        // An editOrFill outside 0..2, such as -1, skips this whole block, so layout defaults stay
        // and nothing is loaded.
        when (editOrFill) {
            0 -> {
                header_merchant_bar.setTitle(StringUtils.getString(R.string.ble_110))
                cons_all_start_layout.visibility = View.VISIBLE
                btn_shop_type_button.visibility =
                    if (PrefsCache.getUser() == 9) View.GONE else View.VISIBLE
                tv_incoming_illustrate_check.visibility = View.GONE
                tv_incoming_illustrate.visibility = View.VISIBLE
                lin_logo_protocol.visibility = View.VISIBLE
                btn_merge_submit.visibility = View.VISIBLE

                // A new entry takes its bank and user type from the cached user value, not from
                // whatever the cached info already holds.
                citicInfo?.bank_type = bankType
                citicInfo?.USER_TYPE = userType
                fillForm()
                refreshSections()
                module.loadServiceAgreementCode()
            }

            1 -> {
                header_merchant_bar.setTitle(StringUtils.getString(R.string.ble_110))
                cons_all_start_layout.visibility = View.VISIBLE
                btn_shop_type_button.visibility =
                    if (PrefsCache.getUser() == 9) View.GONE else View.VISIBLE
                tv_incoming_illustrate_check.visibility = View.GONE
                tv_incoming_illustrate.visibility = View.VISIBLE
                lin_logo_protocol.visibility = View.VISIBLE
                btn_merge_submit.visibility = View.VISIBLE

                // Editing keeps the type stored with the cached data and requests an agreement
                // number only when none was saved.
                citicInfo?.let { info ->
                    userType = info.USER_TYPE
                    if (info.AGRM_NUM == null) {
                        module.loadServiceAgreementCode()
                    }
                }
                fillForm()
                refreshSections()
            }

            2 -> {
                header_merchant_bar.setTitle(StringUtils.getString(R.string.string_data_information))
                cons_all_start_layout.visibility = View.GONE
                btn_shop_type_button.visibility = View.GONE
                tv_incoming_illustrate_check.visibility = View.VISIBLE
                tv_incoming_illustrate.visibility = View.GONE
                lin_logo_protocol.visibility = View.GONE
                btn_merge_submit.visibility = View.GONE
                // View mode fills nothing yet; the citicInfoEvent observer later runs
                // refreshSections and fillForm(2) with the server data.
                module.loadCiticInfo()
            }
        }

        // Label taken from the cert_name array by type. In mode 2, fillForm(2) later overwrites it
        // with a fixed label for the loaded type.
        tv_type_name_select.text = when (userType) {
            1 -> resources.getStringArray(R.array.cert_name)[0]
            2 -> resources.getStringArray(R.array.cert_name)[1]
            else -> resources.getStringArray(R.array.cert_name)[2]
        }

        SpanUtils.with(tv_collection_license_title)
            .append(StringUtils.getString(R.string.ble_111))
            .setForegroundColor(ColorUtils.getColor(R.color.color_B8860B))
            .append(StringUtils.getString(R.string.ble_112))
            .setForegroundColor(ColorUtils.getColor(R.color.black_3))
            .create()

        bindRxClick(btn_shop_type_button) {
            showTypeDialog(userType)
        }

        bindRxClick(img_id_card_positive) {
            showPhotoDialog("FRONT", 0)
        }

        // Each watcher copies its field into citicInfo and rechecks the button. In modes 0 and 1
        // the watchers are attached after fillForm, so the initial fill does not run them;
        // fillForm(2) and applyOcrResult run later and do trigger them.
        tv_license_number.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                citicInfo?.CORP_ID_NO = s?.toString()
                updateSubmitState()
            }
        })

        // The ID name (CORP_NM) also becomes the account name while bankType is 0.
        tv_license_name.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                citicInfo?.CORP_NM = s?.toString()
                if (bankType == 0) {
                    et_open_account_name.setText(s?.toString())
                }
                updateSubmitState()
            }
        })

        bindRxClick(img_id_card_negative_side) {
            showPhotoDialog("BACK", 1)
        }

        bindRxClick(img_business_license) {
            showPhotoDialog("biz", 2)
        }

        // The business name (USER_NM) also becomes the account name while bankType is 1.
        tv_business_license_name.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                citicInfo?.USER_NM = s?.toString()
                if (bankType == 1) {
                    et_open_account_name.setText(s?.toString())
                }
                updateSubmitState()
            }
        })

        et_business_license_number.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                citicInfo?.USER_ID_NO = s?.toString()
                updateSubmitState()
            }
        })

        // Switching account kind changes bankType and refills the account name from the matching
        // name field, or clears it when that field is empty. For example, choosing
        // rb_corporate_to_private with an empty business name leaves the account name blank.
        group_check.setOnCheckedChangeListener { _, checkedId: Int ->
            postBuriedClickEventById(checkedId)
            when (checkedId) {
                R.id.rb_corporate_account -> {
                    bankType = 0
                    tv_collection_instruction_title.text = StringUtils.getString(R.string.ble_032)
                    if (tv_license_name.text.toString().isNotEmpty()) {
                        et_open_account_name.setText(tv_license_name.text.toString())
                    } else {
                        et_open_account_name.setText("")
                    }
                }

                R.id.rb_corporate_to_private -> {
                    bankType = 1
                    tv_collection_instruction_title.text = StringUtils.getString(R.string.ble_033)
                    if (tv_business_license_name.text.toString().isNotEmpty()) {
                        et_open_account_name.setText(tv_business_license_name.text.toString())
                    } else {
                        et_open_account_name.setText("")
                    }
                }
            }
            // Stored after either branch. An unrecognised id leaves bankType as it was and stores
            // that value again.
            citicInfo?.bank_type = bankType
        }

        bindRxClick(img_collection) {
            showPhotoDialog("bank", 3)
        }

        et_collection_number.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                citicInfo?.PAN = s.toString()
                updateSubmitState()
            }
        })

        et_collection_phone_number.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                citicInfo?.USER_PHONE = s.toString()
                updateSubmitState()
            }
        })

        bindRxClick(tv_collection_bank_name) {
            // The branch is chosen in another screen; the choice returns through the shared view
            // model observed below, not as an activity result.
            startActivity(Intent(this, CITICIndustryActivity::class.java).apply {
                putExtras(Bundle().apply { putInt("industry_city", 1) })
            })
        }

        // Applies the branch picked in CITICIndustryActivity: PAN_NUM and branchName go into
        // citicInfo and the label turns black. When getSharedViewModel returns null, nothing is
        // observed.
        getSharedViewModel()?.subCiticBranchLiveData?.observe(this) { item ->
            citicInfo?.PAN_NUM = item.PAN_NUM
            tv_collection_bank_name.text = item.branchName
            citicInfo?.branchName = item.branchName
            tv_collection_bank_name.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
        }

        ck_login.setOnCheckedChangeListener { _, isChecked ->
            protocolChecked = isChecked
        }

        // 点击查看协议
        tv_logo_protocol_server.onClickThrottled {
            val info = citicInfo
            // The agreement page needs both the business name and an agreement number; the number
            // comes from serviceAgreementCodeEvent or from saved data.
            if (info == null || info.USER_NM.isNullOrEmpty() || info.AGRM_NUM.isNullOrEmpty()) {
                ToastUtils.showLong("请先填写页面信息后再点击查看协议")
                return@onClickThrottled
            }

            // 企业商户额外传入法人姓名
            val userNmEnterprise = if (info.USER_TYPE == 2) info.CORP_NM else null
            ProtocolActivity.open(this, null, "", 1, info.AGRM_NUM, info.USER_NM, userNmEnterprise)
        }
        // 提交
        bindRxClick(btn_merge_submit) {
            // The phone format is checked first and the protocol box second; the confirm dialog
            // opens only when both pass.
            if (!PhoneNumberValidator().isMobileNumber(
                    et_collection_phone_number.text.toString()
                )
            ) {
                ToastUtils.showLong(R.string.ble_044)
                return@bindRxClick
            }

            if (isProtocolChecked()) {
                showConfirmDialog()
            } else {
                ToastUtils.showLong("请先勾选协议后再进行认证")
            }
        }
    }

    private fun readEditOrFill() {
        intent.extras?.let {
            // The -1 default applies only when extras exist but lack the key.
            editOrFill = it.getInt("edit_or_fill", -1)
        }
    }

    /**
     * 中文姓名脱敏：保留首字
     */
    private fun maskChineseName(name: String): String = name.replace(Regex("([\\u4e00-\\u9fa5])([\\u4e00-\\u9fa5]+)")) { matchResult ->
        val firstChar = matchResult.groupValues[1]
        // Each run of two or more CJK characters keeps its first character and turns each
        // following character into one asterisk. For example, a three-character name becomes its
        // first character plus "**". Single CJK characters and non-CJK text stay unchanged.
        val masked = matchResult.groupValues[2].map { '*' }.joinToString("")
        "$firstChar$masked"
    }

    /**
     * 通用脱敏：保留前prefixLen位 + 后suffixLen位，中间隐藏
     */
    fun maskCardNumber(
        cardNumber: String,
        prefixLen: Int = 4,
        suffixLen: Int = 4,
        maskChar: Char = '*'
    ): String {
        val totalLen = cardNumber.length
        // Values no longer than prefixLen + suffixLen come back unchanged, since nothing would be
        // left to hide.
        if (totalLen <= prefixLen + suffixLen) return cardNumber

        // Example with the defaults: a 16-character number gives maskedLen 16 - 4 - 4 = 8, so
        // "1234567890123456" becomes "1234********3456".
        val maskedLen = totalLen - prefixLen - suffixLen
        // The lookbehind makes the match start at index prefixLen and the lookahead requires
        // suffixLen characters after it, so exactly one run of maskedLen characters is replaced.
        val regex = "(?<=.{$prefixLen}).{$maskedLen}(?=.{$suffixLen})".toRegex()
        return cardNumber.replace(regex, maskChar.toString().repeat(maskedLen))
    }


    /**
     * 名称脱敏：保留前2位和后2位
     */
    fun maskName(name: String): String {
        // Names of four characters or fewer come back as they are. For example, the seven
        // characters "ABCDEFG" become "AB***FG".
        if (name.length <= 4) return name
        // 保留前2位 + 中间星号 + 后2位
        return name.take(2) + "*".repeat(name.length - 4) + name.takeLast(2)
    }


    /**
     * 执照编号脱敏
     */
    fun maskLicenseNumber(license: String): String {
        var maskedLicense = license
        // Three shapes are recognised. Eighteen uppercase letters or digits keep the first 6 and
        // last 4 (8 masked); 15 digits keep the first 6 and last 3 (6 masked); 13 digits keep the
        // first 4 and last 4 (5 masked). Any other input is returned unmasked.
        if (!license.matches(Regex("[A-Z0-9]{18}"))) {
            val pattern15 = Regex("\\d{15}")
            val pattern13 = Regex("\\d{13}")

            if (pattern15.matches(license)) {
                // Each pattern matches one character at a time, so every character meeting both
                // lookarounds becomes its own "*".
                val regex15 = Regex("(?<=\\d{6})\\d(?=\\d{3})")
                maskedLicense = regex15.replace(license, "*")
            } else if (pattern13.matches(license)) {
                val regex13 = Regex("(?<=\\d{4})\\d(?=\\d{4})")
                maskedLicense = regex13.replace(license, "*")
            }
        } else {
            val regex18 = Regex("(?<=.{6}).(?=.{4})")
            maskedLicense = regex18.replace(license, "*")
        }
        return maskedLicense
    }


    /**
     * 证件号脱敏
     */
    fun maskIdCard(idCard: String): String {
        var maskedIdCard = idCard
        // \d{0} matches everywhere, so only the lookahead decides: each digit followed by at least
        // three digits (15 characters) or four digits (18 characters) becomes "*". A 15-digit
        // number keeps its last 3 digits and an all-digit 18-character number keeps its last 4;
        // other lengths come back unchanged.
        when (idCard.length) {
            15 -> {
                val regex15 = Regex("(?<=\\d{0})\\d(?=\\d{3})")
                maskedIdCard = regex15.replace(idCard, "*")
            }

            18 -> {
                val regex18 = Regex("(?<=\\d{0})\\d(?=\\d{4})")
                maskedIdCard = regex18.replace(idCard, "*")
            }
        }
        return maskedIdCard
    }


    /**
     * 填充表单
     */
    private fun fillForm(isCheck: Int = 0) {
        citicInfo?.let { info ->
            tv_type_name_select.text = when (info.USER_TYPE) {
                1 -> "个人"
                2 -> "企业"
                else -> "个体工商户"
            }
            // A saved picture URL counts as that slot being done, so the submit check passes for
            // it without a new upload.
            info.idcardFrontPic?.let {
                if (isCheck == 2) {
                    Glide.with(this).load(it).apply(RequestOptions.bitmapTransform(BlurTransformation(this, 25))).error(com.valtaza.network.R.mipmap.ic_launcher).fallback(com.valtaza.network.R.mipmap.ic_launcher).into(img_id_card_positive)
                } else {
                    GlideImageLoader.loadRoundedUrlWithDefault(this, it, img_id_card_positive, 6)
                }
                frontChecked = true
            }
            info.idcardBackPic?.let {
                if (isCheck == 2) {
                    Glide.with(this).load(it).apply(RequestOptions.bitmapTransform(BlurTransformation(this, 25))).error(com.valtaza.network.R.mipmap.ic_launcher).fallback(com.valtaza.network.R.mipmap.ic_launcher).into(img_id_card_negative_side)
                } else {
                    GlideImageLoader.loadRoundedUrlWithDefault(this, it, img_id_card_negative_side, 6)
                }
                backChecked = true
            }

            info.CORP_ID_NO?.let {
                if (isCheck == 2) {
                    tv_license_number.setText(maskIdCard(it))
                } else {
                    tv_license_number.setText(it)
                }
            }
            info.CORP_NM?.let {
                if (isCheck == 2) {
                    tv_license_name.setText(maskChineseName(it))
                } else {
                    tv_license_name.setText(it)
                }
            }

            info.license_pic?.let {
                if (isCheck == 2) {
                    Glide.with(this).load(it).apply(RequestOptions.bitmapTransform(BlurTransformation(this, 25))).error(com.valtaza.network.R.mipmap.ic_launcher).fallback(com.valtaza.network.R.mipmap.ic_launcher).into(img_business_license)
                } else {
                    GlideImageLoader.loadRoundedUrlWithDefault(this, it, img_business_license, 6)
                }
                licenseChecked = true
            }

            info.USER_ID_NO?.let {
                if (isCheck == 2) {
                    et_business_license_number.setText(maskLicenseNumber(it))
                } else {
                    et_business_license_number.setText(it)
                }
            }
            info.USER_NM?.let {
                if (isCheck == 2) {
                    tv_business_license_name.setText(maskName(it))
                } else {
                    tv_business_license_name.setText(it)
                }
            }

            info.bank_pic?.let {
                if (isCheck == 2) {
                    Glide.with(this).load(it).apply(RequestOptions.bitmapTransform(BlurTransformation(this, 25))).error(com.valtaza.network.R.mipmap.ic_launcher).fallback(com.valtaza.network.R.mipmap.ic_launcher).into(img_collection)
                } else {
                    GlideImageLoader.loadRoundedUrlWithDefault(
                        this,
                        it,
                        img_collection,
                        6
                    )
                }
                bankPicChecked = true
            }

            // The account-name mask depends on the type: type 1 uses the Chinese-name mask and
            // type 2 uses maskName. Other types choose by bank_type, with the Chinese-name mask
            // for 0 and maskName otherwise.
            info.ACCT_NM?.let {
                if (isCheck == 2) {
                    when (info.USER_TYPE) {
                        1 -> et_open_account_name.setText(maskChineseName(it))
                        2 -> et_open_account_name.setText(maskName(it))
                        else -> {
                            if (info.bank_type == 0) {
                                et_open_account_name.setText(maskChineseName(it))
                            } else {
                                et_open_account_name.setText(maskName(it))
                            }
                        }
                    }
                } else {
                    et_open_account_name.setText(it)
                }
            }
            info.PAN?.let {
                if (isCheck == 2) {
                    et_collection_number.setText(maskCardNumber(it))
                } else {
                    et_collection_number.setText(it)
                }
            }
            info.USER_PHONE?.let {
                if (isCheck == 2) {
                    et_collection_phone_number.setText(CommonUtils.maskPhone(it))
                } else {
                    et_collection_phone_number.setText(it)
                }
            }

            // Assigned even when branchName is null, which leaves the label empty.
            tv_collection_bank_name.text = info.branchName
        }

        // Read-only lock; the bank label also loses its compound drawables, so it no longer looks
        // selectable.
        if (isCheck == 2) {
            tv_collection_bank_name.setCompoundDrawables(null, null, null, null)
            img_id_card_positive.setEnabled(false)
            img_id_card_negative_side.setEnabled(false)
            tv_license_number.setEnabled(false)
            tv_license_name.setEnabled(false)

            img_business_license.setEnabled(false)
            tv_business_license_name.setEnabled(false)
            et_business_license_number.setEnabled(false)

            img_collection.setEnabled(false)
            et_open_account_name.setEnabled(false)
            et_collection_number.setEnabled(false)
            et_collection_phone_number.setEnabled(false)
            tv_collection_bank_name.setEnabled(false)
        }
        // Runs in every mode; in mode 2 initView has already hidden the button.
        updateSubmitState()
    }

    /**
     * 验证和更新提交按钮状态
     */
    fun updateSubmitState() {
        // Type 1 needs both ID pictures, the ID number and name, the bank-card picture, the
        // account name, the card number and the phone. Types 2 and 3 also need the license
        // picture, business name and business number. Any other userType leaves the button as it
        // was. A field counts as filled at one character.
        when (userType) {
            1 -> {
                btn_merge_submit.apply {
                    if (frontChecked && backChecked && tv_license_number.length() > 0 && tv_license_name.length() > 0 && bankPicChecked && et_open_account_name.length() > 0 && et_collection_number.length() > 0 && et_collection_phone_number.length() > 0 && !tv_collection_bank_name.equals(
                            StringUtils.getString(R.string.ble_029)
                        )
                    ) {
                        isEnabled = true
                        isClickable = true
                    } else {
                        isEnabled = false
                        isClickable = false
                    }
                }
            }

            2 -> {
                btn_merge_submit.apply {
                    if (frontChecked && backChecked && licenseChecked && tv_business_license_name.length() > 0 && et_business_license_number.length() > 0 && tv_license_number.length() > 0 && tv_license_name.length() > 0 && bankPicChecked && et_open_account_name.length() > 0 && et_collection_number.length() > 0 && et_collection_phone_number.length() > 0 && !tv_collection_bank_name.equals(
                            StringUtils.getString(R.string.ble_029)
                        )
                    ) {
                        isEnabled = true
                        isClickable = true
                    } else {
                        isEnabled = false
                        isClickable = false
                    }
                }
            }

            3 -> {
                btn_merge_submit.apply {
                    if (frontChecked && backChecked && licenseChecked && tv_business_license_name.length() > 0 && et_business_license_number.length() > 0 && tv_license_number.length() > 0 && tv_license_name.length() > 0 && bankPicChecked && et_open_account_name.length() > 0 && et_collection_number.length() > 0 && et_collection_phone_number.length() > 0 && !tv_collection_bank_name.equals(
                            StringUtils.getString(R.string.ble_029)
                        )
                    ) {
                        isEnabled = true
                        isClickable = true
                    } else {
                        isEnabled = false
                        isClickable = false
                    }
                }
            }
        }
    }

    /**
     * 拍照获取图片并压缩上传
     *
     * @param c          上传类型标识
     * @param photoType  图片类型
     */
    internal fun openCamera3(c: String, photoType: Int) {
        // Opens the camera for one picture with preview and editing, no crop, and synchronous
        // compression at quality 60; the compressed file is what gets uploaded.
        PictureSelector.create(this@CITICMergeActivity)
            .openCamera(PictureMimeType.ofImage())
            .setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle())
            .selectionMode(PictureConfig.SINGLE) // 多选 or 单选
            .isPreviewImage(true) // 是否可预览图片
            .isSingleDirectReturn(true)
            .isEditorImage(true)
            .isEnableCrop(false) // 是否裁剪
            .isCompress(true) // 是否压缩
            .synOrAsy(true) // 同步true或异步false 压缩
            .withAspectRatio(3, 2)
            .cutOutQuality(60) // 裁剪输出质量
            .compressQuality(60) // 压缩质量
            .minimumCompressSize(1000)
            .imageEngine(ImageEngineProvider.createEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: MutableList<LocalMedia?>?) {
                    // A null list is ignored. An empty list, or a first item that is not
                    // compressed, shows the retry toast, since only compressPath is uploaded.
                    if (result == null) return
                    if (result.size > 0) {
                        loading?.showWithDelay()
                        LogUtils.d("osh", "size==" + result[0])
                        if (result[0]!!.isCompressed) {
                            // The slot is recorded before the upload so the leshuaImgEvent
                            // observer can route the answer.
                            pendingPhotoType = photoType
                            module.uploadCertificationImage(result[0]!!.compressPath, c)
                        } else {
                            ToastUtils.showLong("图片获取失败，请重新尝试")
                        }
                    } else {
                        ToastUtils.showLong("图片获取失败，请重新尝试")
                    }
                }

                override fun onCancel() {
                    //取消
                }
            })
    }

    private fun observeViewModel() {
        // Upload answer: code "1" with data goes to applyOcrResult for pendingPhotoType, and code
        // "0" shows the message. Any other code only dismisses the loading view.
        module.leshuaImgEvent.observe(
            this,
            object : Observer<ResponWrap<LeshuaImgBean>?> {
                override fun onChanged(mBean: ResponWrap<LeshuaImgBean>?) {
                    loading?.dismissWithDelay()
                    if (mBean == null) return
                    if (mBean.code == "1") {
                        val respData = mBean.data ?: return
                        applyOcrResult(pendingPhotoType, respData)
                    } else if (mBean.code == "0") {
                        ToastUtils.showLong(mBean.msg)
                    }
                }
            })

        // Branch lookup answer after a bank-card upload. Only a first entry flagged default == 1
        // is applied; otherwise nothing changes.
        module.citicBranchListEvent.observe(
            this,
            object : Observer<List<CiticBranchBean>> {
                override fun onChanged(list: List<CiticBranchBean>) {
                    if (list == null) return
                    if (list.size > 0 && list[0].default == 1) {
                        citicInfo?.PAN_NUM = list[0].PAN_NUM
                        tv_collection_bank_name.text = list[0].branchName
                        citicInfo?.branchName = list[0].branchName
                        tv_collection_bank_name.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                        updateSubmitState()
                    }
                }
            })

        // Server copy for view mode. On code "1" it replaces citicInfo and userType, and the !!
        // requires data carrying USER_TYPE. refreshSections then runs before fillForm(2), so the
        // sections match the loaded type before filling.
        module.citicInfoEvent.observe(
            this,
            object : Observer<ResponWrap<CiticInfoBean>?> {
                override fun onChanged(mBean: ResponWrap<CiticInfoBean>?) {
                    if (mBean == null) return
                    if (mBean.code == "1") {
                        citicInfo = mBean.data
                        userType = citicInfo?.USER_TYPE!!
                        refreshSections()
                        fillForm(2)
                    } else if (mBean.code == "0") {
                        ToastUtils.showLong(mBean.msg)
                    }
                }
            })

        // Any non-null submit answer, success or not, is passed on as citic_code and citic_msg to
        // CIReviewProgressActivity, and this screen closes.
        module.bindResultEvent.observe(
            this,
            object : Observer<ResponWrap<String>?> {
                override fun onChanged(mBean: ResponWrap<String>?) {
                    if (mBean == null) return
                    startActivity(
                        Intent(
                            this@CITICMergeActivity,
                            CIReviewProgressActivity::class.java
                        ).apply {
                            putExtras(Bundle().apply {
                                putString("citic_code", mBean.code)
                                putString("citic_msg", mBean.msg)
                            })
                        })
                    finish()
                }
            })

        // Supplies the agreement number the protocol link needs; it is written only when citicInfo
        // is non-null.
        module.serviceAgreementCodeEvent.observe(
            this,
            object : Observer<ResponWrap<ServiceAgreementCodeResp>> {
                override fun onChanged(mBean: ResponWrap<ServiceAgreementCodeResp>) {
                    if (mBean.code == "1") {
                        citicInfo?.AGRM_NUM = mBean.data?.AGRM_NUM
                    } else if (mBean.code == "0") {
                        ToastUtils.showLong(mBean.msg)
                    }
                }
            })
    }

    /**
     * Type 1 hides both business data and cashier method, and type 2 shows business data only.
     * Type 3 shows both, except in view mode, where cashier method is hidden. The instruction
     * title is hidden in view mode and otherwise reads ble_033 for type 3 and ble_032 for the
     * others. Unknown types change nothing.
     */
    private fun refreshSections() {
        when (userType) {
            1 -> {
                cons_business_data.visibility = View.GONE
                cons_cashier_method.visibility = View.GONE
                if (editOrFill == 2) {
                    tv_collection_instruction_title.visibility = View.GONE
                } else {
                    tv_collection_instruction_title.visibility = View.VISIBLE
                    tv_collection_instruction_title.text =
                        StringUtils.getString(R.string.ble_032)
                }
            }

            2 -> {
                cons_business_data.visibility = View.VISIBLE
                cons_cashier_method.visibility = View.GONE
                if (editOrFill == 2) {
                    tv_collection_instruction_title.visibility = View.GONE
                } else {
                    tv_collection_instruction_title.visibility = View.VISIBLE
                    tv_collection_instruction_title.text =
                        StringUtils.getString(R.string.ble_032)
                }
            }

            3 -> {
                cons_business_data.visibility = View.VISIBLE
                if (editOrFill == 2) {
                    cons_cashier_method.visibility = View.GONE
                    tv_collection_instruction_title.visibility = View.GONE
                } else {
                    cons_cashier_method.visibility = View.VISIBLE
                    tv_collection_instruction_title.visibility = View.VISIBLE
                    tv_collection_instruction_title.text =
                        StringUtils.getString(R.string.ble_033)
                }
            }
        }
    }

    /**
     * Only RESULT_OK with a content URI uploads; a cancel, or a result without data, does nothing
     * and shows no message.
     */
    private fun registerPicker(
        upLoad: String,
        photoType: Int
    ): ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val uri = result.data?.data ?: return@registerForActivityResult
                uploadImage(uri, upLoad, photoType)
            }
        }

    /**
     * The slot selects the launcher, so the result returns paired with the matching upload code.
     * Slots outside 0..3 launch nothing.
     */
    internal fun launchPicker(photoType: Int) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        when (photoType) {
            0 -> frontLauncher.launch(intent)
            1 -> backLauncher.launch(intent)
            2 -> bizLauncher.launch(intent)
            3 -> bankLauncher.launch(intent)
        }
    }

    private fun uploadImage(uri: Uri, upLoad: String, photoType: Int) {
        // The loading view appears on the main thread before the coroutine. The URI-to-file
        // conversion runs on the IO dispatcher, and a null file returns without uploading.
        loading?.showWithDelay()
        // 相册图片转为文件后上传
        lifecycleScope.launch(Dispatchers.IO) {
            val path = UriUtils.uri2File(uri)?.absolutePath ?: return@launch
            // Set inside the coroutine just before the upload call, as on the camera path.
            pendingPhotoType = photoType
            module.uploadCertificationImage(path, upLoad)
        }
    }

    private fun applyOcrResult(photoType: Int, mBean: LeshuaImgBean) {
        when (photoType) {
            0 -> {
                mBean.imgUrl?.let {
                    GlideImageLoader.loadRoundedUrlWithDefault(
                        this,
                        it,
                        img_id_card_positive,
                        6
                    )
                }
                citicInfo?.idcardFrontPic = mBean.imgUrl
                // Front-ID OCR fills the number and name. The setText calls also run the watchers
                // before the explicit copies into CORP_ID_NO and CORP_NM; with bankType 0 the name
                // also becomes the account name.
                mBean.ocr?.let {
                    tv_license_number.setText(it.IdNum)
                    tv_license_name.setText(it.Name)
                    if (bankType == 0) et_open_account_name.setText(it.Name)
                    citicInfo?.CORP_ID_NO = tv_license_number.text.toString()
                    citicInfo?.CORP_NM = tv_license_name.text.toString()
                }
                // For type 1 the ID holder is the user, so the same number and name also go into
                // USER_ID_NO and USER_NM.
                if (userType == 1) {
                    citicInfo?.USER_ID_NO = tv_license_number.text.toString()
                    citicInfo?.USER_NM = tv_license_name.text.toString()
                }
                frontChecked = true
            }

            // The back side yields no recognised text here; only its picture URL is stored.
            1 -> {
                mBean.imgUrl?.let {
                    GlideImageLoader.loadRoundedUrlWithDefault(
                        this,
                        it,
                        img_id_card_negative_side,
                        6
                    )
                }
                citicInfo?.idcardBackPic = mBean.imgUrl
                backChecked = true
            }

            2 -> {
                mBean.imgUrl?.let {
                    GlideImageLoader.loadRoundedUrlWithDefault(
                        this,
                        it,
                        img_business_license,
                        6
                    )
                }
                citicInfo?.license_pic = mBean.imgUrl
                licenseChecked = true
                // License OCR gives the business name and registration number, which become
                // USER_NM and USER_ID_NO. With bankType 1 the name also becomes the account name.
                mBean.ocr?.let {
                    tv_business_license_name.setText(it.Name)
                    et_business_license_number.setText(it.RegNum)
                    if (bankType == 1) et_open_account_name.setText(it.Name)
                    citicInfo?.USER_ID_NO = et_business_license_number.text.toString()
                    citicInfo?.USER_NM = tv_business_license_name.text.toString()
                }
            }

            3 -> {
                mBean.imgUrl?.let {
                    GlideImageLoader.loadRoundedUrlWithDefault(
                        this,
                        it,
                        img_collection,
                        6
                    )
                }
                bankPicChecked = true
                citicInfo?.bank_pic = mBean.imgUrl
                // The card number comes from OCR and is empty when nothing was recognised. It then
                // drives a branch lookup that answers on citicBranchListEvent.
                et_collection_number.setText(mBean.ocr?.CardNo)
                citicInfo?.PAN = et_collection_number.text.toString()
                module.loadCiticBranchesByName(mBean.ocr?.CardNo)
            }
        }
        // Rechecks the button after every slot; an unknown slot changes nothing else.
        updateSubmitState()
    }

    private fun showPhotoDialog(upLoad: String, photoType: Int) {
        val dialog = SelectPhotoDialog()
        // The slot, this activity and the upload code are handed to PhotoSourceSelector, which
        // becomes the dialog's callback.
        dialog.setCallback(PhotoSourceSelector(photoType, this, upLoad))
        dialog.show(supportFragmentManager, "photo")
    }

    /**
     * 确认商户信息
     */
    private fun showConfirmDialog() {
        val g = ConfirmMerchantDialog()

        // On confirm: the loading view shows, citicInfo is submitted (answered on bindResultEvent)
        // and the dialog closes. Four events are then reported through buriedViewModel, with the
        // name and ID number passed through the mask helpers first.
        g.setConfirmCallback {
            loading?.showWithDelay()
            citicInfo?.let { module.updateCiticInfo(it) }
            g.dismiss()
            buriedViewModel.reportEvent(
                "name_info",
                maskChineseName(CommonUtils.orDefault(citicInfo?.CORP_NM))
            )
            buriedViewModel.reportEvent(
                "document_type_info",
                StringUtils.getString(R.string.string_id_card)
            )
            buriedViewModel.reportEvent(
                "id_number_info",
                maskIdCard(CommonUtils.orDefault(citicInfo?.CORP_ID_NO))
            )
            buriedViewModel.reportEvent("bank_info", StringUtils.getString(R.string.string_collection_title))

        }
        g.show(supportFragmentManager, "confirm_merchant")
    }

    /**
     * 类型弹窗
     */
    private fun showTypeDialog(defType: Int) {
        // The dialog opens preselected on the current type.
        val dialog = CertificationTypeDialog(defType)
        dialog.setOnSelectListener { selectedType ->
            postBuriedClickEvent("dialog_confirm$selectedType")
            // Picking a type returns the form to new-entry mode: editOrFill becomes 0, so
            // refreshSections shows the instruction title again.
            userType = selectedType
            citicInfo?.USER_TYPE = userType
            editOrFill = 0

            when (userType) {
                1 -> {
                    tv_type_name_select.text = resources.getStringArray(R.array.cert_name)[0]
                    bankType = 0
                    // Type 1 has its business section hidden, so the ID number and name also fill
                    // USER_ID_NO and USER_NM.
                    citicInfo?.USER_ID_NO = tv_license_number.text.toString()
                    citicInfo?.USER_NM = tv_license_name.text.toString()
                }

                2 -> {
                    tv_type_name_select.text = resources.getStringArray(R.array.cert_name)[1]
                    citicInfo?.USER_NM = tv_business_license_name.text.toString()
                    // Type 2 ties the account name to the business name (bankType 1); type 3 below
                    // ties it to the ID name (bankType 0).
                    bankType = 1
                }

                3 -> {
                    tv_type_name_select.text = resources.getStringArray(R.array.cert_name)[2]
                    bankType = 0
                }
            }
            // Both calls read the userType just set, so the sections and the button follow the new
            // type.
            refreshSections()
            updateSubmitState()
        }

        dialog.show(supportFragmentManager, "certification_type_dialog")
    }
}
