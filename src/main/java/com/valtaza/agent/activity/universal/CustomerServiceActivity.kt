/*
 * Shows a protocol page in a DWebView. onCreate builds the URL from an intent extra plus the login
 * token cached in PrefsCache and reads the title. It then requests storage permission, closing the
 * screen on denial, and sets up the title bar and the web view. Links containing "tel:" go to the
 * system through ACTION_VIEW, and every other link is loaded inside the same view. The back button
 * reloads the page once when isPendingReload is set and otherwise closes the screen.
 */
package com.valtaza.agent.activity.universal

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import helpers.ActivitySetup
import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.utils.PrefsCache
import permission.PermissionManager
import permissiondata.Permission
import permissionlistener.PermissionCallback
import wendu.dsbridge.DWebView

/**
 * @deprecated 暂时没有用到
 * @description 协议展示：App 内嵌 WebView
 */
@Deprecated("暂时没有用到")
class CustomerServiceActivity : BaseExtendActivity() {

    /** 协议标题 */
    private var title: String? = null

    /** 待重新加载标记 */
    var isPendingReload: Boolean = false

    /** 协议地址（附带 token） */
    var url: String? = null

    /** 预留状态值 */
    private var loadState: Int = 1

    /** 重写 webChromClient，禁用文件选择回调 */
    internal class FileChooserDisabledChromeClient : WebChromeClient() {
        /**
         * Returning false tells the WebView that no chooser was shown, so pages cannot open file
         * pickers.
         */
        override fun onShowFileChooser(
            webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // 直接返回 false，禁止调用系统文件选择器
            return false
        }
    }

    /** 初始化标题部分 */
    private fun initTitleBar() {
        findViewById<FrameLayout>(R.id.mBackLayout).clickWithTrigger {
            // When the flag is set, the first back tap reloads the page and clears the flag, and
            // the second tap finishes the activity.
            if (isPendingReload) {
                findViewById<DWebView>(R.id.wb_customer_web_view).evaluateJavascript("location.reload()") {}
                isPendingReload = false
            } else finish()
        }
        findViewById<TextView>(R.id.mTitleTv).text = title
    }

    /** 设置webView*/
    private fun initView() {
        // All settings are applied before the URL is loaded. Caching is turned off, and file and
        // content access are turned on.
        val setting: WebSettings =   findViewById<DWebView>(R.id.wb_customer_web_view).settings
        setting.javaScriptEnabled = true //设置WebView可执行JS脚本
        setting.useWideViewPort = true //将图片调整到适合WebView的大小
        setting.javaScriptCanOpenWindowsAutomatically = true  //支持js对话框
        setting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        setting.loadWithOverviewMode = true //缩放到合适被屏幕
        setting.defaultTextEncodingName = "UTF-8" //设置文本编码
        setting.cacheMode = WebSettings.LOAD_NO_CACHE
        setting.domStorageEnabled = true //内部存储
        setting.databaseEnabled = true //启动数据库
        setting.allowContentAccess = true
        setting.allowFileAccess = true
        setting.loadsImagesAutomatically = true

        val algorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        // 日志中不输出 token
        LogUtils.d("=======${url?.substringBefore("?token=")}")
        // 加载协议链接
        url?.let {   findViewById<DWebView>(R.id.wb_customer_web_view).loadUrl(it) }
        // 设置拦截电话链接 拦截超链接
        findViewById<DWebView>(R.id.wb_customer_web_view).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Matches "tel:" anywhere in the URL, not only as its scheme.
                if ("${request?.url}".indexOf("tel:") != -1) {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("${request?.url}")
                    )
                    startActivity(intent)
                    return true
                }
                // Returns true after loading the link itself, so every navigation stays in this
                // view.
                request?.url?.let { view?.loadUrl("$it") }
                return true
            }
        }
           // 禁用文件选择器
            findViewById<DWebView>(R.id.wb_customer_web_view).webChromeClient = FileChooserDisabledChromeClient()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        ActivitySetup.prepare(this)

        val bundle = intent.extras
        val loginBean = PrefsCache.loginBean
        val token = loginBean?.token
        // In Kotlin, a null bundle or a null token becomes the text "null"; for example, a missing
        // bundle and no login give "null?token=null".
        url = bundle?.getString(PROTOCOL_URL, "") + "?token=" + token
        title = bundle?.getString(TITLE, "")

        // 使用链式编程语法
        PermissionManager.getInstance().request("android.permission.WRITE_EXTERNAL_STORAGE", object : PermissionCallback {
            override fun onGranted(permission: Permission?) {
                LogUtils.d("WRITE_EXTERNAL_STORAGE 相册权限开启")
            }
            override fun onDenied(permission: Permission?) {
                finish()
            }
        })

        initTitleBar()
        initView()

    }

    companion object {

        /** 标题 */
        private const val TITLE: String = "title"

        /** 协议地址 */
        private const val PROTOCOL_URL = "protocol_url"
    }
}
