/*
 * Maps the visit shop layout's ids to typed Activity properties. Each one does a fresh
 * findViewById and throws NullPointerException if the id is absent from the current layout.
 */
package kotlinx.android.synthetic.main.activity_deliver_sales_visit_shop

// The views of layout activity_deliver_sales_visit_shop that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R

/**
 * The same five names and types appear in activity_deliver_sales_visit_records, so a file
 * importing these should import only one of the two packages.
 */
val Activity.RV_v_shop_list: RecyclerView get() = findViewById<RecyclerView>(R.id.RV_v_shop_list)!!
val Activity.all_visit_srl: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.all_visit_srl)!!
val Activity.iv_search_delete: ImageView get() = findViewById<ImageView>(R.id.iv_search_delete)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.search_Edt: EditText get() = findViewById<EditText>(R.id.search_Edt)!!
