/*
 * Extension properties on Activity for the personal info collection layout: a date info container,
 * two RecyclerViews, two arrow images, the back layout and several texts. Every read repeats
 * findViewById and asserts with !!.
 */
package kotlinx.android.synthetic.main.activity_personal_info_collection

// The views of layout activity_personal_info_collection that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valtaza.agent.R

/**
 * CLShowDateInfo is a ConstraintLayout holding the date selection, separate from RVSelectDateInfo,
 * so showing the list and its container takes two reads.
 */
val Activity.CLShowDateInfo: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.CLShowDateInfo)!!
val Activity.RVPersonalInfo: RecyclerView get() = findViewById<RecyclerView>(R.id.RVPersonalInfo)!!
val Activity.RVSelectDateInfo: RecyclerView get() = findViewById<RecyclerView>(R.id.RVSelectDateInfo)!!
/**
 * ivArrow and ivArrowBase are distinct ImageViews; each is found on its own id.
 */
val Activity.ivArrow: ImageView get() = findViewById<ImageView>(R.id.ivArrow)!!
val Activity.ivArrowBase: ImageView get() = findViewById<ImageView>(R.id.ivArrowBase)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.tvBaseInfo: TextView get() = findViewById<TextView>(R.id.tvBaseInfo)!!
val Activity.tvSelectTime: TextView get() = findViewById<TextView>(R.id.tvSelectTime)!!
val Activity.tvTimeTip: TextView get() = findViewById<TextView>(R.id.tvTimeTip)!!
val Activity.tv_expend_more: TextView get() = findViewById<TextView>(R.id.tv_expend_more)!!
