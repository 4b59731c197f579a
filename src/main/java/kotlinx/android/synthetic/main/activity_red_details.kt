/*
 * Extension properties on Activity for the red details layout: state image, back layout, a
 * RecyclerView, three name and time texts and several plain View lookups. Each read repeats
 * findViewById and asserts non-null with !!.
 */
package kotlinx.android.synthetic.main.activity_red_details

// The views of layout activity_red_details that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R

/**
 * isSmoothScrollbarEnabled, order, orientation and tools are plain View lookups by id, each
 * requiring a view with that id in the layout.
 */
val Activity.isSmoothScrollbarEnabled: View get() = findViewById<View>(R.id.isSmoothScrollbarEnabled)!!
val Activity.iv_red_state: ImageView get() = findViewById<ImageView>(R.id.iv_red_state)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.order: View get() = findViewById<View>(R.id.order)!!
val Activity.orientation: View get() = findViewById<View>(R.id.orientation)!!
/**
 * recyclerView is found fresh on each read, so a caller that sets its adapter and layout manager
 * should hold the returned reference.
 */
val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
val Activity.tools: View get() = findViewById<View>(R.id.tools)!!
val Activity.tv_red_name: TextView get() = findViewById<TextView>(R.id.tv_red_name)!!
val Activity.tv_red_time: TextView get() = findViewById<TextView>(R.id.tv_red_time)!!
val Activity.tv_sales_name: TextView get() = findViewById<TextView>(R.id.tv_sales_name)!!
