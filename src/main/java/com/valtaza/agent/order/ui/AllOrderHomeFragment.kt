/*
 * Deprecated order screen that pages between ApplicationFragment and ReceivedFragment under a tab
 * strip whose titles depend on the user role. Tab taps and page swipes both store the selected
 * index in AgentPrefs and recolour the selected title and the indicator. Other screens can move
 * both the strip and the pager through LiveDataBus. When the view is destroyed, the stored index
 * is reset to 0.
 */
package com.valtaza.agent.order.ui

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ColorUtils
import com.valtaza.agent.R
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.agent.utils.PrefsCache as AgentPrefs
import com.valtaza.agent.view.fragment.ApplicationFragment
import com.valtaza.agent.view.fragment.ReceivedFragment
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import kotlinx.android.synthetic.main.fragment_all_order_home.*
import com.flyco.tablayout.listener.OnTabSelectListener

@Deprecated("废弃界面")
class AllOrderHomeFragment : BaseFragment() {
    /**
     * Each title array holds two entries, one for each page in fragments.
     */
    var returnTabTitles = arrayOf("返货申请", "送货核销")
    var receiveTabTitles = arrayOf("我收货的订单", "我配送的订单")
    /**
     * Created once per fragment instance and handed to MyOrderAdapter in this order, so page 0 is
     * ApplicationFragment and page 1 is ReceivedFragment.
     */
    var fragments = arrayListOf<Fragment>(
        ApplicationFragment(), ReceivedFragment()
    )

    override fun getLayoutId() = R.layout.fragment_all_order_home
    override fun onFirstVisible() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
    }

    fun setupViewPager() {
        mBackLayout.visibility = View.GONE
        // childFragmentManager nests the pages in this fragment, so they follow its lifecycle
        // rather than the activity's.
        data_order_list_pager.adapter = childFragmentManager?.let { MyOrderAdapter(fragments, it) }
        // Roles 1, 2, 6 and 9 get the return titles and role 3 gets the receive titles. For any
        // other role setViewPager is never called, so the strip stays unbound while the pager
        // still shows both pages.
        when (AgentPrefs.getUserRole()) {
            1, 2 -> {
                data_order_list_table.setViewPager(data_order_list_pager, returnTabTitles)
            }
            3 -> {
                data_order_list_table.setViewPager(data_order_list_pager, receiveTabTitles)
            }
            6, 9 -> {
                data_order_list_table.setViewPager(data_order_list_pager, returnTabTitles)
            }
        }
        data_order_list_table.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            // Index 0 colours its title and the indicator with colorPrimary, and any other index
            // uses colorTitle. For example, tapping tab 1 stores 1 and paints its title and the
            // indicator colorTitle. The same logic runs in onPageSelected, so taps and swipes
            // agree. context!! throws if the fragment is detached when this fires.
            override fun onTabSelect(position: Int) {
                AgentPrefs.setOrderTabIndex(position)
                if (position == 0) {
                    val color = ColorUtils.getColor(R.color.colorPrimary)
                    data_order_list_table.getTitleView(position).setTextColor(color)
                    data_order_list_table.setIndicatorColor(
                        ContextCompat.getColor(
                            context!!, R.color.colorPrimary
                        )
                    )
                } else {
                    val color = ColorUtils.getColor(R.color.colorTitle)
                    data_order_list_table.getTitleView(position).setTextColor(color)
                    data_order_list_table.setIndicatorColor(
                        ContextCompat.getColor(
                            context!!, R.color.colorTitle
                        )
                    )
                }
            }
        })
        data_order_list_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            // Same as onTabSelect, but for swipes, so the stored index follows the visible page
            // however it was reached.
            override fun onPageSelected(position: Int) {
                AgentPrefs.setOrderTabIndex(position)
                if (position == 0) {
                    val color = ColorUtils.getColor(R.color.colorPrimary)
                    data_order_list_table.getTitleView(position).setTextColor(color)
                    data_order_list_table.setIndicatorColor(
                        ContextCompat.getColor(
                            context!!, R.color.colorPrimary
                        )
                    )
                } else {
                    val color = ColorUtils.getColor(R.color.colorTitle)
                    data_order_list_table.getTitleView(position).setTextColor(color)
                    data_order_list_table.setIndicatorColor(
                        ContextCompat.getColor(
                            context!!, R.color.colorTitle
                        )
                    )
                }
            }
        })
        // Other screens can switch tabs by posting an index on "apply_receiver". The tab strip and
        // the pager are both moved so they stay in step. Observation ends with this fragment's
        // view lifecycle.
        LiveDataBus.instance.with("apply_receiver", Int::class.java).observe(viewLifecycleOwner, {
            data_order_list_table.currentTab = it
            data_order_list_pager.currentItem = it
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the stored index back to 0 when the view goes away, so AgentPrefs no longer holds
        // this screen's last tab.
        AgentPrefs.setOrderTabIndex(0)
    }
}
