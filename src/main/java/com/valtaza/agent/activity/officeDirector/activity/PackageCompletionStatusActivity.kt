/*
 * Shows a package's completion figures and two tabbed lists, one for purchased packages and one
 * for standalone ones. preInit copies the launch extras into the fields, and initView2 builds the
 * screen from them. initView2 sets the title, header figures and visible stat views, then attaches
 * both fragments to a ViewPager and tab strip. A message-bus listener receives UserProReset
 * payloads and turns their list sizes into tab badges. The companion view model fetches the same
 * payload type but is not called here.
 */
package com.valtaza.agent.activity.officeDirector.activity

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.listener.OnTabSelectListener
import app.util.CommonUtils
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SlidingTabExMsgLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.officeDirector.fragments.AloneDisPackageFragment
import com.valtaza.agent.activity.officeDirector.fragments.PurchasePackageFragment
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.PackSetInfoEntity
import com.valtaza.agent.modules.UserProReset
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.view.SimpleActionBar

class PackageCompletionStatusActivity : AbBaseActivity<PackageCompletionStatusViewModel>(),
    SimpleActionBar.SimpleActionBarBackListener {
    /**
     * Read from the "_pro_id" extra and left at 0 when absent.
     */
    @JvmField
	var proId: Int = 0
    /**
     * Falls back to the logged-in user's id in preInit when the extra is missing or not positive,
     * and stays 0 if no login bean is cached.
     */
    @JvmField
	var userId: Int = 0
    /**
     * Null unless the "office_id" extra is a positive number; the default of -1 and any value of 0
     * or less both map to null.
     */
    @JvmField
	var officeId: Int? = null
    /**
     * Parcelable passed as "_entity"; every figure drawn from it falls back to 0 when it or its
     * field is null.
     */
    @JvmField
	var packSetInfo: PackSetInfoEntity? = null
    /**
     * Updated by both the tab listener and the pager listener, so it follows taps and swipes
     * alike.
     */
    private var currentTab = 0
    /**
     * Taken from the "pur_type" extra; the value 3 switches the first stat's label and hides some
     * stat views.
     */
    var purType: Int = 0
    /**
     * 1 picks the personal title, 2 and 3 pick the office title, and anything else leaves an empty
     * title with no visibility changes.
     */
    var formType: Int = 2

    /**
     * Created on first access without locking, which is enough because it is only touched from
     * activity callbacks.
     */
    private val fragmentList: kotlin.Lazy<ArrayList<Fragment>> = lazy(LazyThreadSafetyMode.NONE) { arrayListOf<Fragment>()  }

    private val fragments2 : ArrayList<Fragment>
         get() = fragmentList.value

    private fun setCurrentTab(position: Int) {
        this.currentTab = position
    }

    private fun applyTabBadges(pair: Pair<Int, Int>) {
        updateTabBadges(pair)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_package_completion_status
    }

    /**
     * Runs after preInit has filled the fields, because every branch here reads formType, purType
     * and packSetInfo.
     */
    override fun initView2() {
        super.initView2()

        // Registered before the tabs exist; updateTabBadges looks up the tab layout by id when
        // each message arrives.
        observePackageInfo()

        findViewById<SimpleActionBar>(R.id.packageCompletionSimpleActionBar).setSimpleActionBarListener(this)
        // Each title branch also runs updateVisibility, so the title and the set of shown stat
        // views are chosen together.
        val titleStr = when (this.formType) {
            1 -> {
                StringUtils.getString(R.string.my_package_situation)
                    .also { updateVisibility(1) }
            }

            2, 3 -> {
                StringUtils.getString(R.string.office_package_completion_status)
                    .also { updateVisibility(2) }
            }

            else -> {
                ""
            }
        }
        findViewById<SimpleActionBar>(R.id.packageCompletionSimpleActionBar).setTextTitle(titleStr)

        packSetInfo?.purType
        SpanUtils.with(findViewById(R.id.packageIndicatorsTv))
            .append(StringUtils.getString(R.string.package_unit_num))
            .setFontSize(14, true)
            .setForegroundColor(ColorUtils.getColor(R.color.textGrayColor3))
            .appendSpace(12).append(CommonUtils.formatNumber(((packSetInfo?.purNum) ?: 0).toString()))
            .setFontSize(22, true)
            .setForegroundColor(ColorUtils.getColor(R.color.strongBlueTxtColor))
            .setBold().create()

        // Both fragments get the activity's full extras, so they see the same ids and entity this
        // screen parsed.
        fragments2.add(PurchasePackageFragment().apply {
            arguments = intent.extras
        })
        fragments2.add(AloneDisPackageFragment().apply {
            arguments = intent.extras
        })

        //Tab内容
        val tabs = arrayOf(
            StringUtils.getString(R.string.set_food),
            StringUtils.getString(R.string.alone_food)
        )
        // The list order fixes the tab indices: 0 is the purchase fragment and 1 the standalone
        // one, matching the badge indices.
        findViewById<ViewPager>(R.id.mViewPage).adapter = MyOrderAdapter(fragments2, supportFragmentManager)
        findViewById<SlidingTabExMsgLayout>(R.id.activity_choose_table).setViewPager(
            findViewById<ViewPager>(
                R.id.mViewPage
            ), tabs
        )
        findViewById<SlidingTabExMsgLayout>(R.id.activity_choose_table).setSnapOnTabClick(true)
        // Set to the fragment count of 2, so neither page is destroyed when the user switches
        // tabs.
        findViewById<ViewPager>(R.id.mViewPage).offscreenPageLimit = fragments2.size
        findViewById<SlidingTabExMsgLayout>(R.id.activity_choose_table).setOnTabSelectListener(
            object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    // The event name joins "tab_0" and the index, so tab 1 reports "tab_01".
                    postBuriedClickEvent("tab_0$position")
                    setCurrentTab(position)
                }

                override fun onTabReselect(position: Int) {
                }
            }
        )
        findViewById<ViewPager>(R.id.mViewPage).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                setCurrentTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // With purType 3 the first stat uses the awarded label; any other value uses the effective
        // label.
        val assigneedTip  = if(purType == 3) StringUtils.getString(R.string.awarded_food) else StringUtils.getString(R.string.effective)
        SpanUtils.with(findViewById(R.id.assignedTv))
            .appendLine(CommonUtils.formatNumber(((packSetInfo?.assigned) ?: 0).toString()))
            .setForegroundColor(ColorUtils.getColor(R.color.colorPrimary))
            .setFontSize(20, true)
            .setBold()
            .append(assigneedTip)
            .setForegroundColor(ColorUtils.getColor(R.color.textGrayColor3))
            .setFontSize(14, true)
            .create()

        SpanUtils.with(findViewById(R.id.signedTv))
            .appendLine(CommonUtils.formatNumber(((packSetInfo?.signed) ?: 0).toString()))
            .setForegroundColor(ColorUtils.getColor(R.color.orange))
            .setFontSize(20, true)
            .setBold()
            .append(StringUtils.getString(R.string.course))
            .setForegroundColor(ColorUtils.getColor(R.color.textGrayColor3))
            .setFontSize(14, true)
            .create()

        //Завершено
        SpanUtils.with(findViewById(R.id.completedTv))
            .appendLine(CommonUtils.formatNumber(((packSetInfo?.completed) ?: 0).toString()))
            .setForegroundColor(ColorUtils.getColor(R.color.appThemeColor))
            .setFontSize(20, true)
            .setBold()
            .append(StringUtils.getString(R.string.completed))
            .setForegroundColor(ColorUtils.getColor(R.color.textGrayColor3))
            .setFontSize(14, true)
            .create()

        // The rate is formatted to two fraction digits before being put into the finished_rate
        // string, so a null rate shows as 0 with two decimals.
        SpanUtils.with(findViewById(R.id.completionRateTv))
            .appendLine(StringUtils.getString(R.string.finished_rate,NumberUtils.format((packSetInfo?.completionRate) ?: 0f,2)))
            .setForegroundColor(ColorUtils.getColor(R.color.appThemeColor))
            .setFontSize(20, true)
            .setBold()
            .append(StringUtils.getString(R.string.completion_rate))
            .setForegroundColor(ColorUtils.getColor(R.color.textGrayColor3))
            .setFontSize(14, true)
            .create()

    }

    override fun preInit() {
        super.preInit()
        val bundle = intent.extras
        bundle?.apply {
            this@PackageCompletionStatusActivity.proId = getInt("_pro_id", 0)
            this@PackageCompletionStatusActivity.userId = getInt("_uid", 0)
            this@PackageCompletionStatusActivity.formType = getInt("_form_type", 2)
            if (this@PackageCompletionStatusActivity.userId <= 0) {
                val loginBean = PrefsCache.getLoginBean()
                this@PackageCompletionStatusActivity.userId = loginBean?.user_info?.id ?: 0
            }
            this@PackageCompletionStatusActivity.packSetInfo = getParcelable("_entity")
            this@PackageCompletionStatusActivity.purType = getInt("pur_type")
            val oid = getInt("office_id", -1)
            officeId = if (oid > 0) oid else null
        }
    }

    override fun loadData2() {
        super.loadData2()
    }

    override fun onBack(view: View) {
        this.finish()
    }

    /**
     * Only formType and purType decide the result. formType 1 with purType 3 shows only the
     * assigned view and the completed view, because signed and rate are hidden. formType 1 with
     * any other purType hides only the assigned view. formType 2 or 3 always shows the assigned
     * view and hides signed only when purType is 3.
     */
    private fun updateVisibility(position: Int) {
        when (this.formType) {
            1 -> {
                if (purType == 3) {
                    findViewById<AppCompatTextView>(R.id.assignedTv).setVisibility(View.VISIBLE)
                    findViewById<AppCompatTextView>(R.id.signedTv).setVisibility(View.GONE)

                    findViewById<AppCompatTextView>(R.id.completionRateTv).setVisibility(View.GONE)
                } else {
                    findViewById<AppCompatTextView>(R.id.assignedTv).setVisibility(View.GONE)
                }
            }

            2, 3 -> {
                findViewById<AppCompatTextView>(R.id.assignedTv).setVisibility(View.VISIBLE)
                if (purType == 3) {
                    findViewById<AppCompatTextView>(R.id.signedTv).setVisibility(View.GONE)
                }
            }

            else -> {
            }
        }
    }

    private fun observePackageInfo() {
        LiveDataBusHelper.observeKey(
            this,
            "package_info_msg_key",
            UserProReset::class.java,
            Observer {
                // The purchase badge sums the item counts of every group. For example, groups
                // holding 3 and 2 items give 5, while the standalone badge is simply the size of
                // dis_list.
                val purNum = (0 until it.pur_dis_list.size).map { index ->
                    it.pur_dis_list[index].list.size
                }.sum()

                this.applyTabBadges(
                    Pair(
                        purNum,
                        it.dis_list.size
                    )
                )
            })
    }

    /**
     * Tab index 0 is purchase and 1 is alone. A positive count goes to showMsg with the tab index,
     * and zero or less goes to hideMsg.
     */
    private fun updateTabBadges(pair: Pair<Int, Int>) {
        if (pair.first > 0) {
            findViewById<SlidingTabExMsgLayout>(R.id.activity_choose_table).showMsg(0, pair.first)
        } else {
            findViewById<SlidingTabExMsgLayout>(R.id.activity_choose_table).hideMsg(0)
        }
        if (pair.second > 0) {
            findViewById<SlidingTabExMsgLayout>(R.id.activity_choose_table).showMsg(1, pair.second)
        } else {
            findViewById<SlidingTabExMsgLayout>(R.id.activity_choose_table).hideMsg(1)
        }
    }
}
