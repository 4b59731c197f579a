/*
 * Extension properties on Activity for the activity_write_off_data layout, with types written
 * fully qualified instead of imported. Each read calls findViewById with the id of the same name,
 * casts to the declared class and applies !!. Nothing is cached, so every access walks the view
 * hierarchy again, and reading one view many times in a bind pass is cheaper through a local. A
 * read before setContentView, or from an activity whose content lacks the id, throws
 * NullPointerException. An element whose class is not the declared one throws ClassCastException.
 */
package kotlinx.android.synthetic.main.activity_write_off_data

import android.app.Activity
import android.view.View
import com.valtaza.agent.R

// Views of layout activity_write_off_data that WriteOffDataActivity reads by id.
val Activity.rv_dealer_del_list: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_dealer_del_list)!!
/**
 * TextView is the type callers get here. An AppCompatTextView in the layout also satisfies this
 * cast because it subclasses TextView.
 */
val Activity.tv_be_usable_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_be_usable_number)!!
/**
 * Declared as AppCompatTextView, so the element under tv_bulk_batch must be that class or a
 * subclass. A plain TextView instance would only fail when this property is read, not at
 * inflation.
 */
val Activity.tv_bulk_batch: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_bulk_batch)!!
val Activity.tv_cumulative_lottery_all_num: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_cumulative_lottery_all_num)!!
val Activity.tv_direct_supply: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_direct_supply)!!
val Activity.tv_expired_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_expired_number)!!
val Activity.tv_off_in_delivery_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_off_in_delivery_number)!!
val Activity.tv_pending_receipt_confirmation_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_pending_receipt_confirmation_number)!!
val Activity.tv_red_envelope_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_red_envelope_number)!!
/**
 * Each _zm property is a separate id from its unsuffixed counterpart with its own lookup, so each
 * fails on its own if its id is missing from the layout.
 */
val Activity.tv_red_envelope_number_zm: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_red_envelope_number_zm)!!
val Activity.tv_redemption_notes_now_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_redemption_notes_now_number)!!
val Activity.tv_redemption_notes_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_redemption_notes_number)!!
val Activity.tv_redemption_notes_zm_now_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_redemption_notes_zm_now_number)!!
val Activity.tv_redemption_notes_zm_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_redemption_notes_zm_number)!!
val Activity.tv_redemption_redemption_reward_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_redemption_redemption_reward_number)!!
val Activity.tv_redemption_redemption_zm_reward_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_redemption_redemption_zm_reward_number)!!
val Activity.tv_redemption_voucher_verification_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_redemption_voucher_verification_number)!!
val Activity.tv_redemption_voucher_verification_zm_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_redemption_voucher_verification_zm_number)!!
val Activity.tv_returned_goods_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_returned_goods_number)!!
val Activity.tv_returning_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_returning_number)!!
val Activity.tv_to_be_received_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_to_be_received_number)!!
val Activity.tv_total_list: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_total_list)!!
/**
 * The doubled tv_ prefix is part of the id. Changing the id in the layout removes
 * R.id.tv_tv_off_delivered_number and breaks this line at compile time.
 */
val Activity.tv_tv_off_delivered_number: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_tv_off_delivered_number)!!
val Activity.tv_war_shop: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_war_shop)!!
val Activity.tv_write_off_briefing_time: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_write_off_briefing_time)!!
val Activity.tv_write_off_discount_coupon: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_write_off_discount_coupon)!!
val Activity.tv_write_off_event_voucher: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_write_off_event_voucher)!!
val Activity.tv_write_off_time: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_write_off_time)!!
val Activity.tv_write_off_total: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_write_off_total)!!
val Activity.tv_write_off_voucher: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_write_off_voucher)!!
/**
 * Typed as plain View here but as FrameLayout in several sibling packages for the same id, so code
 * importing this package sees only View members.
 */
val Activity.mBackLayout: android.view.View get() = findViewById<android.view.View>(R.id.mBackLayout)!!
/**
 * While the activity's content is unchanged, each read returns the same SmartRefreshLayout
 * instance, so listeners attached through one read stay on the view for later reads.
 */
val Activity.write_off_data_swipeLayout: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.write_off_data_swipeLayout)!!
