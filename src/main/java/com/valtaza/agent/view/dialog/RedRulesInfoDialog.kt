/*
 * Shows a near-full-screen dialog that places an HTML fragment from the "url" argument inside a
 * styled page, loads it into a WebView and closes on the confirm button. Once the page finishes
 * loading, a post and a further 100 ms delay lead through the companion helpers to
 * evaluateContentHeight, which asks the page for its height in JavaScript. parseHeight turns the
 * answer into screen pixels. If that height exceeds 90% of the screen, the scroll view is set to
 * wrap its content and the WebView to fill its parent. findView caches lookups by id for the
 * repeated WebView accesses.
 */
package com.valtaza.agent.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.agent.R
import kotlin.math.roundToInt
import viewext.throttleClick

class RedRulesInfoDialog : DialogFragment() {
    /**
     * Views by resource id; entries are only added, never removed, so they persist for the
     * fragment instance.
     */
    private val views: MutableMap<Int, View> = mutableMapOf()

    /**
     * Returns a cached view, or else looks the id up in the fragment's current view and caches a
     * non-null hit; it returns null when no view exists yet or the id is absent.
     */
    fun findView(res: Int): View? {
        if (views.containsKey(res)) {
            return views[res]
        }
        view?.findViewById<View?>(res)?.let {
            views[res] = it
            return it
        }
        return null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        dialog?.setCanceledOnTouchOutside(true)
        isCancelable = false
        // Inflated against the window's content frame for its layout params but not attached; the
        // fragment attaches the returned view.
        val view =
            inflater.inflate(R.layout.popup_window_register_view, window?.findViewById<ViewGroup>(android.R.id.content), false)


        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The window is 95% of screen width and 90% of height, e.g. a 1080x2400 screen gives
        // 1026x2160.
        window?.setLayout(
            (ScreenUtils.getScreenWidth() * 0.95).roundToInt(),
            (ScreenUtils.getScreenHeight() * 0.9).roundToInt()
        )


        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebView(view)
    }

    private fun setupWebView(view: View) {
        // The argument is markup placed straight into the body, not fetched; a missing argument
        // gives an empty body.
        val url = arguments?.getString("url") ?: ""
        val webSetting = (findView(R.id.DetailsWebView) as WebView).settings

        webSetting.let { settings ->
            settings.useWideViewPort = true
            // With the wide viewport, overview mode fits the page to the WebView width, and
            // setInitialScale(0) leaves the starting zoom to these settings.
            settings.loadWithOverviewMode = true
            settings.builtInZoomControls = false
            settings.displayZoomControls = false
            (findView(R.id.DetailsWebView) as WebView).setPadding(0, 0, 0, 0)
            (findView(R.id.DetailsWebView) as WebView).setInitialScale(0)
        }

        // 设置 WebViewClient
        (findView(R.id.DetailsWebView) as WebView).setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Posting queues measurement behind work already pending on the view's thread;
                // postMeasure then waits a further 100 ms.
                view?.post {
                    postMeasure(this@RedRulesInfoDialog, view)
                }
            }
        })

        // 对 HTML 内容进行预处理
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
                    background:#FCF4EA;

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
        <body>$url</body>
        </html>
    """.trimIndent()

        (findView(R.id.DetailsWebView) as WebView).loadDataWithBaseURL(
            null,
            html,
            "text/html",
            "UTF-8",
            null
        )

        (findView(R.id.sureBt) as Button).throttleClick {
            dismiss()
        }

    }

    /**
     * The helpers take the dialog explicitly because a companion has no instance; they reach the
     * private evaluateContentHeight through it.
     */
    private companion object {
        // 测量内容高度的函数
        fun measureContent(dialog: RedRulesInfoDialog, view: WebView, callback: (Int) -> Unit) {

            dialog.apply {
                evaluateContentHeight(view, callback)
            }
        }


        // 解析高度值的函数
        fun parseHeight(callback: (Int) -> Unit, view: WebView, heightStr: String) {
            try {
                // evaluateJavascript returns a JSON value, possibly quoted, in CSS pixels. Quotes
                // are stripped, the value is scaled to screen pixels by the zoom factor and truncated.
                val height = (heightStr.replace("\"", "").toDouble() * view.scale).toInt()
                // For example "812.5" at scale 2.625 gives 2132.8125, truncated to 2132.
                callback(height)
            } catch (e: Exception) {
                e.printStackTrace()
                callback((view.contentHeight * view.scale).roundToInt())
            }
        }

        // 延迟后执行的测量函数
        fun measureAfterDelay(dialog: RedRulesInfoDialog, view: WebView) {
            measureContent(dialog, view) { newHeight ->
                Log.d("WebViewHeight", "Content height: $newHeight")
                Log.d("WebViewHeight", "getScreenHeight height: ${(ScreenUtils.getScreenHeight()*0.9).roundToInt()}")
                // Only a height strictly above 90% of screen height changes the layout: on a 2400
                // px screen the limit is 2160, so 3000 triggers it and 2000 leaves the layout as
                // is.
                if (newHeight > (ScreenUtils.getScreenHeight()*0.9).roundToInt()) {
                    // 布局参数设置
                    dialog.run {
                        (findView(R.id.RulesScrollView) as NestedScrollView).run {
                            val params = layoutParams.apply {
                                // The scroll view wraps its content while the WebView inside it
                                // fills its parent's height.
                                height = ViewGroup.LayoutParams.WRAP_CONTENT
                            }
                            layoutParams = params
                        }

                        (findView(R.id.DetailsWebView) as WebView).run {
                            // The cast requires the WebView's parent to supply
                            // LinearLayout.LayoutParams.
                            val params = (layoutParams as LinearLayout.LayoutParams).apply {
                                height = ViewGroup.LayoutParams.MATCH_PARENT
                                width = ViewGroup.LayoutParams.WRAP_CONTENT
                            }
                            layoutParams = params
                        }
                    }

                }
            }
        }

        // 主测量函数
        fun postMeasure(dialog: RedRulesInfoDialog, view: WebView) {
            // Runs on the main looper, where evaluateJavascript and the layout changes are made;
            // the pending runnable holds the dialog and the WebView until it fires.
            Handler(Looper.getMainLooper()).postDelayed({
                measureAfterDelay(dialog, view)
            }, 100)
        }
    }

    private fun evaluateContentHeight(
        webView: WebView,
        callback: (Int) -> Unit
    ) {
        // The largest of the body and document heights comes back as a JSON string in CSS pixels,
        // which parseHeight converts.
        webView.evaluateJavascript(
            "(function() { " +
                    "return Math.max(" +
                    "document.body.scrollHeight, " +
                    "document.body.offsetHeight, " +
                    "document.documentElement.clientHeight, " +
                    "document.documentElement.scrollHeight, " +
                    "document.documentElement.offsetHeight);" +
                    "})();"
        ) { result: String ->
            parseHeight(callback, webView, result)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df","df")
    }

}
