/*
 * Fragment extensions that find the exchange text views, list, refresh layout and time filter of
 * fragment_voucher_employ through requireView() and !!. They throw when the fragment has no view
 * or the id is absent.
 */
package kotlinx.android.synthetic.main.fragment_voucher_employ

// The views of layout fragment_voucher_employ that its importers use (the synthetic accessors of the old plugin).

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R

val Fragment.couponBoxExchangeRewardTextView: TextView get() = requireView().findViewById<TextView>(R.id.couponBoxExchangeRewardTextView)!!
val Fragment.couponBoxExchangeTextView: TextView get() = requireView().findViewById<TextView>(R.id.couponBoxExchangeTextView)!!
val Fragment.couponExchangeRewardTextView: TextView get() = requireView().findViewById<TextView>(R.id.couponExchangeRewardTextView)!!
val Fragment.couponExchangeTextView: TextView get() = requireView().findViewById<TextView>(R.id.couponExchangeTextView)!!
/**
 * recyclerView and smartRefreshLayout reuse names and ids declared in other layout packages, so
 * importing two of those packages makes the names ambiguous.
 */
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
val Fragment.smartRefreshLayout: SmartRefreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)!!
val Fragment.timeFilteringTextView: TextView get() = requireView().findViewById<TextView>(R.id.timeFilteringTextView)!!
