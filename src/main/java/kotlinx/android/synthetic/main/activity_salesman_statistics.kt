/*
 * Extension properties on Activity for the salesman statistics layout: MPAndroidChart line, pie
 * and horizontal bar charts, a RecyclerView, a SlidingTabExLayout, a refresh layout, the back
 * layout and many amount, count, time and title texts. Each getter calls findViewById on every
 * read, casts to the declared type and asserts non-null with !!. A missing id throws
 * NullPointerException and a different widget class throws ClassCastException when the property is
 * read.
 */
package kotlinx.android.synthetic.main.activity_salesman_statistics

import android.app.Activity
import android.view.View
import com.valtaza.agent.R

// Views of layout activity_salesman_statistics that SalesmanStatisticsActivity reads by id.
val Activity.chart_associate: com.github.mikephil.charting.charts.LineChart get() = findViewById<com.github.mikephil.charting.charts.LineChart>(R.id.chart_associate)!!
/**
 * The pie chart is a separate lookup from the line charts, so each chart is configured through its
 * own property.
 */
val Activity.chart_commodity_salesman: com.github.mikephil.charting.charts.PieChart get() = findViewById<com.github.mikephil.charting.charts.PieChart>(R.id.chart_commodity_salesman)!!
/**
 * chart_open_box_total and chart_salesman_shop_order_total are both HorizontalBarChart but found
 * by different ids, so setting data on one leaves the other unchanged.
 */
val Activity.chart_open_box_total: com.github.mikephil.charting.charts.HorizontalBarChart get() = findViewById<com.github.mikephil.charting.charts.HorizontalBarChart>(R.id.chart_open_box_total)!!
val Activity.chart_order_completed: com.github.mikephil.charting.charts.LineChart get() = findViewById<com.github.mikephil.charting.charts.LineChart>(R.id.chart_order_completed)!!
val Activity.chart_salesman_shop_order_total: com.github.mikephil.charting.charts.HorizontalBarChart get() = findViewById<com.github.mikephil.charting.charts.HorizontalBarChart>(R.id.chart_salesman_shop_order_total)!!
/**
 * mBackLayout is declared in many packages of this set; a file that imports this package and
 * another with the same name gets an ambiguous reference.
 */
val Activity.mBackLayout: android.widget.FrameLayout get() = findViewById<android.widget.FrameLayout>(R.id.mBackLayout)!!
/**
 * The RecyclerView is looked up on each read, so keeping one reference avoids repeated tree
 * searches when its adapter is updated.
 */
val Activity.rv_open_box_total_list: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_open_box_total_list)!!
/**
 * SlidingTabExLayout is a different class from the SlidingTabLayout and SlidingTab2Layout used
 * elsewhere, so the layout must inflate exactly this class or a subclass.
 */
val Activity.salesman_open_data_type_table: com.flyco.tablayout.SlidingTabExLayout get() = findViewById<com.flyco.tablayout.SlidingTabExLayout>(R.id.salesman_open_data_type_table)!!
/**
 * The TextView properties from here on differ only by id. Each read runs its own lookup, so
 * updating many of them at once searches the view tree once per property.
 */
val Activity.tv_add_associate_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_add_associate_number)!!
val Activity.tv_add_number_unpacking_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_add_number_unpacking_number)!!
val Activity.tv_amount_settled_number_sal: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_amount_settled_number_sal)!!
val Activity.tv_amount_transit_number_sal: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_amount_transit_number_sal)!!
/**
 * tv_associated_store_time is typed TextView here and AppCompatTextView in the ranking package;
 * the two must not both be imported into one file.
 */
val Activity.tv_associated_store_time: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_associated_store_time)!!
val Activity.tv_average_order_amount_price: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_average_order_amount_price)!!
val Activity.tv_cancel_order_amount_price: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_cancel_order_amount_price)!!
val Activity.tv_chargeback_amount_number_sal: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_chargeback_amount_number_sal)!!
val Activity.tv_commodity_sales_time: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_commodity_sales_time)!!
val Activity.tv_cumulative_number_unpacked_boxes_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_cumulative_number_unpacked_boxes_number)!!
val Activity.tv_cumulative_number_unpacked_stores_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_cumulative_number_unpacked_stores_number)!!
val Activity.tv_customer_orders_price: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_customer_orders_price)!!
val Activity.tv_newsletter_time: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_newsletter_time)!!
/**
 * tv_no_data_text_salesman is a TextView like the figures around it, so showing it and hiding the
 * charts means reading each property separately.
 */
val Activity.tv_no_data_text_salesman: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_no_data_text_salesman)!!
val Activity.tv_number_all_associate_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_number_all_associate_number)!!
val Activity.tv_number_unpacking_shops_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_number_unpacking_shops_number)!!
val Activity.tv_open_box_ranking_details: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_open_box_ranking_details)!!
val Activity.tv_open_box_statistics_until: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_open_box_statistics_until)!!
val Activity.tv_open_box_trend_until: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_open_box_trend_until)!!
/**
 * tv_order_all_price and tv_order_quantity are AppCompatTextView, unlike the plain TextView fields
 * next to them, so their layout elements must be that class or a subclass.
 */
val Activity.tv_order_all_price: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_order_all_price)!!
val Activity.tv_order_quantity: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_order_quantity)!!
val Activity.tv_order_shop_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_order_shop_number)!!
val Activity.tv_order_total_time: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_order_total_time)!!
val Activity.tv_order_total_title: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_order_total_title)!!
val Activity.tv_quantity_of_order_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_quantity_of_order_number)!!
val Activity.tv_red_bull_open_title: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_red_bull_open_title)!!
/**
 * The time texts keep their own ids, so updating one period label leaves the others unchanged.
 */
val Activity.tv_salesman_open_data_time: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_salesman_open_data_time)!!
val Activity.tv_settled_order_amount_price: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_settled_order_amount_price)!!
val Activity.tv_shop_order_the_details: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_shop_order_the_details)!!
val Activity.tv_shop_order_until: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_shop_order_until)!!
val Activity.tv_task_unpacking_accumulation: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_task_unpacking_accumulation)!!
/**
 * The four tv_type_number_unpacking properties are AppCompatTextView and found by distinct ids,
 * with the _shops and _total variants reached separately.
 */
val Activity.tv_type_number_unpacking: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_type_number_unpacking)!!
val Activity.tv_type_number_unpacking_shops: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_type_number_unpacking_shops)!!
val Activity.tv_type_number_unpacking_shops_total: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_type_number_unpacking_shops_total)!!
val Activity.tv_type_number_unpacking_total: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_type_number_unpacking_total)!!
val Activity.tv_unboxing_statistics_time: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_unboxing_statistics_time)!!
val Activity.tv_unit_price_statistics_time: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_unit_price_statistics_time)!!
val Activity.tv_unit_price_titles_price: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_unit_price_titles_price)!!
val Activity.tv_war_horse_open_title: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_war_horse_open_title)!!
/**
 * salesman_order_swipeLayout is a SmartRefreshLayout found by id on every read, like the others,
 * and asserted non-null with !!.
 */
val Activity.salesman_order_swipeLayout: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.salesman_order_swipeLayout)!!
