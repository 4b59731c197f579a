/*
 * Extension properties for the customer list layout. Each read repeats the id lookup, and the !!
 * throws NullPointerException when the current layout lacks that id.
 */
package kotlinx.android.synthetic.main.activity_customer_list

import android.app.Activity
import android.view.View
import com.valtaza.agent.R

// Views of layout activity_customer_list that CustomerListActivity reads by id.
val Activity.customer_list_pager: androidx.viewpager2.widget.ViewPager2 get() = findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.customer_list_pager)!!
val Activity.customer_list_table: com.flyco.tablayout.SlidingTab2Layout get() = findViewById<com.flyco.tablayout.SlidingTab2Layout>(R.id.customer_list_table)!!
val Activity.mBackLayout: android.view.View get() = findViewById<android.view.View>(R.id.mBackLayout)!!
