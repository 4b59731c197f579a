/*
 * Shows the usage records of three voucher kinds in a ViewPager linked to a tab strip, and posts
 * an analytics click event whenever a page is selected. The card-bag summary comes in through the
 * companion's start method, which stores it in a static field before launching the screen, and
 * getCardBag returns it. The activity registers itself as the page listener in setupTabs and
 * removes itself in onDestroy.
 */
package com.valtaza.agent.activity.agent

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SlidingTabLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.fragment.DiscountCouponUsedContainerFragment
import com.valtaza.agent.activity.agent.fragment.EventVoucherContainerFragment
import com.valtaza.agent.activity.agent.fragment.VoucherUsedContainerFragment
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.agent.api.data.CardBagSumBean
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.viewmodel.NothingViewModel
import com.valtaza.base.view.SimpleActionBar

/**
 * 使用记录页
 * - 三个 Tab 对应三类券的使用记录，与 ViewPager 联动
 */
class LotteryUsageHistoryActivity : AbBaseActivity<NothingViewModel>(),
    SimpleActionBar.SimpleActionBarBackListener, ViewPager.OnPageChangeListener {

    override fun getLayoutId(): Int =R.layout.activity_lottery_usage_history

    companion object {
        /**
         * Kept in the companion, so every instance shares it and the value from the latest start
         * call wins; a null argument is stored as null.
         */
        private var cardBagSum: CardBagSumBean? = null

        fun start(activity: Activity, cardBag: CardBagSumBean?) {
            cardBagSum = cardBag
            val intent = Intent(activity, LotteryUsageHistoryActivity::class.java)
            activity.startActivity(intent)
        }
    }


    override fun initView2() {
        super.initView2()
        findViewById<SimpleActionBar>(R.id.lotteryUsageHistorySimpleActionBar).setSimpleActionBarListener(this)
        // The fragment order must match the titles built in setupTabs.
        val mFragments = arrayListOf<Fragment>(
            VoucherUsedContainerFragment(),
            DiscountCouponUsedContainerFragment(),
            EventVoucherContainerFragment()
        )
        // ViewPager 绑定
        findViewById<ViewPager>(R.id.lottery_usage_pager).adapter = MyOrderAdapter(mFragments, supportFragmentManager)
        // Tab 标签列表
        setupTabs()
    }


    fun getCardBag(): CardBagSumBean? = cardBagSum

    /**
     * 初始化 Tab 与 ViewPager 联动
     */
    private fun setupTabs() {

        val titles = arrayOf(
            StringUtils.getString(R.string.usable_voucher),
            StringUtils.getString(R.string.new_discount_coupon),
            StringUtils.getString(R.string.new_event_voucher)
        )

        findViewById<ViewPager>(R.id.lottery_usage_pager).addOnPageChangeListener(this)
        findViewById<SlidingTabLayout>(R.id.lottery_usage_table).setViewPager(findViewById(R.id.lottery_usage_pager), titles)
    }

    override fun onBack(view: View) {
        finish()
    }
    override fun onDestroy() {
        findViewById<ViewPager>(R.id.lottery_usage_pager)?.removeOnPageChangeListener(this)
        super.onDestroy()
    }
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // The event name carries the page index, for example history_usage_2 for the third tab.
        postBuriedClickEvent("history_usage_${position}")
    }
}
