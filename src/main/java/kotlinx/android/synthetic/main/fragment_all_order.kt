/*
 * Fragment accessors for the fragment_all_order layout. Each read calls requireView() and
 * findViewById, with the view type inferred from the declared property type.
 */
package kotlinx.android.synthetic.main.fragment_all_order

import com.valtaza.agent.R

val androidx.fragment.app.Fragment.all_order_RV: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.all_order_RV)
val androidx.fragment.app.Fragment.all_order_srl: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = requireView().findViewById(R.id.all_order_srl)
/**
 * Typed View here but ConstraintLayout in all_order_fragment for the same id, so the imported
 * package decides which members callers can use without a cast.
 */
val androidx.fragment.app.Fragment.CL_check_view: android.view.View get() = requireView().findViewById(R.id.CL_check_view)
val androidx.fragment.app.Fragment.iv_up_down: android.widget.ImageView get() = requireView().findViewById(R.id.iv_up_down)
val androidx.fragment.app.Fragment.tv_tip: android.widget.TextView get() = requireView().findViewById(R.id.tv_tip)
val androidx.fragment.app.Fragment.tv_num_value: android.widget.TextView get() = requireView().findViewById(R.id.tv_num_value)
