/*
 * Eighteen extension properties on Fragment for the fragment_application layout: ten TextViews,
 * three ConstraintLayouts and five RelativeLayouts. Each read calls requireView(), which throws
 * IllegalStateException before the fragment's view exists or after it is destroyed. It then calls
 * findViewById with !!, so a missing id throws NullPointerException. Nothing is cached, so an
 * update touching many number views searches once per property read.
 */
package kotlinx.android.synthetic.main.fragment_application

// The views of layout fragment_application that its importers use (the synthetic accessors of the old plugin).

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.valtaza.agent.R

val Fragment.tv_pending_number: TextView get() = requireView().findViewById<TextView>(R.id.tv_pending_number)!!
val Fragment.tv_distributor_number: TextView get() = requireView().findViewById<TextView>(R.id.tv_distributor_number)!!
val Fragment.tv_written_off_number: TextView get() = requireView().findViewById<TextView>(R.id.tv_written_off_number)!!
val Fragment.tv_order_ok_number: TextView get() = requireView().findViewById<TextView>(R.id.tv_order_ok_number)!!
val Fragment.tv_all_order_ok: TextView get() = requireView().findViewById<TextView>(R.id.tv_all_order_ok)!!
val Fragment.tv_cation_number: TextView get() = requireView().findViewById<TextView>(R.id.tv_cation_number)!!
val Fragment.tv_received_number: TextView get() = requireView().findViewById<TextView>(R.id.tv_received_number)!!
/**
 * cons_application_activity, cons_application_agent and cons_application_delivery are cast to
 * ConstraintLayout, so changing any of them to another class in the layout makes its read throw
 * ClassCastException.
 */
val Fragment.cons_application_activity: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.cons_application_activity)!!
val Fragment.tv_activity_number: TextView get() = requireView().findViewById<TextView>(R.id.tv_activity_number)!!
val Fragment.cons_application_agent: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.cons_application_agent)!!
val Fragment.cons_application_delivery: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.cons_application_delivery)!!
val Fragment.tv_cation_exchange: TextView get() = requireView().findViewById<TextView>(R.id.tv_cation_exchange)!!
val Fragment.tv_activity_exchange: TextView get() = requireView().findViewById<TextView>(R.id.tv_activity_exchange)!!
/**
 * The five rel_ containers are cast to RelativeLayout, so the elements under those ids must stay
 * RelativeLayout or a subclass.
 */
val Fragment.rel_all_order: RelativeLayout get() = requireView().findViewById<RelativeLayout>(R.id.rel_all_order)!!
val Fragment.rel_pending: RelativeLayout get() = requireView().findViewById<RelativeLayout>(R.id.rel_pending)!!
val Fragment.rel_distributor: RelativeLayout get() = requireView().findViewById<RelativeLayout>(R.id.rel_distributor)!!
val Fragment.rel_written_off: RelativeLayout get() = requireView().findViewById<RelativeLayout>(R.id.rel_written_off)!!
val Fragment.rel_order_ok: RelativeLayout get() = requireView().findViewById<RelativeLayout>(R.id.rel_order_ok)!!
