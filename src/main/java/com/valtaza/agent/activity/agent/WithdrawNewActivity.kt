/*
 * Hosts the withdrawal screen, a ViewPager of AmountWithdrawFragment and
 * RedEnvelopeWithdrawFragment paired with a tab strip. onCreate builds AgentViewModel first, reads
 * the starting page from the "Withdraw_type" extra, builds the pager, then requests the cash
 * condition. In offline mode the tab strip is hidden, only the red envelope page remains and the
 * start page is forced to 0.
 */
package com.valtaza.agent.activity.agent

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.util.CommonUtils
import com.flyco.tablayout.SlidingTabLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.fragment.AmountWithdrawFragment
import com.valtaza.agent.activity.agent.fragment.RedEnvelopeWithdrawFragment
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.agent.viewmodel.AgentViewModel

class WithdrawNewActivity : BaseExtendActivity() {

    /**
     * Page index to open: 0 by default, taken from the extra, and forced to 0 offline.
     */
    private var withdrawType = 0
    private lateinit var agentModel : AgentViewModel

    companion object {}

    /**
     * A var because offline mode swaps in a single title; titles must match fragmentList in order
     * and count.
     */
    private var tabTitles = arrayOf("资金余额", "红包余额")

    private fun readWithdrawType() {
        val bundle = intent.extras ?: return
        // A missing key keeps 0; ViewPager clamps an out-of-range index to the last page.
        withdrawType = bundle.getInt("Withdraw_type", 0)
    }

    /**
     * Empty hook, called as the last step of onCreate.
     */
    fun hookAfterInit() {}

    private fun initView() {
        findViewById<FrameLayout>(R.id.new_withdraw_back).onRxClick {
            finish()
        }

        findViewById<AppCompatTextView>(R.id.tv_withdraw_record).onRxClick {
            RecordingNewActivity.start(this)
        }

        val fragmentList = arrayListOf<Fragment>(
            AmountWithdrawFragment(),
            RedEnvelopeWithdrawFragment()
        )

        // With only one page left, index 0 is the only valid start page.
        if (CommonUtils.isOfflineMode()){
            withdrawType = 0
            findViewById<SlidingTabLayout>(R.id.new_withdraw_table).visibility = View.GONE
            tabTitles = arrayOf("红包余额")
            fragmentList.clear()
            fragmentList.add(RedEnvelopeWithdrawFragment())
        }

        findViewById<ViewPager>(R.id.new_withdraw_pager).adapter =
            MyOrderAdapter(fragmentList, supportFragmentManager)

        // Titles pair with pages by position.
        findViewById<SlidingTabLayout>(R.id.new_withdraw_table).setViewPager(
            findViewById<ViewPager>(R.id.new_withdraw_pager),
            tabTitles
        )

        // Set after the adapter is attached, otherwise there are no pages to select.
        findViewById<ViewPager>(R.id.new_withdraw_pager).setCurrentItem(withdrawType)

        // Uses agentModel, so onCreate must assign it before calling initView.
        agentModel.fetchZxConfig()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_new_layout)
        // NewInstanceFactory builds AgentViewModel through its no-argument constructor.
        agentModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(AgentViewModel::class.java)
        readWithdrawType()
        initView()
        agentModel.fetchCashCondition()
        hookAfterInit()
    }


}
