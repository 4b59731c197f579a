/*
 * Shows a swipeable pager with a shop list page and an agent list page, bound to a sliding tab
 * strip. initData reads the starting tab and builds both lists, then initView wires them to the
 * pager, so initData must run first.
 */
package com.valtaza.agent.activity.kpi.visit

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.MyOrderAdapter
import viewext.throttleClick

class VisitAssetParentActivity : BaseExtendActivity() {

    private lateinit var listTitle: ArrayList<String>
    private lateinit var data: ArrayList<Fragment>

    /* 默认索引的tab */
    private var startIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_visit_asset_parent)
        initData()
        initView()
    }

    fun initData() {
        intent.extras?.run {
            // A missing extras bundle or key leaves startIndex at 0, the shop page.
            startIndex = getInt("shop_agent_index", 0)
        }
        listTitle = arrayListOf("店铺","配送商")
        data = arrayListOf(VisitAssetShopListFragment(),VisitAssetAgentListFragment())
    }

    fun initView(){

        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick { finish() }
        findViewById<ViewPager>(R.id.shop_list_pager).run {
            adapter = MyOrderAdapter(data, supportFragmentManager)
        }

        // Titles match pages by position, so listTitle and data must keep the same order and
        // length; the pager already has its adapter here.
        findViewById<SlidingTabLayout>(R.id.shop_list_table).setViewPager(findViewById(R.id.shop_list_pager), listTitle.toTypedArray())

        // Any nonzero startIndex opens the last page, so both 1 and 5 open the agent page.
        if(startIndex == 0) findViewById<ViewPager>(R.id.shop_list_pager).currentItem = 0
        else findViewById<ViewPager>(R.id.shop_list_pager).currentItem = data.lastIndex

        findViewById<SlidingTabLayout>(R.id.shop_list_table).setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabSelect(position: Int) {

            }

            override fun onTabReselect(position: Int) {

            }

        })
    }

    companion object
}
