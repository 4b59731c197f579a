/*
 * Activity extensions that run findViewById for their own id on each read and assert non-null with
 * !!. Reading one before setContentView, or with the id absent, throws NullPointerException.
 */
package kotlinx.android.synthetic.main.m_activity_red_manager

// The views of layout m_activity_red_manager that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.view.customs.spinner.NiceSpinner

/**
 * adapter, network and order are plain View, and a local variable or member with the same name
 * shadows these extensions.
 */
val Activity.adapter: View get() = findViewById<View>(R.id.adapter)!!
val Activity.iv_search_delete: ImageView get() = findViewById<ImageView>(R.id.iv_search_delete)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.network: View get() = findViewById<View>(R.id.network)!!
val Activity.order: View get() = findViewById<View>(R.id.order)!!
val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
/**
 * EditText here, so getText() returns an Editable.
 */
val Activity.search_Edt: EditText get() = findViewById<EditText>(R.id.search_Edt)!!
val Activity.search_time: TextView get() = findViewById<TextView>(R.id.search_time)!!
val Activity.smartRefreshLayout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)!!
val Activity.spinner_shop_target: NiceSpinner get() = findViewById<NiceSpinner>(R.id.spinner_shop_target)!!
