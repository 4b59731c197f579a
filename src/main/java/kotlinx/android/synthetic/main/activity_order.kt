package kotlinx.android.synthetic.main.activity_order

// The views of layout activity_order that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.SlidingTabLayout
import com.valtaza.agent.R

val Activity.permission: View get() = findViewById<View>(R.id.permission)!!
val Activity.rationale: View get() = findViewById<View>(R.id.rationale)!!
val Activity.simpleActionBar: View get() = findViewById<View>(R.id.simpleActionBar)!!
val Activity.slidingTabLayout: SlidingTabLayout get() = findViewById<SlidingTabLayout>(R.id.slidingTabLayout)!!
val Activity.viewPager: RecyclerView get() = findViewById<RecyclerView>(R.id.viewPager)!!
