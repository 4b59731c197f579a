/*
 * Shows a screen of legal and privacy documents, each opened in ProtocolActivity from a page under
 * the server base URL, with a title taken from string resources. A red dot beside the privacy
 * agreement row follows a flag stored in PrefsCache. initView reads that flag once to set the
 * dot's visibility. Opening the privacy agreement clears the flag and hides the dot. onCreate must
 * inflate the layout before setupBackButton and initView, since both look views up by id.
 */
package com.valtaza.agent.activity.agent

import config.ServerUrls
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.universal.ProtocolActivity
import com.valtaza.agent.utils.PrefsCache

class PrivacyManagementActivity : BaseExtendActivity() {

    /**
     *  设置返回按钮的点击事件
     *  设置了返回按钮的点击事件，点击后销毁当前活动，返回上一个活动或屏幕
     */
    fun setupBackButton() {
        findViewById<FrameLayout>(R.id.mBackLayout).clickWithTrigger {
            finish()
        }
    }

    fun initView(){

        //查看协议
        findViewById<ConstraintLayout>(R.id.rel_version_information).clickWithTrigger {
            // Every row handler follows this pattern: the base URL plus a page path, and a
            // localized title passed to ProtocolActivity.
            ProtocolActivity.open(this@PrivacyManagementActivity,
                ServerUrls.getBaseUrl() + "web/agreement.html", StringUtils.getString(R.string.str_privacy_utilization))
        }
        //查看隐私协议
        findViewById<ConstraintLayout>(R.id.cons_privacy_agreement_layout).clickWithTrigger {
            // The flag is cleared before the page opens, so a later launch of this screen also
            // starts with the dot hidden.
            PrefsCache.setPrivacyAgreementDotShown(false)
            // initView checks the flag only once, at creation, so the dot on the current screen is
            // hidden here directly.
            findViewById<AppCompatTextView>(R.id.tv_privacy_agreement_dian).visibility = View.GONE
            ProtocolActivity.open(this@PrivacyManagementActivity,
                ServerUrls.getBaseUrl() + "web/privacy.html", StringUtils.getString(R.string.user_agreement))
        }

        //隐私协议概要
        findViewById<ConstraintLayout>(R.id.cons_privacy_agreement_outline_layout).clickWithTrigger {
            ProtocolActivity.open(this@PrivacyManagementActivity,
                ServerUrls.getBaseUrl() + "/web/privacySummary.html", StringUtils.getString(R.string.summary_of_privacy))
        }

        // 《开小店规则》
        findViewById<ConstraintLayout>(R.id.cons_account_opening_agreement_layout).clickWithTrigger {
            ProtocolActivity.open(this@PrivacyManagementActivity,
                ServerUrls.getBaseUrl() + "web/store-agreement.html", StringUtils.getString(R.string.context_opening_day_agreement))
        }

        //个人信息收集清单
        findViewById<ConstraintLayout>(R.id.cons_personal_information_layout).clickWithTrigger {
            ProtocolActivity.open(this@PrivacyManagementActivity,
                ServerUrls.getBaseUrl() + "/web/userInfoList.html", StringUtils.getString(R.string.personal_information_collection_list))
        }

        //与第三方共享/提供个人信息明确列表
        findViewById<ConstraintLayout>(R.id.cons_shared_information_layout).clickWithTrigger {
            ProtocolActivity.open(this@PrivacyManagementActivity,
                ServerUrls.getBaseUrl() + "/web/sharedInfoList.html", StringUtils.getString(R.string.str_privacy_shared_and_third_party_personal_information))
        }

        // 隐私协议提示红点
        if (PrefsCache.isPrivacyAgreementDotShown()) {
            findViewById<AppCompatTextView>(R.id.tv_privacy_agreement_dian).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatTextView>(R.id.tv_privacy_agreement_dian).visibility = View.GONE
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run first, because the lookups in setupBackButton and initView find nothing
        // until this layout is in place.
        setContentView(R.layout.activity_privacy_management)

        setupBackButton()

        initView()
    }
}
