/*
 * Maps five ids of the current content view to typed Activity extension getters. These getters
 * carry no !!, so they hand back findViewById's result directly, and each read searches the view
 * tree again.
 */
package kotlinx.android.synthetic.main.activity_search_list

import com.valtaza.agent.R

val android.app.Activity.order_list_search_bt: android.widget.Button get() = findViewById(R.id.order_list_search_bt)
val android.app.Activity.search_Edt: android.widget.EditText get() = findViewById(R.id.search_Edt)
val android.app.Activity.search_SmartRL: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = findViewById(R.id.search_SmartRL)
val android.app.Activity.search_order_RV: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.search_order_RV)
val android.app.Activity.mBackLayout: android.widget.FrameLayout get() = findViewById(R.id.mBackLayout)
