/*
 * Activity extensions that call findViewById with the id matching each name on every access and
 * assert non-null. A read before setContentView, or with the id absent from the layout, throws
 * NullPointerException.
 */
package kotlinx.android.synthetic.main.v_activity_asset_cp_info

// The views of layout v_activity_asset_cp_info that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.valtaza.agent.R
import com.valtaza.agent.view.customs.spinner.NiceSpinner

val Activity.CL_man: View get() = findViewById<View>(R.id.CL_man)!!
/**
 * Both Group accessors return ConstraintLayout Groups. Setting visibility on a Group applies it to
 * every view the Group references.
 */
val Activity.gp_bind_info: Group get() = findViewById<Group>(R.id.gp_bind_info)!!
val Activity.gp_shop_info: Group get() = findViewById<Group>(R.id.gp_shop_info)!!
val Activity.iv_as_state: ImageView get() = findViewById<ImageView>(R.id.iv_as_state)!!
val Activity.iv_phone_info: ImageView get() = findViewById<ImageView>(R.id.iv_phone_info)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
/**
 * This NiceSpinner is named just spinner, so a local variable or member called spinner in the
 * Activity takes precedence over this extension.
 */
val Activity.spinner: NiceSpinner get() = findViewById<NiceSpinner>(R.id.spinner)!!
val Activity.tv_as_deposit: TextView get() = findViewById<TextView>(R.id.tv_as_deposit)!!
val Activity.tv_as_man: TextView get() = findViewById<TextView>(R.id.tv_as_man)!!
val Activity.tv_as_name: TextView get() = findViewById<TextView>(R.id.tv_as_name)!!
val Activity.tv_as_number: TextView get() = findViewById<TextView>(R.id.tv_as_number)!!
val Activity.tv_as_shop: TextView get() = findViewById<TextView>(R.id.tv_as_shop)!!
val Activity.tv_as_shop_tip: TextView get() = findViewById<TextView>(R.id.tv_as_shop_tip)!!
val Activity.tv_as_time: TextView get() = findViewById<TextView>(R.id.tv_as_time)!!
val Activity.tv_asset_apply_refuse: TextView get() = findViewById<TextView>(R.id.tv_asset_apply_refuse)!!
val Activity.view_click_record: View get() = findViewById<View>(R.id.view_click_record)!!
