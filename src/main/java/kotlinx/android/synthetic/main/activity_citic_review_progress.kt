/*
 * Activity extension properties that look up views of one review-progress layout by id on every
 * read. The `!!` turns a missing id into NullPointerException, so reads are valid only with this
 * layout as the content view. A view of another class under an id fails the cast.
 */
package kotlinx.android.synthetic.main.activity_citic_review_progress

// The views of layout activity_citic_review_progress that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valtaza.agent.R

/**
 * The btn_ getters are typed TextView, so the layout elements may be TextView or any subclass,
 * such as Button.
 */
val Activity.btn_change_info_shop_three: TextView get() = findViewById<TextView>(R.id.btn_change_info_shop_three)!!
val Activity.btn_contact_customer_service_three: TextView get() = findViewById<TextView>(R.id.btn_contact_customer_service_three)!!
val Activity.btn_know_button: TextView get() = findViewById<TextView>(R.id.btn_know_button)!!
val Activity.cons_starts_layout_03: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_starts_layout_03)!!
val Activity.cons_starts_layout_05: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_starts_layout_05)!!
val Activity.img_merchant_start_02: ImageView get() = findViewById<ImageView>(R.id.img_merchant_start_02)!!
val Activity.img_merchant_start_04: ImageView get() = findViewById<ImageView>(R.id.img_merchant_start_04)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.tv_content_reason: TextView get() = findViewById<TextView>(R.id.tv_content_reason)!!
val Activity.tv_merchant_title_04: TextView get() = findViewById<TextView>(R.id.tv_merchant_title_04)!!
/**
 * Typed plain View, so only View members such as visibility are reachable without a cast.
 */
val Activity.view_merchant_03: View get() = findViewById<View>(R.id.view_merchant_03)!!
