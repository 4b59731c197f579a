/*
 * The paired Activity and Fragment extensions resolve the same ids: the Activity form searches the
 * window's views and the Fragment form only the fragment's view. Both throw NullPointerException
 * through !! when the id is absent.
 */
package kotlinx.android.synthetic.main.fragment_ranking_data_layout

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.valtaza.agent.R

// Views of layout fragment_ranking_data_layout that ActivityRankingDataFragment reads by id.
val Activity.customHorizontalScrollView: com.valtaza.agent.view.CustomHorizontalScrollView get() = findViewById<com.valtaza.agent.view.CustomHorizontalScrollView>(R.id.customHorizontalScrollView)!!
/**
 * Throws IllegalStateException from requireView() when read before the fragment's view exists or
 * after it is destroyed.
 */
val Fragment.customHorizontalScrollView: com.valtaza.agent.view.CustomHorizontalScrollView get() = requireView().findViewById<com.valtaza.agent.view.CustomHorizontalScrollView>(R.id.customHorizontalScrollView)!!
val Activity.linearLayoutScrollView: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.linearLayoutScrollView)!!
val Fragment.linearLayoutScrollView: android.widget.LinearLayout get() = requireView().findViewById<android.widget.LinearLayout>(R.id.linearLayoutScrollView)!!
val Activity.swipeTipsView: android.view.View get() = findViewById<android.view.View>(R.id.swipeTipsView)!!
val Fragment.swipeTipsView: android.view.View get() = requireView().findViewById<android.view.View>(R.id.swipeTipsView)!!
/**
 * Has no Activity twin, unlike the three names above. It shares its name and id with accessors in
 * other layout packages, so importing two of them makes the name ambiguous.
 */
val Fragment.smartRefreshLayout: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smartRefreshLayout)!!
