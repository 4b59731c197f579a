/*
 * Activity extension properties that find the views of one coupon-details layout by id every time
 * they are read. The `!!` throws NullPointerException when an id is absent from the current
 * content view, and a view of a different class fails the generic cast. Callers filling many
 * fields repeat a lookup per read.
 */
package kotlinx.android.synthetic.main.activity_coupon_details

// The views of layout activity_coupon_details that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.view.HeaderBar

/**
 * adapter, f_2, fetchActCardList, fetchCardListByRed and network are typed plain View, so callers
 * reach only View members through them without a cast.
 */
val Activity.adapter: View get() = findViewById<View>(R.id.adapter)!!
val Activity.cons_coupons_product: View get() = findViewById<View>(R.id.cons_coupons_product)!!
val Activity.f_2: View get() = findViewById<View>(R.id.f_2)!!
val Activity.fetchActCardList: View get() = findViewById<View>(R.id.fetchActCardList)!!
val Activity.fetchCardListByRed: View get() = findViewById<View>(R.id.fetchCardListByRed)!!
val Activity.header_coupon_details_bar: HeaderBar get() = findViewById<HeaderBar>(R.id.header_coupon_details_bar)!!
val Activity.img_discount_coupon_details_logo: ImageView get() = findViewById<ImageView>(R.id.img_discount_coupon_details_logo)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.network: View get() = findViewById<View>(R.id.network)!!
val Activity.rv_details_card: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_details_card)!!
/**
 * A SmartRefreshLayout from the scwang library, so the element under this id must be of that
 * class.
 */
val Activity.sf_card_details: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.sf_card_details)!!
val Activity.tv_card_details_num: TextView get() = findViewById<TextView>(R.id.tv_card_details_num)!!
val Activity.tv_cou_details_title: TextView get() = findViewById<TextView>(R.id.tv_cou_details_title)!!
val Activity.tv_coupon_details_time: TextView get() = findViewById<TextView>(R.id.tv_coupon_details_time)!!
val Activity.tv_event_voucher_title: TextView get() = findViewById<TextView>(R.id.tv_event_voucher_title)!!
