/*
 * Shows two voucher history pages in a ViewPager driven by a two-option SelectTextView whose
 * sub-labels carry counts. setupViews starts both labels at 0. It links a selector tap to the
 * pager and registers this fragment as the pager's page listener. onPageSelected in turn moves the
 * selector and posts a "history_usage" event through postBuriedClickEvent. onFirstVisible can
 * replace the counts with figures from the host activity's card bag, and onDestroy removes the
 * listener.
 */
package com.valtaza.agent.activity.agent.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.LotteryUsageHistoryActivity
import com.valtaza.agent.activity.agent.fragment.voucherUsed.VoucherEmployFragment
import com.valtaza.agent.activity.agent.fragment.voucherUsed.VoucherExpiredFragment
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.agent.view.SelectTextView
import com.valtaza.base.BaseFragment
import app.util.CommonUtils

class VoucherUsedFragment : BaseFragment(), ViewPager.OnPageChangeListener {

    // findViewById 缓存
    private val viewCache = LinkedHashMap<Int, View?>()
    private fun getCachedView(resId: Int): View? {
        return viewCache.getOrPut(resId) { view?.findViewById(resId) }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_history_usage
    }

    /**
     * Labels change only with a LotteryUsageHistoryActivity host and a non-null card bag. The
     * first shows hx_ticket_ex_num minus hx_ticket_exp_num, the second hx_ticket_exp_num, both
     * through formatCount; ex 10 and exp 3 give 7 and 3.
     */
    override fun onFirstVisible() {
        val activity = activity
        if (activity is LotteryUsageHistoryActivity){
            val cardBag = activity.getCardBag()
            cardBag?.let {
                (getCachedView(R.id.selectTextView) as SelectTextView).setSubData(Pair(StringUtils.getString(R.string.obsoleted, CommonUtils.formatCount((cardBag.hx_ticket_ex_num - cardBag.hx_ticket_exp_num).toString())), StringUtils.getString(R.string.obsoleted, CommonUtils.formatCount(cardBag.hx_ticket_exp_num.toString()))))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Runs for swipes and for selector taps alike, since a tap sets currentItem, so each page
     * change posts one event.
     */
    override fun onPageSelected(position: Int) {
        postBuriedClickEvent("history_usage")
        (getCachedView(R.id.selectTextView) as SelectTextView).setSelectIndex(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    private fun setupViews() {
        val selectTextView = getCachedView(R.id.selectTextView) as SelectTextView
        // 初始数量为 0
        val zeroText = StringUtils.getString(R.string.obsoleted, 0)
        selectTextView.setSubData(Pair(zeroText, zeroText))
        selectTextView.setOnSelectTextListener(object : SelectTextView.OnTabSelectListener {
            // The selector's type is used directly as the page index, so option order must match
            // the fragment list below.
            override fun onTabSelected(view: View, type: Int) {
                (getCachedView(R.id.viewPage) as ViewPager).currentItem = type
            }
        })

        val fragments = arrayListOf<Fragment>(
            VoucherEmployFragment(),
            VoucherExpiredFragment()
        )
        val viewPager = getCachedView(R.id.viewPage) as ViewPager
        viewPager.adapter = MyOrderAdapter(fragments, childFragmentManager)
        viewPager.addOnPageChangeListener(this)
    }

    /**
     * The nullable cast skips removal when the pager can no longer be found instead of throwing.
     */
    override fun onDestroy() {
        (getCachedView(R.id.viewPage) as ViewPager?)?.removeOnPageChangeListener(this)
        super.onDestroy()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

}
