/*
 * Lets an Activity read fifty-five views of its current layout through extension getters, each of
 * which runs findViewById and asserts non-null with !!. The views are eleven containers typed only
 * as View, three ImageViews, two LinearLayouts, four ProgressBars, one PieChart and thirty-four
 * TextViews. Nothing is cached, so each access searches the view tree again. Reading any of them
 * before setContentView, or under a different layout, throws a NullPointerException.
 */
package kotlinx.android.synthetic.main.activity_statistics_main

import android.app.Activity
import android.view.View
import com.valtaza.agent.R

// Views of layout activity_statistics_main that StatisticsMainActivity reads by id.
val Activity.cons_check_details: android.view.View get() = findViewById<android.view.View>(R.id.cons_check_details)!!
val Activity.cons_my_leader_board: android.view.View get() = findViewById<android.view.View>(R.id.cons_my_leader_board)!!
/**
 * cons_no_data_layout is read like the others. Showing it while hiding the data containers is up
 * to the caller, since these getters keep no state.
 */
val Activity.cons_no_data_layout: android.view.View get() = findViewById<android.view.View>(R.id.cons_no_data_layout)!!
val Activity.cons_red_bull_percentage: android.view.View get() = findViewById<android.view.View>(R.id.cons_red_bull_percentage)!!
val Activity.cons_redeem_percentage: android.view.View get() = findViewById<android.view.View>(R.id.cons_redeem_percentage)!!
val Activity.cons_return_chart_click: android.view.View get() = findViewById<android.view.View>(R.id.cons_return_chart_click)!!
val Activity.cons_statistics_shop: android.view.View get() = findViewById<android.view.View>(R.id.cons_statistics_shop)!!
val Activity.cons_un_redeems_percentage: android.view.View get() = findViewById<android.view.View>(R.id.cons_un_redeems_percentage)!!
val Activity.cons_war_percentage: android.view.View get() = findViewById<android.view.View>(R.id.cons_war_percentage)!!
/**
 * The three ImageViews have their cast checked at each call site, so a view of another class under
 * one of these ids throws a ClassCastException.
 */
val Activity.img_avatar_my_ranking: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.img_avatar_my_ranking)!!
val Activity.img_avatar_shop: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.img_avatar_shop)!!
val Activity.img_back_click: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.img_back_click)!!
val Activity.lin_statistics_description: android.view.View get() = findViewById<android.view.View>(R.id.lin_statistics_description)!!
/**
 * main_return_chart is an MPAndroidChart PieChart, so entries reach it through that library's
 * PieData. The chart shows new data after the caller invalidates it.
 */
val Activity.main_return_chart: com.github.mikephil.charting.charts.PieChart get() = findViewById<com.github.mikephil.charting.charts.PieChart>(R.id.main_return_chart)!!
/**
 * nsv_statistics_main is typed as View, so any scroll-container methods need a cast by the caller.
 */
val Activity.nsv_statistics_main: android.view.View get() = findViewById<android.view.View>(R.id.nsv_statistics_main)!!
/**
 * pl_avatar_shop and pl_my_ranking are typed LinearLayout, so callers can add or remove child
 * views on them directly.
 */
val Activity.pl_avatar_shop: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.pl_avatar_shop)!!
val Activity.pl_my_ranking: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.pl_my_ranking)!!
/**
 * The four ProgressBars (two here, two at the end of the file) take progress as an Int from 0 to
 * their max, which is 100 unless the layout sets another. A share computed as a fraction must be
 * scaled first; for example, 0.37 becomes 37.
 */
val Activity.red_bull_progress_bar: android.widget.ProgressBar get() = findViewById<android.widget.ProgressBar>(R.id.red_bull_progress_bar)!!
val Activity.redeems_progress_bar: android.widget.ProgressBar get() = findViewById<android.widget.ProgressBar>(R.id.redeems_progress_bar)!!
/**
 * The TextViews from here through tv_war_per_participate_num only display what callers set. A
 * number must be turned into text first, because setText with an Int is taken as a string resource
 * id.
 */
val Activity.tv_add_redeem_all_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_add_redeem_all_number)!!
val Activity.tv_add_redeem_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_add_redeem_number)!!
val Activity.tv_add_redeem_number_percentage: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_add_redeem_number_percentage)!!
val Activity.tv_associate_shop_num: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_associate_shop_num)!!
val Activity.tv_associate_shop_proportional: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_associate_shop_proportional)!!
val Activity.tv_avatar_shop_no_rank: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_avatar_shop_no_rank)!!
val Activity.tv_chart_statistics: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_chart_statistics)!!
val Activity.tv_data_trend: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_data_trend)!!
/**
 * tv_my_ranking_no_rank and tv_avatar_shop_no_rank are views separate from the containers
 * pl_my_ranking and pl_avatar_shop, and these getters tie none of them together.
 */
val Activity.tv_my_ranking_no_rank: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_my_ranking_no_rank)!!
val Activity.tv_path_shop_num: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_path_shop_num)!!
val Activity.tv_path_shop_num4: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_path_shop_num4)!!
val Activity.tv_present_canal_shop_num: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_present_canal_shop_num)!!
val Activity.tv_red_bull_data_today_numbers: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_red_bull_data_today_numbers)!!
val Activity.tv_red_bull_data_today_numbers_all: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_red_bull_data_today_numbers_all)!!
val Activity.tv_red_bull_data_today_proportional: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_red_bull_data_today_proportional)!!
val Activity.tv_red_bull_per_participate: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_red_bull_per_participate)!!
val Activity.tv_red_bull_per_participate_num: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_red_bull_per_participate_num)!!
val Activity.tv_redeems_per_participate: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_redeems_per_participate)!!
val Activity.tv_redeems_per_participate_num: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_redeems_per_participate_num)!!
val Activity.tv_returned_goods_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_returned_goods_number)!!
val Activity.tv_returned_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_returned_number)!!
val Activity.tv_statistics_open_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_statistics_open_number)!!
val Activity.tv_statistics_title: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_statistics_title)!!
val Activity.tv_statistics_title_today_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_statistics_title_today_number)!!
val Activity.tv_statistics_title_today_percentage: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_statistics_title_today_percentage)!!
/**
 * tv_time_main_cut_off is a plain TextView, so any time text it shows is formatted by the caller.
 */
val Activity.tv_time_main_cut_off: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_time_main_cut_off)!!
val Activity.tv_traditional_shop_num: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_traditional_shop_num)!!
val Activity.tv_un_redeems_per_participate: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_un_redeems_per_participate)!!
val Activity.tv_un_redeems_per_participate_num: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_un_redeems_per_participate_num)!!
val Activity.tv_war_data_today_numbers: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_war_data_today_numbers)!!
val Activity.tv_war_data_today_numbers_all: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_war_data_today_numbers_all)!!
val Activity.tv_war_data_today_proportional: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_war_data_today_proportional)!!
val Activity.tv_war_per_participate: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_war_per_participate)!!
val Activity.tv_war_per_participate_num: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_war_per_participate_num)!!
/**
 * These last two ProgressBars follow the same 0-to-max progress rule as the pair above.
 */
val Activity.un_redeems_progress_bar: android.widget.ProgressBar get() = findViewById<android.widget.ProgressBar>(R.id.un_redeems_progress_bar)!!
val Activity.war_data_progress_bar: android.widget.ProgressBar get() = findViewById<android.widget.ProgressBar>(R.id.war_data_progress_bar)!!
