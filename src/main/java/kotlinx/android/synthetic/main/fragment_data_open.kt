/*
 * Extension properties on Fragment for the fragment_data_open layout, with types written fully
 * qualified. Each read calls requireView(), which throws IllegalStateException outside the
 * fragment's view lifetime. It then calls findViewById with the id of the same name, casts to the
 * declared class and applies !!. Nothing is cached, so code that fills many of these text views in
 * one pass runs one hierarchy search per property read.
 */
package kotlinx.android.synthetic.main.fragment_data_open

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.valtaza.agent.R

// Views of layout fragment_data_open that DataOpenFragment reads by id.
val Fragment.chart_open_box_total: com.github.mikephil.charting.charts.HorizontalBarChart get() = requireView().findViewById<com.github.mikephil.charting.charts.HorizontalBarChart>(R.id.chart_open_box_total)!!
/**
 * The two charts are different MPAndroidChart kinds, a LineChart here and a HorizontalBarChart for
 * chart_open_box_total, so each takes data of its own chart type. Changing either element's class
 * in the layout makes its read throw ClassCastException.
 */
val Fragment.chart_order_completed: com.github.mikephil.charting.charts.LineChart get() = requireView().findViewById<com.github.mikephil.charting.charts.LineChart>(R.id.chart_order_completed)!!
val Fragment.rv_open_box_total_list: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_open_box_total_list)!!
val Fragment.salesman_open_data_type_table: com.flyco.tablayout.SlidingTabExLayout get() = requireView().findViewById<com.flyco.tablayout.SlidingTabExLayout>(R.id.salesman_open_data_type_table)!!
val Fragment.tv_add_number_unpacking_number: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tv_add_number_unpacking_number)!!
val Fragment.tv_cumulative_number_unpacked_boxes_number: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tv_cumulative_number_unpacked_boxes_number)!!
val Fragment.tv_cumulative_number_unpacked_stores_number: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tv_cumulative_number_unpacked_stores_number)!!
val Fragment.tv_number_unpacking_shops_number: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tv_number_unpacking_shops_number)!!
val Fragment.tv_open_box_ranking_details: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tv_open_box_ranking_details)!!
val Fragment.tv_open_box_statistics_until: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tv_open_box_statistics_until)!!
val Fragment.tv_open_box_trend_until: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tv_open_box_trend_until)!!
val Fragment.tv_red_bull_open_title: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tv_red_bull_open_title)!!
val Fragment.tv_salesman_open_data_time: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tv_salesman_open_data_time)!!
val Fragment.tv_task_unpacking_accumulation: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tv_task_unpacking_accumulation)!!
/**
 * The four tv_type_number_unpacking views are AppCompatTextView while the other text views here
 * are TextView, so only these need an AppCompatTextView instance to pass the cast.
 */
val Fragment.tv_type_number_unpacking: androidx.appcompat.widget.AppCompatTextView get() = requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_type_number_unpacking)!!
val Fragment.tv_type_number_unpacking_shops: androidx.appcompat.widget.AppCompatTextView get() = requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_type_number_unpacking_shops)!!
val Fragment.tv_type_number_unpacking_shops_total: androidx.appcompat.widget.AppCompatTextView get() = requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_type_number_unpacking_shops_total)!!
val Fragment.tv_type_number_unpacking_total: androidx.appcompat.widget.AppCompatTextView get() = requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_type_number_unpacking_total)!!
val Fragment.tv_unboxing_statistics_time: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tv_unboxing_statistics_time)!!
val Fragment.tv_war_horse_open_title: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tv_war_horse_open_title)!!
/**
 * While the fragment's view lives, each read returns the same SmartRefreshLayout instance. After
 * onDestroyView and a new onCreateView, it returns the new instance, so listeners must be set on
 * it again.
 */
val Fragment.lead_open_order_swipeLayout: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.lead_open_order_swipeLayout)!!
