package kotlinx.android.synthetic.main.activity_shop_list_sliding

// The views of layout activity_shop_list_sliding that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.valtaza.agent.R
import com.valtaza.base.view.SimpleActionBar

val Activity.shop_list_pager: ViewPager get() = findViewById<ViewPager>(R.id.shop_list_pager)!!
val Activity.shop_list_table: SlidingTabLayout get() = findViewById<SlidingTabLayout>(R.id.shop_list_table)!!
val Activity.simpleActionBar: SimpleActionBar get() = findViewById<SimpleActionBar>(R.id.simpleActionBar)!!
