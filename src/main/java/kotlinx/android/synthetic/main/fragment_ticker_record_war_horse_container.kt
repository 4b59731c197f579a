package kotlinx.android.synthetic.main.fragment_ticker_record_war_horse_container

// The views of layout fragment_ticker_record_war_horse_container that its importers use (the synthetic accessors of the old plugin).

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.valtaza.agent.R

val Fragment.selectTextView: View get() = requireView().findViewById<View>(R.id.selectTextView)!!
val Fragment.viewPager: ViewPager get() = requireView().findViewById<ViewPager>(R.id.viewPager)!!
val Fragment.zmjl_ticket_exp_num: View get() = requireView().findViewById<View>(R.id.zmjl_ticket_exp_num)!!
