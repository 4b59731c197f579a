/*
 * Activity extension properties that find the views of one order-details layout by id every time
 * they are read. The `!!` turns a missing id into a NullPointerException, so reads are valid only
 * once this layout is the content view. A view of another class under an id fails the cast.
 */
package kotlinx.android.synthetic.main.activity_award_order_details

import android.app.Activity
import android.view.View
import com.valtaza.agent.R

// Views of layout activity_award_order_details that AwardOrderDetailsActivity reads by id.
val Activity.tv_act_name: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_act_name)!!
/**
 * Filling many of these TextViews repeats one hierarchy search per read, so a caller setting
 * several texts pays for each lookup.
 */
val Activity.tv_award_name: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_award_name)!!
val Activity.tv_award_sum: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_award_sum)!!
val Activity.tv_check_time: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_check_time)!!
val Activity.tv_distributor_name: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_distributor_name)!!
val Activity.tv_receiver_name: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_receiver_name)!!
val Activity.tv_receiver_time: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_receiver_time)!!
val Activity.tv_shop_address: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_shop_address)!!
val Activity.tv_shop_keeper: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_shop_keeper)!!
val Activity.tv_shop_name: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_shop_name)!!
val Activity.tv_shop_phone: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_shop_phone)!!
/**
 * Typed as plain View here, so listeners and visibility are reachable but no FrameLayout members
 * without a cast.
 */
val Activity.mBackLayout: android.view.View get() = findViewById<android.view.View>(R.id.mBackLayout)!!
val Activity.LL_call_back: android.view.View get() = findViewById<android.view.View>(R.id.LL_call_back)!!
