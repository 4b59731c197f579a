/*
 * Extension properties on Activity for the data_management_activity_all_pie_charts layout. Each
 * read finds the view by id, casts it to the declared class and applies !!. A read before
 * setContentView therefore throws NullPointerException, and an element of another class throws
 * ClassCastException.
 */
package kotlinx.android.synthetic.main.data_management_activity_all_pie_charts

import android.app.Activity
import android.view.View
import com.valtaza.agent.R

// Views of layout data_management_activity_all_pie_charts that AllPieChartsActivity reads by id.
val Activity.all_chart: com.github.mikephil.charting.charts.PieChart get() = findViewById<com.github.mikephil.charting.charts.PieChart>(R.id.all_chart)!!
/**
 * This uses its own id, all_mBackLayout, rather than the mBackLayout id shared by the other
 * screens, so its name does not collide with those accessors.
 */
val Activity.all_mBackLayout: android.view.View get() = findViewById<android.view.View>(R.id.all_mBackLayout)!!
val Activity.all_pie_hn_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.all_pie_hn_number)!!
val Activity.all_pie_hn_title: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.all_pie_hn_title)!!
val Activity.all_pie_zm_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.all_pie_zm_number)!!
val Activity.all_pie_zm_title: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.all_pie_zm_title)!!
val Activity.cons_data_init_layout: android.view.View get() = findViewById<android.view.View>(R.id.cons_data_init_layout)!!
/**
 * cons_data_init_layout, cons_no_data_layout and cons_other_all_layout are typed as plain View, so
 * callers can switch their visibility without knowing the container class.
 */
val Activity.cons_no_data_layout: android.view.View get() = findViewById<android.view.View>(R.id.cons_no_data_layout)!!
val Activity.cons_other_all_layout: android.view.View get() = findViewById<android.view.View>(R.id.cons_other_all_layout)!!
val Activity.tv_data_shop_name: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_data_shop_name)!!
val Activity.tv_pie_one_baifenbi: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_pie_one_baifenbi)!!
val Activity.tv_pie_two_baifenbi: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_pie_two_baifenbi)!!
val Activity.vw_data_view02: android.view.View get() = findViewById<android.view.View>(R.id.vw_data_view02)!!
