/*
 * Extension properties on Activity for the order detail layout: an order id row, a state image and
 * text, a loadCashOrder view, a back area and a set of detail texts. Every read repeats
 * findViewById and asserts non-null with !!.
 */
package kotlinx.android.synthetic.main.activity_order_new_details

// The views of layout activity_order_new_details that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valtaza.agent.R

/**
 * cons_order_id is typed View, so it serves as a container to show or hide rather than a text
 * holder; tv_order_id carries the text.
 */
val Activity.cons_order_id: View get() = findViewById<View>(R.id.cons_order_id)!!
val Activity.img_order_starts: ImageView get() = findViewById<ImageView>(R.id.img_order_starts)!!
val Activity.loadCashOrder: View get() = findViewById<View>(R.id.loadCashOrder)!!
val Activity.rel_withe_back: View get() = findViewById<View>(R.id.rel_withe_back)!!
/**
 * Each TextView below must be a TextView or subclass in the layout, otherwise the cast in its
 * getter throws ClassCastException when read.
 */
val Activity.tv_order_id: TextView get() = findViewById<TextView>(R.id.tv_order_id)!!
val Activity.tv_order_starts: TextView get() = findViewById<TextView>(R.id.tv_order_starts)!!
val Activity.tv_primary_creation_time: TextView get() = findViewById<TextView>(R.id.tv_primary_creation_time)!!
val Activity.tv_primary_dis_cash_name: TextView get() = findViewById<TextView>(R.id.tv_primary_dis_cash_name)!!
val Activity.tv_number_boxes_ordered: TextView get() = findViewById<TextView>(R.id.tv_number_boxes_ordered)!!
val Activity.tv_primary_cash_coupon_amount: TextView get() = findViewById<TextView>(R.id.tv_primary_cash_coupon_amount)!!
val Activity.tv_primary_founder: TextView get() = findViewById<TextView>(R.id.tv_primary_founder)!!
val Activity.tv_primary_order_update_time: TextView get() = findViewById<TextView>(R.id.tv_primary_order_update_time)!!
