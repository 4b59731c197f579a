package kotlinx.android.synthetic.main.activity_check_record

// The views of layout activity_check_record that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R

val Activity.RV_CheckRecordList: RecyclerView get() = findViewById<RecyclerView>(R.id.RV_CheckRecordList)!!
val Activity.SL_CheckRecordList: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.SL_CheckRecordList)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
