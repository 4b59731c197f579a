/*
 * Fragment accessors for the fragment_all_order_home layout, each resolved through requireView()
 * and findViewById on every read.
 */
package kotlinx.android.synthetic.main.fragment_all_order_home

import com.valtaza.agent.R

val androidx.fragment.app.Fragment.data_order_list_pager: androidx.viewpager.widget.ViewPager get() = requireView().findViewById(R.id.data_order_list_pager)
val androidx.fragment.app.Fragment.data_order_list_table: com.flyco.tablayout.SlidingTabLayout get() = requireView().findViewById(R.id.data_order_list_table)
val androidx.fragment.app.Fragment.mBackLayout: android.widget.FrameLayout get() = requireView().findViewById(R.id.mBackLayout)
