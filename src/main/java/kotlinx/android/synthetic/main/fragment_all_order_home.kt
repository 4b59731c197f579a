package kotlinx.android.synthetic.main.fragment_all_order_home

import com.valtaza.agent.R

val androidx.fragment.app.Fragment.data_order_list_pager: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.data_order_list_pager)
val androidx.fragment.app.Fragment.data_order_list_table: android.view.View get() = requireView().findViewById(R.id.data_order_list_table)
