package kotlinx.android.synthetic.main.activity_un_register_shop

// The views of layout activity_un_register_shop that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valtaza.agent.R

val Activity.LL_spinner_view: View get() = findViewById<View>(R.id.LL_spinner_view)!!
val Activity.adapter: View get() = findViewById<View>(R.id.adapter)!!
val Activity.common: View get() = findViewById<View>(R.id.common)!!
val Activity.iv_search_delete: ImageView get() = findViewById<ImageView>(R.id.iv_search_delete)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.network: View get() = findViewById<View>(R.id.network)!!
val Activity.permission: View get() = findViewById<View>(R.id.permission)!!
val Activity.search_Edt: EditText get() = findViewById<EditText>(R.id.search_Edt)!!
val Activity.spinner: View get() = findViewById<View>(R.id.spinner)!!
val Activity.spinner_select_man: TextView get() = findViewById<TextView>(R.id.spinner_select_man)!!
