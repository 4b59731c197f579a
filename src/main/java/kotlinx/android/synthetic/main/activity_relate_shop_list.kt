/*
 * Extension properties on Activity for the shop list layout: back area, search image, a ViewPager
 * and a SlidingTabLayout tab strip, each looked up on every read and asserted with !!. Here
 * mBackLayout is typed View, not FrameLayout as in other packages.
 */
package kotlinx.android.synthetic.main.activity_relate_shop_list

import android.app.Activity
import android.view.View
import com.valtaza.agent.R

// Views of layout activity_relate_shop_list that ShopListActivity reads by id.
val Activity.mBackLayout: android.view.View get() = findViewById<android.view.View>(R.id.mBackLayout)!!
val Activity.mSearchImage: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.mSearchImage)!!
/**
 * shop_list_pager is a ViewPager, not ViewPager2, and pairs with the SlidingTabLayout below.
 */
val Activity.shop_list_pager: androidx.viewpager.widget.ViewPager get() = findViewById<androidx.viewpager.widget.ViewPager>(R.id.shop_list_pager)!!
val Activity.shop_list_table: com.flyco.tablayout.SlidingTabLayout get() = findViewById<com.flyco.tablayout.SlidingTabLayout>(R.id.shop_list_table)!!
