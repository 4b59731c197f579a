/*
 * Shows an agent's customers as a tab strip over a ViewPager2 of CustomerAgentFragment pages. Each
 * page gets the "agent" type and this fragment's jumpType, and the pages differ only by the third
 * argument: -1, 1 and 0. In offline mode the pages collapse to a single -1 page and the tab bar is
 * hidden. onViewCreated reads jumpType from the arguments before building the tabs, because each
 * page receives it when it is created.
 */
package com.valtaza.agent.view.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.valtaza.agent.R
import com.valtaza.agent.activity.salesman.CustomerAgentFragment
import com.valtaza.agent.adapter.ChildFragmentStateAdapter
import com.valtaza.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_agent_parent.*
import com.flyco.tablayout.listener.OnTabSelectListener
import app.util.AppUtils2

/**
 * 代理商的客户tab列表父级界面
 */
class AgentParentFragment : BaseFragment() {
    /**
     * Stays 0 when there is no arguments bundle, and becomes -1 when a bundle exists without the
     * key; it is passed to every child page.
     */
    var jumpType = 0

    override fun getLayoutId() = R.layout.fragment_agent_parent

    /**
     * Updated on each tab selection and not read anywhere in this class.
     */
    var currentTab = 0

    //tab
    private val tabTitles = arrayListOf("全部", "签约", "非签约")

    private fun readJumpType() {
        if (arguments != null) {
            jumpType = arguments?.getInt("jumpType", -1) ?: -1
        }
    }

    private fun setupTabs() {
        // Refilling rather than appending keeps the titles at exactly three, matching the page
        // list, if the view is built again.
        tabTitles.clear()
        tabTitles.addAll(listOf("全部", "签约", "非签约"))
        var fragments = arrayListOf<Fragment>(
            CustomerAgentFragment.newInstance("agent", jumpType, -1),
            CustomerAgentFragment.newInstance("agent", jumpType, 1),
            CustomerAgentFragment.newInstance("agent", jumpType, 0),
        )

        //如果是离线模式,更新UI
        if (AppUtils2.isOfflineMode()) {
            // Titles and fragments must stay the same length, because setViewPager pairs them by
            // index: one empty title goes with the single page.
            CL_tab_view.visibility = View.GONE
            tabTitles.clear()
            tabTitles.add("")
            fragments = arrayListOf(
                CustomerAgentFragment.newInstance("agent", jumpType, -1)
            )
        }

        header_list_cus.visibility = View.GONE

        shop_list_table.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                trackEvent("tab_0${position}")

                currentTab = position
            }
        })


        // Swiping is off, so the page changes only through the tab strip.
        shop_list_pager.isUserInputEnabled = false
        shop_list_pager.adapter = ChildFragmentStateAdapter(fragments, this)

        //设置滑动指示器样式
        shop_list_table.setIndicatorStyle(4)

        shop_list_table.setViewPager(
            shop_list_pager,
            tabTitles.toTypedArray()
        )

        shop_list_pager.currentItem = 0
    }

    override fun onFirstVisible() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // jumpType must be read before setupTabs, since the child pages capture it when they are
        // created.
        readJumpType()
        setupTabs()
    }

    companion object {
        fun newInstance(jumpType: Int = 0) = AgentParentFragment()
            .apply {
                arguments = Bundle().apply {
                    putInt("jumpType", jumpType)
                }
            }
    }
}
