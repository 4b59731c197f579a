package kotlinx.android.synthetic.main.activity_order

// The views of layout activity_order that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.SlidingTabLayout
import androidx.viewpager.widget.ViewPager
import com.valtaza.agent.R
import com.valtaza.base.view.SimpleActionBar

val Activity.simpleActionBar: SimpleActionBar get() = findViewById<SimpleActionBar>(R.id.simpleActionBar)!!
val Activity.slidingTabLayout: SlidingTabLayout get() = findViewById<SlidingTabLayout>(R.id.slidingTabLayout)!!
val Activity.viewPager: ViewPager get() = findViewById<ViewPager>(R.id.viewPager)!!
