package kotlinx.android.synthetic.main.fragment_voucher_employ

// The views of layout fragment_voucher_employ that its importers use (the synthetic accessors of the old plugin).

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R

val Fragment.couponBoxExchangeRewardTextView: View get() = requireView().findViewById<View>(R.id.couponBoxExchangeRewardTextView)!!
val Fragment.couponBoxExchangeTextView: View get() = requireView().findViewById<View>(R.id.couponBoxExchangeTextView)!!
val Fragment.couponExchangeRewardTextView: View get() = requireView().findViewById<View>(R.id.couponExchangeRewardTextView)!!
val Fragment.couponExchangeTextView: View get() = requireView().findViewById<View>(R.id.couponExchangeTextView)!!
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
val Fragment.smartRefreshLayout: SmartRefreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)!!
val Fragment.timeFilteringTextView: View get() = requireView().findViewById<View>(R.id.timeFilteringTextView)!!
