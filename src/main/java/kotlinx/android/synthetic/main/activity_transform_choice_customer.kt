/*
 * Gives an Activity three views by id, with !! and a fresh findViewById per read.
 * customer_list_pager is a ViewPager2, whose adapter is a RecyclerView.Adapter rather than the
 * PagerAdapter that the older ViewPager in other layouts takes.
 */
package kotlinx.android.synthetic.main.activity_transform_choice_customer

import android.app.Activity
import android.view.View
import com.valtaza.agent.R

// Views of layout activity_transform_choice_customer that AgentSalesmanListActivity reads by id.
val Activity.customer_list_pager: androidx.viewpager2.widget.ViewPager2 get() = findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.customer_list_pager)!!
val Activity.mBackLayout: android.view.View get() = findViewById<android.view.View>(R.id.mBackLayout)!!
val Activity.shop_list_table: com.flyco.tablayout.SlidingTab2Layout get() = findViewById<com.flyco.tablayout.SlidingTab2Layout>(R.id.shop_list_table)!!
