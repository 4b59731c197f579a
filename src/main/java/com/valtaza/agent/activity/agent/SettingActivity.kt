/*
 * Drives the settings screen: onCreate inflates the layout, obtains three view models, wires the
 * rows to their target screens or web pages, then registers observers for view model results.
 * Login state is the stored value under ServerUrls.getSpKey(). A non-empty value shows
 * account-only rows and gates the version check and the signing-info request. The version row asks
 * HomeViewModel for version data, and its observer opens the update dialog built by
 * showVersionUpdate. The signing-info observer fills userName and agreementNumber, which the
 * signing-agreement row later passes to ProtocolActivity.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import app.util.DeviceIdProvider
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.delAccount.CancelAccountActivity
import com.valtaza.agent.activity.universal.BindPhoneActivity
import com.valtaza.agent.activity.universal.ProtocolActivity
import com.valtaza.agent.compose.activity.MessageSettingsActivity
import com.valtaza.agent.compose.activity.PermissionManagementActivity
import com.valtaza.agent.modules.VersionBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.viewmodel.CertificationViewModel
import com.valtaza.agent.viewmodel.HomeViewModel
import com.valtaza.agent.viewmodel.LoginViewModel
import config.ServerUrls
import download.CellItem
import app.clipboard.FileSizeCalculator
import storage.SpHelper
import updateconfig.UpdateDialogConfig
import updateconfig.UpdateDownloadConfig
import updater.UpdateDialogBuilder
import java.io.File

class SettingActivity : BaseExtendActivity() {

    /**
     * Assigned in onCreate before initView runs. Reading either one earlier throws, because they
     * are lateinit.
     */
    private lateinit var loginModel: LoginViewModel
    private lateinit var homeModel: HomeViewModel
    /**
     * Read once when the activity object is created and written back in onDestroy. Any change to
     * the recommend flag made while this screen is alive is therefore undone when it is destroyed.
     */
    private val initialRecommendFlag: Boolean = PrefsCache.getRecommendFlag()

    /**
     * initView calls loadCiticInfo on this directly, so onCreate must assign it before initView.
     */
    lateinit var mCertificationModule: CertificationViewModel

    //签约用户名
    private var userName: String? = null

    //签约协议号
    private var agreementNumber: String? = null

    /**
     * 清除缓存
     */
    private fun clearCache() {
        // Listed before the dialog opens, so confirming deletes only the top-level entries that
        // existed then. Directories are deleted with their contents.
        val files: Array<File> = cacheDir.listFiles()
        // The size is measured when the row is tapped, so the dialog reports the cache size at
        // that moment.
        val size = FileSizeCalculator().getPathSize(cacheDir.toString())
        val dialog = PromptDialog.newInstance("清除缓存", "缓存大小为$size,确认要清除缓存么？")
        dialog.setOnConfirm {
            // The deletion runs on a plain background thread, which keeps disk work off the main
            // thread. Glide's clearDiskCache must itself be called off the main thread.
            object : Thread() {
                override fun run() {
                    Glide.get(applicationContext).clearDiskCache()
                    for (file in files) {
                        file.deleteRecursively()
                    }
                }
            }.start()
            ToastUtils.showLong("清除成功")
            dialog.dismiss()
        }
        dialog.show(supportFragmentManager, "setting_cache")
    }

    private fun initBackButton() {
        val mBackLayout = findViewById<FrameLayout>(R.id.mBackLayout)
        // Finishing leads to onDestroy, which restores the recommend flag.
        mBackLayout.rxClick { finish() }
    }

    private fun initView() {
        setupAgreementLinks()

        // 系统权限管理
        val systemRightsManagement = findViewById<ConstraintLayout>(R.id.system_rights_management)
        systemRightsManagement.rxClick {
            startActivity(Intent(this, PermissionManagementActivity::class.java))
        }

        // 消息通知设置
        val messageNotificationLayout =
            findViewById<ConstraintLayout>(R.id.messageNotificationLayout)
        messageNotificationLayout.rxClick {
            startActivity(Intent(this, MessageSettingsActivity::class.java))
        }

        // 清除缓存
        val clearCacheButton = findViewById<AppCompatTextView>(R.id.tv_clear_cache)

        clearCacheButton.rxClick {
            clearCache()
        }

        // 注销账号
        val cancelLogin = findViewById<ConstraintLayout>(R.id.rel_logout_layout)
        cancelLogin.rxClick {
            startActivity(Intent(this, CancelAccountActivity::class.java))
        }

        // 版本信息
        val versionInfo = findViewById<AppCompatTextView>(R.id.tv_me_upgrade_version)
        versionInfo.text = "V" + DeviceIdProvider().getDeviceId(this)

        // 已登录时显示注销账号和消息通知
        if (!SpHelper.getValue(ServerUrls.getSpKey()).isNullOrEmpty()) {
            findViewById<View>(R.id.view_setting_four).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.rel_logout_layout).visibility = View.VISIBLE

            findViewById<Group>(R.id.messageNotificationLayoutGroup).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.view_setting_four).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.rel_logout_layout).visibility = View.GONE

            findViewById<Group>(R.id.messageNotificationLayoutGroup).visibility = View.GONE
        }

        // 部分用户类型不显示消息通知
        if (PrefsCache.getUserType() == 82 || PrefsCache.getUserType() == 83) {
            findViewById<Group>(R.id.messageNotificationLayoutGroup).visibility = View.GONE
        }

        // 版本信息
        val versionLink = findViewById<ConstraintLayout>(R.id.rel_version_information)
        versionLink.rxClick {
            // Taps are ignored when logged out or when no device id is available. The result
            // arrives through the versionLiveData observer, not here.
            if (SpHelper.getValue(ServerUrls.getSpKey()).isNullOrEmpty()) return@rxClick
            val deviceId = DeviceIdProvider().getDeviceId(applicationContext) ?: return@rxClick
            homeModel.loadVersion(deviceId)
        }

        // 部分用户类型登录后加载签约信息
        if (PrefsCache.getUserType() == 1 || PrefsCache.getUserType() == 2 || PrefsCache.getUserType() == 6 || PrefsCache.getUserType() == 9) {
            if (!SpHelper.getValue(ServerUrls.getSpKey()).isNullOrEmpty()) {
                mCertificationModule.loadCiticInfo()
            }
        }
    }

    /** 初始化【用户协议】【隐私政策】【个人信息收集】【第三方共享清单】*/
    private fun setupAgreementLinks() {
        // 用户协议
        val rel_use_information = findViewById<ConstraintLayout>(R.id.rel_use_information)
        rel_use_information.rxClick {
            ProtocolActivity.open(
                this,
                ServerUrls.getBaseUrl() + "web/agreement.html",
                StringUtils.getString(R.string.user_service_agreement)
            )
        }

        // 隐私协议
        val privacyAgreement =
            findViewById<ConstraintLayout>(R.id.cons_privacy_agreement_layout)
        privacyAgreement.rxClick {
            // Clearing the flag hides the dot now and, through the check further down this method,
            // on later visits as well.
            PrefsCache.privacyAgreement = false
            findViewById<AppCompatTextView>(R.id.tv_privacy_agreement_dian).visibility =
                View.GONE
            ProtocolActivity.open(
                this,
                ServerUrls.getBaseUrl() + "web/privacy.html",
                StringUtils.getString(R.string.privacy_policy)
            )
        }

        // 隐私协议概要
        val privacyAgreementOutline = findViewById<ConstraintLayout>(
            R.id.cons_privacy_agreement_outline_layout
        )
        privacyAgreementOutline.rxClick {
            ProtocolActivity.open(
                this,
                ServerUrls.getBaseUrl() + "/web/privacySummary.html",
                StringUtils.getString(R.string.shdh)
            )
        }

        // 开户协议
        val accountOpeningAgreementLayout =
            findViewById<ConstraintLayout>(R.id.cons_account_opening_agreement_layout)
        accountOpeningAgreementLayout.rxClick {
            ProtocolActivity.open(
                this,
                ServerUrls.getBaseUrl() + "web/store-agreement.html",
                StringUtils.getString(R.string.kh_agreement)
            )
        }

        // 签约协议
        val citicAgreementLayout =
            findViewById<ConstraintLayout>(R.id.cons_citici_agreement_layout)
        // agreementNumber and userName stay null until the signing-info observer gets a code "1"
        // response that carries AGRM_NUM. At that point the observer also makes this row visible.
        citicAgreementLayout.rxClick {
            ProtocolActivity.open(
                this,
                null,
                "",
                1,
                agreementNumber,
                userName
            )
        }

        // 个人信息收集清单
        val personalInformationLayout = findViewById<ConstraintLayout>(
            R.id.cons_personal_information_layout
        )
        personalInformationLayout.rxClick {
            PersonalInfoCollectionActivity.launch(this)
        }

        val personGroup = findViewById<Group>(R.id.group_person)
        if (!SpHelper.getValue(ServerUrls.getSpKey()).isNullOrEmpty()) {
            personGroup.visibility = View.VISIBLE
        } else {
            personGroup.visibility = View.GONE
        }
        // 第三方共享清单
        val sharedInformationLayout =
            findViewById<ConstraintLayout>(R.id.cons_shared_information_layout)
        sharedInformationLayout.rxClick {
            ProtocolActivity.open(
                this,
                ServerUrls.getBaseUrl() + "/web/sharedInfoList.html",
                StringUtils.getString(R.string.disclosure_of_information_to_the_third_party)
            )
        }
        val personGroupInfo = findViewById<Group>(R.id.group_person_info)
        // Set to GONE here, and nothing else in this activity changes it.
        personGroupInfo.visibility = View.GONE
        // 个人信息下载
        findViewById<ConstraintLayout>(R.id.cons_personal_information_layout_down)
            .rxClick {
                PersonInfoDownActivity.start(this)
            }

        // The dot shows while the privacy flag is set. Opening the privacy row clears the flag.
        if (PrefsCache.privacyAgreement) {
            findViewById<AppCompatTextView>(R.id.tv_privacy_agreement_dian).visibility =
                View.VISIBLE
        } else {
            findViewById<AppCompatTextView>(R.id.tv_privacy_agreement_dian).visibility =
                View.GONE
        }

        // 备案号
        val recordNum = findViewById<AppCompatTextView>(R.id.tv_txc_record_number)
        recordNum.rxClick {
            val intent = Intent(
                Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn")
            )
            startActivity(intent)
        }
    }

    private fun observeViewModels() {
        // "ok" and "fail" take the same path: toast the current bind message and open the
        // phone-binding screen. Any other value is ignored.
        loginModel.getBindStatus().observe(this) {
            if (it == "ok" || it == "fail") {
                ToastUtils.showLong(loginModel.getBindMessage().value)
                BindPhoneActivity.start(this)
                return@observe
            }
        }

        homeModel.versionLiveData.observe(this) { data ->
            data ?: return@observe
            // Only code "1" with non-null data opens the update dialog. A non-empty msg is toasted
            // for any code, so a successful check can show both.
            if (data.code == "1") {
                data.data?.let { versionBean ->
                    showVersionUpdate(versionBean)
                }
            }
            if (!data.msg.isNullOrEmpty()) {
                ToastUtils.showLong(data.msg)
            }
        }
        mCertificationModule.citicInfoEvent.observe(this) { data ->
            when (data.code) {
                // 接口调用成功
                "1" -> {
                    // Without AGRM_NUM, or on code "0", the fields and the row visibility are left
                    // unchanged.
                    if (data.data?.AGRM_NUM != null) {
                        userName = data.data?.USER_NM
                        agreementNumber = data.data?.AGRM_NUM
                        findViewById<ConstraintLayout>(R.id.cons_citici_agreement_layout).visibility =
                            View.VISIBLE
                        findViewById<View>(R.id.view_privacy_management_six).visibility =
                            View.VISIBLE
                    }

                }

                // 接口调用失败
                "0" -> {
                }
            }
        }
    }

    private fun showVersionUpdate(bean: VersionBean?) {
        val dialogConfig = UpdateDialogConfig()
        dialogConfig.theme = "PLENTIFUL"
        dialogConfig.cancelText = "下次再说"
        dialogConfig.layoutRes = R.mipmap.ic_update
        dialogConfig.imageRes = R.drawable.update_top_plentiful
        dialogConfig.textColor = Color.BLACK
        dialogConfig.textSize = 18f
        dialogConfig.buttonColor = Color.parseColor("#88e16531")

        // Prefers the app's external cache when external storage is mounted. externalCacheDir can
        // still be null, and in that case savePath keeps its default.
        val path =
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) applicationContext.externalCacheDir?.path else applicationContext.cacheDir.path
        val dc = UpdateDownloadConfig()
        dc.silent = false
        dc.forceDownload = true
        dc.showToast = true
        dc.useDownloadManager = true
        dc.notificationIcon = com.valtaza.network.R.mipmap.ic_launcher
        if (null != path) dc.savePath = path
        // The millisecond timestamp gives each dialog's download its own file name, for example
        // tcxagent_ followed by the current epoch millis.
        dc.fileName = "tcxagent_" + System.currentTimeMillis()

        // The configs are built first, but nothing is shown unless the bean, its download URL and
        // its explanation are all non-null.
        if (bean == null) return
        val download = bean.download ?: return
        val explain = bean.explain ?: return
        UpdateDialogBuilder.create()
            .setUrl(download)
            .setTitle(StringUtils.getString(R.string.string_found_new_version))
            .setContent(explain)
            .setDownloadConfig(dc)  // 下载属性配置
            .setDialogConfig(dialogConfig)  // 弹窗配置
            .setListener(object : CellItem {
                // The listener reacts to no download event.
                override fun onStart() {}  // 开始下载
                override fun onProgress(progress: Int) {} // 下载进度
                override fun onFinish() {}  // 下载结束
                override fun onError(e: Throwable) {} // 下载失败
            })
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_struct_set_up)

        // NewInstanceFactory builds each view model with its no-argument constructor. The provider
        // scopes each one to this activity, so it survives configuration changes.
        loginModel = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        )[LoginViewModel::class.java]

        homeModel = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        )[HomeViewModel::class.java]

        mCertificationModule = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        )[CertificationViewModel::class.java]

        // Order matters: initView needs the view models assigned above, and the observers are
        // registered only after initView has issued its requests.
        initBackButton()
        initView()
        observeViewModels()
    }

    override fun onDestroy() {
        super.onDestroy()
        PrefsCache.setRecommendFlag(initialRecommendFlag)
    }

    companion object {
        /**
         * Starts the screen with no extras, because it reads login and user-type state from stored
         * preferences.
         */
        fun start(activity: Context) {
            activity.startActivity(Intent(activity, SettingActivity::class.java))
        }
    }
}
