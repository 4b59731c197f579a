/*
 * Shows the outcome of a merchant onboarding review and lets the user act on it. onCreate builds
 * the view model, reads the result code and message from the intent extras, and draws the step
 * indicators from that code. The change-info button asks the view model to load the merchant info.
 * The observer registered in observeCiticInfo receives that answer, caches it and moves on to the
 * merge screen.
 */
package com.valtaza.agent.activity.certification.citic

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.util.AppUtils2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.CiticInfoBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.CertificationViewModel
import com.valtaza.network.ResponWrap
import app.clipboard.onClickThrottled
import kotlinx.android.synthetic.main.activity_citic_review_progress.*

/**
 * 中信商⼾⼊驻审核进度查询
 */
class CIReviewProgressActivity : BaseExtendActivity() {
    // Assigned in onCreate before initView and observeCiticInfo run, since both reach it through
    // click handlers or observers.
    lateinit var mCertificationModule:CertificationViewModel
    var citicCode = ""
    var citicMsg=""
    // If the extras or keys are missing, both fields stay empty strings, which match neither
    // branch in initView, so the indicators keep their layout defaults.
    fun loadIntentExtras() {
        intent.extras?.run {
            citicCode = getString("citic_code", "")
            citicMsg = getString("citic_msg", "")
        }
    }
    fun observeCiticInfo(){
        mCertificationModule.citicInfoEvent.observe(this, object : Observer<ResponWrap<CiticInfoBean>> {
            override fun onChanged(response: ResponWrap<CiticInfoBean>) {
                // Only code "1" acts. "0" and every other code are ignored, so the screen stays
                // open with no feedback.
                when(response.code){
                    "1" ->{
                        // Null data skips caching, but the navigation below still runs.
                        response.data?.run {
                            PrefsCache.saveCiticInfo(this)
                        }
                        // edit_or_fill = 1 is passed to the merge screen, and this screen finishes
                        // so Back does not return to it.
                        startActivity(Intent(this@CIReviewProgressActivity, CITICMergeActivity::class.java).also { it.putExtras(Bundle().apply {
                            putInt("edit_or_fill", 1)
                        }) })
                        finish()
                    }
                    "0" ->{
                    }
                    else -> {}
                }
            }
        })
    }
    fun initView(){
        mBackLayout.onClickThrottled {
            finish()
        }
        // For example, code "1" marks steps 2 and 4 as passed, colours the connector and step-4
        // title green, and swaps layout 03 for layout 05. Code "0" marks step 2 as failed and
        // shows layout 03 with the reason.
        when (citicCode) {
            "1" -> {
              img_merchant_start_02.setBackground(AppCompatResources.getDrawable(this, R.mipmap.cert_success_icon))
                img_merchant_start_04.setBackground(AppCompatResources.getDrawable(this, R.mipmap.cert_success_icon))
                tv_merchant_title_04.setTextColor(ColorUtils.getColor(R.color.color_10B489))
                view_merchant_03.setBackgroundColor(ColorUtils.getColor(R.color.color_10B489))
                cons_starts_layout_03.visibility = View.GONE
                cons_starts_layout_05.visibility = View.VISIBLE
            }
            "0" -> {
                img_merchant_start_02.setBackground(AppCompatResources.getDrawable(this, R.drawable.cert_fail_index))
               img_merchant_start_04.setBackground(AppCompatResources.getDrawable(this, R.drawable.defalt_index_start))
                cons_starts_layout_03.visibility = View.VISIBLE
                cons_starts_layout_05.visibility = View.GONE
                // citicMsg is formatted into the reason string resource as its argument.
                tv_content_reason.text = StringUtils.getString(R.string.toast_cert_reason_one, citicMsg)
            }
        }
        btn_contact_customer_service_three.onClickThrottled {
            startActivity(AppUtils2.buildCustomerCenterIntent())
            finish()

        }
        btn_change_info_shop_three.onClickThrottled {
            // The response arrives through citicInfoEvent, which is handled in observeCiticInfo.
            mCertificationModule.loadCiticInfo()
        }
        btn_know_button.onClickThrottled {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCertificationModule = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CertificationViewModel::class.java)
        // Must run before initView, because the synthetic view references resolve against this
        // inflated layout.
        setContentView(R.layout.activity_citic_review_progress)

        loadIntentExtras()
        initView()
        observeCiticInfo()
    }
}
