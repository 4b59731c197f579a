/*
 * Fragment extensions for the pager and tab strip of fragment_online_order, each found by id
 * through requireView() on every read.
 */
package kotlinx.android.synthetic.main.fragment_online_order

import com.valtaza.agent.R

val androidx.fragment.app.Fragment.order_online_pager: androidx.viewpager2.widget.ViewPager2 get() = requireView().findViewById(R.id.order_online_pager)
val androidx.fragment.app.Fragment.order_online_table: com.flyco.tablayout.SlidingTab2Layout get() = requireView().findViewById(R.id.order_online_table)
