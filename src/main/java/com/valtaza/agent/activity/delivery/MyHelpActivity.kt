/*
 * Shows two help pages, a red-envelope help fragment and a write-award help fragment, in a
 * swipeable pager linked to a sliding tab strip, with a back button that closes the screen.
 * onCreate inflates the layout and then builds everything in initView. initView pairs the fragment
 * list with the title array by index and gives the fragments to the pager adapter. Tab taps record
 * and report the chosen tab, and page swipes move the strip's highlight.
 */
package com.valtaza.agent.activity.delivery

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SlidingTabExMsgLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.delivery.fragment.RedEnvelopeHelpFragment
import com.valtaza.agent.activity.delivery.fragment.WriteAwardHelpFragment
import com.valtaza.agent.adapter.MyOrderAdapter
import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * 我的帮助
 */
class MyHelpActivity : BaseExtendActivity() {
    /**
     * Index of the selected page; it is still 0 when initView reaches its last line, so the pager
     * opens on the first page.
     */
    private var currentTab = 0

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_help)
        initView()
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).onRxClick {
            finish()
        }

        // Order matters: index 0 pairs with the first title below and index 1 with the second, and
        // both the pager and the strip use these indices as positions.
        val fragments = arrayListOf<Fragment>(
            RedEnvelopeHelpFragment(),
            WriteAwardHelpFragment()
        )

        val mTitles = arrayOf(
            StringUtils.getString(R.string.txc_str_766),
            StringUtils.getString(R.string.txc_str_755)
        )


        findViewById<ViewPager>(R.id.new_help_pager).adapter =
            MyOrderAdapter(fragments, supportFragmentManager)

        findViewById<SlidingTabExMsgLayout>(R.id.new_help_table).setViewPager(
            findViewById<ViewPager>(R.id.new_help_pager),
            mTitles
        )

        // Tapping a tab stores its index and passes it to trackEvent as a string, e.g. position 1
        // sends "1".
        findViewById<SlidingTabExMsgLayout>(R.id.new_help_table)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabReselect(position: Int) {
                }

                override fun onTabSelect(position: Int) {
                    currentTab = position
                    trackEvent(position.toString())
                }
            })

        findViewById<ViewPager>(R.id.new_help_pager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    currentTab = if (position == 1) {
                        1 + 1
                    } else
                        position
                    // Moves the strip's highlight to the swiped-to page, using the raw position
                    // rather than currentTab.
                    findViewById<SlidingTabExMsgLayout>(R.id.new_help_table).setCurrentTab(position)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })

        findViewById<ViewPager>(R.id.new_help_pager).currentItem = currentTab
    }




}
