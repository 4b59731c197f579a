/*
 * Hosts a swipeable three-page view of customer data, one CustomerDataFragment per tab, under a
 * header whose background and figure image follow the selected page. Launcher.launch records the
 * starting tab in a companion field before starting the activity, and initView applies it to the
 * pager after wiring the listeners. Tab taps move the pager and page swipes move the tab strip,
 * and both paths call updateTopBackground with the page index.
 */
package com.valtaza.agent.activity.datamanagement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.util.CommonUtils
import app.util.WaterMarkHelper
import com.flyco.tablayout.listener.OnTabSelectListener
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.MyOrderAdapter
import kotlinx.android.synthetic.main.activity_customer_data.*

class CustomerDataActivity : BaseExtendActivity() {
    // Titles match fragments by position: tabTitles[i] labels fragments[i].
    private val tabTitles = arrayOf("全部", "红牛", "战马")

    companion object Launcher {
        // Shared by all instances, it keeps the last launched value until launch sets it again.
        private var defaultTab = 0

        fun setDefaultTab(tab: Int) {
            defaultTab = tab
        }

        fun launch(activity: Context, type: Int) {
            setDefaultTab(type)
            activity.startActivity(Intent(activity, CustomerDataActivity::class.java))
        }
    }

    // Each fragment is created with the same index as its page position.
    private val fragments = arrayListOf<Fragment>(
        CustomerDataFragment(0),
        CustomerDataFragment(1),
        CustomerDataFragment(2)
    )

    // Index 0 uses the all-data background and hides the header image, while 1 and 2 each show
    // their own background and image. Any other value leaves the header unchanged.
    private fun updateTopBackground(type: Int) {
        when (type) {
            0 -> {
                ll_data_top_view.background =
                    AppCompatResources.getDrawable(this, R.drawable.bg_data_all)
                iv_heard_top_pic.visibility = View.GONE
            }
            1 -> {
                ll_data_top_view.background =
                    AppCompatResources.getDrawable(this, R.drawable.bg_data_rn)
                iv_heard_top_pic.visibility = View.VISIBLE
                iv_heard_top_pic.background =
                    AppCompatResources.getDrawable(this, R.drawable.icon_red_cow_data_preson)
            }
            2 -> {
                ll_data_top_view.background =
                    AppCompatResources.getDrawable(this, R.drawable.bg_data_other)
                iv_heard_top_pic.visibility = View.VISIBLE
                iv_heard_top_pic.background =
                    AppCompatResources.getDrawable(this, R.drawable.icon_fish_data_preson)
            }
        }
    }

    private fun initView() {
        mBackLayout.onRxClick { finish() }
        mSearchImage.onRxClick {
            CustomerSearchActivity.start(this@CustomerDataActivity)
        }
        manager_list_pager.adapter = MyOrderAdapter(fragments, supportFragmentManager)
        manager_list_table.setViewPager(manager_list_pager, tabTitles)
        manager_list_table.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                manager_list_pager.currentItem = position
                updateTopBackground(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        manager_list_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Swipes select the matching tab here, while tab taps go the other way through
            // onTabSelect.
            override fun onPageSelected(position: Int) {
                manager_list_table.setCurrentTab(position)
                updateTopBackground(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Both listeners are registered before this line, so a non-zero default tab fires
        // onPageSelected, which selects the matching tab and header.
        manager_list_pager.currentItem = defaultTab
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonUtils.checkActivity(this)
        setContentView(R.layout.activity_customer_data)
        initView()
        CommonUtils.refreshUserPhone(this)
    }

    override fun onStart() {
        super.onStart()
        WaterMarkHelper.instance.addWatermark(this)
    }
}
