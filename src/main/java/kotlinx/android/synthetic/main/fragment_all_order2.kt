/*
 * Fragment accessors for the fragment_all_order2 layout. Each read calls requireView() and
 * findViewById, so it works only while the fragment has a view.
 */
package kotlinx.android.synthetic.main.fragment_all_order2

import com.valtaza.agent.R

val androidx.fragment.app.Fragment.all_distributor_RV: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.all_distributor_RV)
val androidx.fragment.app.Fragment.all_distributor_srl: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = requireView().findViewById(R.id.all_distributor_srl)
val androidx.fragment.app.Fragment.iv_up_down: android.widget.ImageView get() = requireView().findViewById(R.id.iv_up_down)
