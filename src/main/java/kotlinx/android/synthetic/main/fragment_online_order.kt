package kotlinx.android.synthetic.main.fragment_online_order

import com.valtaza.agent.R

val androidx.fragment.app.Fragment.order_online_pager: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.order_online_pager)
val androidx.fragment.app.Fragment.order_online_table: android.view.View get() = requireView().findViewById(R.id.order_online_table)
