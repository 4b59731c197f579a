/*
 * Hosts a tabbed pager of VisitShopFragment order lists whose tab set depends on the user type
 * read from PrefsCache, and relays LiveDataBus events between the host and those lists.
 * onViewCreated reads the arguments, builds the pager and tabs, then subscribes to bus keys, so
 * the observers can rely on the pager already existing. Swipes and tab clicks both reset the
 * activity-scoped HomeViewModel. Some user types hide tabs, so mapPosition converts pager
 * positions to status codes before they are published on "visit_list_order_type" or
 * "delete_search_key". The message-count observer shows or hides tab badges using the same
 * per-type layout.
 */
package com.valtaza.agent.order.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.LogUtils
import com.flyco.tablayout.SlidingTab2Layout
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ChildFragmentStateAdapter
import com.valtaza.agent.order.event.MsgNumEvent
import com.valtaza.agent.order.event.SearchDeleteBean
import com.valtaza.agent.order.event.ShopVisitSelectBean
import com.valtaza.agent.order.event.getSearchBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.HomeViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import app.util.hasShopVisitSelection
import app.util.setCurrentPage
import com.flyco.tablayout.listener.OnTabSelectListener

class VisitContainerFragment : BaseFragment(), OnTabSelectListener {

    /**
     * Scoped to the activity, so the instance is shared with other users of that activity's
     * provider; it is first touched after attach, because requireActivity throws before then.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(HomeViewModel::class.java)
    }
    /**
     * Holds a pager position, not a status code; onPageSelected updates it and the
     * ShopVisitSelectFlag observer reads it.
     */
    private var tabIndex = 0 // 标识符 区分进入的单独tab
    private var orderId = 0
    private var distributorId = 0
    /**
     * True from DRAGGING until IDLE, which lets onPageSelected tell user swipes apart from
     * programmatic setCurrentPage calls.
     */
    private var manualScroll = false
    /**
     * MsgNumEvent events whose type differs from this value are ignored.
     */
    private var msgType = 1

    /**
     * Read once when the fragment is constructed; 303 and 304 select reduced tab sets and every
     * other value gets all six tabs.
     */
    private var orderType = PrefsCache.getUserType()

    private val pageCallback = object: ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            LogUtils.e("====state= $state")
            when (state) {
                // SETTLING is not handled, so after a fling the flag stays true until IDLE and
                // onPageSelected still sees the swipe as manual.
                ViewPager2.SCROLL_STATE_IDLE -> manualScroll = false
                ViewPager2.SCROLL_STATE_DRAGGING -> manualScroll = true
            }
        }

        override fun onPageScrolled(
            position: Int, positionOffset: Float, positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            reportTab(position)
            LogUtils.e("====mScrollManualStatus= $manualScroll")
            // Only swipes reset here; tab clicks reset in onTabSelect, and jumps made through
            // setCurrentPage do not reset.
            if (manualScroll) {
                viewModel.reset()
            }
            tabIndex = position
        }
    }

    companion object {
        /**
         * The bundle keys must match the ones loadArguments reads.
         */
        fun create(orderId: Int = 0, tabIndex: Int = 0, distributorId: Int = 0):
                VisitContainerFragment {
            val fragment = VisitContainerFragment()
            val args = Bundle().apply {
                putInt("oid", orderId)
                putInt("tab_index", tabIndex)
                putInt("distributor_id", distributorId)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_visit_container
    }

    override fun onFirstVisible() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the callback that setupPager registered, so the old pager keeps no link to this
        // fragment after its view is gone.
        view?.findViewById<ViewPager2>(R.id.order_list_pager)
            ?.unregisterOnPageChangeCallback(pageCallback)
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: setupPager uses orderId, tabIndex and distributorId, and the observers
        // look up the pager that setupPager configures.
        loadArguments()
        setupPager()
        observeLiveData()
        initExtra()
    }

    private fun loadArguments() {
        arguments?.run {
            // Missing keys read as 0 through getInt, the same as the defaults of create.
            orderId = getInt("oid")
            tabIndex = getInt("tab_index")
            distributorId = getInt("distributor_id")
        }
    }

    private fun initExtra() {

    }

    private fun setupPager() {
        val tables: ArrayList<VisitShopFragment> = arrayListOf()
        // The index of each title equals the status code passed to newInstance in the default
        // branch, from 0 through 5.
        var titles: ArrayList<String> = arrayListOf("全部", "待接单", "待送货", "待收货", "已完成", "已取消")

        when (orderType) {

            303 -> {
                // Leaves five titles, which line up with statuses 0, 1, 3, 4 and 5 below.
                titles.removeAt(2) // 不显示待送货
                tables.add(VisitShopFragment.newInstance(0, orderId))
                tables.add(VisitShopFragment.newInstance(1, orderId))
                tables.add(VisitShopFragment.newInstance(3, orderId))
                tables.add(VisitShopFragment.newInstance(4, orderId))
                tables.add(VisitShopFragment.newInstance(5, orderId))
            }

            304 -> {
                // Three tabs, for statuses 0, 3 and 4.
                titles = arrayListOf("全部", "待收货", "已完成")
                tables.add(VisitShopFragment.newInstance(0, orderId))
                tables.add(VisitShopFragment.newInstance(3, orderId))
                tables.add(VisitShopFragment.newInstance(4, orderId))
            }

            else -> {
                // Only this branch passes distributorId as uid.
                tables.add(VisitShopFragment.newInstance(0, orderId, uid = distributorId))
                tables.add(VisitShopFragment.newInstance(1, orderId, uid = distributorId))
                tables.add(VisitShopFragment.newInstance(2, orderId, uid = distributorId))
                tables.add(VisitShopFragment.newInstance(3, orderId, uid = distributorId))
                tables.add(VisitShopFragment.newInstance(4, orderId, uid = distributorId))
                tables.add(VisitShopFragment.newInstance(5, orderId, uid = distributorId))
            }
        }

        val viewPager = requireView().findViewById<ViewPager2>(R.id.order_list_pager)
        val slidingTab2Layout = requireView().findViewById<SlidingTab2Layout>(R.id.order_list_table)

        // tables and titles must have the same length and order, because tab i labels page i.
        viewPager.adapter = ChildFragmentStateAdapter(tables, this)
        slidingTab2Layout.setViewPager(viewPager, titles.toTypedArray())
        slidingTab2Layout.setSnapOnTabClick(true)
        slidingTab2Layout.setOnTabSelectListener(this) // 设置tab点击监听器

        // tabIndex is used directly as a pager position, not mapped through mapPosition.
        viewPager.setCurrentPage(tabIndex)
        // Keeps every child page alive, so switching tabs does not recreate the lists.
        viewPager.offscreenPageLimit = tables.size // 注意缓存viewPager2的数量

        if (isWideIndicator()) {
            slidingTab2Layout.setIndicatorStyle(3)
        } else {
            slidingTab2Layout.setIndicatorStyle(4)
        }

        viewPager.registerOnPageChangeCallback(pageCallback)
    }

    /**
     * 是否显示更宽的游标
     */
    private fun isWideIndicator(): Boolean {
        // This also selects the badge background in setTabBadge, so both stay consistent for each
        // user type.
        return when (orderType) {
            1, 2, 3, 6, 9 -> true
            301, 302, 303, 304, 305 -> true
            else -> false
        }
    }

    override fun onTabReselect(position: Int) {

    }

    /**
     * 手动点击tab事件
     */
    override fun onTabSelect(position: Int) {
        // A tab click resets the shared view model; reselecting the current tab does nothing.
        viewModel.reset()
    }

    private fun reportTab(position: Int) {
        // For example, position 2 is reported as "tab_02".
        postBuriedClickEvent("tab_0$position")
    }

    private fun observeLiveData() {

        // 跳转tab
        LiveDataBus.observe(viewLifecycleOwner, "VisitPositionDs", String::class.java) {
            // A 3-character payload yields its last character and a 4-character payload its third,
            // e.g. "ab5c" gives "5"; any other length falls back to tab 0. toInt throws if the
            // chosen character is not a digit.
            val tempTab = when (it.length) {
                3 -> {
                    it.substring(it.length - 1, it.length)
                }
                4 -> {
                    it.substring(2, 3)
                }
                else -> {
                    "0"
                }
            }
            // The parsed digit is the pager position, used without mapPosition. The bean below gets
            // the status code from mapPosition, which VisitShopFragment compares with its orderType.
            requireView().findViewById<ViewPager2>(R.id.order_list_pager).setCurrentPage(tempTab.toInt())
            // Reuses the bean already on the bus so its other fields survive; otherwise a new bean
            // is built from the parsed position.
            var bean = getVisitSelectBean()
            if (bean == null) {
                bean = ShopVisitSelectBean(tempTab.toInt())
            }
            // For user type 303, a parsed position of 2 becomes type 3.
            bean.type = mapPosition(tempTab.toInt())
            LiveDataBus.setValue(
                "visit_list_order_type", ShopVisitSelectBean::class.java, bean
            )
        }

        LiveDataBus.observe(viewLifecycleOwner, "delete_visit_search_key", SearchDeleteBean::class.java) {
            // copy leaves the received bean untouched and replaces pos with the status code of the
            // page currently shown.
            val bean = it.copy(
                pos = mapPosition(
                    requireView().findViewById<ViewPager2>(R.id.order_list_pager).currentItem
                )
            )
            LiveDataBus.setValue(
                "delete_search_key", SearchDeleteBean::class.java, bean
            )
        }

        // 消息中心
        LiveDataBus.observe(viewLifecycleOwner, "MsgNumEvent", MsgNumEvent::class.java) {
            if (msgType != it.type) return@observe
            val searchBean = getSearchBean("offline_order_key")
            // Badges appear only when no search key is stored under "offline_order_key" and there
            // is no shop-visit selection; otherwise every badge this layout could show is hidden.
            if (searchBean.isNullOrEmpty() && hasShopVisitSelection().not()) {
                when (orderType) {
                    // In the 303 layout, tab 2 holds status 3 because status 2 is removed, so
                    // verify goes on tab 2 here and on tab 3 in the default layout.
                    303 -> {
                        if (it.check > 0) {
                            setTabBadge(1, it.check)
                        } else {
                            requireView().findViewById<SlidingTab2Layout>(R.id.order_list_table)
                                .hideMsg(1)
                        }
                        if (it.verify > 0) {
                            setTabBadge(2, it.verify)
                        } else {
                            requireView().findViewById<SlidingTab2Layout>(R.id.order_list_table)
                                .hideMsg(2)
                        }
                    }

                    304 -> {
                        // In the 304 layout, tab 1 is status 3, so only verify is shown.
                        if (it.verify > 0) {
                            setTabBadge(1, it.verify)
                        } else {
                            requireView().findViewById<SlidingTab2Layout>(R.id.order_list_table)
                                .hideMsg(1)
                        }
                    }

                    else -> {
                        if (it.check > 0) {
                            setTabBadge(1, it.check)
                        } else {
                            requireView().findViewById<SlidingTab2Layout>(R.id.order_list_table)
                                .hideMsg(1)
                        }
                        if (it.deliver > 0) {
                            setTabBadge(2, it.deliver)
                        } else {
                            requireView().findViewById<SlidingTab2Layout>(R.id.order_list_table)
                                .hideMsg(2)
                        }
                        if (it.verify > 0) {
                            setTabBadge(3, it.verify)
                        } else {
                            requireView().findViewById<SlidingTab2Layout>(R.id.order_list_table)
                                .hideMsg(3)
                        }
                    }
                }
            } else {
                when (orderType) {
                    303 -> {
                        requireView().findViewById<SlidingTab2Layout>(R.id.order_list_table).hideMsg(1)
                        requireView().findViewById<SlidingTab2Layout>(R.id.order_list_table).hideMsg(2)
                    }

                    304 -> {
                        requireView().findViewById<SlidingTab2Layout>(R.id.order_list_table).hideMsg(1)
                    }

                    else -> {
                        requireView().findViewById<SlidingTab2Layout>(R.id.order_list_table).hideMsg(1)
                        requireView().findViewById<SlidingTab2Layout>(R.id.order_list_table).hideMsg(2)
                        requireView().findViewById<SlidingTab2Layout>(R.id.order_list_table).hideMsg(3)
                    }
                }
            }
        }

        LiveDataBus.observe(
            viewLifecycleOwner, "ShopVisitSelectFlag", ShopVisitSelectBean::class.java
        ) {
            // Stamps the status code mapped from the current pager position.
            it.type = mapPosition(tabIndex)
            // The received bean is changed in place and republished under the list key, so the
            // object the sender posted also carries the new type.
            LiveDataBus.setValue(
                "visit_list_order_type", ShopVisitSelectBean::class.java, it
            )
        }
    }

    /**
     * 调整position
     */
    private fun mapPosition(pos: Int): Int {
        // Type 304 maps 0→0, 1→3, 2→4; type 303 keeps 0 and 1 and maps 2→3, 3→4, 4→5; every other
        // type returns the position unchanged.
        var mappedPosition = pos
        when (orderType) {
            304 -> {
                if (mappedPosition != 0) {
                    mappedPosition += 2
                }
            }

            303 -> {
                if (mappedPosition != 0 && mappedPosition != 1) {
                    mappedPosition += 1
                }
            }
        }
        return mappedPosition
    }

    private fun getVisitSelectBean(): ShopVisitSelectBean? {
        // Returns whatever is currently posted under the list key, or null when nothing has been
        // posted yet.
        return LiveDataBus.getValue(
            "visit_list_order_type", ShopVisitSelectBean::class.java
        )
    }

    /**
     * 设置tab的badge数量
     */
    private fun setTabBadge(pos: Int, num: Int) {
        // The background is set before showMsg so the badge appears with the style that matches
        // the indicator.
        val badge = requireView().findViewById<SlidingTab2Layout>(R.id.order_list_table).getMsgView(pos)
        if (isWideIndicator()) {
            badge.background =
                AppCompatResources.getDrawable(requireContext(), R.drawable.tab_round_4_bg)
        } else {
            badge.background =
                AppCompatResources.getDrawable(requireContext(), R.drawable.tab_round_3_bg)
        }
        requireView().findViewById<SlidingTab2Layout>(R.id.order_list_table).showMsg(pos, num)
    }
}
