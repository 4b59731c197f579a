/*
 * Extension properties on Activity for the activity_visit_asset_add layout. Each one searches the
 * current content view by id on every read and applies !! to the result, so it fails with
 * NullPointerException until the layout is set.
 */
package kotlinx.android.synthetic.main.activity_visit_asset_add

// The views of layout activity_visit_asset_add that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valtaza.agent.R

val Activity.bt_sure: TextView get() = findViewById<TextView>(R.id.bt_sure)!!
val Activity.iv_delete_ph: ImageView get() = findViewById<ImageView>(R.id.iv_delete_ph)!!
val Activity.iv_phone_info: ImageView get() = findViewById<ImageView>(R.id.iv_phone_info)!!
val Activity.iv_phone_tip: ImageView get() = findViewById<ImageView>(R.id.iv_phone_tip)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
/**
 * Typed as EditText, unlike tv_as_number and tv_as_shop, so the element under this id must be an
 * EditText or a subclass, or the read throws ClassCastException.
 */
val Activity.tv_as_deposit: EditText get() = findViewById<EditText>(R.id.tv_as_deposit)!!
val Activity.tv_as_number: TextView get() = findViewById<TextView>(R.id.tv_as_number)!!
val Activity.tv_as_shop: TextView get() = findViewById<TextView>(R.id.tv_as_shop)!!
val Activity.tv_onclick_view: View get() = findViewById<View>(R.id.tv_onclick_view)!!
