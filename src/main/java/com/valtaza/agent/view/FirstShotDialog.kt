/*
 * Shows a full-screen dialog with a transparent background that loads a privacy summary page from
 * the server into an embedded WebView and forwards taps on one button and three links to callbacks
 * set by the caller. onCreateView inflates the layout and sizes the window, then onViewCreated
 * wires the clicks and starts the WebView; links followed inside the page stay in that WebView.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.agent.R
import config.ServerUrls
import app.clipboard.onClickThrottled

class FirstShotDialog : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        dialog?.setCanceledOnTouchOutside(true)
        setCancelable(false)
        // Passing the content view with attachToRoot false only gives the root its layout params;
        // the fragment attaches the returned view itself.
        val rootView = inflater.inflate(
            com.valtaza.network.R.layout.dialog_firstload_lc,
            window?.findViewById(android.R.id.content),
            false
        )
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.decorView?.setPadding(0, 0, 0, 0)
        // The window's own attribute object is edited and then assigned back, which makes the
        // window apply the full-screen size; with no window nothing changes.
        val params = window?.attributes?.let {
            adjustLayoutParams(it)
        }
        window?.attributes = params
        return rootView
    }


    /**
     * Returns the same object it receives, now set to fill the screen in both directions and
     * centered.
     */
    fun adjustLayoutParams(params: android.view.WindowManager.LayoutParams): android.view.WindowManager.LayoutParams {
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        params.gravity = Gravity.CENTER
        return params
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }
    /**
     * Each click reads its callback field at tap time, so a listener set after wiring still takes
     * effect, and an unset one leaves the tap without effect.
     */
    fun initViews(view: View) {
        val btnLink = view.findViewById<TextView>(com.valtaza.network.R.id.btn_dialog)
        val link1= view.findViewById<TextView>(com.valtaza.network.R.id.link_1)
        val link2 = view.findViewById<TextView>(com.valtaza.network.R.id.link_2)
        val link3 = view.findViewById<TextView>(com.valtaza.network.R.id.link_3)
        setupWebView()
        btnLink.onClickThrottled {
            onFirstLinkClick?.invoke("")
        }
        link1.onClickThrottled {
            onSecondLinkClick?.invoke("")
        }
        link2.onClickThrottled {
            onThirdLinkClick?.invoke("")
        }
        link3.onClickThrottled {
            onFourthLinkClick?.invoke("")
        }
    }
    // Opens every requested link inside the same WebView
    class PrivacyLinkWebViewClient : WebViewClient() {
        /**
         * Returning true stops the WebView's default handling, so the explicit loadUrl here is
         * what keeps navigation inside this view.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            view?.loadUrl(request?.url.toString())
            return true

        }
    }
    fun setupWebView() {
        // Looks up the WebView in the fragment's root view, so it must run after onCreateView
        // returns; if the id is not found the whole setup is skipped.
        findCachedView<WebView>(R.id.wb_first_shot_content)?.apply {
            settings?.apply {
                javaScriptEnabled = true
                useWideViewPort = true
                javaScriptCanOpenWindowsAutomatically = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                loadWithOverviewMode = true
            }
            loadUrl(ServerUrls.baseUrl() + "/web/privacySummary.html")
            webViewClient =  PrivacyLinkWebViewClient()
        }
    }
    var introText = "　　欢迎使用悦享通！<br>" +
            "　　为了切实保护用户隐私权，优化用户体验，根据现行法规与政策，制定本用户隐私协议，将详细说明获取、管理、及保护用户信息方面的政策及措施。请充分阅读《平台服务协议》和《隐私协议》，点击【同意并继续】按钮代表您已同意前述协议以及下列约定：<br>" +
            "为了给您提供应用服务和保障账号安全与唯一性，我们会申请系统权限收集设备信息；<br>" +
            "为了给您提供缓存服务，我们会申请系统存储权限。"

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df","df")
    }

    private var onSecondLinkClick: ((Any) -> Unit)? = null
    private var onFirstLinkClick: ((Any) -> Unit)? = null
    private var onThirdLinkClick: ((Any) -> Unit)? = null
    private var onFourthLinkClick: ((Any) -> Unit)? = null

    fun setOnFourthLinkClickListener(block: (Any) -> Unit) {
        onFourthLinkClick = block
    }

    fun setOnThirdLinkClickListener(block: (Any) -> Unit) {
        onThirdLinkClick = block
    }

    fun setOnFirstLinkClickListener(block: (Any) -> Unit) {
        onFirstLinkClick = block
    }

    fun setOnSecondLinkClickListener(block: (Any) -> Unit) {
        onSecondLinkClick = block
    }

    /**
     * Maps ids to views found in the fragment's root; before the root exists the lookup returns
     * null and caches nothing, and a view of another type also yields null through the safe cast.
     */
    private var viewCache = mutableMapOf<Int, View>()
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(viewId: Int): T? {
        return (viewCache[viewId] ?: view?.findViewById<T>(viewId)?.also {
            viewCache[viewId] = it
        }) as? T
    }
}
