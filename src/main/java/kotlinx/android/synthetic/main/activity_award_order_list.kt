/*
 * Activity extension properties that find one list layout's views by id on each read. The `!!`
 * throws when the id is absent from the current content view.
 */
package kotlinx.android.synthetic.main.activity_award_order_list

import android.app.Activity
import android.view.View
import com.valtaza.agent.R

// Views of layout activity_award_order_list that AwardOrderListActivity reads by id.
val Activity.RV_award_record: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.RV_award_record)!!
/**
 * Typed as SmartRefreshLayout from the scwang library, so the element in the layout must be of
 * that class or the read fails the cast.
 */
val Activity.awardList_SmartRL: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.awardList_SmartRL)!!
val Activity.tv_award_total: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_award_total)!!
val Activity.tv_award_total_sum: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_award_total_sum)!!
val Activity.mBackLayout: View get() = findViewById<View>(R.id.mBackLayout)!!
val Activity.mSearchImage: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.mSearchImage)!!
