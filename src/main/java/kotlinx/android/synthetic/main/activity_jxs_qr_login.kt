package kotlinx.android.synthetic.main.activity_jxs_qr_login

// The views of layout activity_jxs_qr_login that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.valtaza.agent.R

val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.tv_jxs_login_pc: TextView get() = findViewById<TextView>(R.id.tv_jxs_login_pc)!!
val Activity.tv_jxs_cancel_login: TextView get() = findViewById<TextView>(R.id.tv_jxs_cancel_login)!!
