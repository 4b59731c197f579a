/*
 * Runs the new-store agreement step. A toggle image acts as the consent checkbox, a styled text
 * line holds a tappable link to the store agreement page, and the submit button checks that toggle
 * before moving on. initView2 wires the back bar, the toggle and the link text, and loadData2
 * wires the submit button, so both hooks are needed for the screen to work. The toggle's selected
 * state lives only in the view. With consent given, the screen opens the store info editor with a
 * new-store title and closes itself.
 */
package com.valtaza.agent.activity.newStore

import config.ServerUrls
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.newStore.modle.CreateStoreViewModel
import com.valtaza.agent.activity.universal.ProtocolActivity
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.base.view.SimpleActionBar
import com.valtaza.base.view.SimpleActionBar.SimpleActionBarBackListener

/**
 * 新建门店-协议确认页面
 */
class CreateStoreActivity : AbBaseActivity<CreateStoreViewModel>(), SimpleActionBarBackListener {
    /**
     * The layout must contain simpleActionBar, checkPrivacyAgreement, privacyAgreementTv and
     * createStoreSubmit, because the lookups below use these ids.
     */
    override fun getLayoutId(): Int = R.layout.create_store_activity

    override fun initView2() {
        super.initView2()
        findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)
        // Each tap flips isSelected, so two taps return it to its earlier state. The submit
        // handler reads this same flag as consent.
        clickWithTrigger(findViewById<AppCompatImageView>(R.id.checkPrivacyAgreement)){
            findViewById<AppCompatImageView>(R.id.checkPrivacyAgreement).isSelected = !(findViewById<AppCompatImageView>(R.id.checkPrivacyAgreement).isSelected)
        }
        // Builds the line from three segments: grey lead-in text, the clickable agreement name,
        // then grey trailing text. create() applies the spans to the TextView.
        SpanUtils.with(findViewById<AppCompatTextView>(R.id.privacyAgreementTv))
            .append(StringUtils.getString(R.string.create_store_privacy_1))
            .setForegroundColor(ColorUtils.getColor(R.color.black_99))
            .append(StringUtils.getString(R.string.create_store_privacy_2))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The page address is the server base URL with a fixed path appended, so it
                    // follows whatever base ServerUrls returns.
                    ProtocolActivity.open(this@CreateStoreActivity,ServerUrls.getBaseUrl() + "web/store-agreement.html",
                        StringUtils.getString(R.string.create_store_privacy_2))
                }
                // Replaces the default link look with blue text, no underline and no highlight or
                // background colour.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ColorUtils.getColor(R.color.txt_color_1A97F5)
                    ds.bgColor = Color.TRANSPARENT
                    ds.drawableState = null
                    ds.isUnderlineText = false
                    ds.linkColor = Color.TRANSPARENT
                }
            })
            .append(StringUtils.getString(R.string.create_store_privacy_3))
            .setForegroundColor(ColorUtils.getColor(R.color.black_99))
            .create()
    }

    override fun loadData2() {
        super.loadData2()
        clickWithTrigger(findViewById<AppCompatButton>(R.id.createStoreSubmit)) {
            // Without consent, only a toast is shown and the user stays on this screen.
            if (findViewById<AppCompatImageView>(R.id.checkPrivacyAgreement).isSelected) {
                startActivity(Intent(this@CreateStoreActivity, EditStoreInfoActivity::class.java).apply {
                    putExtras(Bundle().apply {
                        // The editor gets the new-store title under the "_title" key.
                        putString("_title", StringUtils.getString(R.string.text_new_store_title))
                    })
                })
                // Closing here means back from the editor does not return to this agreement step.
                finish()
            } else {
                ToastUtils.showShort(StringUtils.getString(R.string.common_please_read_and_agree_protocol_full_store))
            }
        }
    }

    /**
     * The back bar just closes the screen, with no consent check.
     */
    override fun onBack(view: View) {
        finish()
    }
}
