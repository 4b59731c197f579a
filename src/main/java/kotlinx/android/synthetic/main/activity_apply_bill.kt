package kotlinx.android.synthetic.main.activity_apply_bill

// The views of layout activity_apply_bill that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R

val Activity.bt_sure: Button get() = findViewById<Button>(R.id.bt_sure)!!
val Activity.mApplyBillRecordLayout: View get() = findViewById<View>(R.id.mApplyBillRecordLayout)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.RvBillList: RecyclerView get() = findViewById<RecyclerView>(R.id.RvBillList)!!
