/*
 * Shows a customer list as four tabbed pages, each a CustomerListFragment built with a different
 * number (0, 4, 5, 3), held in a ViewPager2 bound to a sliding tab strip. onCreate sets the
 * layout, reads the starting tab from the launching intent, then builds the pager, so the start
 * position is known before the pager is shown. In offline mode the tab strip is hidden and swiping
 * is turned off.
 */
package com.valtaza.agent.activity.secondarypage

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.util.AppUtils2
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SlidingTab2Layout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ActivityFragmentStateAdapter
import kotlinx.android.synthetic.main.activity_customer_list.*
import com.flyco.tablayout.listener.OnTabSelectListener

class CustomerListActivity : BaseExtendActivity() {
    private var tabPosition = 0
    fun readTabPositionExtra() {
        val bundle = intent.extras
        if (bundle != null) {
            // Without extras or this key, the screen opens on the first page (0); the value is not
            // checked against the four pages.
            tabPosition = bundle.getInt("cus_tab_postion", 0)
        }
    }

    fun initView() {
        val mTabEntities = arrayListOf<String>()
        // Titles must stay in the same order as the fragments below, since tab i is labelled with
        // title i.
        val title = arrayOf(StringUtils.getString(R.string.ranking_activity_filter_all), StringUtils.getString(R.string.string_relation_customers), StringUtils.getString(R.string.offline_agent_info), StringUtils.getString(R.string.string_invite_customers))
        val mFragment = arrayListOf<Fragment>(CustomerListFragment.newInstance(0),CustomerListFragment.newInstance(4), CustomerListFragment.newInstance(5),CustomerListFragment.newInstance(3))
        customer_list_pager.adapter = ActivityFragmentStateAdapter(mFragment, this)
        customer_list_table.setViewPager(customer_list_pager, title)
        // Passing false jumps straight to the start page with no scroll animation.
        customer_list_pager.setCurrentItem(tabPosition, false)
        customer_list_table.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // The tapped tab's index is sent to trackEvent as text, e.g. "2" for the third
                // tab.
                trackEvent(position.toString())
                tabPosition = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        if (AppUtils2.isOfflineMode()) {
            customer_list_table.visibility = View.GONE
            customer_list_pager.isUserInputEnabled = false
        } else {
            customer_list_table.visibility = View.VISIBLE
            customer_list_pager.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Keeps the strip in step when the user swipes, e.g. swiping to page 1
                    // highlights the second tab.
                    customer_list_table.currentTab = position
                    tabPosition = position
                }
            })
        }
        mBackLayout.onRxClick {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_list)
        readTabPositionExtra()
        initView()
    }
}
