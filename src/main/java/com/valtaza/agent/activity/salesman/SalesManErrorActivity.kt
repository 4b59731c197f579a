/*
 * Shows one of two panels taken from the launching intent: a checking panel for showType 1 or an
 * error panel for showType 2, plus a reason line. Clicks on the info texts open the customer
 * service intent, and the back controls finish the screen. launch packs the same two extras that
 * readIntentExtras reads.
 */
package com.valtaza.agent.activity.salesman

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ActivityUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import app.util.AppUtils2
import viewext.onClick

class SalesManErrorActivity : BaseExtendActivity() {
    /**
     * These defaults apply when the intent has no extras, and they match the defaults used by
     * launch.
     */
    private var showType = 1
    private var reason = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_man_error)
        // Must follow setContentView because it looks up views in the inflated layout.
        readIntentExtras()
        initView()
    }

    fun readIntentExtras() {
        val bundle = intent.extras
        bundle?.run {
            showType = this.getInt("showType", 1)
            reason = this.getString("reason", "")
        }
        // Values other than 1 and 2 leave both panels as the layout defines them.
        when (showType) {
            1 -> {
                findViewById<ConstraintLayout>(R.id.CL_sales_checking_view).setVisibility(View.VISIBLE)
                findViewById<ConstraintLayout>(R.id.CL_sales_error_view).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_checking_info).text =
                    Html.fromHtml("如有疑问请<font color=\"#1777FE\">联系客服</font>")
            }
            2 -> {
                findViewById<ConstraintLayout>(R.id.CL_sales_checking_view).setVisibility(View.GONE)
                findViewById<ConstraintLayout>(R.id.CL_sales_error_view).setVisibility(View.VISIBLE)
            }
        }
        // Set for either type; an empty reason leaves only the prefix.
        findViewById<TextView>(R.id.tv_error_reason).text = "原因：$reason"
    }

    fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).onClick {
            when (showType) {
                // In the checking mode, back also closes any open SalesManInfoActivity before this
                // screen finishes.
                1 -> ActivityUtils.finishActivity(SalesManInfoActivity::class.java)
            }
            finish()
        }
        findViewById<TextView>(R.id.tv_checking_info).onClick {
            openSupport()
        }
        findViewById<Button>(R.id.bt_error_back).onClick {
            finish()
        }
        findViewById<TextView>(R.id.tv_contact_official).onClick {
            openSupport()
        }
    }

    private fun openSupport() {
        startActivity(AppUtils2.customerServiceIntent())
    }

    companion object {
        /**
         * Puts showType and reason in the extras under the same keys that readIntentExtras reads.
         */
        fun launch(activity: Activity, showType: Int = 1, reason: String = "") {
            val intent = Intent(activity, SalesManErrorActivity::class.java)
            val bundle = Bundle()
            bundle.putString("reason", reason)
            bundle.putInt("showType", showType)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
