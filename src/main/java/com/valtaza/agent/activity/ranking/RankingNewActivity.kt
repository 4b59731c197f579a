/*
 * Hosts ranking pages in a ViewPager2 whose page set depends on isOfflineMode: one
 * ActivityRankingDataFragment in offline mode, or a RankingFragment plus an
 * ActivityRankingDataFragment with a visible tab strip otherwise. preInit reads the requested page
 * into tableIndex, and initView2 uses it to decide which fragment receives the intent extras and
 * which page opens first. Swiping between pages is turned off, tab selections report tracking
 * events, and a watermark is added each time the activity starts.
 */
package com.valtaza.agent.activity.ranking

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.viewpager2.widget.ViewPager2
import app.util.WaterMarkHelper
import app.util.CommonUtils.checkActivity
import app.util.CommonUtils.isOfflineMode
import app.util.orDefault
import app.util.CommonUtils.refreshUserPhone
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SlidingTab2Layout
import com.valtaza.agent.R
import com.valtaza.agent.activity.ranking.fragments.ActivityRankingDataFragment
import com.valtaza.agent.activity.ranking.fragments.RankingFragment
import com.valtaza.agent.activity.ranking.viewModes.RankingNewActivityViewModel
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.base.AbBaseFragment
import androidx.fragment.app.Fragment
import com.valtaza.agent.utils.createFragmentAdapter
import com.valtaza.agent.utils.setupTabs
import com.valtaza.base.view.SimpleActionBar
import com.flyco.tablayout.listener.OnTabSelectListener

@StabilityInferred(parameters = 0)
class RankingNewActivity : AbBaseActivity<RankingNewActivityViewModel>(), SimpleActionBar.SimpleActionBarBackListener {

    /**
     * Requested page index, taken from the table_index extra; it is 0 when that extra or the whole
     * extras bundle is missing.
     */
    var tableIndex = 0



    override fun getLayoutId(): Int {
        return R.layout.activity_ranking
    }

    override fun initView2() {
        super.initView2()
        refreshUserPhone(this)
        val actionBar = findViewById<SimpleActionBar>(R.id.simpleActionBar)
        actionBar.setSimpleActionBarListener(this)

        findViewById<ViewPager2>(R.id.viewPager).adapter = if(isOfflineMode()){
            //线下模式
            val basss = ActivityRankingDataFragment()
            // The single offline page gets the extras only when page 1 was requested, even though
            // it sits at position 0.
            if (tableIndex == 1) basss.arguments = intent.extras
            this@RankingNewActivity.createFragmentAdapter(mutableListOf(basss))
        }else{
            //品牌模式
            val fragment01 = RankingFragment()
            // Only the fragment at the requested position receives the intent extras; the other
            // one starts without arguments.
            if (tableIndex == 0) fragment01.arguments = intent.extras
            val fragment02 = ActivityRankingDataFragment()
            if (tableIndex == 1) fragment02.arguments = intent.extras
            this@RankingNewActivity.createFragmentAdapter(mutableListOf<Fragment>(fragment01, fragment02))
        }

        findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false
        if(isOfflineMode()){
            //线下模式
            findViewById<SlidingTab2Layout>(R.id.slidingTabLayout).visibility = View.GONE
        }else{
            //品牌模式
            findViewById<SlidingTab2Layout>(R.id.slidingTabLayout).visibility = View.VISIBLE
            // Tab titles come from TabTitleProvider, in the same order as the two fragments in the
            // adapter.
            findViewById<SlidingTab2Layout>(R.id.slidingTabLayout).setupTabs(findViewById<ViewPager2>(R.id.viewPager), TabTitleProvider)
            findViewById<SlidingTab2Layout>(R.id.slidingTabLayout).setOnTabSelectListener(object :
                OnTabSelectListener {
                override fun onTabReselect(position: Int) {}
                // Only onTabSelect reports tracking. Positions other than 0 and 1 report nothing.
                override fun onTabSelect(position: Int) {
                    when (position) {
                        0-> trackEvent("tab_00")
                        1-> trackEvent("tab_01")
                    }
                }
            })
        }

        // Index 0 is left to the pager's default first page. Any other index is used only if the
        // adapter has more pages than that index. For example, brand mode with index 1 has 2 pages
        // and opens page 1, while offline mode with index 1 has only 1 page and falls back to page
        // 0. Any index of 2 or more also falls back to page 0.
        if (tableIndex != 0) {
            if(findViewById<ViewPager2>(R.id.viewPager).adapter?.getItemCount().orDefault() > tableIndex){
                findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(tableIndex)
            }else{
                findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0)
            }
        }

    }

    override fun preInit() {
        super.preInit()
        checkActivity(this)
        tableIndex = intent.extras?.getInt("table_index", 0) ?: 0
    }

    override fun onBack(view: View) {
        finish()
    }

    /**
     * Appends the two tab titles, in page order, to the list it is given.
     */
    private object TabTitleProvider : (MutableList<String>) -> Unit {
        override fun invoke(viewPage: MutableList<String>) {
            viewPage.add(StringUtils.getString(R.string.string_activity_lead_data))
            viewPage.add(StringUtils.getString(R.string.tab_lead_statistics))
        }
    }
    override fun onStart() {
        super.onStart()
        // This runs on every start, so the watermark is added again each time the activity becomes
        // visible.
        WaterMarkHelper.instance.addWatermark(this)
    }
}
