/*
 * Shows a swipeable set of AgentSalesListFragment pages, one per tab, configured from the extras
 * of the launching intent. onCreate reads the extras before initView because initView passes
 * joType and offline into every page and uses them to decide how many tabs there are. The tab
 * strip is bound to the ViewPager2 with setViewPager, and page swipes call setCurrentTab, so the
 * two stay in step; both paths record the position in currentTab. On destroy it removes the
 * "customer_search_key" entry from LiveDataBus.
 */
package com.valtaza.agent.activity.secondarypage

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ActivityFragmentStateAdapter
import com.valtaza.network.LiveDataBus
import kotlinx.android.synthetic.main.activity_transform_choice_customer.*
import com.flyco.tablayout.listener.OnTabSelectListener

class AgentSalesmanListActivity : BaseExtendActivity() {

    /**
     * This is the page shown first, taken from the "_index" extra. After that it tracks whichever
     * tab or page was selected last.
     */
    private var currentTab = 0
    private var joType = 0
    private var offline = 0
    fun initBackLayout() {
    }

    fun initToolbar() {
    }

    private var tabTitles = arrayListOf<String>()
    private var fragments: ArrayList<Fragment> = arrayListOf()

    override fun onDestroy() {
        super.onDestroy()
        LiveDataBus.removeEven("customer_search_key")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transform_choice_customer)
        // This must run before initView, which reads joType and offline when it builds the pages.
        readIntentExtras()
        initView()
        initToolbar()
        initBackLayout()
    }
    private fun readIntentExtras() {
        intent.extras?.apply {
            currentTab = getInt("_index", 0)
            joType = getInt("jo_type", 0)
            offline = getInt("offline", 0)
        }
    }

    private fun initView() {

        tabTitles = arrayListOf(
            StringUtils.getString(R.string.ranking_activity_filter_all),
            StringUtils.getString(R.string.string_relation_shops),
            StringUtils.getString(R.string.offline_shop_info)
        )

        // Each page gets a list type (0, 4 or 5) as its first argument. Pages are paired with
        // tabTitles by position, so both lists must keep the same length and order.
        fragments = arrayListOf(
            AgentSalesListFragment.newInstance(0, joType,offline),
            AgentSalesListFragment.newInstance(4, joType,offline),
            AgentSalesListFragment.newInstance(5, joType,offline)
        )

        // With joType 1 and offline 0, the last entry is dropped from both lists. The three tabs
        // become two, and only the type 0 and type 4 pages remain.
        if (joType == 1) {
            if (offline == 0) {
                tabTitles.removeLast()
                fragments.removeLast()
            }
        }

        customer_list_pager.adapter = ActivityFragmentStateAdapter(fragments, this)
        shop_list_table.setViewPager(
            customer_list_pager,
            tabTitles.toTypedArray()
        )

        // Passing false jumps straight to the requested page without a scroll animation.
        customer_list_pager.setCurrentItem(currentTab, false)

        shop_list_table.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {}
            override fun onTabSelect(position: Int) {
                // The tab position is sent as text, so the second tab posts "1".
                postBuriedClickEvent(position.toString())
                currentTab = position
            }
        })

        shop_list_table.visibility = View.VISIBLE
        customer_list_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                shop_list_table.setCurrentTab(position)
                currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        mBackLayout.onRxClick {
            finish()
        }
    }

}
