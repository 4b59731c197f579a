package kotlinx.android.synthetic.main.fragment_ticker_record_war_horse_container

// The views of layout fragment_ticker_record_war_horse_container that its importers use (the synthetic accessors of the old plugin).

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.valtaza.agent.R
import com.valtaza.agent.view.SelectTextView

val Fragment.selectTextView: SelectTextView get() = requireView().findViewById<SelectTextView>(R.id.selectTextView)!!
val Fragment.viewPager: ViewPager get() = requireView().findViewById<ViewPager>(R.id.viewPager)!!
