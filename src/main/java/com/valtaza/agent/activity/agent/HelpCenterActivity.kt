/*
 * Help center screen that opens each agreement in ProtocolActivity. The address is
 * ServerUrls.getBaseUrl() followed by a fixed page path, and each row passes its own title.
 * initView wires the back button and the three rows. onCreate then shows the store-agreement row
 * only for the user types it lists.
 */
package com.valtaza.agent.activity.agent

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.universal.ProtocolActivity
import com.valtaza.agent.utils.PrefsCache
import config.ServerUrls

class HelpCenterActivity : BaseExtendActivity() {
    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_center)
        initView()
        // User type is read from PrefsCache. Types 1, 2, 6 and 9 see the store-agreement row, and
        // every other value, unset ones included, hides it.
        val userType = PrefsCache.getUserType()
        // initView has already attached the row's click handler, so only visibility changes here.
        if (userType == 1 || userType == 2 || userType == 6 || userType == 9) {
            //展示签订门店协议按钮
            findViewById<RelativeLayout>(R.id.rel_open_treaty).visibility = View.VISIBLE
        } else {
            //隐藏签订门店协议按钮
            findViewById<RelativeLayout>(R.id.rel_open_treaty).visibility = View.GONE
        }
    }

    fun initView() {

        //返回按钮点击
        findViewById<FrameLayout>(R.id.mBackLayout).rxClick { finish() }

        //用户协议
        findViewById<RelativeLayout>(R.id.rel_user_treaty).rxClick {
            // The path is appended as is, so the base URL has to end in the form this
            // concatenation expects. The title is a literal here, unlike the other two rows, which
            // use string resources.
            ProtocolActivity.open(
                this,
                ServerUrls.getBaseUrl() + "web/agreement.html",
                "用户协议"
            )
        }
        //隐私协议
        findViewById<RelativeLayout>(R.id.rel_privacy_treaty).rxClick {
            ProtocolActivity.open(
                this,
                ServerUrls.getBaseUrl() + "web/privacy.html",
                StringUtils.getString(R.string.privacy_policy_title)
            )
        }
        //开通协议
        findViewById<RelativeLayout>(R.id.rel_open_treaty).rxClick {
            ProtocolActivity.open(
                this,
                ServerUrls.getBaseUrl() + "web/store-agreement.html",
                StringUtils.getString(R.string.store_agreement_link)
            )
        }
    }
}
