/*
 * Collects a citic record's payout details (card photo, card number, branch, phone and account
 * holder name), saves them to the session store and opens CITICMainActivity. onCreate reads
 * select_type and edit_or_fill, then initView either prefills from login data or replays the
 * stored record. Tapping the card image runs a storage permission request, then the gallery
 * picker, then a view-model upload. The upload reply shows the image, puts in the OCR card number
 * and starts a branch lookup whose reply fills the branch label. citicInfo is loaded once and is
 * changed by each of these steps until the next button saves it.
 */
package com.valtaza.agent.activity.certification.citic

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ColorUtils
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
import com.valtaza.agent.utils.PrefsCache as AgentSessionStore
import com.valtaza.agent.viewmodel.CertificationViewModel
import app.clipboard.GlideImageLoader
import app.util.ImageEngineProvider
import permission.PermissionManager
import permissiondata.Permission
import permissiondata.PermissionArrayFactory
import permissionlistener.MultiplePermissionCallback
import viewext.throttleClick

@Deprecated("中信收款资料页面、已整合为一个页面。废弃页面")
class CITICCollectionActivity : BaseExtendActivity() {

    /**
     * Assigned in onCreate before initView and the observers run, because the gallery callback and
     * both observers use it.
     */
    private lateinit var viewModel: CertificationViewModel

    // 是编辑还是填充上一次填的， 0 编辑、1 填充上一次填的
    private var editOrFill = 0
    /**
     * Gate for the next button; it becomes true only after a successful upload reply or on
     * entering fill mode.
     */
    private var imageSelected = false


    // 企业、个体
    private var bankType = 0

    // 3 银行卡
    private var photoType = 0

    // 类型选择
    private var selectType = -1

    /**
     * Read when the activity is constructed and nullable: if null, every ?. write below is skipped
     * and nothing is saved.
     */
    private var citicInfo = AgentSessionStore.loadCitic()

    /**
     * Must run after onCreate has read selectType and editOrFill, since both pick which prefill
     * runs.
     */
    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick { finish() }
        // With extras present but no edit_or_fill key, the value is -1, which matches neither
        // branch, so nothing is prefilled; with no extras at all it stays 0.
        when (editOrFill) {
            0 -> {
                findViewById<AppCompatEditText>(R.id.et_collection_phone_number).setText(AgentSessionStore.loginBean()?.user_info?.mobile)
                // Types 1 and 3 show CORP_NM with the bank instruction, type 2 shows USER_NM with
                // the other instruction, and only type 3 reveals the company/individual choice.
                when (selectType) {
                    1 -> {
                        findViewById<ConstraintLayout>(R.id.cons_cashier_method).visibility = View.GONE
                        findViewById<AppCompatTextView>(R.id.tv_collection_instruction_title).text =
                            StringUtils.getString(R.string.collection_instruction_bank)
                        findViewById<AppCompatEditText>(R.id.et_open_account_name).setText(citicInfo?.CORP_NM)
                    }
                    2 -> {
                        findViewById<ConstraintLayout>(R.id.cons_cashier_method).visibility = View.GONE
                        findViewById<AppCompatTextView>(R.id.tv_collection_instruction_title).text =
                            StringUtils.getString(R.string.collection_instruction_other)
                        findViewById<AppCompatEditText>(R.id.et_open_account_name).setText(citicInfo?.USER_NM)
                    }
                    3 -> {
                        findViewById<ConstraintLayout>(R.id.cons_cashier_method).visibility = View.VISIBLE
                        // Runs before the listener below is attached, so it does not touch
                        // bankType, which is already 0 and so matches company.
                        findViewById<RadioGroup>(R.id.group_check).check(R.id.radio_company)
                        findViewById<AppCompatTextView>(R.id.tv_collection_instruction_title).text =
                            StringUtils.getString(R.string.collection_instruction_bank)
                        findViewById<AppCompatEditText>(R.id.et_open_account_name).setText(citicInfo?.CORP_NM)
                    }
                }
            }
            1 -> {
                fillFromInfo()
            }
        }

        // Keeps bankType and the instruction title in step with the radio choice; the account name
        // field is left as it is.
        findViewById<RadioGroup>(R.id.group_check).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.radio_company -> {
                    bankType = 0
                    findViewById<AppCompatTextView>(R.id.tv_collection_instruction_title).text =
                        StringUtils.getString(R.string.collection_instruction_bank)
                }
                R.id.radio_individual -> {
                    bankType = 1
                    findViewById<AppCompatTextView>(R.id.tv_collection_instruction_title).text =
                        StringUtils.getString(R.string.collection_instruction_other)
                }
            }
        }

        findViewById<AppCompatImageView>(R.id.img_collection).throttleClick {
            // photoType is set first because the upload reply at onCreate checks it, and "bank" is
            // passed through to the upload as its type.
            photoType = 3
            requestGalleryPermission("bank")
        }

        // The chosen branch does not come back as an activity result; it arrives through the
        // shared view model observed below.
        findViewById<AppCompatTextView>(R.id.tv_collection_bank_name).throttleClick {
            val intent = Intent(this, CITICIndustryActivity::class.java)
            val b = Bundle()
            b.putInt("industry_city", 1)
            intent.putExtras(b)
            startActivity(intent)
        }

        // 监听所选银行支行
        val sharedModel = sharedViewModel()
        // Sets PAN_NUM and the label; black text marks a real choice, and the next button compares
        // the label against the placeholder string.
        sharedModel?.subCiticBranchLiveData?.observe(this@CITICCollectionActivity) {
            citicInfo?.PAN_NUM = it.PAN_NUM
            findViewById<AppCompatTextView>(R.id.tv_collection_bank_name).text = it.branchName
            findViewById<AppCompatTextView>(R.id.tv_collection_bank_name).setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
        }

        findViewById<AppCompatButton>(R.id.btn_next_collection).throttleClick {
            // Checks run in order: image, card number, branch, phone; the first failure shows a
            // toast and stops the submit.
            if (!imageSelected) {
                ToastUtils.showLong(StringUtils.getString(R.string.image_not_selected))
                return@throttleClick
            }
            if (findViewById<AppCompatEditText>(R.id.et_collection_number).text.toString().trim().isEmpty()) {
                ToastUtils.showLong(StringUtils.getString(R.string.collection_number_empty))
                return@throttleClick
            }
            // Any label other than the placeholder passes, including a branch filled by fill mode
            // or the OCR lookup.
            if (findViewById<AppCompatTextView>(R.id.tv_collection_bank_name).text == StringUtils.getString(R.string.collection_bank_select)) {
                ToastUtils.showLong(StringUtils.getString(R.string.collection_bank_select))
                return@throttleClick
            }
            if (findViewById<AppCompatEditText>(R.id.et_collection_phone_number).text.toString().trim().isEmpty()) {
                ToastUtils.showLong(StringUtils.getString(R.string.collection_phone_empty))
                return@throttleClick
            }
            citicInfo?.USER_TYPE = selectType
            citicInfo?.PAN = findViewById<AppCompatEditText>(R.id.et_collection_number).text.toString()
            citicInfo?.branchName = findViewById<AppCompatTextView>(R.id.tv_collection_bank_name).text.toString()
            citicInfo?.bank_type = bankType
            citicInfo?.USER_PHONE = findViewById<AppCompatEditText>(R.id.et_collection_phone_number).text.toString()
            // Saving happens only when a record exists, while the navigation below runs either
            // way.
            citicInfo?.let {
                AgentSessionStore.saveCitic(it)
            }
            startActivity(Intent(this, CITICMainActivity::class.java))
        }
    }

    private fun fillFromInfo() {
        // Set before the null check, so the image gate passes in fill mode even when no record or
        // no bank_pic is stored.
        imageSelected = true
        citicInfo?.let {
            it.bank_pic?.let { pic ->
                GlideImageLoader.loadRoundedUrlWithDefault(this, pic, findViewById<AppCompatImageView>(R.id.img_collection), 6)
            }
            findViewById<AppCompatEditText>(R.id.et_collection_number).setText(it.PAN)
            findViewById<AppCompatTextView>(R.id.tv_collection_bank_name).text = it.branchName
            findViewById<AppCompatEditText>(R.id.et_collection_phone_number).setText(it.USER_PHONE)
            findViewById<AppCompatTextView>(R.id.tv_collection_bank_name).setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))

            // Same layout rules as edit mode, except that for type 3 the radio follows the stored
            // bank_type.
            when (selectType) {
                1 -> {
                    findViewById<ConstraintLayout>(R.id.cons_cashier_method).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tv_collection_instruction_title).text =
                        StringUtils.getString(R.string.collection_instruction_bank)
                    findViewById<AppCompatEditText>(R.id.et_open_account_name).setText(it.CORP_NM)
                }
                2 -> {
                    findViewById<ConstraintLayout>(R.id.cons_cashier_method).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tv_collection_instruction_title).text =
                        StringUtils.getString(R.string.collection_instruction_other)
                    findViewById<AppCompatEditText>(R.id.et_open_account_name).setText(it.USER_NM)
                }
                3 -> {
                    findViewById<ConstraintLayout>(R.id.cons_cashier_method).visibility = View.VISIBLE
                    when (it.bank_type) {
                        0 -> {
                            // For bank_type 0 the field bankType keeps its default 0; the check()
                            // call cannot set it because the listener is not attached yet.
                            findViewById<RadioGroup>(R.id.group_check).check(R.id.radio_company)
                            findViewById<AppCompatEditText>(R.id.et_open_account_name).setText(it.CORP_NM)
                            findViewById<AppCompatTextView>(R.id.tv_collection_instruction_title).text =
                                StringUtils.getString(R.string.collection_instruction_bank)
                        }
                        1 -> {
                            findViewById<RadioGroup>(R.id.group_check).check(R.id.radio_individual)
                            // Set by hand here because check() runs before the radio listener
                            // exists; without it a resubmit would save 0.
                            bankType = 1
                            findViewById<AppCompatEditText>(R.id.et_open_account_name).setText(it.USER_NM)
                            findViewById<AppCompatTextView>(R.id.tv_collection_instruction_title).text =
                                StringUtils.getString(R.string.collection_instruction_other)
                        }
                    }
                }
            }
        }
    }

    /**
     * Single image from the gallery or camera, cropped to 3:2 with quality 60 and compressed; the
     * result goes to the upload call.
     */
    private fun openGallery2(type: String) {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle())
            .selectionMode(PictureConfig.SINGLE)
            .isPreviewImage(true)
            .isCamera(true)
            .isEditorImage(true)
            .isEnableCrop(true)
            .isCompress(true)
            .synOrAsy(false)
            .withAspectRatio(3, 2)
            .cutOutQuality(60)
            .minimumCompressSize(100)
            .imageEngine(ImageEngineProvider.getInstance())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    result?.let {
                        if (it.size > 0) {
                            // Loading is shown only when an upload starts and is dismissed by the
                            // leshuaImgEvent observer.
                            loading?.showWithDelay()
                            // A cropped pick uploads cutPath, otherwise realPath; only the first
                            // item is used.
                            if (it[0].isCut) {
                                viewModel.uploadCertificationImage(it[0].cutPath, type)
                            } else {
                                viewModel.uploadCertificationImage(it[0].realPath, type)
                            }
                        } else {
                            ToastUtils.showLong("图片获取失败，请重新尝试")
                        }
                    }
                }

                // Nothing was started, so there is no loading to dismiss.
                override fun onCancel() {
                }
            })
    }

    private fun requestGalleryPermission(type: String) {
        // Opens the gallery only when both storage permissions are granted; a denial shows a toast
        // and the picture is not taken.
        PermissionManager.instance().request(
            PermissionArrayFactory.create(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ),
            object : MultiplePermissionCallback {
                override fun onDenied(permissions: Array<Permission>?) {
                    ToastUtils.showShort(StringUtils.getString(R.string.total_indicators_row_label))
                }

                override fun onGranted(permissions: Array<Permission>?) {
                    openGallery2(type)
                }
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_citic_collection)

        // NewInstanceFactory gives this activity its own instance, which is separate from
        // sharedViewModel() used for branch picks.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[CertificationViewModel::class.java]

        // 读取传递参数
        intent.extras?.let {
            // Both default to -1 when the key is missing.
            selectType = it.getInt("select_type", -1)
            editOrFill = it.getInt("edit_or_fill", -1)
        }

        // Runs after the extras are read so the prefill uses the passed type and mode.
        initView()

        // Loading is dismissed before the null check, so a null reply still hides it.
        viewModel.leshuaImgEvent.observe(this) { response ->
            loading?.dismissWithDelay()
            if (response == null) return@observe

            // Code "1" is success and "0" shows the server message; any other code is ignored.
            when (response.code) {
                "1" -> {
                    response.data?.let { res ->
                        when (photoType) {
                            // Only the bank card picture (photoType 3) is handled; other values
                            // leave the screen unchanged.
                            3 -> {
                                res.imgUrl?.let {
                                    GlideImageLoader.loadRoundedUrlWithDefault(this@CITICCollectionActivity, it, findViewById<AppCompatImageView>(R.id.img_collection), 6)
                                }
                                imageSelected = true
                                // Stores the uploaded URL so fill mode can show it again later.
                                citicInfo?.bank_pic = res.imgUrl
                                // 设置银行卡号
                                findViewById<AppCompatEditText>(R.id.et_collection_number).setText(res.ocr?.CardNo)
                                // The OCR number looks up its branch; the reply fills the branch
                                // label below.
                                viewModel.loadCiticBranchesByName(res.ocr?.CardNo)
                            }
                        }
                    }
                }
                "0" -> ToastUtils.showLong(response.msg)
            }
        }

        // Only the first entry counts: with [{default 0}, {default 1}] nothing is applied and the
        // user must pick the branch by hand.
        viewModel.citicBranchListEvent.observe(this) {
            if (it == null) return@observe
            // An empty list or a non-default first entry leaves the label and PAN_NUM as they
            // were.
            if (it.size > 0 && it[0].default == 1) {
                citicInfo?.PAN_NUM = it[0].PAN_NUM
                findViewById<AppCompatTextView>(R.id.tv_collection_bank_name).text = it[0].branchName
                findViewById<AppCompatTextView>(R.id.tv_collection_bank_name).setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            }
        }

    }
}
