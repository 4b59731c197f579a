/*
 * Extension properties on Fragment for the fragment_coupon layout. Each read calls requireView()
 * and findViewById with !!, so it throws before the view exists or when an id is missing.
 */
package kotlinx.android.synthetic.main.fragment_coupon

// The views of layout fragment_coupon that its importers use (the synthetic accessors of the old plugin).

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R

/**
 * Declared as Button, so the element under this id must be a Button or a subclass, or the read
 * throws ClassCastException.
 */
val Fragment.btn_event_voucher: Button get() = requireView().findViewById<Button>(R.id.btn_event_voucher)!!
val Fragment.rv_event_voucher: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_event_voucher)!!
val Fragment.sf_event_voucher: SmartRefreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.sf_event_voucher)!!
val Fragment.tv_change_ticket_num: TextView get() = requireView().findViewById<TextView>(R.id.tv_change_ticket_num)!!
val Fragment.tv_used_ticket_num: TextView get() = requireView().findViewById<TextView>(R.id.tv_used_ticket_num)!!
val Fragment.tv_using_ticket_num: TextView get() = requireView().findViewById<TextView>(R.id.tv_using_ticket_num)!!
val Fragment.tv_v_use: TextView get() = requireView().findViewById<TextView>(R.id.tv_v_use)!!
