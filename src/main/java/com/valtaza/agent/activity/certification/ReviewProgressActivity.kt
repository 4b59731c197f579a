/*
 * Shows how far a merchant certification review has got. It reads the cached certification record,
 * picks one of five status panels and a stage for the step indicator from its status and wx_status
 * fields, and for the pending cases asks the view model for audit progress. The two observers
 * redraw the same panels and steps when server results arrive, so the screen is drawn first from
 * the cache and then corrected by the responses. The refresh button reloads the certification
 * info, which replaces the cached record and runs the status rendering again. A QR code URL from
 * the audit-progress result is kept in a field for the save button.
 */
package com.valtaza.agent.activity.certification

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.util.CommonUtils
import app.util.ImageSaver

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.AuditProgressDataBean
import com.valtaza.agent.api.data.InfoCertificationBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.CertificationViewModel
import com.valtaza.network.ResponWrap

import app.clipboard.GlideImageLoader

/**
 * The Deprecated annotation only makes uses of this class produce compiler warnings; it changes
 * nothing at run time.
 */
@Deprecated("乐刷审核进度页面、已转中信。废弃页面")
class ReviewProgressActivity: BaseExtendActivity() {

    /**
     * Assigned in onCreate before initView, because renderStatus may call it during the first
     * render.
     */
    private lateinit var viewModel: CertificationViewModel
    /**
     * Null when PrefsCache holds no record; renderStatus then changes nothing, so the panels keep
     * their inflated visibility. It is replaced by a successful refresh result.
     */
    private var certificationInfo: InfoCertificationBean? = null
    /**
     * Stays empty until an audit-progress response with code "2" sets it; the save button does
     * nothing while it is empty.
     */
    private var qrCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_progress)

        // NewInstanceFactory builds the view model with its no-argument constructor, and the
        // provider scoped to this activity returns the same instance after a configuration change.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[CertificationViewModel::class.java]
        // Must run after the viewModel assignment because renderStatus may start an audit-progress
        // load; the observers are attached in this same onCreate, before the activity is started.
        initView()
        observeViewModel()
    }

    fun initView() {
        // The first render uses only the cached record; newer server data reaches the screen
        // through the observers.
        certificationInfo = PrefsCache.getRegSmall()
        renderStatus()
        findViewById<FrameLayout>(R.id.mBackLayout).clickWithDebounce {
            finish()
        }
        // This button and the next one open the same customer-center intent and then close this
        // screen.
        findViewById<AppCompatButton>(R.id.btn_contact_customer_service_three).clickWithDebounce {
            startActivity(CommonUtils.buildCustomerCenterIntent())
            finish()
        }
        findViewById<AppCompatButton>(R.id.btn_service_phone_starts).clickWithDebounce {
            startActivity(CommonUtils.buildCustomerCenterIntent())
            finish()
        }
        findViewById<AppCompatButton>(R.id.btn_change_info_shop_three).clickWithDebounce {
            // Reopens the certification form with edit_or_fill set to 1 for the target activity to
            // read, then closes this page.
            val intent = Intent(this@ReviewProgressActivity, MerchantCertificationActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("edit_or_fill", 1)
            intent.putExtras(bundle)
            startActivity(intent)
            finish()
        }
        findViewById<AppCompatButton>(R.id.btn_refresh_starts).clickWithDebounce {
            // The loading view is dismissed in the infoCertificationEvent observer, which does so
            // on every emission, even a null one.
            loading?.showWithDelay()
            viewModel.loadInfoCertification()
        }
        findViewById<AppCompatButton>(R.id.btn_save_qr_code).clickWithDebounce {
            // Prevents a save attempt before any QR code URL has been received.
            if (qrCode.isNotEmpty()) {
                ImageSaver.saveImage(this@ReviewProgressActivity, qrCode, "wx_certification.jpg")
            }
        }
        findViewById<AppCompatButton>(R.id.btn_know_button).clickWithDebounce {
            finish()
        }
    }

    /**
     * Maps the record to a panel and a step stage. status 0 shows panel 01 at stage ONE and loads
     * audit progress; status 1 branches on wx_status; status 2 shows the reason panel 03; status 3
     * shows panel 05 at stage THREE. Example: status 1 with wx_status 0 shows panel 01, calls
     * updateProgressSteps(PROGRESS_REVIEW_TWO) and requests audit progress by the record id as
     * text. Any status or wx_status value not listed here leaves the screen unchanged.
     */
    private fun renderStatus() {
        if (certificationInfo != null) {
            if (certificationInfo!!.status == 0) {
                findViewById<ConstraintLayout>(R.id.cons_starts_layout_01).setVisibility(View.VISIBLE)
                findViewById<ConstraintLayout>(R.id.cons_starts_layout_02).setVisibility(View.GONE)
                findViewById<ConstraintLayout>(R.id.cons_starts_layout_03).setVisibility(View.GONE)
                findViewById<ConstraintLayout>(R.id.cons_starts_layout_04).setVisibility(View.GONE)
                findViewById<ConstraintLayout>(R.id.cons_starts_layout_05).setVisibility(View.GONE)
                updateProgressSteps(PROGRESS_REVIEW_ONE)
                viewModel.loadAuditProgressByLsid(certificationInfo?.id.toString())
            } else if (certificationInfo!!.status == 1) {
                if (certificationInfo!!.wx_status == 0) {
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_01).setVisibility(View.VISIBLE)
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_02).setVisibility(View.GONE)
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_03).setVisibility(View.GONE)
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_04).setVisibility(View.GONE)
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_05).setVisibility(View.GONE)
                    updateProgressSteps(PROGRESS_REVIEW_TWO)
                    viewModel.loadAuditProgressByLsid(certificationInfo?.id.toString())
                } else if(certificationInfo!!.wx_status == 1) {
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_01).setVisibility(View.VISIBLE)
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_02).setVisibility(View.GONE)
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_03).setVisibility(View.GONE)
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_04).setVisibility(View.GONE)
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_05).setVisibility(View.GONE)
                    updateProgressSteps(PROGRESS_REVIEW_ONE)
                    viewModel.loadAuditProgressByLsid(certificationInfo?.id.toString())
                } else if (certificationInfo!!.wx_status == 2) {
                    // wx_status 2 changes no panel or step here; the audit-progress result decides
                    // between panel 04 and panel 05.
                    viewModel.loadAuditProgressByLsid(certificationInfo?.id.toString())
                } else if (certificationInfo!!.wx_status == 4) {
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_01).setVisibility(View.GONE)
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_02).setVisibility(View.GONE)
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_04).setVisibility(View.GONE)
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_05).setVisibility(View.GONE)
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_03).setVisibility(View.VISIBLE)
                    // The rejection reason is ls_msg formatted into the certification_reason
                    // string; this branch starts no server request.
                    findViewById<AppCompatTextView>(R.id.tv_content_reason).text = StringUtils.getString(
                        R.string.certification_reason, certificationInfo!!.ls_msg
                    )
                    updateProgressSteps(PROGRESS_REVIEW_ONE)
                }
            } else if (certificationInfo!!.status == 2) {
                // status 2 shows the same reason panel as wx_status 4, at stage ONE, and loads
                // nothing further.
                findViewById<ConstraintLayout>(R.id.cons_starts_layout_01).setVisibility(View.GONE)
                findViewById<ConstraintLayout>(R.id.cons_starts_layout_02).setVisibility(View.GONE)
                findViewById<ConstraintLayout>(R.id.cons_starts_layout_04).setVisibility(View.GONE)
                findViewById<ConstraintLayout>(R.id.cons_starts_layout_05).setVisibility(View.GONE)
                findViewById<ConstraintLayout>(R.id.cons_starts_layout_03).setVisibility(View.VISIBLE)
                findViewById<AppCompatTextView>(R.id.tv_content_reason).text = StringUtils.getString(
                    R.string.certification_reason, certificationInfo!!.ls_msg
                )

                updateProgressSteps(PROGRESS_REVIEW_ONE)

            } else if (certificationInfo!!.status == 3) {
                // status 3 goes straight to the final panel with every step marked done, without
                // asking the server.
                findViewById<ConstraintLayout>(R.id.cons_starts_layout_01).setVisibility(View.GONE)
                findViewById<ConstraintLayout>(R.id.cons_starts_layout_02).setVisibility(View.GONE)
                findViewById<ConstraintLayout>(R.id.cons_starts_layout_03).setVisibility(View.GONE)
                findViewById<ConstraintLayout>(R.id.cons_starts_layout_04).setVisibility(View.GONE)
                findViewById<ConstraintLayout>(R.id.cons_starts_layout_05).setVisibility(View.VISIBLE)
                updateProgressSteps(PROGRESS_REVIEW_THREE)
            }
        }
    }

    private fun observeViewModel() {
        // Audit-progress results override whatever renderStatus drew. Code "1" shows the final
        // panel 05; code "2" shows panel 04 with the phone text and QR code. Any other code, or a
        // null emission, leaves the screen as it is.
        viewModel.auditProgressEvent.observe(this, Observer { responWrap: ResponWrap<AuditProgressDataBean>? ->
            if (responWrap == null) return@Observer
            when (responWrap.code) {
                "1" -> {
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_01).setVisibility(View.GONE)
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_02).setVisibility(View.GONE)
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_03).setVisibility(View.GONE)
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_04).setVisibility(View.GONE)
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_05).setVisibility(View.VISIBLE)

                    updateProgressSteps(PROGRESS_REVIEW_THREE)
                }
                "2" -> {
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_01).setVisibility(View.GONE)
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_02).setVisibility(View.GONE)
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_03).setVisibility(View.GONE)
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_05).setVisibility(View.GONE)
                    findViewById<ConstraintLayout>(R.id.cons_starts_layout_04).setVisibility(View.VISIBLE)

                    // The phone number comes from the cached login bean; if that bean or its user
                    // info is missing, null is passed into the format.
                    val userInfo = PrefsCache.getLoginBean()
                    findViewById<AppCompatTextView>(R.id.tv_certification_one_content).text = StringUtils.getString(
                        R.string.certification_phone, userInfo?.user_info?.mobile
                    )
                    // Stored so the save button can write this same image URL to storage under the
                    // fixed name wx_certification.jpg.
                    qrCode = responWrap.data?.qrcodeData.toString()
                    val qrCodeImage = findViewById<AppCompatImageView>(R.id.img_qr_code)
                    GlideImageLoader.loadRoundedUrlWithDefault(this@ReviewProgressActivity, qrCode, qrCodeImage, 6)

                    updateProgressSteps(PROGRESS_REVIEW_TWO)
                }
            }
        })

        // Handles the result of the refresh button. The loading view is dismissed before the null
        // check so it never stays on screen. Code "1" replaces the record, and code "0" only shows
        // the server message; other codes show nothing.
        viewModel.infoCertificationEvent.observe(this, Observer { responWrap: ResponWrap<InfoCertificationBean>? ->
            loading?.dismissWithDelay()
            if (responWrap == null) return@Observer
            when (responWrap.code) {
                "1" -> {
                    ToastUtils.showLong(StringUtils.getString(R.string.certification_submitted))
                    // Rendering again with the new record can start another audit-progress load,
                    // whose result then arrives in the observer above.
                    certificationInfo = responWrap.data
                    this.renderStatus()
                }
                "0" -> {
                    ToastUtils.showLong(responWrap.msg)
                }
            }
        })
    }

    // Colours the step indicators up to the given progress step
    private fun updateProgressSteps(progress: Int) {
        // Only PROGRESS_REVIEW_ONE sets all four icons, all four titles and both connectors, so it
        // fully resets the indicator. TWO and THREE only change some of the views and leave the
        // rest as they were drawn before. Example: TWO on its own checks icon 02, marks icon 03 in
        // progress, turns title 03 and connector 02 green, and leaves icon 01, icon 04, titles 01
        // and 02 and connector 03 untouched. THREE checks icons 02 to 04 but never touches icon 01
        // or titles 01 and 02.
        when (progress) {
            PROGRESS_REVIEW_ONE -> {
                findViewById<AppCompatImageView>(R.id.img_merchant_start_01).background = AppCompatResources.getDrawable(this, R.mipmap.icon_check_cer)
                findViewById<AppCompatImageView>(R.id.img_merchant_start_02).background = AppCompatResources.getDrawable(this, R.drawable.ic_merchant_step_ing)
                findViewById<AppCompatImageView>(R.id.img_merchant_start_03).background = AppCompatResources.getDrawable(this, R.drawable.ic_merchant_step_wait)
                findViewById<AppCompatImageView>(R.id.img_merchant_start_04).background = AppCompatResources.getDrawable(this, R.drawable.ic_merchant_step_wait)

                findViewById<AppCompatTextView>(R.id.tv_merchant_title_01).setTextColor(ColorUtils.getColor(R.color.color_FF00AF29))
                findViewById<AppCompatTextView>(R.id.tv_merchant_title_02).setTextColor(ColorUtils.getColor(R.color.color_FF00AF29))
                findViewById<AppCompatTextView>(R.id.tv_merchant_title_03).setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                findViewById<AppCompatTextView>(R.id.tv_merchant_title_04).setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))

                findViewById<View>(R.id.view_merchant_02).setBackgroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                findViewById<View>(R.id.view_merchant_03).setBackgroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            }
            PROGRESS_REVIEW_TWO -> {
                findViewById<AppCompatImageView>(R.id.img_merchant_start_02).background = AppCompatResources.getDrawable(this, R.mipmap.icon_check_cer)
                findViewById<AppCompatImageView>(R.id.img_merchant_start_03).background = AppCompatResources.getDrawable(this, R.drawable.ic_merchant_step_ing)

                findViewById<AppCompatTextView>(R.id.tv_merchant_title_03).setTextColor(ColorUtils.getColor(R.color.color_FF00AF29))

                findViewById<View>(R.id.view_merchant_02).setBackgroundColor(ColorUtils.getColor(R.color.color_FF00AF29))
            }
            PROGRESS_REVIEW_THREE -> {
                findViewById<AppCompatImageView>(R.id.img_merchant_start_02).background = AppCompatResources.getDrawable(this, R.mipmap.icon_check_cer)
                findViewById<AppCompatImageView>(R.id.img_merchant_start_03).background = AppCompatResources.getDrawable(this, R.mipmap.icon_check_cer)
                findViewById<AppCompatImageView>(R.id.img_merchant_start_04).background = AppCompatResources.getDrawable(this, R.mipmap.icon_check_cer)

                findViewById<AppCompatTextView>(R.id.tv_merchant_title_03).setTextColor(ColorUtils.getColor(R.color.color_FF00AF29))
                findViewById<AppCompatTextView>(R.id.tv_merchant_title_04).setTextColor(ColorUtils.getColor(R.color.color_FF00AF29))

                findViewById<View>(R.id.view_merchant_02).setBackgroundColor(ColorUtils.getColor(R.color.color_FF00AF29))
                findViewById<View>(R.id.view_merchant_03).setBackgroundColor(ColorUtils.getColor(R.color.color_FF00AF29))
            }
        }
    }

    /**
     * Stage selectors for updateProgressSteps; any other value passed there changes nothing.
     */
    companion object {
        private const val PROGRESS_REVIEW_ONE = 0
        private const val PROGRESS_REVIEW_TWO = 1
        private const val PROGRESS_REVIEW_THREE = 2
    }
}
