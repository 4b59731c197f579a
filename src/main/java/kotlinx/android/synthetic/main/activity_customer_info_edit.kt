/*
 * Gives activities typed shortcuts to the views of the customer info edit form, one extension
 * property per id. Each getter calls findViewById on the receiving activity at the moment it is
 * read. It works only once setContentView has installed a layout holding these ids; before that,
 * or in another activity, the !! throws NullPointerException. The call site also casts the found
 * view to the declared class, so an id whose XML view is of another class fails with
 * ClassCastException.
 */
package kotlinx.android.synthetic.main.activity_customer_info_edit

// The views of layout activity_customer_info_edit that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import androidx.constraintlayout.widget.ConstraintLayout
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.valtaza.agent.R
import com.valtaza.agent.view.HeaderBar
import com.valtaza.agent.view.customs.spinner.NiceSpinner

val Activity.channel_category_examine: TextView get() = findViewById<TextView>(R.id.channel_category_examine)!!
/**
 * channel_category_spinner, channel_segmentation_spinner and channel_type_spinner are typed
 * TextView, so only TextView members are available through them without a further cast.
 */
val Activity.channel_category_spinner: TextView get() = findViewById<TextView>(R.id.channel_category_spinner)!!
val Activity.channel_segmentation_spinner: TextView get() = findViewById<TextView>(R.id.channel_segmentation_spinner)!!
val Activity.channel_type_spinner: TextView get() = findViewById<TextView>(R.id.channel_type_spinner)!!
val Activity.fragment_channel_segmentation_spinner: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.fragment_channel_segmentation_spinner)!!
/**
 * group_cash_check and group_shop_business_check return the RadioGroup containers. The RadioButton
 * getters below are separate lookups by their own ids and do not go through either group.
 */
val Activity.group_cash_check: RadioGroup get() = findViewById<RadioGroup>(R.id.group_cash_check)!!
val Activity.group_shop_business_check: RadioGroup get() = findViewById<RadioGroup>(R.id.group_shop_business_check)!!
val Activity.head_edit_bar: HeaderBar get() = findViewById<HeaderBar>(R.id.head_edit_bar)!!
val Activity.img_pull_down_data: ImageView get() = findViewById<ImageView>(R.id.img_pull_down_data)!!
val Activity.iv_shop_pic: ImageView get() = findViewById<ImageView>(R.id.iv_shop_pic)!!
val Activity.iv_shop_pic1: ImageView get() = findViewById<ImageView>(R.id.iv_shop_pic1)!!
val Activity.layout_business_layout: View get() = findViewById<View>(R.id.layout_business_layout)!!
val Activity.lin_channel_category: View get() = findViewById<View>(R.id.lin_channel_category)!!
val Activity.rb_join_N: RadioButton get() = findViewById<RadioButton>(R.id.rb_join_N)!!
val Activity.rb_join_Y: RadioButton get() = findViewById<RadioButton>(R.id.rb_join_Y)!!
val Activity.rb_shop_business_N: RadioButton get() = findViewById<RadioButton>(R.id.rb_shop_business_N)!!
val Activity.rb_shop_business_Y: RadioButton get() = findViewById<RadioButton>(R.id.rb_shop_business_Y)!!
/**
 * This is the only NiceSpinner accessor in this file. A layout that uses another widget class for
 * this id makes the read fail with ClassCastException.
 */
val Activity.sales_spinner: NiceSpinner get() = findViewById<NiceSpinner>(R.id.sales_spinner)!!
val Activity.tv_reset_view: TextView get() = findViewById<TextView>(R.id.tv_reset_view)!!
val Activity.tv_sure_view: TextView get() = findViewById<TextView>(R.id.tv_sure_view)!!
val Activity.tv_shop_business_examine: TextView get() = findViewById<TextView>(R.id.tv_shop_business_examine)!!
val Activity.tv_store_address: TextView get() = findViewById<TextView>(R.id.tv_store_address)!!
/**
 * tv_store_details_address, tv_store_details_note and tv_store_name are typed EditText, unlike the
 * TextView getters around them, so callers can read and change their text.
 */
val Activity.tv_store_details_address: EditText get() = findViewById<EditText>(R.id.tv_store_details_address)!!
val Activity.tv_store_details_note: EditText get() = findViewById<EditText>(R.id.tv_store_details_note)!!
val Activity.tv_store_name: EditText get() = findViewById<EditText>(R.id.tv_store_name)!!
val Activity.tv_store_bt_1: TextView get() = findViewById<TextView>(R.id.tv_store_bt_1)!!
val Activity.tv_store_bt_2: TextView get() = findViewById<TextView>(R.id.tv_store_bt_2)!!
val Activity.tv_store_bt_3: TextView get() = findViewById<TextView>(R.id.tv_store_bt_3)!!
val Activity.tv_store_bt_4: TextView get() = findViewById<TextView>(R.id.tv_store_bt_4)!!
val Activity.view_line_business: View get() = findViewById<View>(R.id.view_line_business)!!
