package kotlinx.android.synthetic.main.all_visit_record

// The views of layout all_visit_record that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.view.HeaderBar

val Activity.RV_V_List_view: RecyclerView get() = findViewById<RecyclerView>(R.id.RV_V_List_view)!!
val Activity.all_visit_record_srl: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl)!!
val Activity.header_bar: HeaderBar get() = findViewById<HeaderBar>(R.id.header_bar)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
