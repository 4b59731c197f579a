package kotlinx.android.synthetic.main.activity_vsal_sup

// The views of layout activity_vsal_sup that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R

val Activity.RV_v_shop_list: RecyclerView get() = findViewById<RecyclerView>(R.id.RV_v_shop_list)!!
val Activity.all_visit_srl: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.all_visit_srl)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
