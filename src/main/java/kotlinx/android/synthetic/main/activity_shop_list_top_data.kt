/*
 * Gives an Activity four typed views by id through extension getters, which re-run findViewById on
 * every read and throw through !! when an id is missing.
 */
package kotlinx.android.synthetic.main.activity_shop_list_top_data

import android.app.Activity
import android.view.View
import com.valtaza.agent.R

// Views of layout activity_shop_list_top_data that ShopListTopDataActivity reads by id.
val Activity.CL_parent_view: android.view.View get() = findViewById<android.view.View>(R.id.CL_parent_view)!!
val Activity.img_back: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.img_back)!!
val Activity.top_list_pager: com.valtaza.agent.view.FlexibleViewPager get() = findViewById<com.valtaza.agent.view.FlexibleViewPager>(R.id.top_list_pager)!!
val Activity.top_list_table: com.flyco.tablayout.SegmentTabLayout get() = findViewById<com.flyco.tablayout.SegmentTabLayout>(R.id.top_list_table)!!
