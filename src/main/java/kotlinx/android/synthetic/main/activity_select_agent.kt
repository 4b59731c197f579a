/*
 * Exposes five views of the current layout as Activity extension getters without !!, and each read
 * calls findViewById again. The refresh container here is an AndroidX SwipeRefreshLayout rather
 * than the SmartRefreshLayout that several other layouts here use, so its listener API differs.
 */
package kotlinx.android.synthetic.main.activity_select_agent

import com.valtaza.agent.R

val android.app.Activity.search_agentBt: android.view.View get() = findViewById(R.id.search_agentBt)
val android.app.Activity.search_agentEdt: android.widget.TextView get() = findViewById(R.id.search_agentEdt)
val android.app.Activity.select_agent_RV: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.select_agent_RV)
val android.app.Activity.select_agent_SL: androidx.swiperefreshlayout.widget.SwipeRefreshLayout get() = findViewById(R.id.select_agent_SL)
val android.app.Activity.mBackLayout: android.widget.FrameLayout get() = findViewById(R.id.mBackLayout)
