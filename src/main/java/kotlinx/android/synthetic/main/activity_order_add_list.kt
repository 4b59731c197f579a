/*
 * Extension properties on Activity for the order add list layout: bottom bar, RecyclerView,
 * SmartRefreshLayout, confirm button, search field with a delete icon and a time text. Each getter
 * calls findViewById on every read and asserts with !!, throwing NullPointerException when the id
 * is absent from the inflated layout.
 */
package kotlinx.android.synthetic.main.activity_order_add_list

// The views of layout activity_order_add_list that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R

/**
 * Typed as plain View, so callers of LL_bottom_view reach only View members such as visibility.
 */
val Activity.LL_bottom_view: View get() = findViewById<View>(R.id.LL_bottom_view)!!
val Activity.all_order_RV: RecyclerView get() = findViewById<RecyclerView>(R.id.all_order_RV)!!
val Activity.all_order_srl: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.all_order_srl)!!
val Activity.bt_sure: Button get() = findViewById<Button>(R.id.bt_sure)!!
/**
 * extras, f_2, network and order are plain View lookups by id; their names are bound only to view
 * ids in this file, and each needs a matching view or the !! throws.
 */
val Activity.extras: View get() = findViewById<View>(R.id.extras)!!
val Activity.f_2: View get() = findViewById<View>(R.id.f_2)!!
val Activity.iv_search_delete: ImageView get() = findViewById<ImageView>(R.id.iv_search_delete)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.network: View get() = findViewById<View>(R.id.network)!!
val Activity.order: View get() = findViewById<View>(R.id.order)!!
/**
 * search_Edt and iv_search_delete are separate lookups; clearing the field through the icon means
 * reading both properties.
 */
val Activity.search_Edt: EditText get() = findViewById<EditText>(R.id.search_Edt)!!
val Activity.search_time: TextView get() = findViewById<TextView>(R.id.search_time)!!
