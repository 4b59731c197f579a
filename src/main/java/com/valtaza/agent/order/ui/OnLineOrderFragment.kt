/*
 * Hosts a two-page pager of order lists under a tab strip: shop orders at index 0 and visit orders
 * at index 1. It also keeps badge counts on those two tabs. onViewCreated builds the pager first
 * and then subscribes to bus events. The page-change callback and onTabSelect both call reset on
 * the activity-scoped HomeViewModel, but a page change does so only when it follows a drag. Count
 * events are reduced per user type by computeOrderCount before they are shown as badges.
 */
package com.valtaza.agent.order.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ChildFragmentStateAdapter
import com.valtaza.agent.api.data.AllOrderTypeCountResp
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.HomeViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import kotlinx.android.synthetic.main.fragment_online_order.*
import app.util.setCurrentItem
import com.flyco.tablayout.listener.OnTabSelectListener

class OnLineOrderFragment : BaseFragment(), OnTabSelectListener {

    companion object {}

    /**
     * True from the start of a drag until the pager goes idle; settling leaves it unchanged, so a
     * page selected at the end of a swipe still sees true while a page set from code outside a
     * drag sees false.
     */
    private var pageScrolling = false
    /**
     * Order must match the fragments added in setupPager and the badge indices 0 and 1.
     */
    private var tabTitles = arrayOf(StringUtils.getString(R.string.order_shop), StringUtils.getString(R.string.order_visit))

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback(){
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            LogUtils.e("===onLineOrderFragment=onPageSelected= " + pageScrolling)
            if (pageScrolling) {
                homeViewModel.reset()
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            LogUtils.e("====state= $state")
            when(state){
                ViewPager2.SCROLL_STATE_IDLE -> {
                    pageScrolling = false
                }
                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    pageScrolling = true
                }
            }
        }
    }

    /**
     * Read once when the fragment is constructed; computeOrderCount branches on it.
     */
    private var orderType = PrefsCache.getUserType()
    /**
     * Page shown after setup and after each VisitPosition event; 1 selects the visit list.
     */
    private var pagerPosition: Int = 1
    /**
     * Scoped to the activity, so the same instance is shared with other fragments of that
     * activity; NONE locking fits because it is only touched from UI callbacks.
     */
    private val homeViewModel by lazy(LazyThreadSafetyMode.NONE) { requireActivity().let {
        ViewModelProvider(it, ViewModelProvider.AndroidViewModelFactory(requireActivity().application))[HomeViewModel::class.java] } }
    override fun getLayoutId(): Int = R.layout.fragment_online_order
    override fun onFirstVisible() { }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in setupPager, which runs again for each new view.
        order_online_pager?.unregisterOnPageChangeCallback(pageChangeCallback)
    }


    private fun withOnlineArgument(fragment: Fragment, onlineInt: Int): Fragment {
        // If the fragment has no arguments bundle, the key is not written and the fragment is
        // returned as is.
        fragment.arguments?.putInt("online_order_key", onlineInt)
        return fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pager and tabs must exist before the observers, which call setCurrentItem and the tab
        // badge methods.
        setupPager()
        observeLiveData()
    }

    /**
     * Picks which counts make up a badge from orderType: with check 2, delivery 3 and verify 1,
     * type 303 gives 3, type 304 gives 1 and any other type gives 6.
     */
    private fun computeOrderCount(check: Int, delivery: Int, verify: Int): Int {
        val totalOrderCount = check + delivery + verify
        val targetCount: Int = when (orderType) {
            303 -> {
                check + verify
            }
            304 -> {
                verify
            }
            else -> {
                totalOrderCount
            }
        }
        return targetCount
    }

    private fun observeLiveData() {
        // Moves the pager to pagerPosition, then forwards the received string under the bus key of
        // that page: orderPosition for 0 or VisitPositionDs for 1.
        LiveDataBus.observe(viewLifecycleOwner, "VisitPosition", String::class.java) {
            setCurrentItem(order_online_pager, pagerPosition)
            when(pagerPosition) {
                0 -> {
                    LiveDataBus.setValue("orderPosition", String::class.java, it)
                }
                1 -> {
                    LiveDataBus.setValue("VisitPositionDs", String::class.java, it)
                }
            }
        }

        // Each tab is updated only when its part of the response is non-null; a count of zero or
        // less hides the badge.
        LiveDataBus.observe(viewLifecycleOwner, "all_count_tab_key", AllOrderTypeCountResp::class.java) { allOrderCountResp->
            allOrderCountResp.yd_order?.yd_ps_order?.let { ydPsOrder ->
                val finalOrderCount = computeOrderCount(ydPsOrder.o_check_num, ydPsOrder.o_delivery_num, ydPsOrder.o_verify_num)
                if (finalOrderCount > 0) {
                    updateTabBadge(0, finalOrderCount)
                } else {
                    order_online_table.hideMsg(0)
                }
            }
            allOrderCountResp.bf_order?.let { bfOrder ->
                val finalOrderCount = computeOrderCount(bfOrder.o_check_num, bfOrder.o_delivery_num, bfOrder.o_verify_num)
                if (finalOrderCount > 0) {
                    updateTabBadge(1, finalOrderCount)
                } else {
                    order_online_table.hideMsg(1)
                }
            }
        }
    }

    private fun updateTabBadge(tabPosition: Int, finalOrderCount: Int) {
        val textV = order_online_table.getMsgView(tabPosition)
        // Styling is decided when the count arrives, so it reflects the tab selected at that
        // moment.
        if (order_online_table.currentTab == tabPosition) {
            textV.background = AppCompatResources.getDrawable(requireContext(), R.drawable.shape_rect_b_r30_e3001b)
            textV.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
        } else {
            textV.background = AppCompatResources.getDrawable(requireContext(), R.drawable.shape_rect_b_r30_ffdcdc)
            textV.setTextColor(ColorUtils.getColor(R.color.color_40026))

        }
        order_online_table.showMsg(tabPosition, finalOrderCount)
    }

    override fun onTabSelect(position: Int) {
        LogUtils.e("===onLineOrderFragment=onTabSelect= $pageScrolling")
        // Resets on every call regardless of pageScrolling, which is only logged here.
        homeViewModel.reset()
    }

    override fun onTabReselect(position: Int) {
    }
    private fun setupPager() {
        val fragmentList = mutableListOf<Fragment>()
        // The shop page gets online_order_key 0 through withOnlineArgument; the visit page gets no
        // such key here.
        fragmentList.add(withOnlineArgument(OrderShopNewFragment.newInstance(1), 0))
        fragmentList.add(VisitOrderNewFragment.newInstance(1))
        order_online_pager.adapter = ChildFragmentStateAdapter(fragmentList,this)
        order_online_table.setViewPager(order_online_pager, tabTitles)
        order_online_table.setSnapOnTabClick(true)
        order_online_table.setOnTabSelectListener(this)
        // The initial page is set before the callback is registered, so this jump does not reach
        // onPageSelected.
        setCurrentItem(order_online_pager, pagerPosition)
        order_online_pager.registerOnPageChangeCallback(pageChangeCallback)
    }
}
