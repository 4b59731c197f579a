/*
 * Hosts the withdrawal-record screen: a ViewPager of record fragments under a SlidingTabLayout,
 * plus an apply-bill entry whose visibility depends on the user type and on the result of
 * loadCiticInfo. Callers go through start, which stores the wanted tab in a companion field;
 * initView later sets that as the pager's current item. onCreate inflates the layout and runs
 * initView, which may request the info, and then registers the observer that reacts to the result.
 * In offline mode the tab strip is hidden and only the red-envelope record page is shown.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.fragment.AmountRecordingFragment
import com.valtaza.agent.activity.agent.fragment.RedEnvelopeRecordingFragment
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.CertificationViewModel
import app.util.CommonUtils.isOfflineMode
import app.util.toIntOrDefault
import viewext.throttleClick

class RecordingNewActivity : BaseExtendActivity() {

    companion object {
        /** 打开页面时默认选中的 Tab */
        private var initialTabType = 0

        /**
         * The tab index is kept in a companion field rather than an Intent extra, so all instances
         * share it and the latest start call wins; e.g. start(ctx, 1) makes the next opened screen
         * land on index 1.
         */
        fun start(activity: Context, type: Int = 0) {
            initialTabType = type
            val intent = Intent(activity, RecordingNewActivity::class.java)
            activity.startActivity(intent)
        }
    }

    private val viewModel by viewModels<CertificationViewModel>()
    var tabTitles = arrayOf("资金提现","红包提现")

    private fun updateApplyBillVisibility() {
        // User type 302 never sees the entry, and no info request is made. Every other type shows
        // it at once and requests the info, and observeCiticInfo may hide it again.
        if (PrefsCache.getUserType() == 302) {
            //隐藏申请票据入口
            findViewById<FrameLayout>(R.id.mApplyBillLayout).visibility = View.GONE
        } else {
            //显示申请票据入口
            findViewById<FrameLayout>(R.id.mApplyBillLayout).visibility = View.VISIBLE
            viewModel.loadCiticInfo()
        }
    }

    private fun observeCiticInfo() {
        viewModel.citicInfoEvent.observe(this, Observer {
            // A null event is ignored. Codes other than "1" and "0" leave the entry as
            // updateApplyBillVisibility set it.
            if (it == null) return@Observer
            when (it.code) {
                "1" -> {
                    val mApplyBillLayout = findViewById<FrameLayout>(R.id.mApplyBillLayout)
                    // The entry stays visible only when data.status converts to exactly 1; any
                    // other status hides it.
                    val isBankApply = it.data?.status.toIntOrDefault() == 1
                    mApplyBillLayout.visibility = if (isBankApply) View.VISIBLE else View.GONE

                }
                "0" -> {
                    findViewById<FrameLayout>(R.id.mApplyBillLayout).visibility = View.GONE
                    ToastUtils.showLong(it.msg)
                }
            }
        })
    }

    private fun initView() {
        updateApplyBillVisibility()
        findViewById<FrameLayout>(R.id.mApplyBillLayout).throttleClick {
            //申请票据
            ActivityUtils.startActivity(ApplyBillActivity::class.java)
        }
        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick {
            finish()
        }

        val tabFragments = arrayListOf<Fragment>(AmountRecordingFragment(), RedEnvelopeRecordingFragment())
        if (isOfflineMode()) {
            findViewById<SlidingTabLayout>(R.id.new_recording_table).visibility = View.GONE
            // Titles and fragments are replaced together so the adapter and the tab strip both
            // describe the same single page.
            tabTitles = arrayOf("红包提现")
            tabFragments.run {
                clear()
                add(RedEnvelopeRecordingFragment())
            }
        }
        findViewById<ViewPager>(R.id.new_recording_pager).adapter = MyOrderAdapter(tabFragments, supportFragmentManager)
        findViewById<SlidingTabLayout>(R.id.new_recording_table).setViewPager(findViewById<ViewPager>(R.id.new_recording_pager), tabTitles)
        // ViewPager clamps the index to its page count, so in offline mode a stored type of 1
        // lands on the only page, index 0.
        findViewById<ViewPager>(R.id.new_recording_pager).currentItem = initialTabType

        findViewById<SlidingTabLayout>(R.id.new_recording_table).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {

            }
            override fun onTabSelect(position: Int) {
                // Only positions 0 and 1 post an analytics click event.
                when (position) {
                    0 -> postBuriedClickEvent("tab_00")
                    1 -> postBuriedClickEvent("tab_01")
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recording_new)
        initView()
        // The observer is added after initView has already asked for the info. It is bound to this
        // activity's lifecycle, so deliveries start only once the activity is started.
        observeCiticInfo()
    }
}
