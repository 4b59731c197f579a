/*
 * Shows a web page under a toolbar with a title. start packs a URL and a title into the intent
 * extras. onCreate reads them back, sets the title and back button, then configures the WebView
 * and loads the URL. Link navigations are kept inside the same WebView.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView

import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R

import wendu.dsbridge.DWebView

class AgentInviteRankRuleActivity :BaseExtendActivity() {
    private var picUrl:String? = null
    private  var titleName:String? = null

     companion object{
         /**
          * A null URL or title is stored as null. The receiving side reads both with a default of
          * "".
          */
         fun start(activity: Context, protocolUrl: String?,title: String?) {
             val intent = Intent(activity, AgentInviteRankRuleActivity::class.java)
             val bundle = Bundle()
             bundle.putString("pic_url", protocolUrl)
             bundle.putString("title_name",title)
             intent.putExtras(bundle)
             activity.startActivity(intent)
         }
     }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_show_invite_rule)
        val bundle = intent.extras
        // getString with a default returns "" when the extra is absent or null, so picUrl is null
        // only when the intent has no extras at all.
        picUrl = bundle?.getString("pic_url", "")
        titleName = bundle?.getString("title_name", "")
        setupToolbar()
        initView()
    }

    private fun setupToolbar() {
        findViewById<FrameLayout>(R.id.mBackLayout).clickWithTrigger {
            finish()
        }
        // AgentInviteRankActivity passes "", which leaves the title blank.
        findViewById<TextView>(R.id.mTitleTv).text = titleName
    }


    private fun initView() {
        // findViewById returns a platform type here, so the null-safe calls below skip setup if
        // the view is missing.
        val mWebView = findViewById<DWebView>(R.id.wb_protocol_web_view)
        val webSettings = mWebView?.settings
        webSettings?.javaScriptEnabled = true
        // Wide viewport together with overview mode zooms out so content wider than the screen
        // fits its width.
        webSettings?.useWideViewPort = true
        webSettings?.javaScriptCanOpenWindowsAutomatically = true
        webSettings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings?.loadWithOverviewMode = true

        picUrl?.let {
            if (mWebView != null) {
                mWebView.loadUrl(it)
            }
        }
        // Every navigation calls loadUrl with the requested URL, so it opens in this WebView.
        mWebView?.webViewClient = object : WebViewClient(){
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Returning true after loadUrl tells the WebView this client took over the
                // navigation. When the view or URL is null, the default handling applies instead.
                request?.url?.toString()?.let {
                    if (view != null) {
                        view.loadUrl(it)
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }
}
