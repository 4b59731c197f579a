/*
 * Exposes each view of the invite shop layout through paired Activity and Fragment extension
 * properties of the same name. The Activity getter searches the activity's content view. The
 * Fragment getter calls requireView(), which throws IllegalStateException when the fragment has no
 * view, and then searches below it. Every read repeats the lookup, and the !! throws
 * NullPointerException for an id absent from the searched tree.
 */
package kotlinx.android.synthetic.main.activity_invite_shop

// The views of layout activity_invite_shop that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valtaza.agent.R

/**
 * callback, showDialog, tools and util are typed plain View, so their reads give access only to
 * View members such as visibility and click listeners.
 */
val Activity.callback: View get() = findViewById<View>(R.id.callback)!!
val Fragment.callback: View get() = requireView().findViewById<View>(R.id.callback)!!
val Activity.groupExamineLayout: View get() = findViewById<View>(R.id.groupExamineLayout)!!
val Fragment.groupExamineLayout: View get() = requireView().findViewById<View>(R.id.groupExamineLayout)!!
val Activity.img_main_home_scan_news: ImageView get() = findViewById<ImageView>(R.id.img_main_home_scan_news)!!
val Fragment.img_main_home_scan_news: ImageView get() = requireView().findViewById<ImageView>(R.id.img_main_home_scan_news)!!
/**
 * invite_check_num, invite_num and invite_url are also plain View. A caller that casts one to a
 * subclass gets ClassCastException when the XML class differs.
 */
val Activity.invite_check_num: View get() = findViewById<View>(R.id.invite_check_num)!!
val Fragment.invite_check_num: View get() = requireView().findViewById<View>(R.id.invite_check_num)!!
val Activity.invite_num: View get() = findViewById<View>(R.id.invite_num)!!
val Fragment.invite_num: View get() = requireView().findViewById<View>(R.id.invite_num)!!
val Activity.invite_url: View get() = findViewById<View>(R.id.invite_url)!!
val Fragment.invite_url: View get() = requireView().findViewById<View>(R.id.invite_url)!!
val Activity.iv_click_get_reward: ImageView get() = findViewById<ImageView>(R.id.iv_click_get_reward)!!
val Fragment.iv_click_get_reward: ImageView get() = requireView().findViewById<ImageView>(R.id.iv_click_get_reward)!!
/**
 * mBackLayout is declared FrameLayout here and in other layout packages under the same name.
 * Importing two such packages in one file makes the name ambiguous for the same receiver.
 */
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Fragment.mBackLayout: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.showDialog: View get() = findViewById<View>(R.id.showDialog)!!
val Fragment.showDialog: View get() = requireView().findViewById<View>(R.id.showDialog)!!
val Activity.tools: View get() = findViewById<View>(R.id.tools)!!
val Fragment.tools: View get() = requireView().findViewById<View>(R.id.tools)!!
val Activity.tvExamineListView: TextView get() = findViewById<TextView>(R.id.tvExamineListView)!!
val Fragment.tvExamineListView: TextView get() = requireView().findViewById<TextView>(R.id.tvExamineListView)!!
val Activity.tvExamineNumberView: TextView get() = findViewById<TextView>(R.id.tvExamineNumberView)!!
val Fragment.tvExamineNumberView: TextView get() = requireView().findViewById<TextView>(R.id.tvExamineNumberView)!!
val Activity.tv_custom_list: TextView get() = findViewById<TextView>(R.id.tv_custom_list)!!
val Fragment.tv_custom_list: TextView get() = requireView().findViewById<TextView>(R.id.tv_custom_list)!!
/**
 * The text getters return TextView. Text set through one read shows up in the next read because
 * both return the same view object, until the layout is inflated again.
 */
val Activity.tv_invite_shop_num: TextView get() = findViewById<TextView>(R.id.tv_invite_shop_num)!!
val Fragment.tv_invite_shop_num: TextView get() = requireView().findViewById<TextView>(R.id.tv_invite_shop_num)!!
val Activity.util: View get() = findViewById<View>(R.id.util)!!
val Fragment.util: View get() = requireView().findViewById<View>(R.id.util)!!
