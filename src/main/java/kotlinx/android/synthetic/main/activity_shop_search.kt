/*
 * Exposes three views by id as Activity extension getters. Each read runs findViewById anew, and
 * !! throws a NullPointerException if the current layout lacks the id.
 */
package kotlinx.android.synthetic.main.activity_shop_search

import android.app.Activity
import android.view.View
import com.valtaza.agent.R

// Views of layout activity_shop_search that ShopSearchActivity reads by id.
val Activity.RV_st_shop_list: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.RV_st_shop_list)!!
val Activity.mBackLayout: android.view.View get() = findViewById<android.view.View>(R.id.mBackLayout)!!
val Activity.Customer_SmartRL: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.Customer_SmartRL)!!
