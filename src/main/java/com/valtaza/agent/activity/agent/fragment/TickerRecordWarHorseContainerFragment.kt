/*
 * Shows two TickerRecordWarHorseFragment pages, filtered by "_type_filter" 1 and 2, under a
 * SelectTextView header. Tapping a header tab moves the ViewPager, and a page change moves the
 * header selection, so the two stay in step. setupTabs runs in onViewCreated and puts count 0 in
 * both header labels. onFirstVisible later replaces them with counts from the host
 * LotteryUsageHistoryActivity's card bag.
 */
package com.valtaza.agent.activity.agent.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.LotteryUsageHistoryActivity
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.agent.view.SelectTextView
import com.valtaza.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_ticker_record_war_horse_container.*
import app.util.AppUtils2

class TickerRecordWarHorseContainerFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_ticker_record_war_horse_container
    }

    override fun onFirstVisible() {
        // Despite the name, this holds the host activity. Any other host, or a null card bag,
        // leaves the zero counts in place.
        val parentFragment = this.activity
        if (parentFragment is LotteryUsageHistoryActivity) {
            val card = parentFragment.getCardBag()
            if (card != null) {
                // Sums ex minus exp for both ticket kinds. For example, zmlx 10 and 3 with zmjl 5
                // and 1 gives 7 + 4 = 11, and expire becomes 3 + 1 = 4.
                val ul = card.run {
                    return@run zmlx_ticket_ex_num - zmlx_ticket_exp_num + (zmjl_ticket_ex_num - zmjl_ticket_exp_num)
                }
                val expire = card.run {
                    return@run zmlx_ticket_exp_num + zmjl_ticket_exp_num
                }
                selectTextView.setSubData(
                    Pair(
                        StringUtils.getString(R.string.warhorse_title,AppUtils2.formatNumber(ul.toString())),
                        StringUtils.getString(R.string.warhorse_title,AppUtils2.formatNumber(expire.toString()))
                    )
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
    }

    private fun setupTabs() {
        val select = selectTextView
        // Both halves of the header get the same zero-count text until onFirstVisible supplies
        // real numbers.
        val string = StringUtils.getString(R.string.warhorse_title,0)
        select.setSubData(Pair(string, string))
        select.setOnSelectTextListener(object : SelectTextView.OnTabSelectListener {
            override fun onTabSelected(view: View, type: Int) {
                viewPager.currentItem = type
            }
        })

        // 设置ViewPager适配器
        val pager = viewPager
        // The header's type is used directly as the page index, so page 0 (filter 1) and page 1
        // (filter 2) must match the header's tab order.
        val fragments = arrayListOf<Fragment>(
            TickerRecordWarHorseFragment().apply { arguments = Bundle().apply { putInt("_type_filter", 1) } },
            TickerRecordWarHorseFragment().apply { arguments = Bundle().apply { putInt("_type_filter", 2) } },
        )
        // childFragmentManager nests the pages inside this fragment, so they follow its lifecycle.
        val adapter = MyOrderAdapter(fragments, childFragmentManager)
        pager.adapter = adapter
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }
            override fun onPageSelected(position: Int) {
                selectTextView.setSelectIndex(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

}
