/*
 * Declares Activity properties for the exchange screen that call findViewById on each read. The
 * view type is inferred from the property, with no explicit !!.
 */
package kotlinx.android.synthetic.main.activity_exchange

import com.valtaza.agent.R

val android.app.Activity.rv_exchange_list: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_exchange_list)
val android.app.Activity.rv_message_order: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_message_order)
/**
 * search_agentBt is typed only as View, so just View members such as click listeners are reachable
 * without a cast.
 */
val android.app.Activity.search_agentBt: android.view.View get() = findViewById(R.id.search_agentBt)
val android.app.Activity.search_agentEdt: android.widget.EditText get() = findViewById(R.id.search_agentEdt)
val android.app.Activity.sf_exchange_list: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = findViewById(R.id.sf_exchange_list)
val android.app.Activity.mBackLayout: android.widget.FrameLayout get() = findViewById(R.id.mBackLayout)
