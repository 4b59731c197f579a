/*
 * Hosts a three-page order list (all, pending, reviewed) in a ViewPager2 linked to a sliding tab
 * bar, and opens on the pending page. Filters chosen here are not applied in this screen. Date
 * ranges and cleared search text are posted on LiveDataBus keys together with the current page
 * index, and stored search text is read back in onResume. A pending count, first from the intent
 * and then from "check_num_key" events, goes through handleCheckMsg. That method sets the badge on
 * tab 1 and the more-filter button's visibility, and resets the stored filter when the count falls
 * to zero.
 */
package com.valtaza.agent.order.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.viewpager2.widget.ViewPager2

import app.util.getOptKey
import app.util.saveOptKey
import app.util.setCurrentPage

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SlidingTab2Layout
import com.haibin.calendarview.Calendar
import com.lihang.ShadowLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.BatchSearchTimeBean
import com.valtaza.agent.activity.statistics.SearchActivity
import com.valtaza.agent.adapter.ActivityFragmentStateAdapter
import com.valtaza.agent.order.event.CheckLineMsgNumEvent
import com.valtaza.agent.order.event.SearchDeleteBean
import com.valtaza.agent.order.event.getSearchBean
import com.valtaza.agent.order.event.putSearchBean
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.network.LiveDataBus

import com.flyco.tablayout.listener.OnTabSelectListener

class OffLineOrderCheckActivity : BaseExtendActivity(), OnTabSelectListener {
    /**
     * Index of the pending page and the page the pager opens on. The button logic in
     * pageChangeCallback, handleCheckMsg and onTabSelect tests the same index 1 directly.
     */
    private val initialPage: Int = 1
    /**
     * Shared key for the SearchActivity launch, getSearchBean/putSearchBean and the
     * SearchDeleteBean event, so the text stored by the search screen is what onResume shows.
     */
    private var searchKey: String = "offline_order_key"
    //筛选的审核状态
    private var checkFilter: Int = -1
    //待审核批次
    private var uncheckBatch: Int = 0
    //筛选日期
    private var selectedDates = ArrayList<Calendar>()

    /**
     * Only onPageScrolled does work here; the other two overrides just call super.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            //仅在待审核页显示更多筛选
            if (position == 1) {
                // The more-filter button is made visible here whenever pending items exist.
                if (uncheckBatch > 0) {
                    findViewById<ShadowLayout>(R.id.sl_more_check).visibility = View.VISIBLE
                }
            } else {
                // Position is the page at the left edge, so in a left-to-right layout dragging
                // from page 1 toward page 0 hides the button at once. Dragging toward page 2 keeps
                // it until page 2 settles.
                findViewById<ShadowLayout>(R.id.sl_more_check).visibility = View.GONE
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
        }

    }

    /**
     * 初始化布局
     */
    private fun initView() {
        findViewById<ImageView>(R.id.iv_customer_pic).clickWithTrigger { finish() }
        // Titles must stay in the same order as the fragments built with indexes 0, 1 and 2 below.
        val titleList = arrayListOf("全部", "待审核", "已审核")
        val list: MutableList<OfficeLineOrderFragment> = ArrayList()
        list.add(OfficeLineOrderFragment.newInstance(0))
        list.add(OfficeLineOrderFragment.newInstance(1))
        list.add(OfficeLineOrderFragment.newInstance(2))
        findViewById<ViewPager2>(R.id.order_list_pager).adapter = ActivityFragmentStateAdapter(list, this)
        findViewById<SlidingTab2Layout>(R.id.order_list_table).setViewPager(
            findViewById<ViewPager2>(R.id.order_list_pager),
            titleList.toTypedArray()
        )
        findViewById<SlidingTab2Layout>(R.id.order_list_table).setSnapOnTabClick(true)
        findViewById<SlidingTab2Layout>(R.id.order_list_table).setOnTabSelectListener(this)
        // The opening page is set before pageChangeCallback is registered, so the first button
        // state comes from handleCheckMsg in setupClickListeners.
        findViewById<ViewPager2>(R.id.order_list_pager).setCurrentPage(initialPage)
        findViewById<ViewPager2>(R.id.order_list_pager)
            .registerOnPageChangeCallback(pageChangeCallback)
    }

    private fun readIntentExtras() {
        // Bundle.getInt returns 0 when the extra is absent, so uncheckBatch stays 0 and the
        // more-filter button stays hidden until a bus event reports pending batches.
        intent?.extras?.let { extras ->
            uncheckBatch = extras.getInt("un_check_batch_key")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_off_line_order_check)
        // Extras are read before setupClickListeners because its first handleCheckMsg call uses
        // uncheckBatch. initView must also come first, since handleCheckMsg reads the pager's
        // current item and the tab bar's message view.
        readIntentExtras()
        initView()
        setupClickListeners()
        observeCheckNum()
    }

    private fun setupClickListeners() {
        // Runs handleCheckMsg once with an event built from uncheckBatch, so the badge and button
        // are set before any "check_num_key" event arrives.
        handleCheckMsg(CheckLineMsgNumEvent(uncheckBatch, 1))

        //搜索
        findViewById<TextView>(R.id.search_Edt).clickWithTrigger {
            // The search text is entered in SearchActivity under searchKey and shown here again by
            // onResume.
            SearchActivity.startWithType(this@OffLineOrderCheckActivity, 7, searchKey)
        }
        //筛选日期
        findViewById<TextView>(R.id.order_time_search_bt).clickWithTrigger {
            //显示日期对话框
            val dialog = SelectDataDialog()
            // The dialog is set up for range selection, with its cancel button labelled as reset
            // and the earlier chosen dates passed in so it reopens with them.
            val bundle = Bundle()
            bundle.putInt(
                SelectDataDialog.SHOW_TYPE_KEY,
                SelectDataDialog.RANGE_SELECT_TYPE //范围选择
            )
            bundle.putInt(
                SelectDataDialog.SELECT_MODE_KEY,
                1
            )
            bundle.putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.label_reset))
            bundle.putSerializable(SelectDataDialog.CALENDAR_LIST_KEY, selectedDates)
            dialog.arguments = bundle
            dialog.setListCallback { startTime, endTime, timeList ->
                //保存选中日期数据
                selectedDates.clear()
                selectedDates.addAll(timeList)
                //调整时间
                val startTimeString = if (timeList.isEmpty()) "" else startTime
                val endTimeString = if (timeList.isEmpty()) "" else endTime
                //更新按钮样式
                updateDateSearchButton(timeList)
                //发送消息
                LiveDataBus.setValue(
                    "batch_search_time",
                    BatchSearchTimeBean::class.java,
                    BatchSearchTimeBean(
                        startTimeString,
                        endTimeString,
                        findViewById<ViewPager2>(R.id.order_list_pager).currentItem
                    )
                )
            }
            // Each tap builds a new dialog, so only selectedDates carries the choice between
            // openings.
            dialog.show(supportFragmentManager, "date")
        }
        //清除搜索
        findViewById<ImageView>(R.id.iv_search_delete).clickWithTrigger {
            // Clears the field, the stored value and the delete icon, then posts a
            // SearchDeleteBean with the key, current page and empty text.
            findViewById<TextView>(R.id.search_Edt).text = ""
            putSearchBean(searchKey, "")
            updateSearchDeleteVisibility("")
            LiveDataBus.setValue(
                "delete_search_key",
                SearchDeleteBean::class.java,
                SearchDeleteBean(
                    searchKey,
                    findViewById<ViewPager2>(R.id.order_list_pager).currentItem,
                    ""
                )
            )
        }
        //更多筛选
        findViewById<ShadowLayout>(R.id.sl_more_check).onRxClick(0L) {
            // The cycle is -1→0, 0→1, 1→0, and -1 returns only through handleCheckMsg when the
            // count reaches zero. From reset, three taps give 0, 1, 0, and the label reads
            // all_data, wait_for_review, all_data.
            when (checkFilter) {
                -1 -> {
                    checkFilter = 0
                }
                0 -> {
                    checkFilter = 1
                }
                1 -> {
                    checkFilter = 0
                }
            }
            // Saved before updateOptionInfo because the label reads getOptKey, not checkFilter.
            saveOptKey(checkFilter)
            updateOptionInfo()
        }
    }

    private fun observeCheckNum() {
        // The observer is tied to this activity as lifecycle owner.
        LiveDataBus.observe(this, "check_num_key", CheckLineMsgNumEvent::class.java) { bean ->
            handleCheckMsg(bean)
        }
    }

    private fun handleCheckMsg(bean: CheckLineMsgNumEvent) {
        // Stored so that later onPageScrolled calls use the newest count.
        uncheckBatch = bean.check
        if (bean.check > 0) {
            //有待审核一条以上
            if (findViewById<ViewPager2>(R.id.order_list_pager).currentItem == 1) {
                findViewById<ShadowLayout>(R.id.sl_more_check).visibility = View.VISIBLE
            } else {
                findViewById<ShadowLayout>(R.id.sl_more_check).visibility = View.GONE
            }
            updateCheckTab(1, bean.check)
        } else {
            // A count of zero or less removes the badge and hides the button. It also sets the
            // stored and local filter back to -1, and updateOptionInfo then shows wait_for_review
            // because -1 is not 0.
            findViewById<SlidingTab2Layout>(R.id.order_list_table).hideMsg(1)
            findViewById<ShadowLayout>(R.id.sl_more_check).visibility = View.GONE
            //重置筛选条件
            saveOptKey(-1)
            checkFilter = -1
            //更新选项按钮
            updateOptionInfo()
        }
    }

    //更新待审核标签
    private fun updateCheckTab(position: Int, checkNum: Int) {
        // The badge background is replaced before showMsg puts the count in it.
        findViewById<SlidingTab2Layout>(R.id.order_list_table).getMsgView(position)
            .background =
            AppCompatResources.getDrawable(this, R.drawable.bg_shape_24_solid_white)
        findViewById<SlidingTab2Layout>(R.id.order_list_table).showMsg(            position,
            checkNum
        )
    }

    //更新日期选择按钮
    private fun updateDateSearchButton(timeList: List<Calendar>) {
        // No dates chosen gives gray text with the plain arrow; any chosen dates give white text
        // with the checked arrow.
        if (timeList.isEmpty()) {
            findViewById<TextView>(R.id.order_time_search_bt).setTextColor(
                ColorUtils.getColor(
                    R.color.txt_889
                )
            )
            val img = AppCompatResources.getDrawable(
                this@OffLineOrderCheckActivity,
                R.mipmap.ic_search_down
            )
            if (img != null) {
                // setCompoundDrawables uses the drawable's own bounds, so without setBounds the
                // icon would have zero size.
                img.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                findViewById<TextView>(R.id.order_time_search_bt).setCompoundDrawables(
                    null,
                    null,
                    img,
                    null
                )
            }
        } else {
            findViewById<TextView>(R.id.order_time_search_bt).setTextColor(
                ColorUtils.getColor(com.valtaza.network.R.color.white)
            )
            val img = AppCompatResources.getDrawable(
                this@OffLineOrderCheckActivity,
                R.mipmap.ic_search_down_checked
            )
            if (img != null) {
                img.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                findViewById<TextView>(R.id.order_time_search_bt).setCompoundDrawables(
                    null,
                    null,
                    img,
                    null
                )
            }
        }
    }

    //更新选项文本
    private fun updateOptionInfo() {
        //更新视图
        val optKey = getOptKey()
        // Only an optKey of 0 shows all_data; -1 and 1 both show wait_for_review.
        val checkValue = StringUtils.getString(R.string.wait_for_review)
        findViewById<TextView>(R.id.tv_option_info).text =
            if (optKey == 0) StringUtils.getString(R.string.all_data) else checkValue
    }

    //更新删除按钮显示
    private fun updateSearchDeleteVisibility(text: String) {
        // The delete icon is shown only while there is search text.
        if (text.isEmpty()) {
            findViewById<ImageView>(R.id.iv_search_delete).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_search_delete).visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the date-range key and the opt_key key when the screen is destroyed.
        LiveDataBus.removeEven("opt_key")
        LiveDataBus.removeEven("batch_search_time")
    }

    override fun onResume() {
        super.onResume()
        // Runs again after returning from SearchActivity, so the field and delete icon follow the
        // text stored under searchKey.
        val searchBean = getSearchBean(searchKey)
        findViewById<TextView>(R.id.search_Edt).text = searchBean
        updateSearchDeleteVisibility(searchBean)
    }

    override fun onTabSelect(position: Int) {
        if (position == 1) {
            // Tapping tab 1 shows the button only when the stored filter is 0, which is not the
            // uncheckBatch test used in onPageScrolled, and never hides it on tab 1.
            if (getOptKey() == 0) {
                findViewById<ShadowLayout>(R.id.sl_more_check).visibility = View.VISIBLE
            }
        } else {
            findViewById<ShadowLayout>(R.id.sl_more_check).visibility = View.GONE
        }
    }

    /**
     * Reselecting the current tab does nothing.
     */
    override fun onTabReselect(position: Int) {

    }


}
