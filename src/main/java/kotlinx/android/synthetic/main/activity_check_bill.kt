package kotlinx.android.synthetic.main.activity_check_bill

// The views of layout activity_check_bill that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.valtaza.agent.R

val Activity.code: View get() = findViewById<View>(R.id.code)!!
val Activity.data: View get() = findViewById<View>(R.id.data)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.network: WebView get() = findViewById<WebView>(R.id.network)!!
