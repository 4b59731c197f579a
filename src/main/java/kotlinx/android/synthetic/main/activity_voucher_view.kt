package kotlinx.android.synthetic.main.activity_voucher_view

// The views of layout activity_voucher_view that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.view.HeaderBar

val Activity.RV_Voucher_View: RecyclerView get() = findViewById<RecyclerView>(R.id.RV_Voucher_View)!!
val Activity.SL_voucher_layout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout)!!
val Activity.hb_details_view: HeaderBar get() = findViewById<HeaderBar>(R.id.hb_details_view)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
