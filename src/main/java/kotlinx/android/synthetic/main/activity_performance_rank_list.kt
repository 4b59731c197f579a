/*
 * Extension properties on Activity for the performance rank list layout: summary area, default
 * view, fragment container, refresh layout, image, header bar, a NiceSpinner and several target
 * and box count texts. Each getter looks the view up again on every read and asserts non-null with
 * !!.
 */
package kotlinx.android.synthetic.main.activity_performance_rank_list

// The views of layout activity_performance_rank_list that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.view.HeaderBar
import com.valtaza.agent.view.customs.spinner.NiceSpinner

val Activity.CL_total_data: View get() = findViewById<View>(R.id.CL_total_data)!!
val Activity.defaultView: View get() = findViewById<View>(R.id.defaultView)!!
/**
 * fl_fragment is the FrameLayout container; a fragment placed in it inflates its own layout, whose
 * views come from the fragment package of this set.
 */
val Activity.fl_fragment: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_fragment)!!
val Activity.dealer_order_swipeLayout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout)!!
val Activity.iv_pic: ImageView get() = findViewById<ImageView>(R.id.iv_pic)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
/**
 * HeaderBar and NiceSpinner are project classes, so the layout must inflate those exact classes or
 * subclasses for the casts to succeed.
 */
val Activity.open_box_bar: HeaderBar get() = findViewById<HeaderBar>(R.id.open_box_bar)!!
/**
 * Reading spinner_shop_target twice returns the same view while the layout stays inflated, but
 * each read repeats the lookup.
 */
val Activity.spinner_shop_target: NiceSpinner get() = findViewById<NiceSpinner>(R.id.spinner_shop_target)!!
val Activity.tv_bug_shop_num: TextView get() = findViewById<TextView>(R.id.tv_bug_shop_num)!!
val Activity.tv_complement_box: TextView get() = findViewById<TextView>(R.id.tv_complement_box)!!
val Activity.tv_complement_box_tip: TextView get() = findViewById<TextView>(R.id.tv_complement_box_tip)!!
val Activity.tv_rat_box: TextView get() = findViewById<TextView>(R.id.tv_rat_box)!!
val Activity.tv_target_box: TextView get() = findViewById<TextView>(R.id.tv_target_box)!!
val Activity.tv_target_box_tip: TextView get() = findViewById<TextView>(R.id.tv_target_box_tip)!!
val Activity.tv_team_name: TextView get() = findViewById<TextView>(R.id.tv_team_name)!!
