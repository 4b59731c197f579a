/*
 * Shows two ranking pages: a personal or team ranking and a shop ranking. The tab titles depend on
 * the user role, and the fragment classes depend on the logged-in user's operating province.
 * Launch extras give the first tab, a report type, a date and a week text, and the last three are
 * passed to both fragments. A tab listener and a page listener keep the tab strip and pager in
 * step and restyle the screen on each switch. Every touch event is also passed to TouchListeners
 * that pages register with their lifecycle owner.
 */
package com.valtaza.agent.activity.statistics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import app.util.WaterMarkHelper
import app.util.CommonUtils.checkActivity
import app.util.CommonUtils.refreshUserPhone
import com.blankj.utilcode.util.ColorUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.agent.utils.PrefsCache
import kotlinx.android.synthetic.main.activity_shop_list_top_data.*

class ShopListTopDataActivity : BaseExtendActivity() {
    // Defaults apply to any extra that is absent: tab 0, report type 0, and empty date and week
    // text.
    private var tabIndex = 0
    private var reportType = 0
    private var dateTime = ""
    private var weekText = ""
    // This array is rewritten in initView for some roles; any role other than those checked keeps
    // these titles.
    private var titles = arrayOf("我的排行榜","我的店铺排行榜")
    private var provinceId = 0
    // readExtras must run before initView, because the fragments take reportType, dateTime and
    // weekText when they are built.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkActivity(this)
        setContentView(R.layout.activity_shop_list_top_data)
        readExtras()
        initView()
        refreshUserPhone(this)
        top_list_pager.canScroll = false
    }

    // Runs while the activity is constructed, before onCreate, so provinceId is set when initView
    // picks the fragment classes. A missing login, user info or province gives 0.
    init {
        val loginBean = PrefsCache.getLoginBean()
        provinceId = loginBean?.user_info?.operate_province ?: 0
    }

    private fun readExtras() {
        intent.extras?.apply {
            tabIndex = getInt("Index", 0)
            reportType = getInt("ReportType", 0)
            dateTime = getString("DateTime", "")
            weekText = getString("str_week", "")

        }
    }

    private fun initView() {
        val userRole = PrefsCache.getUserRole()
        // Example: role 81 with provinceId 2 gives "我的团队排行" and "店铺排行". Role 0 gives "我的排行" and
        // "我的店铺排行". A role such as 3 keeps the field's titles.
        if (userRole != 0) {
            if (userRole == 7 || userRole == 8 || userRole == 81 || userRole == 82) {
                titles[0] = "我的团队排行"
                if (provinceId == 1) {
                    titles[1] = "团队店铺排行"
                } else {
                    titles[1] = "店铺排行"
                }
            }
        } else {
            titles[0] = "我的排行"
            titles[1] = "我的店铺排行"
        }
        img_back.onRxClick {
            finish()
        }
        val fragments: ArrayList<Fragment>
        // Province 1 uses the "Out" fragment variants; every other value, including 0, uses the
        // plain ones.
        if (provinceId == 1) {
            fragments = arrayListOf(
                MyRankNewOutFragment(reportType, dateTime, weekText),
                MyShopRankNewOutFragment(reportType, dateTime, weekText)
            )
        } else {
            fragments = arrayListOf(
                MyRankNewFragment(reportType, dateTime, weekText),
                MyShopRankNewFragment(reportType, dateTime, weekText)
            )
        }
        top_list_table.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                top_list_pager.setCurrentItem(position)
                // Called from both listeners, so the style follows the page whether the change
                // starts from a tab or from the pager.
                updateTabStyle(position)
            }
        })

        top_list_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                top_list_table.currentTab = position
                updateTabStyle(position)
            }
        })
        top_list_pager.adapter = MyOrderAdapter(fragments, supportFragmentManager)
        top_list_table.setTabData(titles)
        top_list_pager.currentItem = tabIndex
    }

    // Only positions 0 and 1 are handled; any other position changes nothing. It sets the
    // background and the selected tab's title color and does not reset the other tab's color.
    private fun updateTabStyle(pos: Int) {
        when (pos) {
            0 -> {
                CL_parent_view.background = AppCompatResources.getDrawable(this, R.mipmap.icon_rank_top_1)
                val tabIndicatorColor = ColorUtils.getColor(R.color.clr_99D6211E)
                top_list_table.getTitleView(pos).setTextColor(tabIndicatorColor)
            }
            1 -> {
                CL_parent_view.background =
                    AppCompatResources.getDrawable(this, R.mipmap.icon_rank_top_2)
                val tabIndicatorColor = ColorUtils.getColor(R.color.clr_gray_559A857B)
                top_list_table.getTitleView(pos).setTextColor(tabIndicatorColor)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        WaterMarkHelper.instance.addWatermark(this)
    }

    // Listeners see every non-null event before normal dispatch. Their results are ignored, and
    // super is always called, so they cannot consume a touch.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            touchListeners.forEach { it.onTouchEvent(ev) }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 父布局滑动监听
     */
    abstract class TouchListener {
        /**
         * Receives every non-null touch event the activity dispatches.
         */
        abstract fun onTouchEvent(event: MotionEvent)
    }

    private val touchListeners = ArrayList<TouchListener>()
    // The listener is removed when its page's view (owner) is destroyed.
    fun addTouchListener(listener: TouchListener, owner: LifecycleOwner) {
        // Duplicates are not filtered. Each call also adds its own lifecycle observer, so each
        // added copy is removed when that owner is destroyed.
        touchListeners.add(listener)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) touchListeners.remove(listener)
        })
    }

    companion object {
        fun start(
            activity: Context,
            index: Int = 0,
            reportType: Int = 0,
            dateTime: String = "",
            mStrWeek: String = ""
        ) {
            // These keys must match the ones read in readExtras: "Index", "ReportType", "DateTime"
            // and "str_week".
            val intent = Intent(activity, ShopListTopDataActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("Index", index)
            bundle.putInt("ReportType", reportType)
            bundle.putString("DateTime", dateTime)
            bundle.putString("str_week", mStrWeek)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
