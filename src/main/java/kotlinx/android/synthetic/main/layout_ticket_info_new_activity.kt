/*
 * Activity extensions that search the window's view tree with findViewById on each read and throw
 * NullPointerException through !! when the id is missing. They hold only after the layout is set.
 */
package kotlinx.android.synthetic.main.layout_ticket_info_new_activity

// The views of layout layout_ticket_info_new_activity that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R

val Activity.RV_Voucher_View: RecyclerView get() = findViewById<RecyclerView>(R.id.RV_Voucher_View)!!
val Activity.RV_select_data_view: RecyclerView get() = findViewById<RecyclerView>(R.id.RV_select_data_view)!!
val Activity.Rv_ticket_from_view: RecyclerView get() = findViewById<RecyclerView>(R.id.Rv_ticket_from_view)!!
/**
 * adapter, brand, network, removeAt and size are extension properties on Activity typed plain
 * View. An unqualified use of one of these names inside an Activity reaches this lookup unless a
 * local variable or a member of a nearer receiver with that name takes precedence.
 */
val Activity.adapter: View get() = findViewById<View>(R.id.adapter)!!
val Activity.brand: View get() = findViewById<View>(R.id.brand)!!
val Activity.cons_usage_record: View get() = findViewById<View>(R.id.cons_usage_record)!!
/**
 * FrameLayout here, but View in the dealer statistics accessors for the same id.
 */
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.network: View get() = findViewById<View>(R.id.network)!!
val Activity.removeAt: View get() = findViewById<View>(R.id.removeAt)!!
val Activity.size: View get() = findViewById<View>(R.id.size)!!
val Activity.tv_cons_usage_statistics: TextView get() = findViewById<TextView>(R.id.tv_cons_usage_statistics)!!
val Activity.tv_expire_ticket_view: TextView get() = findViewById<TextView>(R.id.tv_expire_ticket_view)!!
val Activity.tv_s_sum_info: TextView get() = findViewById<TextView>(R.id.tv_s_sum_info)!!
val Activity.tv_ticket_total_num: TextView get() = findViewById<TextView>(R.id.tv_ticket_total_num)!!
val Activity.tv_use_tk_num: TextView get() = findViewById<TextView>(R.id.tv_use_tk_num)!!
val Activity.tv_v_select_time: TextView get() = findViewById<TextView>(R.id.tv_v_select_time)!!
val Activity.tv_v_togo: TextView get() = findViewById<TextView>(R.id.tv_v_togo)!!
