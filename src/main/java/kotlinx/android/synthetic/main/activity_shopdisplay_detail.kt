/*
 * Provides twenty-three views as Activity extension getters, each re-running findViewById with !!
 * on every read. Reads inside loops or adapter binds repeat the tree search, and a missing id
 * throws a NullPointerException.
 */
package kotlinx.android.synthetic.main.activity_shopdisplay_detail

// The views of layout activity_shopdisplay_detail that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R

val Activity.LL_tip_view: LinearLayout get() = findViewById<LinearLayout>(R.id.LL_tip_view)!!
val Activity.RV_Shop_display: RecyclerView get() = findViewById<RecyclerView>(R.id.RV_Shop_display)!!
val Activity.RV_shop_display_tag: RecyclerView get() = findViewById<RecyclerView>(R.id.RV_shop_display_tag)!!
val Activity.RV_shop_display_visit: RecyclerView get() = findViewById<RecyclerView>(R.id.RV_shop_display_visit)!!
/**
 * groupDisShopInfo and group_visit_info are ConstraintLayout Group helpers. Setting a Group's
 * visibility changes the visibility of every view it references, so toggling one can also toggle
 * views read through other getters here.
 */
val Activity.groupDisShopInfo: Group get() = findViewById<Group>(R.id.groupDisShopInfo)!!
val Activity.group_visit_info: Group get() = findViewById<Group>(R.id.group_visit_info)!!
val Activity.iv_lab_pg: ImageView get() = findViewById<ImageView>(R.id.iv_lab_pg)!!
val Activity.iv_shop_pic: ImageView get() = findViewById<ImageView>(R.id.iv_shop_pic)!!
/**
 * mBackLayout is a FrameLayout here, while packages that type it as View expose fewer members.
 */
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.mRecordLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mRecordLayout)!!
/**
 * tip1 and tip2 are ids distinct from tv_tip1 and tv_cl_tip2, and each getter finds only its own
 * id.
 */
val Activity.tip1: TextView get() = findViewById<TextView>(R.id.tip1)!!
val Activity.tip2: TextView get() = findViewById<TextView>(R.id.tip2)!!
val Activity.tv_check_bt: TextView get() = findViewById<TextView>(R.id.tv_check_bt)!!
val Activity.tv_check_gray_bt: TextView get() = findViewById<TextView>(R.id.tv_check_gray_bt)!!
val Activity.tv_cl_tip2: TextView get() = findViewById<TextView>(R.id.tv_cl_tip2)!!
val Activity.tv_display_state: TextView get() = findViewById<TextView>(R.id.tv_display_state)!!
val Activity.tv_periodic_date_info: TextView get() = findViewById<TextView>(R.id.tv_periodic_date_info)!!
val Activity.tv_photo_date: TextView get() = findViewById<TextView>(R.id.tv_photo_date)!!
val Activity.tv_shop_address: TextView get() = findViewById<TextView>(R.id.tv_shop_address)!!
val Activity.tv_shop_name: TextView get() = findViewById<TextView>(R.id.tv_shop_name)!!
val Activity.tv_tip1: TextView get() = findViewById<TextView>(R.id.tv_tip1)!!
val Activity.tv_title_name: TextView get() = findViewById<TextView>(R.id.tv_title_name)!!
val Activity.tv_today_date: TextView get() = findViewById<TextView>(R.id.tv_today_date)!!
