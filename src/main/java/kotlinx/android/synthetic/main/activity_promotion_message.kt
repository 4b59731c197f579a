package kotlinx.android.synthetic.main.activity_promotion_message

// The views of layout activity_promotion_message that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R

val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.rv_promotion_message: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_promotion_message)!!
val Activity.sf_promotion_message_order: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.sf_promotion_message_order)!!
