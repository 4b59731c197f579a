package kotlinx.android.synthetic.main.activity_ticket_record

// The views of layout activity_ticket_record that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.SlidingTabLayout
import androidx.viewpager.widget.ViewPager
import com.valtaza.agent.R

val Activity.SL_ticket_table: SlidingTabLayout get() = findViewById<SlidingTabLayout>(R.id.SL_ticket_table)!!
val Activity.SL_view_pager: ViewPager get() = findViewById<ViewPager>(R.id.SL_view_pager)!!
val Activity.back_view: View get() = findViewById<View>(R.id.back_view)!!
