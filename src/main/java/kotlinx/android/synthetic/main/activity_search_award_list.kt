/*
 * Lets an Activity reach five views by id as extension properties: a RecyclerView, a
 * SmartRefreshLayout, an EditText and two plain Views. Every access repeats the findViewById
 * search, and !! makes an absent id fail with a NullPointerException.
 */
package kotlinx.android.synthetic.main.activity_search_award_list

import android.app.Activity
import android.view.View
import com.valtaza.agent.R

// Views of layout activity_search_award_list that AwardOrderListSearchActivity reads by id.
val Activity.RV_award_record: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.RV_award_record)!!
val Activity.search_Edt: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.search_Edt)!!
val Activity.mBackLayout: android.view.View get() = findViewById<android.view.View>(R.id.mBackLayout)!!
/**
 * The cast to SmartRefreshLayout is checked at each call site, so a different widget under
 * awardList_SmartRL throws a ClassCastException.
 */
val Activity.awardList_SmartRL: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.awardList_SmartRL)!!
val Activity.order_list_search_bt: android.view.View get() = findViewById<android.view.View>(R.id.order_list_search_bt)!!
