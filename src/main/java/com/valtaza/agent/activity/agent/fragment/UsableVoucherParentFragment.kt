/*
 * Hosts two voucher list pages in a ViewPager under a sliding tab strip that can show a count
 * badge on each tab. onViewCreated binds the pager and tabs, then subscribes to the
 * "exchange_ticket" bus entry. That subscription and onResume both call updateAllBadges, which
 * re-reads the latest CardBagSumBean and shows or hides each badge. Every page selection, by tap
 * or swipe, stores ticket type 1 or 2 through CommonUtils, starting from 1 at setup.
 */
package com.valtaza.agent.activity.agent.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabExMsgLayout
import com.valtaza.agent.R
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.agent.api.data.CardBagSumBean
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import com.flyco.tablayout.listener.OnTabSelectListener
import app.util.CommonUtils

/**
 * 可用凭证父页面
 * 管理中国红牛和战马两个标签页的显示和切换
 */
class UsableVoucherParentFragment : BaseFragment() {

    companion object {}

    // findViewById 缓存
    private val viewCache = LinkedHashMap<Int, View?>()

    /**
     * Looks a view up in the current root view on first use. getOrPut treats a stored null as
     * absent, so a lookup made before the view exists is retried on the next call. Entries keep
     * pointing at old views until clearViewCache runs.
     */
    private fun findCachedView(resId: Int): View? {
        return viewCache.getOrPut(resId) { view?.findViewById(resId) }
    }

    // 标签标题
    private val tabTitles = arrayOf("中国红牛", "战马")

    // 子Fragment列表
    private val fragments: ArrayList<Fragment> = arrayListOf(
        CardPackageFragment.newInstance(1),
        CardPackageFragment.newInstance(2)
    )

    /**
     * 布局ID
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_useable_or_expired_voucher_list
    }

    override fun onFirstVisible() {
    }

    override fun onResume() {
        super.onResume()
        // 每次恢复时更新Badge数字
        updateAllBadges()
    }

    /**
     * 视图创建完成
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The tab strip must be bound to its two titles before any badge update from the
        // subscription marks tab 0 or 1.
        super.onViewCreated(view, savedInstanceState)
        // 1) 设置 ViewPager（必须首先执行）
        setupViewPager()

        // 2) 其他功能在后面执行
        observeExchangeTicket()
    }

    /**
     * 设置ViewPager和TabLayout
     */
    private fun setupViewPager() {
        // 记录初始选中的页面类型
        CommonUtils.saveExchangeTicketType(1)

        // 设置ViewPager适配器
        val viewPager = findCachedView(R.id.VP_v_list_pager) as ViewPager
        // The two CardPackageFragment instances, created with 1 and 2 along with this fragment,
        // back pages 0 and 1 in title order.
        viewPager.adapter = MyOrderAdapter(fragments, childFragmentManager)

        // 设置TabLayout
        (findCachedView(R.id.ST_v_tab_layout) as SlidingTabExMsgLayout).setViewPager(
            findCachedView(R.id.VP_v_list_pager) as ViewPager, tabTitles
        )

        // 设置Tab选择监听器
        (findCachedView(R.id.ST_v_tab_layout) as SlidingTabExMsgLayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {}

            // A tap and the page change it causes can both reach trackTabSelected with the same
            // position; the second call just stores the same type again.
            override fun onTabSelect(position: Int) {
                // 记录Tab切换事件
                trackTabSelected(position)
            }
        })

        (findCachedView(R.id.VP_v_list_pager) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                trackTabSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // 默认显示第一个页面
        (findCachedView(R.id.VP_v_list_pager) as ViewPager).setCurrentItem(0)
    }

    /**
     * 观察 exchange_ticket LiveData
     */
    private fun observeExchangeTicket() {
        // The emitted value is ignored; updateAllBadges reads the current bus value itself, as
        // onResume does.
        LiveDataBus.observe(this, "exchange_ticket", CardBagSumBean::class.java,
            Observer {
                // 更新所有Tab的Badge数字
                updateAllBadges()
            })
    }

    /**
     * 记录Tab切换事件
     */
    private fun trackTabSelected(position: Int) {
        // Page 0 maps to type 1 and page 1 to type 2; any other position leaves the stored type
        // unchanged.
        when (position) {
            0 -> CommonUtils.saveExchangeTicketType(1)
            1 -> CommonUtils.saveExchangeTicketType(2)
        }
    }

    /**
     * 更新所有Tab的Badge数字
     */
    private fun updateAllBadges() {
        // 更新中国红牛Badge
        updateTabBadge(0)

        // 更新战马Badge
        updateTabBadge(1)
    }

    /**
     * 更新指定Tab的Badge数字
     */
    private fun updateTabBadge(tabIndex: Int) {
        // Each call reads the bus again, so updateAllBadges reads it twice; a null value leaves
        // both badges as they were.
        val cardBag = LiveDataBus.getValue("exchange_ticket", CardBagSumBean::class.java)

        cardBag?.let {
            // Each available count is a total minus its locked part, with a missing group or field
            // counted as 0. Example: hn num 5, lock_num 2, jl_num 3, jl_lock_num 0, cpjl_num 1,
            // cpjl_lock_num 1 gives 3, 3, 0 and 0.
            val zmNum = (cardBag.zm?.num ?: 0) - (cardBag.zm?.lock_num ?: 0)
            val zmJlNum = (cardBag.zm?.jl_num ?: 0) - (cardBag.zm?.jl_lock_num ?: 0)
            val hnNum = (cardBag.hn?.num ?: 0) - (cardBag.hn?.lock_num ?: 0)
            val hnJlNum = (cardBag.hn?.jl_num ?: 0) - (cardBag.hn?.jl_lock_num ?: 0)
            val hnCpNum = (cardBag.hn?.cp_num ?: 0) - (cardBag.hn?.cp_lock_num ?: 0)
            val hnCpjlNum = (cardBag.hn?.cpjl_num ?: 0) - (cardBag.hn?.cpjl_lock_num ?: 0)

            when (tabIndex) {
                0 -> {
                    // 中国红牛Tab：汇总所有可用的红牛票
                    val totalNum = hnNum + hnJlNum + hnCpNum + hnCpjlNum
                    // With the example above the sum is 6, so tab 0 shows 6; a sum of 0 or less
                    // hides the badge.
                    if (totalNum > 0) {
                        (findCachedView(R.id.ST_v_tab_layout) as SlidingTabExMsgLayout).showMsg(tabIndex, totalNum)
                    } else {
                        (findCachedView(R.id.ST_v_tab_layout) as SlidingTabExMsgLayout).hideMsg(tabIndex)
                    }
                }
                // Only the two zm counts feed this tab.
                1 -> {
                    // 战马Tab：汇总所有战马票
                    val totalNum = zmNum + zmJlNum
                    if (totalNum > 0) {
                        (findCachedView(R.id.ST_v_tab_layout) as SlidingTabExMsgLayout).showMsg(tabIndex, totalNum)
                    } else {
                        (findCachedView(R.id.ST_v_tab_layout) as SlidingTabExMsgLayout).hideMsg(tabIndex)
                    }
                }
            }
        }
    }

    override fun clearViewCache() {
        // 清理所有 findViewById 缓存
        viewCache.clear()
    }
}
