/*
 * Activity extension properties that find the views of one bill-list layout by id on every read.
 * The `!!` throws NullPointerException if the content view lacks the id, and a mismatched view
 * class fails the generic cast.
 */
package kotlinx.android.synthetic.main.activity_bill_detail_new

// The views of layout activity_bill_detail_new that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R

val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
/**
 * month and network are typed plain View here, so callers reach only View members through them
 * unless they cast.
 */
val Activity.month: View get() = findViewById<View>(R.id.month)!!
val Activity.network: View get() = findViewById<View>(R.id.network)!!
val Activity.rv_bill_headView: LinearLayout get() = findViewById<LinearLayout>(R.id.rv_bill_headView)!!
val Activity.rv_bill_list: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_bill_list)!!
val Activity.sf_bill_list: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.sf_bill_list)!!
val Activity.tv_bill_head_data1: TextView get() = findViewById<TextView>(R.id.tv_bill_head_data1)!!
val Activity.tv_bill_profit1: TextView get() = findViewById<TextView>(R.id.tv_bill_profit1)!!
val Activity.tv_tv_bill_profit_total1: TextView get() = findViewById<TextView>(R.id.tv_tv_bill_profit_total1)!!
