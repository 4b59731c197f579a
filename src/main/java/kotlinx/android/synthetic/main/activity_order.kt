package kotlinx.android.synthetic.main.activity_order

// The views of layout activity_order that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.SlidingTabLayout
import com.valtaza.agent.R

val Activity.permission: View get() = findViewById(R.id.permission)
val Activity.rationale: View get() = findViewById(R.id.rationale)
val Activity.simpleActionBar: View get() = findViewById(R.id.simpleActionBar)
val Activity.slidingTabLayout: SlidingTabLayout get() = findViewById(R.id.slidingTabLayout)
val Activity.viewPager: RecyclerView get() = findViewById(R.id.viewPager)
