/*
 * Extension properties on Activity for the activity_withdraw_result layout. Each read looks the
 * view up by id again and applies !!, so it is usable only after the layout is set.
 */
package kotlinx.android.synthetic.main.activity_withdraw_result

// The views of layout activity_withdraw_result that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valtaza.agent.R

val Activity.iv_point_end: ImageView get() = findViewById<ImageView>(R.id.iv_point_end)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.tv_completed_bt: TextView get() = findViewById<TextView>(R.id.tv_completed_bt)!!
val Activity.tv_end_withdraw_info: TextView get() = findViewById<TextView>(R.id.tv_end_withdraw_info)!!
val Activity.tv_end_withdraw_time: TextView get() = findViewById<TextView>(R.id.tv_end_withdraw_time)!!
val Activity.tv_start_withdraw_info: TextView get() = findViewById<TextView>(R.id.tv_start_withdraw_info)!!
val Activity.tv_start_withdraw_time: TextView get() = findViewById<TextView>(R.id.tv_start_withdraw_time)!!
/**
 * Typed as plain View, so the element under vv_line may be of any view class without breaking the
 * cast.
 */
val Activity.vv_line: View get() = findViewById<View>(R.id.vv_line)!!
