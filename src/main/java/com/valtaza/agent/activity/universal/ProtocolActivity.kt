/*
 * Shows an agreement in a WebView, either by loading a URL or by asking CertificationViewModel for
 * agreement HTML and rendering the response. open packs its arguments into extras, and onCreate
 * reads them back into fields. The fields must be set before initView, because urlType decides
 * which path runs. For type 0 the URL is loaded at once; any other type submits a
 * ServiceAgreementReq, and the HTML arrives through agreementSignEvent, which
 * observeProtocolContent renders.
 */
package com.valtaza.agent.activity.universal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ServiceAgreementReq
import com.valtaza.agent.viewmodel.CertificationViewModel
import com.valtaza.network.ResponWrap
import kotlinx.android.synthetic.main.activity_protocol.*

class ProtocolActivity : BaseExtendActivity() {

    private lateinit var mCertificationModule: CertificationViewModel

    private var protocolUrl: String? = null
    private var title: String? = null
    // 0 means load protocolUrl; any other value means fetch the service agreement through the view
    // model.
    private var urlType = 0
    private var agreementNum: String? = null
    private var userName: String? = null
    private var corpName: String? = null

    private fun setupToolbar() {
        //返回
        bindRxClick(mBackLayout, clickEnable = BackClick())
        //标题
        mTitleTv.text = title
    }

    private fun observeProtocolContent() {
        mCertificationModule.agreementSignEvent.observe(this, Observer<ResponWrap<String>> { res ->
            val mHtmlStr = res.data ?: ""
            // With a null base URL, relative links in the returned HTML have no site to resolve
            // against.
            wb_protocol_web_view.loadDataWithBaseURL(null, mHtmlStr, "text/html", "UTF-8", null)
        })
    }

    private fun initView() {
        // If the layout has no such view, neither loading path runs.
        wb_protocol_web_view?.let { webView ->
            webView.settings?.apply {
                javaScriptEnabled = true
                useWideViewPort = true
                javaScriptCanOpenWindowsAutomatically = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                loadWithOverviewMode = true
            }
            webView.webViewClient = ProtocolWebViewClient()
            // For example, open(ctx, url, title) leaves type at 0 and loads url; open(ctx, null,
            // title, 1, num, name, corp) sends the request instead.
            if (urlType == 0) {
                protocolUrl?.let {
                    webView.loadUrl(it)
                }
            } else {
                mCertificationModule.submitServiceAgreement(ServiceAgreementReq(userName, agreementNum, corpName))
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_protocol)
        mCertificationModule = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CertificationViewModel::class.java)
        // Without extras the defaults remain: urlType 0 and protocolUrl null, so nothing is
        // loaded.
        intent.extras?.let {
            // Bundle.getString with a default also returns that default when null was stored, so a
            // null URL from open becomes "".
            protocolUrl = it.getString("protocol_url", "")
            title = it.getString("title", "")
            agreementNum = it.getString("AGRM_NUM", "")
            userName = it.getString("USER_NM", "")
            // No default here, so a missing or null company name stays null in the request.
            corpName = it.getString("CORP_NM")
            urlType = it.getInt("url_type", 0)//0为链接协议，其余为服务协议
        }
        setupToolbar()
        initView()
        observeProtocolContent()
    }

    companion object {
        /**
         * Every argument is always written to the bundle, so onCreate finds each key present,
         * possibly holding null.
         */
        fun open(
            activity: Context,
            protocolUrl: String?,
            title: String?,
            type: Int = 0,
            agreementNum: String? = null,
            userName: String? = null,
            corpName: String? = null
        ) {
            activity.startActivity(Intent(activity, ProtocolActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putString("protocol_url", protocolUrl)
                bundle.putString("title", title)
                bundle.putString("AGRM_NUM", agreementNum)
                bundle.putString("USER_NM", userName)
                bundle.putString("CORP_NM", corpName)
                bundle.putInt("url_type", type)
                putExtras(bundle)
            })
        }
    }

    class ProtocolWebViewClient : WebViewClient() {
        /**
         * Every link is loaded in this same WebView, and returning true tells it the navigation
         * was handled here, so no other app is asked to open it.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            view?.loadUrl(request?.url.toString())
            return true
        }
    }

    private inner class BackClick : (FrameLayout) -> Unit {
        override fun invoke(view: FrameLayout) {
            finish()
        }
    }
}
