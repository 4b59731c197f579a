package kotlinx.android.synthetic.main.activity_industry

// The views of layout activity_industry that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R

val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.mTitleTv: TextView get() = findViewById<TextView>(R.id.mTitleTv)!!
val Activity.rw_industry: RecyclerView get() = findViewById<RecyclerView>(R.id.rw_industry)!!
