/*
 * Activity extension properties that find the views of one merchant-form layout by id on each
 * read. There is no caching, so every access searches the hierarchy again. The `!!` throws
 * NullPointerException when the content view lacks an id, and a view whose class differs from the
 * declared type fails the generic cast. The declared types decide which members callers can use:
 * EditText for the typed entries, ImageView for the pictures, and RadioGroup, RadioButton and
 * CheckBox for the choices.
 */
package kotlinx.android.synthetic.main.activity_citic_merge

// The views of layout activity_citic_merge that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valtaza.agent.view.HeaderBar
import com.valtaza.agent.R

val Activity.btn_merge_submit: TextView get() = findViewById<TextView>(R.id.btn_merge_submit)!!
val Activity.btn_shop_type_button: TextView get() = findViewById<TextView>(R.id.btn_shop_type_button)!!
/**
 * A CheckBox getter. Its checked state lives in the view, so each read of this property sees the
 * current state even though the lookup is repeated.
 */
val Activity.ck_login: CheckBox get() = findViewById<CheckBox>(R.id.ck_login)!!
val Activity.cons_all_start_layout: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_all_start_layout)!!
val Activity.cons_business_data: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_business_data)!!
val Activity.cons_cashier_method: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_cashier_method)!!
/**
 * The et_ getters return EditText. Their text is an Editable, so callers need toString to get the
 * entered value.
 */
val Activity.et_business_license_number: EditText get() = findViewById<EditText>(R.id.et_business_license_number)!!
val Activity.et_collection_number: EditText get() = findViewById<EditText>(R.id.et_collection_number)!!
val Activity.et_collection_phone_number: EditText get() = findViewById<EditText>(R.id.et_collection_phone_number)!!
val Activity.et_open_account_name: EditText get() = findViewById<EditText>(R.id.et_open_account_name)!!
/**
 * The RadioGroup holding choices can be read for the checked id. The two RadioButton getters below
 * expose the individual buttons.
 */
val Activity.group_check: RadioGroup get() = findViewById<RadioGroup>(R.id.group_check)!!
/**
 * HeaderBar is the app's own view class. The layout element under this id must be that class or
 * the read fails.
 */
val Activity.header_merchant_bar: HeaderBar get() = findViewById<HeaderBar>(R.id.header_merchant_bar)!!
/**
 * These four ImageView getters are looked up afresh on each access, like all the others in this
 * file.
 */
val Activity.img_business_license: ImageView get() = findViewById<ImageView>(R.id.img_business_license)!!
val Activity.img_collection: ImageView get() = findViewById<ImageView>(R.id.img_collection)!!
val Activity.img_id_card_negative_side: ImageView get() = findViewById<ImageView>(R.id.img_id_card_negative_side)!!
val Activity.img_id_card_positive: ImageView get() = findViewById<ImageView>(R.id.img_id_card_positive)!!
val Activity.lin_logo_protocol: LinearLayout get() = findViewById<LinearLayout>(R.id.lin_logo_protocol)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.rb_corporate_account: RadioButton get() = findViewById<RadioButton>(R.id.rb_corporate_account)!!
val Activity.rb_corporate_to_private: RadioButton get() = findViewById<RadioButton>(R.id.rb_corporate_to_private)!!
/**
 * Typed EditText despite its tv_ prefix, as are tv_license_name and tv_license_number, so these
 * take input rather than only display text.
 */
val Activity.tv_business_license_name: EditText get() = findViewById<EditText>(R.id.tv_business_license_name)!!
val Activity.tv_collection_bank_name: TextView get() = findViewById<TextView>(R.id.tv_collection_bank_name)!!
val Activity.tv_collection_instruction_title: TextView get() = findViewById<TextView>(R.id.tv_collection_instruction_title)!!
val Activity.tv_collection_license_title: TextView get() = findViewById<TextView>(R.id.tv_collection_license_title)!!
val Activity.tv_incoming_illustrate: TextView get() = findViewById<TextView>(R.id.tv_incoming_illustrate)!!
val Activity.tv_incoming_illustrate_check: TextView get() = findViewById<TextView>(R.id.tv_incoming_illustrate_check)!!
val Activity.tv_license_name: EditText get() = findViewById<EditText>(R.id.tv_license_name)!!
val Activity.tv_license_number: EditText get() = findViewById<EditText>(R.id.tv_license_number)!!
val Activity.tv_logo_protocol_server: TextView get() = findViewById<TextView>(R.id.tv_logo_protocol_server)!!
val Activity.tv_type_name_select: TextView get() = findViewById<TextView>(R.id.tv_type_name_select)!!
