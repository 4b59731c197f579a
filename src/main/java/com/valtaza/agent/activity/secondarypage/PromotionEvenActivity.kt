/*
 * Shows three tabs of union activities in a ViewPager linked to a SlidingTabLayout. Each tab is an
 * ActivitiesUnionFragment given an "_parameter" argument of 0, 2 or 3. Page swipes update the
 * selected tab and tab taps update the pager, so the two stay in step.
 */
package com.valtaza.agent.activity.secondarypage

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SlidingTabLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.base.view.SimpleActionBar
import com.flyco.tablayout.listener.OnTabSelectListener

class PromotionEvenActivity : BaseExtendActivity(),SimpleActionBar.SimpleActionBarBackListener {
    companion object {}

    /**
     * Titles match fragments by index, so the two lists must keep the same order and length.
     */
    private val tabTitles = arrayOf(
            StringUtils.getString(R.string.doing), StringUtils.getString(R.string.not_start),
            StringUtils.getString(R.string.finished))
    private var fragments = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotion_even)
        initView()
    }

    fun initView(){
        findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this@PromotionEvenActivity)
        findViewById<SimpleActionBar>(R.id.simpleActionBar).setTextTitle(StringUtils.getString(R.string.union_even_info))

        // Each fragment reads its "_parameter" from its arguments bundle; the values 0, 2 and 3
        // are passed exactly as given here.
        fragments = arrayListOf(
                ActivitiesUnionFragment().apply {
                    arguments = Bundle().apply {
                        putInt("_parameter",0)
                    }
                },
                ActivitiesUnionFragment().apply {
                    arguments = Bundle().apply {
                        putInt("_parameter",2)
                    }
                },
                ActivitiesUnionFragment().apply {
                    arguments = Bundle().apply {
                        putInt("_parameter",3)
                    }
                }
                )

        findViewById<ViewPager>(R.id.viewPager).apply {
            adapter = MyOrderAdapter(fragments,supportFragmentManager)
            // Setting the limit to the fragment count keeps all three pages alive once created, so
            // switching tabs does not rebuild them.
            offscreenPageLimit = fragments.size
            currentItem = 0
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Keeps the tab strip on the swiped-to page.
                override fun onPageSelected(position: Int) {
                    this@PromotionEvenActivity.findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setCurrentTab(position)
                }
            })
        }

        findViewById<SlidingTabLayout>(R.id.slidingTabLayout).apply {
            // The pager must already have its adapter when this runs, since the tab layout rejects
            // a pager with no adapter. That is why the pager is configured first.
            setViewPager(this@PromotionEvenActivity.findViewById<ViewPager>(R.id.viewPager),tabTitles)
            setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabReselect(position: Int) {
                }

                override fun onTabSelect(position: Int) {
                    // A tab tap drives the pager, which in turn fires onPageSelected and sets the
                    // same tab again.
                    this@PromotionEvenActivity.findViewById<ViewPager>(R.id.viewPager).currentItem = position
                }
            })
        }
    }

    override fun onBack(view: View) {
        finish()
    }
}
