/*
 * Fragment extensions that look up the search and order views of fragment_visit_order_new by id on
 * each read via requireView().
 */
package kotlinx.android.synthetic.main.fragment_visit_order_new

import com.valtaza.agent.R

val androidx.fragment.app.Fragment.iv_search_delete: android.widget.ImageView get() = requireView().findViewById(R.id.iv_search_delete)
val androidx.fragment.app.Fragment.list_search_list: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.list_search_list)
val androidx.fragment.app.Fragment.order_call_order_bt: android.widget.TextView get() = requireView().findViewById(R.id.order_call_order_bt)
val androidx.fragment.app.Fragment.order_select_bt: android.widget.TextView get() = requireView().findViewById(R.id.order_select_bt)
/**
 * Typed TextView here, while the same id is an EditText in the fragment_visit_sup_shop_list
 * accessors, so importing both needs an alias.
 */
val androidx.fragment.app.Fragment.search_Edt: android.widget.TextView get() = requireView().findViewById(R.id.search_Edt)
