package kotlinx.android.synthetic.main.fragment_select_voucher

// The views of layout fragment_select_voucher that its importers use (the synthetic accessors of the old plugin).

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R

val Fragment.RV_Voucher_View: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.RV_Voucher_View)!!
val Fragment.SL_voucher_layout: SmartRefreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout)!!
val Fragment.list: View get() = requireView().findViewById<View>(R.id.list)!!
val Fragment.network: View get() = requireView().findViewById<View>(R.id.network)!!
