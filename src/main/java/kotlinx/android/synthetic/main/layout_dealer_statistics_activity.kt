/*
 * Activity extensions that each run findViewById over the window's view tree on every read and
 * assert non-null with !!. They work only after setContentView has placed the layout, and they
 * throw NullPointerException for an id that is not in it. The declared types vary:
 * ConstraintLayout, plain View, AppCompatTextView, RecyclerView, SmartRefreshLayout and HeaderBar.
 * The type decides which API callers get without a cast, and a view of another class at that id
 * fails the cast when read.
 */
package kotlinx.android.synthetic.main.layout_dealer_statistics_activity

import android.app.Activity
import android.view.View
import com.valtaza.agent.R

// Views of layout layout_dealer_statistics_activity that DealerStatisticsActivity reads by id.
val Activity.cons_dealer_delivery_list: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cons_dealer_delivery_list)!!
/**
 * Declared ConstraintLayout while several cons_ accessors below are plain View, so changing the
 * element's class in the layout means changing this type too.
 */
val Activity.cons_delivery_customers_title: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cons_delivery_customers_title)!!
val Activity.cons_delivery_quantity_title: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cons_delivery_quantity_title)!!
val Activity.cons_layout_redeem_shop_type_hn_zm: android.view.View get() = findViewById<android.view.View>(R.id.cons_layout_redeem_shop_type_hn_zm)!!
/**
 * cons_off_type_check, cons_open_total_check and cons_redemption_statistics_type are plain View,
 * so only View members such as visibility and click listeners are reachable through them.
 */
val Activity.cons_off_type_check: android.view.View get() = findViewById<android.view.View>(R.id.cons_off_type_check)!!
val Activity.cons_open_total_check: android.view.View get() = findViewById<android.view.View>(R.id.cons_open_total_check)!!
val Activity.cons_redemption_statistics_type: android.view.View get() = findViewById<android.view.View>(R.id.cons_redemption_statistics_type)!!
/**
 * Each read is a new tree search, so keep the result in a local before setting its layout manager
 * and adapter.
 */
val Activity.rw_my_top_rank_view: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rw_my_top_rank_view)!!
/**
 * The AppCompatTextView accessors from here down give setText and the compound-drawable calls
 * without a cast, and each one is a separate findViewById call.
 */
val Activity.tv_bulk_batch: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_bulk_batch)!!
val Activity.tv_dealer_statistics_time: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_dealer_statistics_time)!!
val Activity.tv_dealer_statistics_title: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_dealer_statistics_title)!!
val Activity.tv_delivery_customers_title: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_delivery_customers_title)!!
val Activity.tv_delivery_name_title: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_delivery_name_title)!!
val Activity.tv_delivery_quantity_title: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_delivery_quantity_title)!!
val Activity.tv_direct_supply: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_direct_supply)!!
val Activity.tv_lottery_indicator_list: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_lottery_indicator_list)!!
val Activity.tv_number_redeemed_stores_list: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_number_redeemed_stores_list)!!
val Activity.tv_open_box_statistics_details_until: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_open_box_statistics_details_until)!!
val Activity.tv_order_number_title: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_order_number_title)!!
val Activity.tv_rank_title: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_rank_title)!!
/**
 * Has a _zm counterpart on the next line with its own id, so the two are separate lookups and
 * separate views.
 */
val Activity.tv_store_redeem_shop_data_hn: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_store_redeem_shop_data_hn)!!
val Activity.tv_store_redeem_shop_data_zm: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_store_redeem_shop_data_zm)!!
val Activity.tv_total_list: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_total_list)!!
val Activity.tv_type_number_unpacking_shops_total: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_type_number_unpacking_shops_total)!!
val Activity.tv_type_number_unpacking_total: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_type_number_unpacking_total)!!
val Activity.tv_war_shop: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_war_shop)!!
/**
 * Plain View, paired with view_zm_bottom_line_redeem_shop below under its own id.
 */
val Activity.view_hn_bottom_line_redeem_shop: android.view.View get() = findViewById<android.view.View>(R.id.view_hn_bottom_line_redeem_shop)!!
val Activity.view_zm_bottom_line_redeem_shop: android.view.View get() = findViewById<android.view.View>(R.id.view_zm_bottom_line_redeem_shop)!!
/**
 * Typed View here but FrameLayout in the ticket info, red manager and asset accessors. These share
 * R.id.mBackLayout, so importing two of those packages makes the name ambiguous.
 */
val Activity.mBackLayout: android.view.View get() = findViewById<android.view.View>(R.id.mBackLayout)!!
/**
 * Typed SmartRefreshLayout, which gives its refresh API directly; a view of another class at this
 * id fails the cast on read.
 */
val Activity.sf_swipeLayout: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.sf_swipeLayout)!!
/**
 * Typed as the app's HeaderBar from com.valtaza.agent.view, so renaming or moving that class
 * breaks this accessor at compile time.
 */
val Activity.dealer_statistics_header_bar: com.valtaza.agent.view.HeaderBar get() = findViewById<com.valtaza.agent.view.HeaderBar>(R.id.dealer_statistics_header_bar)!!
