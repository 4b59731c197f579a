/*
 * Shows a web page in a Tencent X5 WebView built in code, with a title bar above it. preInit reads
 * the page address and title from the launching intent's "_path" and "_title" extras. initView2
 * then sets the title, creates and configures the WebView, attaches its clients and loads the
 * address. onPause, onResume and onDestroy pass the activity lifecycle on to the WebView, and
 * onDestroy also detaches and destroys it.
 */
package com.valtaza.agent.activity.officeDirector.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.runtime.internal.StabilityInferred

import com.blankj.utilcode.util.LogUtils
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.base.view.SimpleActionBar

@StabilityInferred(parameters = 0)
class DebugWebViewActivity : AbBaseActivity<DebugWebViewViewModel>(), SimpleActionBar.SimpleActionBarBackListener {
    /**
     * Created in initView2, and the lifecycle overrides below use it, so they must not run before
     * initView2 or the lateinit access throws.
     */
    private lateinit var mWebView: WebView
    private lateinit var mWebSettings: WebSettings
    /**
     * Both stay empty when the intent has no extras or lacks the key.
     */
    private var url: String = ""
    private var title: String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_debug_web_view
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView2() {
        super.initView2()
        val webActionBar = findViewById<SimpleActionBar>(R.id.webViewSimpleActionBar)
        webActionBar.setTextTitle(title)
        webActionBar.setSimpleActionBarListener(this)
        // Built in code with this activity as context, then added to debugRootLayout so that it
        // fills it.
        mWebView = WebView(this)
        val mRootLayout = findViewById<LinearLayoutCompat>(R.id.debugRootLayout)
        mRootLayout.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mWebSettings = mWebView.settings
        mWebSettings.setSupportZoom(true)
        mWebSettings.builtInZoomControls = true
        // Pinch zoom works, but the on-screen zoom buttons are hidden.
        mWebSettings.displayZoomControls = false
        //设置自适应屏幕，两者合用
        mWebSettings.useWideViewPort = true //将图片调整到适合WebView的大小
        mWebSettings.loadWithOverviewMode = true // 缩放至屏幕的大小
        mWebSettings.setAppCacheEnabled(true)
        mWebSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        //不使用缓存
        mWebSettings.cacheMode = 2
        //开启DOM Storage缓存，否则有些网页无法正常使用
        mWebSettings.domStorageEnabled = true
        //编码方式
        mWebSettings.defaultTextEncodingName = "utf-8"
        // Together with the next line, this lets page images load along with the text.
        mWebSettings.blockNetworkImage = false
        mWebSettings.loadsImagesAutomatically = true //支持自动加载图片
        mWebView.webViewClient = DebugWebViewClient()
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView, progress: Int) {
                reportProgress(webView, progress)
            }
        }
        mWebSettings.javaScriptEnabled = true
        // url comes from the "_path" extra read in preInit. It stays empty when no extras
        // were passed.
        loadUrl(url)
    }

    override fun preInit() {
        super.preInit()
        intent.extras?.let {
            // The default value keeps url non-null and empty when the key is missing.
            url = it.getString("_path", "")
            title = it.getString("_title", "")
            LogUtils.d("initParameter: url = $url, title=$title")
        }
    }

    fun loadUrl(url:String){
        mWebView.loadUrl(url)
    }

    fun reportProgress(webView: WebView, progress: Int) {

    }

    override fun onBack(view: View) {
        finish()
    }

    class DebugWebViewClient : WebViewClient() {
        /**
         * Returning false from both overloads keeps every navigation inside this WebView instead
         * of handing it to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return false
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return false
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }
    }

    override fun onDestroy() {
        // clearCache(true) also deletes the cached files on disk, not only the in-memory cache.
        mWebView.stopLoading()
        mWebView.onPause()
        mWebView.clearCache(true)
        mWebView.clearHistory()
        mWebView.removeAllViews()
        mWebView.destroyDrawingCache()

        // The WebView is removed from its parent before destroy(), and the cast needs it to still
        // be attached as it was in initView2.
        val viewGroup: ViewGroup = mWebView.parent as ViewGroup
        viewGroup.removeView(mWebView)
        mWebView.removeAllViews()
        mWebView.destroy()
        // The base class is torn down only after the WebView has been released.
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mWebView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mWebView.onResume()
    }
}
