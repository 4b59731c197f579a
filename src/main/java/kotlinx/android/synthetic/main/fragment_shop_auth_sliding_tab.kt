package kotlinx.android.synthetic.main.fragment_shop_auth_sliding_tab

// The views of layout fragment_shop_auth_sliding_tab that its importers use (the synthetic accessors of the old plugin).

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.flyco.tablayout.SlidingTab2Layout
import com.valtaza.agent.R

val Fragment.shop_list_pager: ViewPager2 get() = requireView().findViewById<ViewPager2>(R.id.shop_list_pager)!!
val Fragment.shop_list_table: SlidingTab2Layout get() = requireView().findViewById<SlidingTab2Layout>(R.id.shop_list_table)!!
val Fragment.tv_select_view: TextView get() = requireView().findViewById<TextView>(R.id.tv_select_view)!!
