/*
 * A deprecated payout-account form that collects a bank card photo, card number, holder name,
 * bank, bank location, branch and account type, then writes them into the cached certification
 * record and opens the merchant certification screen. The card photo goes through a storage
 * permission request, the picture selector and a view-model upload; the upload result fills the
 * image and the OCR card number and name. Bank, location and branch are picked on other screens,
 * and the picks come back through shared live data that this screen observes. The cached record is
 * read once when the activity is created, changed in place and only written back on a successful
 * submit.
 */
package com.valtaza.agent.activity.certification

import android.Manifest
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.clipboard.GlideImageLoader
import app.util.ImageEngineProvider
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.BankBean
import com.valtaza.agent.api.data.InfoCertificationBean
import com.valtaza.agent.api.data.LeshuaImgBean
import com.valtaza.agent.api.data.ProvinceCityBean
import com.valtaza.agent.api.data.UnionPayBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.CertificationViewModel
import com.valtaza.network.ResponWrap
import permission.PermissionManager
import permissiondata.Permission
import permissiondata.PermissionArrayFactory
import permissionlistener.MultiplePermissionCallback

@Deprecated(message = "乐刷收款资料页面、已转中信。废弃页面")
class CollectionInformationActivity: BaseExtendActivity() {

    //图片是否已上传
    private var imageUploaded : Boolean = false
    private lateinit var viewModel: CertificationViewModel
    /**
     * Read from the "select_type" extra; 0 hides the cashier section and uses one label, while 1
     * and 2 show it and use another.
     */
    private var selectType : Int = -1
    /**
     * Read from the "edit_or_fill" extra; only the value 1 refills the form from the cached
     * record.
     */
    private var editOrFillMode : Int = 0
    /**
     * Read from the cache when the activity object is created, so edits from other screens after
     * that point are not seen; a null record makes every write below a no-op.
     */
    private var certificationInfo : InfoCertificationBean? = PrefsCache.getRegSmall()
    /**
     * Set only by the bank pick, never by fillExistingData, so in edit mode the bank must be
     * picked again before a branch can be chosen.
     */
    private var finInstitutionCode : String  = ""
    /**
     * Province and city codes from the location pick, sent to the branch picker; like the bank
     * code they start empty in edit mode.
     */
    private var cftAreaCode : String  = ""
    private var cftCityCode : String  = ""
    /**
     * 1 or 2, following the radio buttons; stored as acc_type on submit.
     */
    private var accountType : Int = 1


    /**
     * Extras must be read before initView, because initView branches on both selectType and
     * editOrFillMode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection_information)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CertificationViewModel::class.java)

        // observeImageUpload runs last, so upload results are only observed once the views are
        // wired.
        readIntentExtras()
        initView()
        observeImageUpload()
    }

    private fun readIntentExtras() {
        intent.extras?.apply {
            selectType = getInt("select_type", -1)
            // When no extras bundle is present, both fields keep their initial values of -1 and 0,
            // so neither refill nor a type-specific layout happens.
            editOrFillMode = getInt("edit_or_fill", -1)
        }
    }

    private fun initView() {
        // Refill runs before the radio listener below is attached, so checking a radio button
        // there does not fire that listener.
        if (editOrFillMode == 1) {
            fillExistingData()
        }

        val mlCashier = findViewById<ConstraintLayout>(R.id.cons_cashier_method)

        // Any other value, such as -1, leaves the cashier section and the card-number label as the
        // layout defines them.
        when(selectType) {
            0 -> {
                mlCashier.visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_bank_number_title).text = StringUtils.getString(R.string.can_open_forman)
                findViewById<AppCompatEditText>(R.id.et_collection_number).hint = StringUtils.getString(R.string.can_open_forman)
            }

            1 -> {
                mlCashier.visibility = View.VISIBLE

                findViewById<AppCompatTextView>(R.id.tv_bank_number_title).text = StringUtils.getString(R.string.can_open_mine)
                findViewById<AppCompatEditText>(R.id.et_collection_number).hint = StringUtils.getString(R.string.can_open_mine)
            }

            2 -> {
                mlCashier.visibility = View.VISIBLE

                findViewById<AppCompatTextView>(R.id.tv_bank_number_title).text = StringUtils.getString(R.string.can_open_mine)
                findViewById<AppCompatEditText>(R.id.et_collection_number).hint = StringUtils.getString(R.string.can_open_mine)
            }
        }

        findViewById<FrameLayout>(R.id.mBackLayout).clickWithDebounce {
            finish()
        }

        //选择银行卡类型
        findViewById<RadioGroup>(R.id.group_check).setOnCheckedChangeListener { group, checkedId ->
            when(checkedId) {
                // Each choice sets accountType and swaps the card-number label and hint, for
                // example rb_check gives type 2 with the bank_number_title_check text.
                R.id.rb_checked -> {
                    accountType = 1
                    findViewById<AppCompatTextView>(R.id.tv_bank_number_title).text = StringUtils.getString(R.string.can_open_mine)
                    findViewById<AppCompatEditText>(R.id.et_collection_number).hint = StringUtils.getString(R.string.can_open_mine)

                }

                R.id.rb_check -> {
                    accountType = 2
                    findViewById<AppCompatTextView>(R.id.tv_bank_number_title).text = StringUtils.getString(R.string.bank_number_title_check)
                    findViewById<AppCompatEditText>(R.id.et_collection_number).hint = StringUtils.getString(R.string.bank_number_title_check)
                }
            }
        }

        // The "bank" tag travels through the permission request and the picker into
        // uploadCertificationImage.
        findViewById<AppCompatImageView>(R.id.img_collection).clickWithDebounce {
            //上传收款卡照片、识别收款卡号、开户名
            requestStoragePermission("bank")
        }

        //银行名字：跳转到选择银行名字页面
        findViewById<ConstraintLayout>(R.id.cons_collection_bank_name).clickWithDebounce {
            val intent = Intent(this@CollectionInformationActivity, CollectionBankActivity::class.java)
            val bundle = Bundle()
            // bank_branch 0 asks CollectionBankActivity for a bank list; the result comes back
            // through sharedViewModel.bankLiveData.
            bundle.putInt("bank_branch", 0)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        // Receives the bank picked on the other screen; the black color replaces the placeholder
        // look, and the code is kept for the branch lookup.
        sharedViewModel?.bankLiveData?.observe(this, Observer<BankBean> {bank->

            findViewById<AppCompatTextView>(R.id.tv_collection_bank_name)?.apply {
                text = bank.bankName
                //默认设置黑色
                setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                finInstitutionCode = bank.finInstitutionCode.toString()
            }

        })
        //银行所在地：跳转到省地区选择页面
        findViewById<ConstraintLayout>(R.id.cons_collection_bank_location).clickWithDebounce {
            val intent = Intent(this@CollectionInformationActivity, IndustryActivity::class.java)
            val bundle = Bundle()
            // industry_city 1 opens IndustryActivity for a place pick; the result arrives through
            // provinceCityLiveData.
            bundle.putInt("industry_city", 1)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        sharedViewModel?.provinceCityLiveData?.observe(this, Observer<ProvinceCityBean> {province->
            findViewById<AppCompatTextView>(R.id.tv_collection_bank_location_name)?.apply {
                // Shown as province, city and area separated by spaces, for example "A B C"; only
                // province and city go into the record, along with their codes for the branch
                // lookup.
                text = "${province.a_z_province} ${province.a_z_city} ${province.a_z_area}"
                //默认设置黑色
                setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))

                //保存开户省市
                certificationInfo?.acc_z_bankArea = province.a_z_province
                certificationInfo?.acc_z_bankCity = province.a_z_city
                cftAreaCode = province.a_provinceCode.toString()
                cftCityCode = province.a_cityCode.toString()
            }
        })
        //银行支行：传金融机构编码、省份code、城市code
        findViewById<ConstraintLayout>(R.id.cons_collection_bank_branch).clickWithDebounce {
            // A branch needs both the bank code and the province code; the city code is not
            // checked and may be sent empty.
            if (finInstitutionCode.isNotEmpty() && cftAreaCode.isNotEmpty()) {
                val intent = Intent(this@CollectionInformationActivity, CollectionBankActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("bank_branch", 1)
                // bank_branch 1 switches CollectionBankActivity to branch mode, filtered by these
                // three codes.
                bundle.putString("finInstitutionCode", finInstitutionCode)  //finInstitutionCode
                bundle.putString("cftAreaCode", cftAreaCode)  //a_provinceCode
                bundle.putString("cftCityCode", cftCityCode)  //a_cityCode
                intent.putExtras(bundle)
                startActivity(intent)
            }else {
                ToastUtils.showLong("请先填写银行名称或者银行所在地")
            }

        }
        // Stores the branch's union-pay code in the record right away, while the branch name is
        // only copied in on submit.
        sharedViewModel?.unionPayLiveData?.observe(this, Observer<UnionPayBean> {unionPay->
            findViewById<AppCompatTextView>(R.id.tv_collection_bank_branch_name)?.apply {
                text = unionPay.branchName
                //默认设置黑色
                setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))

                certificationInfo?.acc_unionpay = unionPay.unionpayCode
            }
        })

        //提交认证资料
        findViewById<AppCompatButton>(R.id.btn_next_collection).clickWithDebounce {

            // Nothing is saved or opened unless every check in validateAndSave passes.
            validateAndSave()
        }
    }

    /**
     * The picker only opens once both storage permissions are granted; a denial shows a toast and
     * nothing else.
     */
    private fun requestStoragePermission(imageType: String) {
        val permissionArray =
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        PermissionManager.getInstance()
            .request(PermissionArrayFactory.create(*permissionArray), object : MultiplePermissionCallback {
                override fun onDenied(deniedPermissions: Array<Permission>?) {
                    ToastUtils.showShort(StringUtils.getString(R.string.no_permission_to_read_memory))
                }

                override fun onGranted(successPermissions: Array<Permission>?) {
                    openPictureSelector(imageType)
                }
            })
    }

    /**
     * Single image with camera, editing, 3:2 crop and compression; compression runs
     * asynchronously.
     */
    private fun openPictureSelector(imageType: String) {
        val selector: PictureSelectionModel = PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle())
            .selectionMode(PictureConfig.SINGLE) // 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
            .isPreviewImage(true)  // 是否可预览图片 true or false
            .isCamera(true) //是否显示拍照按钮
            .isEditorImage(true) //是否编辑图片
            .isEnableCrop(true)  // true or false
            .isCompress(true) //是否开启压缩 true or false
            .synOrAsy(false) //同步true或异步false 压缩
            .withAspectRatio(3, 2)  // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .cutOutQuality(60)    // 裁剪输出质量
            .minimumCompressSize(100)
        selector.imageEngine(ImageEngineProvider.getInstance())
        selector.forResult(object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: MutableList<LocalMedia>?) {
                if (result != null) {
                    if (result.size > 0) {
                        loading?.showWithDelay()

                        //上传收款卡照片、识别收款卡号、开户名
                        if (result[0].isCut) {
                            // A cropped image is uploaded from its crop path, otherwise from its
                            // real path; the loading dialog shown above is closed by the upload
                            // observer.
                            viewModel.uploadCertificationImage(result[0].cutPath, imageType)
                        } else {
                            viewModel.uploadCertificationImage(result[0].realPath, imageType)
                        }
                    } else {
                        ToastUtils.showLong("图片获取失败，请重新尝试")
                    }
                }
            }

            // Cancelling the picker does nothing; no upload starts and the loading dialog is never
            // shown.
            override fun onCancel() {
            }
        })
    }

    /**
     * Code "1" means success and "0" means failure with a message; any other or null code only
     * closes the loading dialog.
     */
    private fun observeImageUpload() {
        viewModel.leshuaImgEvent.observe(this, Observer<ResponWrap<LeshuaImgBean>> {
            loading?.dismissWithDelay()

            when(it?.code) {
                "1" -> {
                    it.data?.let { it1 ->
                        findViewById<AppCompatImageView>(R.id.img_collection)?.apply {
                            // Loads the returned URL into the photo slot with corners of radius 6.
                            it1.imgUrl?.let { it2 -> GlideImageLoader.loadRoundedUrlWithDefault(this@CollectionInformationActivity, it2, this, 6) }
                        }
                        //上传成功
                        imageUploaded = true
                        // The URL saved here is the only way acc_bankCardFrontPic is set in this
                        // screen.
                        certificationInfo?.acc_bankCardFrontPic = it1.imgUrl

                        // OCR results overwrite whatever the user typed; a null ocr block or a
                        // null field clears that input.
                        findViewById<AppCompatEditText>(R.id.et_collection_number).setText(it1.ocr?.CardNo)
                        findViewById<AppCompatEditText>(R.id.et_open_account_name).setText(it1.ocr?.Name)

                    }
                }

                "0" -> {
                    ToastUtils.showLong(it.msg)
                }
            }
        })
    }

    /**
     * 点击下一步认证等待审核
     */
    private fun validateAndSave() {
        //1、判断是否上传了收款卡照片
        if (!imageUploaded) {
            // The checks run in order and stop at the first failure, each showing its own toast:
            // photo, card number, holder name, bank, location, branch.
            ToastUtils.showLong(StringUtils.getString(R.string.upload_cash_receipt))
            return
        }

        //收款卡号
        if(findViewById<AppCompatEditText>(R.id.et_collection_number)?.text.toString().trim().isEmpty()) {
            // Text is trimmed only for this check, so whitespace-only input is rejected while the
            // untrimmed text is the value that gets saved.
            ToastUtils.showLong(StringUtils.getString(R.string.collection_card_empty))
            return
        }
        //开户名
        if(findViewById<AppCompatEditText>(R.id.et_open_account_name)?.text.toString().trim().isEmpty()) {
            ToastUtils.showLong(StringUtils.getString(R.string.open_account_name_empty))
            return
        }
        //开户银行
        if(findViewById<AppCompatTextView>(R.id.tv_collection_bank_name)?.text == StringUtils.getString(R.string.bank_name)) {
            // A choice counts as missing while the label still equals its placeholder string, so
            // the same string serves as both the prompt and the toast.
            ToastUtils.showLong(StringUtils.getString(R.string.bank_name))
            return
        }
        //开户银行所在地
        if(findViewById<AppCompatTextView>(R.id.tv_collection_bank_location_name)?.text == StringUtils.getString(R.string.bank_location)) {
            ToastUtils.showLong(StringUtils.getString(R.string.bank_location))
            return
        }
        //开户银行支行
        if(findViewById<AppCompatTextView>(R.id.tv_collection_bank_branch_name)?.text == StringUtils.getString(R.string.bank_branch_name)) {
            ToastUtils.showLong(StringUtils.getString(R.string.bank_branch_name))
            return
        }

        //保存收款资料到认证信息中
        certificationInfo?.apply {
            // Card number, holder and both names are copied from the views here, while area, city
            // and union-pay code were already written by the observers.
            acc_bankCardNo = findViewById<AppCompatEditText>(R.id.et_collection_number)?.text.toString()
            acc_holder = findViewById<AppCompatEditText>(R.id.et_open_account_name)?.text.toString()
            acc_z_bankName = findViewById<AppCompatTextView>(R.id.tv_collection_bank_name)?.text.toString()
            acc_z_branchName = findViewById<AppCompatTextView>(R.id.tv_collection_bank_branch_name)?.text.toString()
            acc_type = accountType
        }

        //保存认证信息
        if (certificationInfo != null) {
            // If the record is null, nothing is cached, yet the next screen still opens.
            PrefsCache.setRegSmall(certificationInfo!!)
        }

        //跳转到下一页面
        val intent = Intent(this, MerchantCertificationActivity::class.java)
        // This activity stays on the back stack, so returning here keeps the entered data.
        startActivity(intent)

    }

    //重新填写信息回显示
    private fun fillExistingData() {
        // In edit mode the photo counts as uploaded even when the record has no picture URL.
        this.imageUploaded = true
        val picRoundSize = 6
        certificationInfo?.apply {
            acc_bankCardFrontPic?.let {
                findViewById<AppCompatImageView>(R.id.img_collection)?.let {imageView->
                    GlideImageLoader.loadRoundedUrlWithDefault(this@CollectionInformationActivity, it, imageView, picRoundSize)
                }
            }

            findViewById<AppCompatEditText>(R.id.et_collection_number)?.setText(acc_bankCardNo)
            findViewById<AppCompatEditText>(R.id.et_open_account_name)?.setText(acc_holder)
            findViewById<AppCompatTextView>(R.id.tv_collection_bank_name)?.apply {
                text = acc_z_bankName
                setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            }

            findViewById<AppCompatTextView>(R.id.tv_collection_bank_location_name)?.apply {
                // Only province and city are shown, without the area, because the record holds no
                // area name.
                text = "$acc_z_bankArea $acc_z_bankCity"
                setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            }

            findViewById<AppCompatTextView>(R.id.tv_collection_bank_branch_name)?.apply {
                text = acc_z_branchName
                setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            }
            //回显账户类型
            when(acc_type) {
                1-> {
                    // The listener is not attached yet, so accountType keeps its starting value of
                    // 1, which matches this case.
                    findViewById<RadioGroup>(R.id.group_check)?.check(R.id.rb_checked)
                }
                2-> {
                    // Set directly because checking rb_check here does not trigger the radio
                    // listener; any acc_type other than 1 or 2 leaves both the radio group and
                    // accountType unchanged.
                    this@CollectionInformationActivity.accountType = 2
                    findViewById<RadioGroup>(R.id.group_check)?.check(R.id.rb_check)
                }
            }

        }
    }
}
