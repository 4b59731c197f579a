/*
 * Activity extensions that find views by id in the current window on every read, with !! turning a
 * missing id into NullPointerException.
 */
package kotlinx.android.synthetic.main.shop_activity_top_list

import android.app.Activity
import android.view.View
import com.valtaza.agent.R

// Views of layout shop_activity_top_list that ShopListRankTopActivity reads by id.
val Activity.ST_list_table: com.flyco.tablayout.SegmentTabLayout get() = findViewById<com.flyco.tablayout.SegmentTabLayout>(R.id.ST_list_table)!!
/**
 * The classic androidx ViewPager, not ViewPager2, so any adapter set on it must be a PagerAdapter
 * subclass.
 */
val Activity.VP_list_pager: androidx.viewpager.widget.ViewPager get() = findViewById<androidx.viewpager.widget.ViewPager>(R.id.VP_list_pager)!!
val Activity.img_back: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.img_back)!!
/**
 * The four tv_st_ text views are separate TextView lookups by their own ids.
 */
val Activity.tv_st_hours_box: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_st_hours_box)!!
val Activity.tv_st_open_box: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_st_open_box)!!
val Activity.tv_st_redBull_box: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_st_redBull_box)!!
val Activity.tv_st_top_update: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_st_top_update)!!
