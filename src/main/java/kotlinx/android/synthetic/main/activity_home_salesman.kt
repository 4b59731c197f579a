/*
 * Makes each view of the salesman home layout reachable from both an Activity and an androidx
 * Fragment under the same name, one pair of extension properties per id. The Activity getter
 * searches the activity's content view. The Fragment getter first calls requireView(), which
 * throws IllegalStateException when the fragment has no view, that is before onCreateView returns
 * or after onDestroyView. Both look the id up on every read without caching, and the !! throws
 * NullPointerException for an id missing from the searched tree.
 */
package kotlinx.android.synthetic.main.activity_home_salesman

// The views of layout activity_home_salesman that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.valtaza.agent.R

/**
 * Activity variant: searches the activity's whole window hierarchy. It therefore also reaches a
 * view with this id inside a fragment hosted by that activity, and it returns a single view even
 * if the id occurs more than once.
 */
val Activity.cons_main_associate_01: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_main_associate_01)!!
/**
 * Fragment variant: searches only below the fragment's root view. A Fragment receiver picks this
 * getter and an Activity receiver the one above, so the shared name is never ambiguous.
 */
val Fragment.cons_main_associate_01: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.cons_main_associate_01)!!
/**
 * Each numbered cons_main_associate container has its own id. The four lookups are independent, so
 * an action applied through _02 does not reach _01, _03 or _04.
 */
val Activity.cons_main_associate_02: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_main_associate_02)!!
val Fragment.cons_main_associate_02: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.cons_main_associate_02)!!
val Activity.cons_main_associate_03: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_main_associate_03)!!
val Fragment.cons_main_associate_03: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.cons_main_associate_03)!!
/**
 * A fragment that reads several of these in one method can keep the result in a local val, since
 * each access repeats requireView() and the tree search.
 */
val Activity.cons_main_associate_04: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_main_associate_04)!!
val Fragment.cons_main_associate_04: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.cons_main_associate_04)!!
/**
 * The names match the R.id fields exactly. Renaming an id in the layout XML removes the R.id field
 * and breaks compilation of both getters of the pair.
 */
val Activity.cons_main_data_statistics: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_main_data_statistics)!!
val Fragment.cons_main_data_statistics: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.cons_main_data_statistics)!!
val Activity.cons_main_my_order: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_main_my_order)!!
val Fragment.cons_main_my_order: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.cons_main_my_order)!!
/**
 * Declared as ConstraintLayout. If the layout XML switches this id to a class that is not a
 * ConstraintLayout, the read fails at run time with ClassCastException rather than at compile
 * time.
 */
val Activity.cons_main_salesman_top_layout: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_main_salesman_top_layout)!!
val Fragment.cons_main_salesman_top_layout: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.cons_main_salesman_top_layout)!!
val Activity.cons_mall_salesman_income: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_mall_salesman_income)!!
val Fragment.cons_mall_salesman_income: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.cons_mall_salesman_income)!!
val Activity.cons_mall_salesman_left: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_mall_salesman_left)!!
val Fragment.cons_mall_salesman_left: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.cons_mall_salesman_left)!!
/**
 * cons_my_order_courier_01 to _04 mirror the associate containers: four separate ids with paired
 * Activity and Fragment getters and no shared state between them.
 */
val Activity.cons_my_order_courier_01: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_my_order_courier_01)!!
val Fragment.cons_my_order_courier_01: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.cons_my_order_courier_01)!!
val Activity.cons_my_order_courier_02: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_my_order_courier_02)!!
val Fragment.cons_my_order_courier_02: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.cons_my_order_courier_02)!!
val Activity.cons_my_order_courier_03: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_my_order_courier_03)!!
val Fragment.cons_my_order_courier_03: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.cons_my_order_courier_03)!!
val Activity.cons_my_order_courier_04: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_my_order_courier_04)!!
val Fragment.cons_my_order_courier_04: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.cons_my_order_courier_04)!!
/**
 * Called from a Fragment whose layout does not contain this id, requireView() succeeds, but the
 * search returns null and the !! throws NullPointerException.
 */
val Activity.cons_nuclear_award_order: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_nuclear_award_order)!!
val Fragment.cons_nuclear_award_order: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.cons_nuclear_award_order)!!
/**
 * Reading the Fragment variant inside onViewCreated works, since by then requireView() returns the
 * view created by onCreateView.
 */
val Activity.cons_today_rank: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_today_rank)!!
val Fragment.cons_today_rank: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.cons_today_rank)!!
/**
 * home_pic_salesman and img_main_scan_images_salesman are ImageView accessors, so only ImageView
 * members are reachable without a further cast.
 */
val Activity.home_pic_salesman: ImageView get() = findViewById<ImageView>(R.id.home_pic_salesman)!!
val Fragment.home_pic_salesman: ImageView get() = requireView().findViewById<ImageView>(R.id.home_pic_salesman)!!
val Activity.img_main_scan_images_salesman: ImageView get() = findViewById<ImageView>(R.id.img_main_scan_images_salesman)!!
val Fragment.img_main_scan_images_salesman: ImageView get() = requireView().findViewById<ImageView>(R.id.img_main_scan_images_salesman)!!
/**
 * Typed only as View, so callers get visibility, sizing and listeners but no subclass API through
 * space_main_salesman.
 */
val Activity.space_main_salesman: View get() = findViewById<View>(R.id.space_main_salesman)!!
val Fragment.space_main_salesman: View get() = requireView().findViewById<View>(R.id.space_main_salesman)!!
/**
 * The text accessors are AppCompatTextView, a TextView subclass, so setText and the other TextView
 * members work on each of them.
 */
val Activity.tv_main_associate_01: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tv_main_associate_01)!!
val Fragment.tv_main_associate_01: AppCompatTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_main_associate_01)!!
val Activity.tv_main_associate_02: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tv_main_associate_02)!!
val Fragment.tv_main_associate_02: AppCompatTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_main_associate_02)!!
val Activity.tv_main_associate_03: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tv_main_associate_03)!!
val Fragment.tv_main_associate_03: AppCompatTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_main_associate_03)!!
val Activity.tv_main_associate_04: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tv_main_associate_04)!!
val Fragment.tv_main_associate_04: AppCompatTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_main_associate_04)!!
val Activity.tv_main_mall_red_envelope: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tv_main_mall_red_envelope)!!
val Fragment.tv_main_mall_red_envelope: AppCompatTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_main_mall_red_envelope)!!
val Activity.tv_main_my_order: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tv_main_my_order)!!
val Fragment.tv_main_my_order: AppCompatTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_main_my_order)!!
/**
 * After onDestroyView the Fragment variant throws from requireView() even while the fragment
 * object lives on. Callbacks that run later than the view must not read it.
 */
val Activity.tv_main_salesman_name: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tv_main_salesman_name)!!
val Fragment.tv_main_salesman_name: AppCompatTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_main_salesman_name)!!
val Activity.tv_my_order_courier_01: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tv_my_order_courier_01)!!
val Fragment.tv_my_order_courier_01: AppCompatTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_my_order_courier_01)!!
val Activity.tv_my_order_courier_02: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tv_my_order_courier_02)!!
val Fragment.tv_my_order_courier_02: AppCompatTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_my_order_courier_02)!!
val Activity.tv_my_order_courier_03: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tv_my_order_courier_03)!!
val Fragment.tv_my_order_courier_03: AppCompatTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_my_order_courier_03)!!
val Activity.tv_my_order_courier_04: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tv_my_order_courier_04)!!
val Fragment.tv_my_order_courier_04: AppCompatTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_my_order_courier_04)!!
/**
 * tv_nuclear_award and tv_nuclear_award_order_title are separate ids. Each getter searches from
 * the root, whether or not one view is nested in another.
 */
val Activity.tv_nuclear_award: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tv_nuclear_award)!!
val Fragment.tv_nuclear_award: AppCompatTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_nuclear_award)!!
val Activity.tv_nuclear_award_order_title: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tv_nuclear_award_order_title)!!
val Fragment.tv_nuclear_award_order_title: AppCompatTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_nuclear_award_order_title)!!
val Activity.tv_pro_data_statistics_title: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tv_pro_data_statistics_title)!!
val Fragment.tv_pro_data_statistics_title: AppCompatTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_pro_data_statistics_title)!!
/**
 * Each text getter returns the live view from the hierarchy, so text set through one read shows
 * through the next read of the same id as long as the layout is not recreated.
 */
val Activity.tv_red_bull_open_num: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tv_red_bull_open_num)!!
val Fragment.tv_red_bull_open_num: AppCompatTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_red_bull_open_num)!!
val Activity.tv_red_envelope_money: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tv_red_envelope_money)!!
val Fragment.tv_red_envelope_money: AppCompatTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_red_envelope_money)!!
val Activity.tv_sales_money_salesman: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tv_sales_money_salesman)!!
val Fragment.tv_sales_money_salesman: AppCompatTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_sales_money_salesman)!!
val Activity.tv_salesman_main_sales: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tv_salesman_main_sales)!!
val Fragment.tv_salesman_main_sales: AppCompatTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_salesman_main_sales)!!
val Activity.tv_today_open_num: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tv_today_open_num)!!
val Fragment.tv_today_open_num: AppCompatTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_today_open_num)!!
val Activity.tv_user_type_salesman: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tv_user_type_salesman)!!
val Fragment.tv_user_type_salesman: AppCompatTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_user_type_salesman)!!
val Activity.tv_war_horse_open_num: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tv_war_horse_open_num)!!
val Fragment.tv_war_horse_open_num: AppCompatTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_war_horse_open_num)!!
/**
 * vw_mall_main_view_01 and vw_salesman_top_bottom are plain View accessors, like
 * space_main_salesman above.
 */
val Activity.vw_mall_main_view_01: View get() = findViewById<View>(R.id.vw_mall_main_view_01)!!
val Fragment.vw_mall_main_view_01: View get() = requireView().findViewById<View>(R.id.vw_mall_main_view_01)!!
val Activity.vw_salesman_top_bottom: View get() = findViewById<View>(R.id.vw_salesman_top_bottom)!!
/**
 * The last pair follows the same rule as every pair here. The Activity getter needs a content view
 * containing the id, and the Fragment getter needs a created fragment view containing it.
 */
val Fragment.vw_salesman_top_bottom: View get() = requireView().findViewById<View>(R.id.vw_salesman_top_bottom)!!
