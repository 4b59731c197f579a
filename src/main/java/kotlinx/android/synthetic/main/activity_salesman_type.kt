/*
 * Exposes six views of an activity's current layout as extension properties on Activity, so
 * callers write mTitleTv instead of calling findViewById. Nothing is cached: every read searches
 * the view tree again, and the !! turns a missing id into a NullPointerException at the point of
 * use.
 */
package kotlinx.android.synthetic.main.activity_salesman_type

import android.app.Activity
import android.view.View
import com.valtaza.agent.R

// Views of layout activity_salesman_type that TypeManagementActivity reads by id.
val Activity.mTitleTv: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.mTitleTv)!!
val Activity.rv_salesman_type: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_salesman_type)!!
val Activity.search_agentEdt: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.search_agentEdt)!!
val Activity.sf_salesman_type: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.sf_salesman_type)!!
val Activity.search_agentBt: android.view.View get() = findViewById<android.view.View>(R.id.search_agentBt)!!
val Activity.mBackLayout: android.view.View get() = findViewById<android.view.View>(R.id.mBackLayout)!!
