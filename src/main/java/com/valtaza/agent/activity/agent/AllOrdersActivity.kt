/*
 * Hosts a ViewPager of order list fragments with a SlidingTabLayout, both configured from the user
 * type read from PrefsCache. initView picks the pages, then the tab titles, then the start page
 * from the "index" extra, so onCreate reads that extra before calling it. Tab taps and page swipes
 * run the same handler: each stores the position in PrefsCache and tints the chosen title and the
 * indicator, green for the first tab and purple for any other.
 */
package com.valtaza.agent.activity.agent

import android.os.Bundle
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ColorUtils
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.fragment.ApplicationFragment
import com.valtaza.agent.view.fragment.ReceivedFragment

class AllOrdersActivity : BaseExtendActivity() {
    /**
     * Page to open on start, taken from the "index" extra; it is 0 when the extra is absent.
     */
    private var initialTab = 0

    private var returnTabTitles = arrayOf("返货申请", "送货核销")

    private var receiveTabTitles = arrayOf("我收货的订单", "我配送的订单")

    /**
     * Pages for user types other than 1 and 9, created with the activity. Types 1 and 9 get a new
     * single ReceivedFragment list instead.
     */
    private var fragments: ArrayList<Fragment> = arrayListOf(
        ApplicationFragment(),
        ReceivedFragment()
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.more_order_activity)
        initialTab = intent.extras?.getInt("index") ?: 0
        setupBackButton()
        initView()
    }

    fun setupBackButton() {
        findViewById<FrameLayout>(R.id.mBackLayout).setOnClickListener { finish() }
    }

    fun initView() {
        val orderType = PrefsCache.getUser()

        // 按订单类型决定 ViewPager 的页面和 Tab 标题
        when (orderType) {
            // Types 1 and 9 get a pager holding only ReceivedFragment, while every other type gets
            // both pages of fragments.
            1, 9 -> {
                val applicationFragments = arrayListOf<Fragment>(
                    ReceivedFragment()
                )
                findViewById<ViewPager>(R.id.data_order_list_pager).adapter =
                    supportFragmentManager?.let {
                        MyOrderAdapter(
                            applicationFragments, it
                        )
                    }
            }
            else -> {
                findViewById<ViewPager>(R.id.data_order_list_pager).adapter =
                    supportFragmentManager?.let {
                        MyOrderAdapter(
                            fragments, it
                        )
                    }
            }
        }

        // Titles are bound separately from pages. Types 1 and 9 get one title for their one page,
        // and type 3 and types 2 and 6 get their two-title arrays. Any other type leaves the tab
        // layout unbound while the pager still holds two pages.
        when (orderType) {
            1, 9 -> { // 只显示 送货核销
                val arrays = arrayOf("送货核销")
                findViewById<SlidingTabLayout>(R.id.data_order_list_table)
                    .setViewPager(findViewById<ViewPager>(R.id.data_order_list_pager),arrays)
            }
            3 -> { // 显示 我收货的订单/我配送的订单
                findViewById<SlidingTabLayout>(R.id.data_order_list_table)
                    .setViewPager(findViewById<ViewPager>(R.id.data_order_list_pager),receiveTabTitles)
            }
            2, 6 -> {
                findViewById<SlidingTabLayout>(R.id.data_order_list_table)
                    .setViewPager(findViewById<ViewPager>(R.id.data_order_list_pager),returnTabTitles)
            }
        }

        // 根据 index 选中对应 Tab
        when (initialTab) {
            // Only index 0 and 1 move the selection, and any other value leaves the pager on its
            // first page. The takeIf limits setCurrentTab to the types whose tab layout was bound
            // above. For example, type 4 with index 1 changes only the pager.
            0 -> {
                findViewById<SlidingTabLayout>(R.id.data_order_list_table)
                    .takeIf { orderType in listOf(1, 2, 3, 6, 9) }?.setCurrentTab(0)
                findViewById<ViewPager>(R.id.data_order_list_pager)
                    .currentItem = 0
            }
            1 -> {
                findViewById<SlidingTabLayout>(R.id.data_order_list_table)
                    .takeIf { orderType in listOf(1, 2, 3, 6, 9) }?.setCurrentTab(1)
                findViewById<ViewPager>(R.id.data_order_list_pager)
                    .currentItem = 1
            }
        }


        // Both listeners are attached after the initial selection, so the start page is neither
        // saved to PrefsCache nor recolored by them.
        findViewById<SlidingTabLayout>(R.id.data_order_list_table).setOnTabSelectListener(
            object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    // Position 0 is tinted bdz_green and every other position bdz_purple_3. The
                    // tint is applied to the title at that position and to the shared indicator.
                    PrefsCache.setTabPosition(position)
                    if (position == 0) {
                        val color = ColorUtils.getColor(R.color.bdz_green)
                        findViewById<SlidingTabLayout>(R.id.data_order_list_table)
                            .getTitleView(position)
                            .setTextColor(color)
                        findViewById<SlidingTabLayout>(R.id.data_order_list_table)
                            .setIndicatorColor(
                                ContextCompat.getColor(
                                    this@AllOrdersActivity,
                                    R.color.bdz_green
                                )
                            )
                    } else {
                        val color = ColorUtils.getColor(R.color.bdz_purple_3)
                        findViewById<SlidingTabLayout>(R.id.data_order_list_table)
                            .getTitleView(position)
                            .setTextColor(color)
                        findViewById<SlidingTabLayout>(R.id.data_order_list_table)
                            .setIndicatorColor(
                                ContextCompat.getColor(
                                    this@AllOrdersActivity,
                                    R.color.bdz_purple_3
                                )
                            )
                    }
                }

                override fun onTabReselect(position: Int) {
                }
            })

        // Mirrors the tab listener, so swiping to a page saves and tints it the same way as
        // tapping its tab.
        findViewById<ViewPager>(R.id.data_order_list_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                PrefsCache.setTabPosition(position)
                if (position == 0) {
                    val color = ColorUtils.getColor(R.color.bdz_green)
                    findViewById<SlidingTabLayout>(R.id.data_order_list_table)
                        .getTitleView(position)
                        .setTextColor(color)
                    findViewById<SlidingTabLayout>(R.id.data_order_list_table)
                        .setIndicatorColor(
                            ContextCompat.getColor(
                                this@AllOrdersActivity,
                                R.color.bdz_green
                            )
                        )
                } else {
                    val color = ColorUtils.getColor(R.color.bdz_purple_3)
                    findViewById<SlidingTabLayout>(R.id.data_order_list_table)
                        .getTitleView(position)
                        .setTextColor(color)
                    findViewById<SlidingTabLayout>(R.id.data_order_list_table)
                        .setIndicatorColor(
                            ContextCompat.getColor(
                                this@AllOrdersActivity,
                                R.color.bdz_purple_3
                            )
                        )
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    companion object
}
