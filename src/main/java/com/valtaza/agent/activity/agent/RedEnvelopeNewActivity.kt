/*
 * Shows the user's total assets and a pager of funds and red-envelope balance fragments, with
 * links to the withdrawal-record screen. The selected tab index is kept in redEnvelopeType. It is
 * read from the launching intent, kept in step by tab clicks and page swipes, and passed to
 * RecordingNewActivity.start so the records open on the matching tab. onCreate must create
 * mMoneyViewModel before observeMoneyData runs. onResume then asks it for fresh balances each
 * time, and the result is summed into the header. A pending-withdrawal count arriving on the
 * LiveDataBus "cashing_num" channel shows or hides a clickable notice.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.fragment.AmountBalanceFragment
import com.valtaza.agent.activity.agent.fragment.RedEnvelopeBalanceFragment
import com.valtaza.agent.activity.agent.viewModels.RedEnvelopeNewViewModel
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.base.view.SimpleActionBar
import com.valtaza.network.LiveDataBus
import app.util.addDoubles
import app.util.formatAmount
import viewext.throttleClick
import app.util.CommonUtils.isOfflineMode

class RedEnvelopeNewActivity : BaseExtendActivity(), SimpleActionBar.SimpleActionBarListener {

    companion object {
        fun start(activity: Context) {
            val intent = Intent(activity, RedEnvelopeNewActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Index of the selected tab: in the two-tab layout, 0 is the funds page and 1 the red-envelope
     * page, matching the tab order of RecordingNewActivity.
     */
    private var redEnvelopeType = 0
    /** 邀请奖励标记，由 Extras 传入，决定红包余额页的类型。 */
    private var invitationReward = false

    /**
     * Assigned in onCreate before readIntentExtras, initView and observeMoneyData run. Because it
     * is lateinit, reading it earlier throws.
     */
    lateinit var mMoneyViewModel: RedEnvelopeNewViewModel

    var tabTitles = arrayOf("资金","红包")

    private fun readIntentExtras() {
        // Without extras, both fields keep their defaults, 0 and false.
        intent.extras?.let {
            redEnvelopeType = it.getInt("red_envelope_type", 0)
            invitationReward = it.getBoolean("invitation_reward", false)
        }
    }

    private fun observeMoneyData() {
        mMoneyViewModel.resultEvent.observe(this, Observer {
            if (it == null) return@Observer
            // A result with no data leaves the previous total on screen.
            it.data?.let {
                val funcData = it
                // A missing order section counts as 0.0; e.g. a store_order balance of 12.5 with a
                // null verify_order sums to 12.5 before formatting.
                val amountSum = addDoubles(funcData.store_order?.balance ?: 0.0, funcData.verify_order?.balance ?: 0.0)
                showMoneySum(amountSum.toString().formatAmount())
            }
        })
    }

    private fun showMoneySum(money: String?) {
        var mMoneyStr = money ?: ""
        // Null or empty input shows 0.00 instead of a bare currency sign.
        if (mMoneyStr.isEmpty()) {
            mMoneyStr = "0.00"
        }
        // The label sits on its own line at 14 sp, above the currency sign at 18 sp and the amount
        // at 32 sp, all bold in the same colour.
        SpanUtils.with(findViewById<AppCompatTextView>(R.id.tv_money_sum))
            .append("总资产").setFontSize(14, true).setForegroundColor(ColorUtils.getColor(R.color.blackType)).setBold()
            .appendLine()
            .append("￥").setFontSize(18, true).setForegroundColor(ColorUtils.getColor(R.color.blackType)).setBold()
            .append(mMoneyStr).setFontSize(32, true).setForegroundColor(ColorUtils.getColor(R.color.blackType)).setBold()
            .create()
    }

    private fun initView() {
        findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)

        findViewById<AppCompatTextView>(R.id.tv_new_red_content).throttleClick {
            //显示提现记录
            RecordingNewActivity.start(this, redEnvelopeType)
        }

        // The balance fragment receives 3 when the invitation-reward flag is set and 0 otherwise;
        // the offline branch repeats the same rule for its single page.
        val tabFragments = arrayListOf<Fragment>(AmountBalanceFragment(), RedEnvelopeBalanceFragment.newInstance(if (invitationReward) 3 else 0))
        if (isOfflineMode()) {
            //只显示红包页
            redEnvelopeType = 0
            // Hides the tab layout's first child view and zeroes the indicator height, so no tab
            // is visible above the single page.
            findViewById<SlidingTabLayout>(R.id.new_red_money_table)[redEnvelopeType].visibility = View.INVISIBLE
            findViewById<SlidingTabLayout>(R.id.new_red_money_table).setIndicatorHeight(0f)
            tabTitles = arrayOf("红包")
            tabFragments.run {
                clear()
                add(RedEnvelopeBalanceFragment.newInstance(if (invitationReward) 3 else 0))
            }
        }
        findViewById<ViewPager>(R.id.new_red_money_pager).adapter = MyOrderAdapter(tabFragments, supportFragmentManager)
        findViewById<SlidingTabLayout>(R.id.new_red_money_table).setViewPager(findViewById<ViewPager>(R.id.new_red_money_pager), tabTitles)
        findViewById<ViewPager>(R.id.new_red_money_pager).currentItem = redEnvelopeType
        findViewById<SlidingTabLayout>(R.id.new_red_money_table).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {

            }
            override fun onTabSelect(position: Int) {
                when (position) {
                    0 -> postBuriedClickEvent("tab_00")
                    1 -> postBuriedClickEvent("tab_01")
                }
                // Stored so that the menu and the notice open the records on this tab.
                redEnvelopeType = position
            }
        })
        findViewById<ViewPager>(R.id.new_red_money_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
            override fun onPageSelected(position: Int) {
                // Keeps the tab strip and redEnvelopeType in step with swipes as well as with tab
                // clicks.
                findViewById<SlidingTabLayout>(R.id.new_red_money_table).setCurrentTab(position)
                redEnvelopeType = position
            }
        })
        // 根据提现中的数量显示或隐藏提示
        LiveDataBus.getInstance()
            .with("cashing_num", Int::class.java)
            .observe(this, Observer {
                // For example, a count of 3 renders the not-paid text, then a red 3 at a larger
                // size, then the unit string. Zero or a negative count hides both the text and the
                // icon, which also removes the tap target that opens the records.
                if (it > 0) {
                    //显示提现中
                    findViewById<AppCompatTextView>(R.id.tv_new_red_content).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.img_new_red_content).visibility = View.VISIBLE
                    SpanUtils.with(findViewById<AppCompatTextView>(R.id.tv_new_red_content))
                        .append(getString(R.string.red_envelope_not_paid)).setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.white)).setFontSize(12, true)
                        .append(it.toString()).setForegroundColor(ColorUtils.getColor(R.color.red_old)).setFontSize(16, true)
                        .append(getString(R.string.simple_number)).setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.white)).setFontSize(12, true)
                        .create()
                } else {
                    //隐藏提现中
                    findViewById<AppCompatTextView>(R.id.tv_new_red_content).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.img_new_red_content).visibility = View.GONE
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_red_envelope_new)

        mMoneyViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(RedEnvelopeNewViewModel::class.java)
        readIntentExtras()

        initView()
        observeMoneyData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, including after the records screen closes, so
        // the total is reloaded each time.
        mMoneyViewModel.loadRedEnvelope()
    }

    override fun onBack(view: View) {
        finish()
    }

    override fun onClickMenu(view: View) {
        // Same destination as tapping the pending notice, opened on the currently selected tab.
        RecordingNewActivity.start(this, redEnvelopeType)
    }
}
