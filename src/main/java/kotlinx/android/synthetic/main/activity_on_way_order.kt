/*
 * Extension properties on Activity for the on-way order layout: a ViewPager2, a SlidingTab2Layout
 * tab strip, several order count texts, a tip text and the back layout. Each read does its own
 * findViewById with the type inferred from the declaration.
 */
package kotlinx.android.synthetic.main.activity_on_way_order

import com.valtaza.agent.R

val android.app.Activity.order_list_pager: androidx.viewpager2.widget.ViewPager2 get() = findViewById(R.id.order_list_pager)
/**
 * The tab strip is SlidingTab2Layout, not SlidingTabLayout, so it is the variant typed next to a
 * ViewPager2 here.
 */
val android.app.Activity.order_list_table: com.flyco.tablayout.SlidingTab2Layout get() = findViewById(R.id.order_list_table)
val android.app.Activity.tv_all_order_num: android.widget.TextView get() = findViewById(R.id.tv_all_order_num)
val android.app.Activity.tv_check_num: android.widget.TextView get() = findViewById(R.id.tv_check_num)
val android.app.Activity.tv_delivery_num: android.widget.TextView get() = findViewById(R.id.tv_delivery_num)
val android.app.Activity.tv_verify_num: android.widget.TextView get() = findViewById(R.id.tv_verify_num)
val android.app.Activity.tv_way_tip: android.widget.TextView get() = findViewById(R.id.tv_way_tip)
/**
 * mBackLayout also exists in other packages of this set; importing more than one of them into the
 * same file makes the name ambiguous.
 */
val android.app.Activity.mBackLayout: android.widget.FrameLayout get() = findViewById(R.id.mBackLayout)
