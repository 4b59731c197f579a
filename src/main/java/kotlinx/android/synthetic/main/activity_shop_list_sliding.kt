package kotlinx.android.synthetic.main.activity_shop_list_sliding

// The views of layout activity_shop_list_sliding that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.SlidingTabLayout
import com.valtaza.agent.R

val Activity.permission: View get() = findViewById<View>(R.id.permission)!!
val Activity.rationale: View get() = findViewById<View>(R.id.rationale)!!
val Activity.shop_list_pager: RecyclerView get() = findViewById<RecyclerView>(R.id.shop_list_pager)!!
val Activity.shop_list_table: SlidingTabLayout get() = findViewById<SlidingTabLayout>(R.id.shop_list_table)!!
val Activity.simpleActionBar: View get() = findViewById<View>(R.id.simpleActionBar)!!
val Activity.tabs: View get() = findViewById<View>(R.id.tabs)!!
