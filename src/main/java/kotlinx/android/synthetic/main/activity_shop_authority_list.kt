/*
 * Each getter searches the activity's view tree for its id on every read and applies !!. A missing
 * view throws a NullPointerException, and a view of another class throws a ClassCastException.
 */
package kotlinx.android.synthetic.main.activity_shop_authority_list

// The views of layout activity_shop_authority_list that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R

/**
 * mBackLayout is a FrameLayout here but a View in other packages, so two such imports in one file
 * clash and need an alias.
 */
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.order_list_search_bt: View get() = findViewById<View>(R.id.order_list_search_bt)!!
val Activity.search_Edt: EditText get() = findViewById<EditText>(R.id.search_Edt)!!
val Activity.shop_auto_RV: RecyclerView get() = findViewById<RecyclerView>(R.id.shop_auto_RV)!!
val Activity.shop_auto_SmartRL: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.shop_auto_SmartRL)!!
