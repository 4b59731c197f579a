/*
 * Extension properties on Fragment for the fragment_agent_parent layout. Each read calls
 * requireView() and findViewById with !!, with no caching.
 */
package kotlinx.android.synthetic.main.fragment_agent_parent

// The views of layout fragment_agent_parent that its importers use (the synthetic accessors of the old plugin).

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.flyco.tablayout.SlidingTab2Layout
import com.valtaza.agent.R
import com.valtaza.agent.view.HeaderBar

val Fragment.CL_tab_view: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.CL_tab_view)!!
val Fragment.header_list_cus: HeaderBar get() = requireView().findViewById<HeaderBar>(R.id.header_list_cus)!!
val Fragment.shop_list_table: SlidingTab2Layout get() = requireView().findViewById<SlidingTab2Layout>(R.id.shop_list_table)!!
/**
 * This is a ViewPager2, unlike the ViewPager used in fragment_all_order_home.
 */
val Fragment.shop_list_pager: ViewPager2 get() = requireView().findViewById<ViewPager2>(R.id.shop_list_pager)!!
