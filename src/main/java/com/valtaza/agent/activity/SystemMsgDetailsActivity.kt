/*
 * Shows the details of one system message, picked by the integer id that start() puts in the
 * launch extras. onCreate reads that id and registers the observer before initViewModel asks
 * NewOrderViewModel for the detail. When systemMsgDetail delivers, the title and release time fill
 * their text views. The HTML content is wrapped in a fixed page shell and loaded into the WebView
 * so that it fits the screen width.
 */
package com.valtaza.agent.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import network.NetworkUtils2

class SystemMsgDetailsActivity : BaseExtendActivity() {

    private lateinit var newModel: NewOrderViewModel
    /**
     * Message id read from the extras; it stays 0 when the extra is absent, and initViewModel then
     * skips the request.
     */
    private var keyId: Int = 0

    companion object {
        private const val KEY_ID = "key_id"
        /**
         * Puts the id into a Bundle under KEY_ID, which readIntentExtras reads back with the same
         * key and a default of 0.
         */
        fun start(activity: Activity, id: Int) {
            val intent = Intent(activity, SystemMsgDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(KEY_ID, id)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_order_details_base_system_msg)

        // NewInstanceFactory builds the view model through its no-argument constructor, and the
        // instance is scoped to this activity.
        newModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewOrderViewModel::class.java)
        // keyId must be read before initViewModel runs, because the request uses it; the observer
        // is registered in initEvent first.
        readIntentExtras()
        initEvent()
        initViewModel()
    }

    private fun readIntentExtras() {
        intent.extras?.let {
            keyId = it.getInt(KEY_ID, 0)
        }
    }

    private fun initEvent() {
        findViewById<FrameLayout>(R.id.mBackLayout).clickWithTrigger {
            finish()
        }
        // The loading indicator is dismissed before the null checks, so a failed or empty response
        // still clears it.
        newModel.systemMsgDetail.observe(this) {
            getLoading()?.dismissWithDelay()
            if (it == null) return@observe
            // A response without data leaves the title, time and WebView as they were laid out.
            val data = it.data ?: return@observe
            findViewById<TextView>(R.id.tv_msg_title).text = data.title ?: ""
            findViewById<TextView>(R.id.tv_msg_time).text = data.release_time ?: ""

            // Null content becomes an empty body, so the WebView loads a blank page rather than
            // nothing.
            val baseHtml = data.content ?: ""
            findViewById<WebView>(R.id.DetailsWebView).let {
                // The wide viewport and overview mode let the page's viewport meta tag set the
                // width, and zoom controls are hidden because the shell also disables user
                // scaling.
                it.settings.apply {
                    useWideViewPort = true
                    loadWithOverviewMode = true
                    builtInZoomControls = false
                    displayZoomControls = false
                }
                it.setPadding(0, 0, 0, 0)
                // A scale of 0 leaves the initial zoom to the WebView's default, which works
                // together with overview mode.
                it.setInitialScale(0)
                // Wrap the content so that text and images fit the screen width
                val html = """
        <!DOCTYPE html>
        <html>
        <head>
            <meta name="viewport" content="width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no">
            <style>
                * {
                    margin: 0 !important;
                    padding: 0 !important;
                    box-sizing: border-box;
                }
                body {
                    margin: 0 !important;
                    padding: 0 !important;
                    width: 100% !important;
                    max-width: 100% !important;
                    overflow-x: hidden;
                }
                img {
                    max-width: 100% !important;
                    height: auto !important;
                    width: 100% !important;
                    display: block !important;
                }
                p, div, span {
                    max-width: 100% !important;
                    word-wrap: break-word;
                    width: 100% !important;
                    margin: 0 !important;
                    padding: 0 !important;
                }
            </style>
        </head>
        <body>$baseHtml</body>
        </html>
    """.trimIndent()
                // A null base URL means relative links or image paths inside the content have no
                // base to resolve against; the string is given as UTF-8 HTML.
                it.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
            }
        }
    }

    private fun initViewModel() {
        // The network check runs before the id check, so an offline device shows the toast even
        // when the id is invalid.
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.network_not_connected)
            return
        }
        // Ids below 1 (for example 0 from a missing extra) send no request and show no loading
        // indicator.
        if (keyId < 1) return
        getLoading()?.showWithDelay()
        newModel.loadSystemMsgDetail(keyId)
    }
}
