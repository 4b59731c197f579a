/*
 * Shows a three-tab voucher screen whose tab strip and ViewPager stay in step, with a count badge
 * on each tab. onCreate builds the ViewModel, reads the starting tab from the Intent, wires the
 * pager and event-bus listeners, then observes the card-bag summary. onResume and every
 * card_refresh_activity event reload that summary. Each loaded summary is stored, republished on
 * the exchange_ticket bus key, turned into three available counts (total minus locked) and pushed
 * to the badges.
 */
package com.valtaza.agent.activity.agent

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SlidingTabExMsgLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.fragment.DiscountCouponFragment
import com.valtaza.agent.activity.agent.fragment.LotteryEventVoucherFragment
import com.valtaza.agent.activity.agent.fragment.UsableVoucherParentFragment
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.agent.api.data.CardBagSumBean
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.network.LiveDataBus
import com.flyco.tablayout.listener.OnTabSelectListener
import app.util.AppUtils2

/**
 * 彩票券包页
 * - 三个 Tab 对应三类券列表
 * - 默认 Tab 由 Intent 参数 lottery_type 指定（缺省为 0）
 */
class LotteryActivity : BaseExtendActivity() {

    /**
     * Created in onCreate before setupViewPager and iniObserver, which both use it; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var model: PromotionModule
    /**
     * Last summary from a successful load; null until then, and handed unchanged to the usage
     * history screen.
     */
    private var cardBagSum: CardBagSumBean? = null
    private var prizeRateType = 0 //中奖比率

    //card_refresh_activity 事件携带的值
    private var refreshActivity: String = "0"

    //Tab 角标数量：0 可用抵用券 / 1 活动优惠券 / 2 活动券
    private var totalTicketCount = 0
    private var hrTicketCount = 0
    private var hdTicketCount = 0

    /**
     * Tab index 0 to 2; it picks the pager's first page and then follows every tab click and page
     * change.
     */
    private var lotteryType = 0

    private fun initView() {
        findViewById<ConstraintLayout>(R.id.cons_mall_lottery_left).bindRxClick {
            finish()
        }
        findViewById<ConstraintLayout>(R.id.cons_usage_record).bindRxClick {
            LotteryUsageHistoryActivity.start(this, cardBagSum)
        }
    }

    
    /**
     * 刷新指定 Tab 的角标，数量为 0 时隐藏
     */
    private fun updateTabBadge(position: Int) {
        // Positions other than 0, 1 and 2 match no branch and change nothing. A count of zero or
        // below, which happens when locked exceeds total, hides the badge.
        if (position == 0) {
            if (totalTicketCount > 0) {
                findViewById<SlidingTabExMsgLayout>(R.id.new_lottery_table).showMsg(position, totalTicketCount)
            } else {
                findViewById<SlidingTabExMsgLayout>(R.id.new_lottery_table).hideMsg(position)
            }
        } else if (position == 1) {
            if (hrTicketCount > 0) {
                findViewById<SlidingTabExMsgLayout>(R.id.new_lottery_table).showMsg(position, hrTicketCount)
            } else {
                findViewById<SlidingTabExMsgLayout>(R.id.new_lottery_table).hideMsg(position)
            }
        } else if (position == 2) {
            if (hdTicketCount > 0) {
                findViewById<SlidingTabExMsgLayout>(R.id.new_lottery_table).showMsg(position, hdTicketCount)
            } else {
                findViewById<SlidingTabExMsgLayout>(R.id.new_lottery_table).hideMsg(position)
            }
        }
    }

    /**
     * 读取 Intent 携带的 lottery_type
     */
    private fun readLotteryType() {
        // With no extras, or no lottery_type key, lotteryType stays 0 and the first tab opens.
        intent.extras?.let {
            lotteryType = it.getInt("lottery_type", 0)
        }
    }

    /**
     * Tab 切换处理
     * - 切到非首个 Tab 时重置券类型
     */
    private fun handlePosition(position: Int) {
        // Only tabs 1 and 2 reset the stored exchange ticket type to 0; going back to tab 0 leaves
        // the stored value alone.
        if (position != 0) {
            AppUtils2.saveExchangeTicketType(0)
        }
    }

    // ========== LiveData 观察 ==========

    private fun iniObserver() {
        /**
         * 卡包数量更新，用于刷新 Tab 角标
         */
        model.getCardBagSum().observe(this) { wrap ->
            when (wrap?.code) {
                "1" -> {
                    // Code "1" with non-null data updates the badges, code "0" shows the server
                    // message, and any other code or a null wrap is ignored.
                    wrap?.data?.apply {
                        updateCardBag(this)
                    }
                }
                "0" -> {
                    ToastUtils.showLong(wrap?.msg)
                }
            }
        }

    } 
    fun getCardBag(): CardBagSumBean? = cardBagSum
    private fun updateCardBag(mCardBag: CardBagSumBean) {
        // Stored before it is posted: the tabs' observers read it back through getCardBag().
        this@LotteryActivity.cardBagSum = mCardBag
        LiveDataBus.setValue("exchange_ticket", CardBagSumBean::class.java, mCardBag)

        // Example: hr_ticket_num 10 with hr_ticket_lock_num 3 gives 7 on tab 1.
        hrTicketCount = (mCardBag.hr_ticket_num - mCardBag.hr_ticket_lock_num)

        //hn、zm 的可用数量（总数减锁定数，含 jl 部分）
        val countUnits = ((mCardBag.hn?.num ?: 0) - (mCardBag.hn?.lock_num ?: 0)) + ((mCardBag.hn?.jl_num ?: 0) - (mCardBag.hn?.jl_lock_num ?: 0)) +

                (((mCardBag.zm?.num ?: 0) - (mCardBag.zm?.lock_num ?: 0)) + ((mCardBag.zm?.jl_num ?: 0) - (mCardBag.zm?.jl_lock_num ?: 0)))

        //hn 的 cp、cpjl 可用数量
        val countPlatform = ((mCardBag.hn?.cp_num ?: 0) - (mCardBag.hn?.cp_lock_num ?: 0)) + ((mCardBag.hn?.cpjl_num ?: 0) - (mCardBag.hn?.cpjl_lock_num ?: 0))

        // Example: hn num 5, lock_num 1, jl_num 2, jl_lock_num 0 with zm null gives countUnits 6;
        // hn cp_num 3, cp_lock_num 1 and no cpjl gives countPlatform 2, so tab 0 shows 8. A null
        // hn or zm counts as 0.
        totalTicketCount = countUnits + countPlatform

        hdTicketCount = mCardBag.hd_ticket_num - mCardBag.hd_ticket_lock_num
        // All three badges are redrawn on each load, so a count that falls to zero also hides its
        // badge.
        updateTabBadge(0)
        updateTabBadge(1)
        updateTabBadge(2)
    }

    /**
     * 按中奖比率类型取对应文案
     */
    fun showPrizeToast(rateType: Int) {
        // Rate type 105 picks the 105 text; every other value, 0 included, picks the 121 text.
        when (rateType) {
            105 -> {
                StringUtils.getString(R.string.ticket_prizerate_105)
            }
            else -> {
                StringUtils.getString(R.string.ticket_prizerate_121)
            }
        }
    }

    // ========== 生命周期 ==========

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keep the order below: readLotteryType must run before setupViewPager reads lotteryType
        // for the first page, and the model must exist before setupViewPager registers its reload
        // listener.
        setContentView(R.layout.activity_lottery)
        // ViewModel 初始化
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PromotionModule::class.java)
        // 解析 Intent 传入的 Tab 位置
        readLotteryType()
        // Tab + ViewPager 初始化
        setupViewPager()
        // 点击事件初始化
        initView()
        // LiveData 监听
        iniObserver()
    }

    /**
     * Runs each time the screen returns to the front, after onCreate has attached the observer, so
     * the badges are recomputed from a fresh summary.
     */
    override fun onResume() {
        super.onResume()
        // 重新拉取卡包数量，用于刷新 Tab 角标
        model.loadShopCardBag()
    }

    /**
     * 初始化三个 Tab 的 ViewPager
     */
    private fun setupViewPager() {
        // The fragment order must match the titles array and the badge positions 0 to 2 used by
        // updateTabBadge.
        val mFragments = arrayListOf<Fragment>(
            UsableVoucherParentFragment(),
            DiscountCouponFragment(),
            LotteryEventVoucherFragment()
        )
        val titles = arrayOf(
            StringUtils.getString(R.string.usable_voucher),
            StringUtils.getString(R.string.new_discount_coupon),
            StringUtils.getString(R.string.new_event_voucher)
        )
        findViewById<ViewPager>(R.id.new_lottery_pager).adapter = MyOrderAdapter(mFragments, supportFragmentManager)
        // Tab 联动
        findViewById<SlidingTabExMsgLayout>(R.id.new_lottery_table).setViewPager(findViewById(R.id.new_lottery_pager), titles)
        // 点击 Tab 切换
        findViewById<SlidingTabExMsgLayout>(R.id.new_lottery_table).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {}

            override fun onTabSelect(position: Int) {
                // A tab click and a page swipe both set lotteryType and run handlePosition, so
                // either path leaves the same state.
                lotteryType = position
                postBuriedClickEvent("lottery_table") // 埋点上报

                handlePosition(position)
            }
        })
        findViewById<ViewPager>(R.id.new_lottery_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                lotteryType = position
                findViewById<SlidingTabExMsgLayout>(R.id.new_lottery_table).setCurrentTab(position)
                handlePosition(position)
            }
        })
        // 默认跳转到指定 Tab
        findViewById<ViewPager>(R.id.new_lottery_pager).currentItem = lotteryType

        // 监听刷新事件 → 重新拉取卡包数量
        LiveDataBus.getInstance().with("card_refresh_activity", String::class.java).observe(this) { type ->
            refreshActivity = type
            // The event value is kept in refreshActivity, but every value triggers the same
            // reload.
            model.loadShopCardBag()
        }
        // 监听中奖比率类型变更
        LiveDataBus.getInstance().with("card_type_prizerate", Int::class.java).observe(this) { type ->
            prizeRateType = type
            showPrizeToast(type)
        }
    }


}
