package kotlinx.android.synthetic.main.activity_citic_industry

// The views of layout activity_citic_industry that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R

val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.rw_citic_industry: RecyclerView get() = findViewById<RecyclerView>(R.id.rw_citic_industry)!!
