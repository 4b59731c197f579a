package com.valtaza.agent.activity.universal

import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import kotlinx.android.synthetic.main.activity_protocol.*

/**
 * Shows a web page from a banner or a system message inside the app: "protocol_url" is the page,
 * "web_data_token" (optional) the login token, which the page receives as its "token" parameter.
 * The title bar shows the page's own title.
 */
class WebViewCITICActivity : BaseExtendActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_protocol)
        bindRxClick(mBackLayout, clickEnable = BackClick())
        val url = intent.getStringExtra(PROTOCOL_URL) ?: ""
        val token = intent.getStringExtra(WEB_DATA_TOKEN)
        wb_protocol_web_view.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        wb_protocol_web_view.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean = false
        }
        wb_protocol_web_view.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                mTitleTv.text = title
            }
        }
        if (url.isNotEmpty()) {
            wb_protocol_web_view.loadUrl(
                if (token.isNullOrEmpty()) url
                else Uri.parse(url).buildUpon().appendQueryParameter("token", token).build().toString()
            )
        }
    }

    override fun onBackPressed() {
        // Back steps through the page's own history before leaving the screen.
        if (wb_protocol_web_view.canGoBack()) wb_protocol_web_view.goBack() else super.onBackPressed()
    }

    private inner class BackClick : (FrameLayout) -> Unit {
        override fun invoke(view: FrameLayout) {
            finish()
        }
    }

    companion object {
        private const val PROTOCOL_URL = "protocol_url"
        private const val WEB_DATA_TOKEN = "web_data_token"
    }
}
