/*
 * Supplies sixteen views of the current content view as Activity extension getters: containers, an
 * ImageView, two RecyclerViews and many TextViews. Every read repeats findViewById and applies !!.
 * A property must therefore be read only after setContentView has installed a layout holding that
 * id, or it throws a NullPointerException.
 */
package kotlinx.android.synthetic.main.activity_shop_promotion_task

// The views of layout activity_shop_promotion_task that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R

val Activity.LL_top_view: LinearLayout get() = findViewById<LinearLayout>(R.id.LL_top_view)!!
/**
 * cons_pur_promotion_task is typed as ConstraintLayout, so the cast to that class is checked at
 * each call site, and a different widget under the id throws a ClassCastException.
 */
val Activity.cons_pur_promotion_task: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_pur_promotion_task)!!
val Activity.img_shop_logo_images: ImageView get() = findViewById<ImageView>(R.id.img_shop_logo_images)!!
val Activity.lin_shop_result_01: LinearLayout get() = findViewById<LinearLayout>(R.id.lin_shop_result_01)!!
val Activity.lin_shop_result_02: LinearLayout get() = findViewById<LinearLayout>(R.id.lin_shop_result_02)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
/**
 * rw_list_order_dis and rw_list_order_pur are separate RecyclerViews, and each gets its own
 * adapter and layout manager from the caller. rw_list_order_pur is also declared in the
 * activity_shop_signing package.
 */
val Activity.rw_list_order_dis: RecyclerView get() = findViewById<RecyclerView>(R.id.rw_list_order_dis)!!
val Activity.rw_list_order_pur: RecyclerView get() = findViewById<RecyclerView>(R.id.rw_list_order_pur)!!
val Activity.tv_behalf_of_the_store_btn: TextView get() = findViewById<TextView>(R.id.tv_behalf_of_the_store_btn)!!
val Activity.tv_items_kpi_event_flow_type: TextView get() = findViewById<TextView>(R.id.tv_items_kpi_event_flow_type)!!
val Activity.tv_promotion_cycle: TextView get() = findViewById<TextView>(R.id.tv_promotion_cycle)!!
val Activity.tv_shop_pro_address: TextView get() = findViewById<TextView>(R.id.tv_shop_pro_address)!!
val Activity.tv_shop_result_dis: TextView get() = findViewById<TextView>(R.id.tv_shop_result_dis)!!
val Activity.tv_shop_result_num: TextView get() = findViewById<TextView>(R.id.tv_shop_result_num)!!
val Activity.tv_shop_result_pur: TextView get() = findViewById<TextView>(R.id.tv_shop_result_pur)!!
val Activity.tv_shop_task_name: TextView get() = findViewById<TextView>(R.id.tv_shop_task_name)!!
