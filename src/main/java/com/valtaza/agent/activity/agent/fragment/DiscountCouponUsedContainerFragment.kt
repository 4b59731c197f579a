/*
 * Hosts two pages of coupon usage history, each a DiscountCouponUsedFragment given status 1 or 2,
 * and keeps a SelectTextView tab bar in step with a ViewPager. onViewCreated builds the pager and
 * shows a zero count on both tabs. onFirstVisible then replaces those counts with figures from the
 * hosting LotteryUsageHistoryActivity's card bag. Tab taps set the pager's current item and page
 * changes set the tab index, so either side can drive the other.
 */
package com.valtaza.agent.activity.agent.fragment

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.LotteryUsageHistoryActivity
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.agent.view.SelectTextView
import com.valtaza.base.BaseFragment
import app.util.formatNumber

/**
 * 功能：优惠券使用历史记录容器Fragment
 * 描述：优惠券使用历史记录Fragment，使用ViewPager切换两个状态的列表
 */
class DiscountCouponUsedContainerFragment : BaseFragment(), ViewPager.OnPageChangeListener {
    override fun getLayoutId() = R.layout.fragment_discount_coupon_used_container

    /**
     * Counts are filled in only when the host is LotteryUsageHistoryActivity and its card bag is
     * non-null; otherwise the zero placeholders stay. The first tab shows hr_ticket_ex_num minus
     * hr_ticket_exp_num and the second shows hr_ticket_exp_num, so 12 and 5 give 7 and 5.
     */
    override fun onFirstVisible() {
        // 设置两个Tab的数量文字
        if (activity is LotteryUsageHistoryActivity) {
            val cardBag = (activity as LotteryUsageHistoryActivity).getCardBag()
            if (cardBag != null) {
                val selectTextView = view!!.findViewById<SelectTextView>(R.id.selectTextView)
                selectTextView.setSubData(
                    Pair(
                        StringUtils.getString(R.string.ticket_count_value, (cardBag.hr_ticket_ex_num - cardBag.hr_ticket_exp_num).toString().formatNumber()),
                        StringUtils.getString(R.string.ticket_count_value, cardBag.hr_ticket_exp_num.toString().formatNumber())
                    )
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
    }

    /**
     * Unregisters the page listener added in setupViewPager; this is skipped when view is already
     * null.
     */
    override fun onDestroy() {
        val viewPage = view?.findViewById<ViewPager>(R.id.viewPage)
        viewPage?.removeOnPageChangeListener(this)
        super.onDestroy()
    }

    /**
     * 初始化ViewPager
     */
    private fun setupViewPager() {
        // 初始化SelectTextView
        val selectTextView = view!!.findViewById<SelectTextView>(R.id.selectTextView)
        selectTextView.apply {
            val initText = StringUtils.getString(R.string.ticket_count_value, 0)
            setSubData(Pair(initText, initText))
            setOnSelectTextListener(object : SelectTextView.OnTabSelectListener {
                override fun onTabSelected(view: View, type: Int) {
                    val viewPage = this@DiscountCouponUsedContainerFragment.view!!.findViewById<ViewPager>(R.id.viewPage)
                    // The tab index is used directly as the page index, so tab 0 shows the status
                    // 1 list and tab 1 shows the status 2 list.
                    viewPage.currentItem = type
                }
            })
        }

        // 创建Fragment列表：status为1和2
        val fragments = arrayListOf<androidx.fragment.app.Fragment>(
            DiscountCouponUsedFragment().apply {
                arguments = Bundle().apply {
                    putInt("status", 1)
                }
            },
            DiscountCouponUsedFragment().apply {
                arguments = Bundle().apply {
                    putInt("status", 2)
                }
            }
        )

        // 设置ViewPager
        val viewPage = view!!.findViewById<ViewPager>(R.id.viewPage)
        viewPage.apply {
            // The pages are nested inside this fragment, so they are managed by
            // childFragmentManager.
            adapter = MyOrderAdapter(fragments, childFragmentManager)
            addOnPageChangeListener(this@DiscountCouponUsedContainerFragment)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Reports the history_usage event and moves the tab highlight to match a swipe.
     */
    override fun onPageSelected(position: Int) {
        postBuriedClickEvent("history_usage")
        val selectTextView = view!!.findViewById<SelectTextView>(R.id.selectTextView)
        selectTextView.setSelectIndex(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
