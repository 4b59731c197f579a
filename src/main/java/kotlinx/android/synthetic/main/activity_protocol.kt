/*
 * Extension properties on Activity for the protocol layout's back layout, title text and WebView,
 * each found again on every read and asserted non-null with !!.
 */
package kotlinx.android.synthetic.main.activity_protocol

import android.app.Activity
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import com.valtaza.agent.R

val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.mTitleTv: TextView get() = findViewById<TextView>(R.id.mTitleTv)!!
val Activity.wb_protocol_web_view: WebView get() = findViewById<WebView>(R.id.wb_protocol_web_view)!!
