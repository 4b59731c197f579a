/*
 * Provides the visit records screen with typed views found by id on every access. The !! makes an
 * absent id throw NullPointerException, and a view of another class than the declared one throws
 * ClassCastException.
 */
package kotlinx.android.synthetic.main.activity_deliver_sales_visit_records

// The views of layout activity_deliver_sales_visit_records that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.view.HeaderBar

/**
 * RV_v_shop_list, all_visit_srl, iv_search_delete, mBackLayout and search_Edt share names and
 * types with activity_deliver_sales_visit_shop. Star-importing both packages into one file makes
 * those names ambiguous.
 */
val Activity.RV_v_shop_list: RecyclerView get() = findViewById<RecyclerView>(R.id.RV_v_shop_list)!!
val Activity.all_visit_srl: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.all_visit_srl)!!
val Activity.iv_search_delete: ImageView get() = findViewById<ImageView>(R.id.iv_search_delete)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.search_Edt: EditText get() = findViewById<EditText>(R.id.search_Edt)!!
val Activity.search_time: TextView get() = findViewById<TextView>(R.id.search_time)!!
val Activity.visit_parent_title: HeaderBar get() = findViewById<HeaderBar>(R.id.visit_parent_title)!!
