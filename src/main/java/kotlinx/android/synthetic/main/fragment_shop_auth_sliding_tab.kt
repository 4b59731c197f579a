package kotlinx.android.synthetic.main.fragment_shop_auth_sliding_tab

// The views of layout fragment_shop_auth_sliding_tab that its importers use (the synthetic accessors of the old plugin).

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.valtaza.agent.R

val Fragment.adapter: View get() = requireView().findViewById<View>(R.id.adapter)!!
val Fragment.balance: View get() = requireView().findViewById<View>(R.id.balance)!!
val Fragment.contact: View get() = requireView().findViewById<View>(R.id.contact)!!
val Fragment.listener: View get() = requireView().findViewById<View>(R.id.listener)!!
val Fragment.lock_balance: View get() = requireView().findViewById<View>(R.id.lock_balance)!!
val Fragment.mobile: View get() = requireView().findViewById<View>(R.id.mobile)!!
val Fragment.offscreenPageLimit: View get() = requireView().findViewById<View>(R.id.offscreenPageLimit)!!
val Fragment.shop_list_pager: ViewPager get() = requireView().findViewById<ViewPager>(R.id.shop_list_pager)!!
val Fragment.shop_list_table: SlidingTabLayout get() = requireView().findViewById<SlidingTabLayout>(R.id.shop_list_table)!!
val Fragment.tv_select_view: TextView get() = requireView().findViewById<TextView>(R.id.tv_select_view)!!
