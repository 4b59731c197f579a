/*
 * Activity extension properties resolving one package-choice layout's views by id on every read.
 * The `!!` throws when the id is missing from the content view.
 */
package kotlinx.android.synthetic.main.activity_choose_package

// The views of layout activity_choose_package that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.valtaza.agent.R

val Activity.activity_choose_pager: ViewPager get() = findViewById<ViewPager>(R.id.activity_choose_pager)!!
val Activity.activity_choose_table: SlidingTabLayout get() = findViewById<SlidingTabLayout>(R.id.activity_choose_table)!!
/**
 * The back view in this layout has id fg_choose_back, not mBackLayout as in the other layouts'
 * accessors shown here.
 */
val Activity.fg_choose_back: FrameLayout get() = findViewById<FrameLayout>(R.id.fg_choose_back)!!
val Activity.title_content: TextView get() = findViewById<TextView>(R.id.title_content)!!
val Activity.tv_determine_choose: TextView get() = findViewById<TextView>(R.id.tv_determine_choose)!!
