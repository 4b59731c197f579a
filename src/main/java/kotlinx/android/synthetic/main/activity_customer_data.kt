/*
 * Exposes views of an inflated activity layout as Activity extension properties. Every read calls
 * findViewById afresh, so nothing is cached and each access walks the view tree again.
 */
package kotlinx.android.synthetic.main.activity_customer_data

import android.app.Activity
import android.view.View
import com.valtaza.agent.R

// Views of layout activity_customer_data that CustomerDataActivity reads by id.
val Activity.iv_heard_top_pic: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_heard_top_pic)!!
val Activity.ll_data_top_view: android.view.View get() = findViewById<android.view.View>(R.id.ll_data_top_view)!!
/**
 * Typed as plain View here, while several other layouts declare mBackLayout as FrameLayout, so
 * only View members are reachable through this one.
 */
val Activity.mBackLayout: android.view.View get() = findViewById<android.view.View>(R.id.mBackLayout)!!
val Activity.mSearchImage: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.mSearchImage)!!
val Activity.manager_list_pager: androidx.viewpager.widget.ViewPager get() = findViewById<androidx.viewpager.widget.ViewPager>(R.id.manager_list_pager)!!
val Activity.manager_list_table: com.flyco.tablayout.SlidingTabLayout get() = findViewById<com.flyco.tablayout.SlidingTabLayout>(R.id.manager_list_table)!!
