/*
 * Shows the statistics screen for one promotion: its dates, status, name, type and channels, plus
 * three circular gauges for the allotted, completed and completion-rate figures, and buttons that
 * open related ranking, package and allocation screens. Launch extras read in preInit set proId,
 * uid, formType and purType, and formType then decides which views appear, which view-model load
 * runs and which screen a tap opens. Data flows one way: requestData or fetchStatByOffice asks the
 * view model, and the stat observer repaints the screen from the returned OfficeStatReset, also
 * overwriting uid and purType. When formType is 3, an office-list observer fills a drop-down
 * filter whose selection stores officeId and refetches stats for that office.
 */
package com.valtaza.agent.activity.officeDirector.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import app.util.AppUtils2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.ShopAuthSlidingTabActivity
import com.valtaza.agent.activity.kpi.ChoosePackageActivity
import com.valtaza.agent.activity.kpi.SPRankingActivity
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.FilterModel
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.compose.widget.filters.DropDownFilterAndroidView
import com.valtaza.agent.modules.OfficeStatReset
import com.valtaza.agent.modules.toDes
import com.valtaza.agent.view.CircularSeekBar
import com.valtaza.agent.view.LayoutItemView
import com.valtaza.base.view.SimpleActionBar

/**
 * 活动指标
 */
class IndicatorsActivity : AbBaseActivity<IndicatorsViewModel>(),
    SimpleActionBar.SimpleActionBarBackListener {

    /**
     * Bundle keys used both for what preInit reads and for what is passed on to the screens opened
     * from here. Other keys such as "pur_type" and "office_id" are written as literals in place
     * instead.
     */
    companion object {
        private const val PARAM_PRO_ID = "_pro_id"
        private const val PARAM_FORM_TYPE = "_form_type"

        // 用户id
        private const val PARAM_UID = "_uid"
    }

    /**
     * proId and uid stay 0 when the launch extras lack them, and uid is later replaced by the uid
     * in each stat response.
     */
    private var proId = 0
    private var uid = 0

    // 跟岗角色
    private var formType = 2
    /**
     * purType starts from the "pur_type" extra but is overwritten by response.type on every stat
     * update, so taps after a load use the server's value. The value 3 switches the detail entity
     * to buildPurchaseInfo and changes several labels.
     */
    private var purType = 0
    /**
     * officeId stays null until an office is picked from the filter or the office-list observer
     * takes the first office. While it is null, onResume runs the per-role load instead of the
     * per-office fetch, and outgoing bundles send -1 in its place.
     */
    private var officeId: Int? = null


    override fun getLayoutId(): Int {
        return R.layout.acitivity_indicators
    }

    /**
     * Reloads each time the screen comes back to the foreground, so figures changed on screens
     * opened from here are shown on return. Once an office is known, the per-office fetch is used
     * so the chosen office stays in effect.
     */
    override fun onResume() {
        super.onResume()
        if (officeId != null) {
            getViewModel()?.fetchStatByOffice(proId, officeId)
        } else {
            requestData()
        }
    }

    /**
     * Must run before initView2 and requestData, since both branch on formType. If the intent has
     * no extras bundle, the defaults stay in place and formType is 2.
     */
    override fun preInit() {
        super.preInit()
        intent.extras?.let {
            proId = it.getInt(PARAM_PRO_ID, 0)
            uid = it.getInt(PARAM_UID, 0)
            formType = it.getInt(PARAM_FORM_TYPE, 2)
            purType = it.getInt("pur_type", 0)
        }
    }

    override fun initView2() {
        super.initView2()
        // Only formType 3 shows the office filter. Choosing an item stores its id and fetches
        // stats for it at once, so the screen is repainted through the stat observer.
        if (formType == 3) {
            findViewById<LinearLayoutCompat>(R.id.filterLayout)
                .isVisible = true
            findViewById<DropDownFilterAndroidView>(R.id.dropDownFilterView)
                .setOnItemSelected { _, item ->
                    officeId = item.id
                    getViewModel()?.fetchStatByOffice(proId, officeId)
                }
        } else {
            findViewById<LinearLayoutCompat>(R.id.filterLayout)
                .isVisible = false
        }
        // The allocation text, completed text, percentage text, complement gauge and complement
        // text all open the same completion-status screen through openCompletionStatus.
        findViewById<AppCompatTextView>(R.id.textViewAllocationIndexBox).onRxClick {
            openCompletionStatus()
        }
        findViewById<AppCompatTextView>(R.id.textViewAllocationIndex).onRxClick {
            openCompletionStatus()
        }
        findViewById<AppCompatTextView>(R.id.textViewAllocationIndexPercentage).onRxClick {
            openCompletionStatus()
        }
        findViewById<CircularSeekBar>(R.id.circleProgressBarComplementIndexBox).onRxClick {
            openCompletionStatus()
        }
        findViewById<AppCompatTextView>(R.id.textViewComplementIndexBox).onRxClick {
            openCompletionStatus()
        }
        // formType 2 or 3 opens SelectPackageActivity with this screen's own key names and
        // officeId or -1. Any other formType, 1 included, opens ChoosePackageActivity with literal
        // keys and plan_type fixed at 1.
        findViewById<AppCompatTextView>(R.id.indicatorsSetBtn).onRxClick {
            when (formType) {
                2, 3 -> {
                    startActivity(
                        Intent(
                            this@IndicatorsActivity,
                            SelectPackageActivity::class.java
                        ).apply {
                            putExtras(
                                Bundle().apply {
                                    putInt(PARAM_PRO_ID, proId)
                                    putInt(PARAM_FORM_TYPE, formType)
                                    putInt("office_id", officeId ?: -1)
                                }
                            )
                        }
                    )
                }
                else -> {
                    startActivity(
                        Intent(
                            this@IndicatorsActivity,
                            ChoosePackageActivity::class.java
                        ).apply {
                            putExtras(
                                Bundle().apply {
                                    putInt("pro_id", proId)
                                    putInt(
                                        "plan_type",
                                        1
                                    )
                                }
                            )
                        }
                    )
                }
            }
        }

        // The activity-content row needs a stat response already delivered: if the live event
        // holds no value, a tap does nothing. The response's file_url and the row's own title are
        // passed to CatActivitiesActivity. A formType outside 1 to 3 only shows the no-permission
        // toast.
        findViewById<LayoutItemView>(R.id.layoutItemActivityContent).onRxClick {
            getViewModel()?.let { viewModel ->
                when (formType) {
                    1, 2, 3 -> {
                        viewModel.getStatLiveEvent().value?.let { data ->
                            startActivity(
                                Intent(
                                    this, CatActivitiesActivity::class.java
                                ).apply {
                                    putExtras(
                                        Bundle().apply {
                                            putString("_path", data.file_url)
                                            putString(
                                                "_title", findViewById<LayoutItemView>(
                                                    R.id.layoutItemActivityContent
                                                ).getTitle()
                                            )
                                        }
                                    )
                                }
                            )
                        }
                    }
                    else -> {
                        ToastUtils.showShort(StringUtils.getString(R.string.no_permission))
                    }
                }

            }
        }

        // Opens the same screen with the same extras as openCompletionStatus, only put in a
        // different order. The entity is built from the view model at tap time, and it is null
        // when there is no view model.
        findViewById<LayoutItemView>(R.id.layoutItemOffice).onRxClick { v ->
            startActivity(
                Intent(
                    this@IndicatorsActivity,
                    PackageCompletionStatusActivity::class.java
                ).apply {
                    putExtras(
                        Bundle().apply {
                            putInt(PARAM_PRO_ID, proId)
                            putInt(PARAM_UID, uid)
                            putInt(PARAM_FORM_TYPE, formType)
                            putParcelable(
                                "_entity",
                                if (purType != 3) {
                                    getViewModel()?.buildPendingInfo(formType)
                                } else {
                                    getViewModel()?.buildPurchaseInfo(formType)
                                }
                            )
                            putInt("pur_type", purType)
                            putInt(
                                "office_id",
                                AppUtils2.intOrDefault(officeId, -1)
                            )
                        }
                    )
                }
            )
        }

        // formType 1 goes to SPRankingActivity, and 2 or 3 to OfficeOfSalesmanRankingActivity with
        // officeId or -1. For any other formType the tap does nothing.
        findViewById<LinearLayoutCompat>(R.id.LL_sign_info).onRxClick { v ->
            when (formType) {
                1 -> {
                    startActivity(
                        Intent(
                            this@IndicatorsActivity,
                            SPRankingActivity::class.java
                        ).apply {
                            putExtras(
                                Bundle().apply {
                                    putInt(PARAM_PRO_ID, proId)
                                    putInt("pur_type", purType)
                                }
                            )
                        }
                    )
                }
                2, 3 -> {
                    startActivity(
                        Intent(
                            this@IndicatorsActivity,
                            OfficeOfSalesmanRankingActivity::class.java
                        ).apply {
                            putExtras(
                                Bundle().apply {
                                    putInt(PARAM_PRO_ID, proId)
                                    putInt("pur_type", purType)
                                    putInt(
                                        "office_id",
                                        AppUtils2.intOrDefault(officeId, -1)
                                    )
                                }
                            )
                        }
                    )
                }
            }
        }

        // 添加下拉刷新监听器
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            // Pull-to-refresh always runs the per-role load, even after an office has been picked.
            // The stat observer ends the refresh animation when a response arrives.
            requestData()
        }
    }

    override fun loadData2() {
        super.loadData2()
        // The action bar reports its back press to onBack below.
        findViewById<SimpleActionBar>(R.id.indicatorsSimpleActionBar).setSimpleActionBarListener(
            this
        )
        // formType 1 opens the shop authorization tabs on tab 1. formType 2 or 3 opens salesperson
        // indicator assignment and passes officeId, which may still be null at this point.
        findViewById<AppCompatTextView>(R.id.indicatorsBtn).onRxClick {
            when (formType) {
                1 -> {
                    ShopAuthSlidingTabActivity.start(this@IndicatorsActivity, 1, 0, startTab = 1)
                }
                2, 3 -> {
                    // 区经/办事处设置指标
                    AssignSalespersonIndicatorsActivity.start(
                        this@IndicatorsActivity,
                        proId,
                        purType,
                        officeId
                    )
                }
                else -> {
                    ToastUtils.showShort(StringUtils.getString(R.string.no_permission))
                }
            }
        }

        getViewModel()?.run {
            // Each stat response repaints the whole screen in one pass. The refresh is finished
            // before the null check, so a null response still stops the spinner but leaves the
            // previous figures on screen.
            getStatLiveEvent().observe(this@IndicatorsActivity, Observer { response ->
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                response?.run {
                    // Stored so that later taps forward the server's uid and type instead of the
                    // launch extras.
                    uid = response.uid
                    purType = response.type

                    // 活动状态
                    val status = when (response.status) {
                        // Status codes 0 to 3 map to four labels, and any other code shows the
                        // unknown-status label.
                        0 -> StringUtils.getString(R.string.promotional_inactive)
                        1 -> StringUtils.getString(R.string.processing)
                        2 -> StringUtils.getString(R.string.settlement)
                        3 -> StringUtils.getString(R.string.over)
                        else -> StringUtils.getString(R.string.unknown_status)
                    }

                    // 活动时间
                    findViewById<LayoutItemView>(R.id.layoutItemActivityTimeRang).apply {
                        setSubText(StringUtils.getString(
                            R.string.time_range_description,
                            response.start_time,
                            response.end_time
                        ))

                        setTitleText(StringUtils.getString(R.string.activity_date))
                        // The tip beside the date range shows the status label in the accent
                        // color.
                        setTipText(status)
                        setTipTextColor(ColorUtils.getColor(R.color.colorAccent))
                        setTipTopPadding(5)
                    }
                    // Only type 3 changes the action-bar title here.
                    if (response.type == 3) {
                        findViewById<SimpleActionBar>(R.id.indicatorsSimpleActionBar).apply {
                            setTextTitle(StringUtils.getString(R.string.string_promotion_limit_title))
                        }
                    }
                    findViewById<LayoutItemView>(R.id.layoutItemActivityName).setSubText(response.title)
                    findViewById<LayoutItemView>(R.id.layoutItemActivityType).setSubText(response.type_name.orEmpty())

                    // A null channel list is treated as empty, and an empty description hides the
                    // channels row instead of showing a blank value.
                    val channelText = (response.channel_list ?: emptyList()).toDes()
                    // 适用渠道
                    if (channelText.isEmpty()) {
                        findViewById<LayoutItemView>(R.id.layoutItemApplicableChannels).isVisible = false
                    } else {
                        findViewById<LayoutItemView>(R.id.layoutItemApplicableChannels).isVisible = true
                        findViewById<LayoutItemView>(R.id.layoutItemApplicableChannels).setSubText(channelText)
                    }

                    // First gauge text: the count from getAllottedCount, which is the pending
                    // count for type 3 and the allotted count otherwise, drawn as a large bold
                    // number above a smaller unit line. Under formType 1 with type 3 it is painted
                    // again further down with the same number.
                    SpanUtils.with(findViewById(R.id.textViewAllocationIndexBox))
                        .appendLine(
                            AppUtils2.formatNumber(
                                getAllottedCount(
                                    response
                                ).toString()
                            )
                        )
                        .setForegroundColor(ColorUtils.getColor(R.color.goldenrod))
                        .setBold()
                        .setFontSize(20, true)
                        .append(StringUtils.getString(R.string.packet_unit))
                        .setForegroundColor(ColorUtils.getColor(R.color.z4))
                        .setFontSize(14, true)
                        .create()

                    // Both values must be positive for the gauge to move, which keeps a zero
                    // pur_num out of the division. Example: 30 allotted of 120 gives 25, and 150
                    // of 120 gives 125, which scaleProgress caps at 100.
                    val allotted = getAllottedCount(response)
                    val purNum = readPurNum(response)
                    // 更新进度条
                    if (allotted > 0 && purNum > 0) {
                        findViewById<CircularSeekBar>(R.id.circleProgressBarAllocationIndexBox).setProgressByAnimation(
                            scaleProgress(allotted.toFloat() / purNum * 100)
                        )
                    } else {
                        // setProgress without animation sets the gauge straight to zero, so a
                        // value from an earlier response does not remain.
                        findViewById<CircularSeekBar>(R.id.circleProgressBarAllocationIndexBox).setProgress(
                            0f
                        )
                    }

                    // 完成多少个
                    SpanUtils.with(findViewById(R.id.textViewAllocationIndex))
                        .appendLine(AppUtils2.formatNumber(response.pur_completed_num.toString()))
                        .setForegroundColor(ColorUtils.getColor(R.color.z115))
                        .setBold()
                        .setFontSize(20, true)
                        .append(StringUtils.getString(R.string.packet_unit))
                        .setForegroundColor(ColorUtils.getColor(R.color.z4))
                        .setFontSize(14, true)
                        .create()

                    val purNumFloat =
                        readPurNum(response).toFloat()
                    // An Int divided by a Float gives a Float in Kotlin, so no integer truncation
                    // happens. Example: 45 completed of 60 gives 75.0. The text below shows the
                    // uncapped value with two decimals, so 90 of 60 prints 150.00 while the gauge
                    // stops at 100.
                    val ratio = if (response.pur_completed_num > 0 && purNumFloat > 0) {
                        response.pur_completed_num / purNumFloat * 100
                    } else {
                        0f
                    }

                    // 更新进度条
                    findViewById<CircularSeekBar>(R.id.circleProgressBarAllocationIndex).setProgressByAnimation(
                        scaleProgress(ratio)
                    )


                    // 完成率
                    SpanUtils.with(findViewById(R.id.textViewAllocationIndexPercentage))
                        .append(NumberUtils.format(ratio, 2))
                        .setForegroundColor(ColorUtils.getColor(R.color.z174))
                        .setBold()
                        .setFontSize(20, true)
                        .append(StringUtils.getString(R.string.double_ii))
                        .setForegroundColor(ColorUtils.getColor(R.color.z4))
                        .setFontSize(14, true)
                        .create()

                    // 更新进度条
                    findViewById<CircularSeekBar>(R.id.circleProgressBarAllocationIndexPercentage).setProgressByAnimation(
                        scaleProgress(ratio)
                    )

                    // The rest depends on formType: 1 sets up the per-user layout, 2 and 3 share
                    // the office layout, and any other value only logs.
                    when (formType) {
                        1 -> {
                            // The two action buttons are shown only while status is 0 or 1, the
                            // codes labeled inactive and processing above.
                            val showSettingIndicator =
                                response.status == 1 || response.status == 0

                            findViewById<AppCompatTextView>(R.id.indicatorsBtn).apply {
                                setText(StringUtils.getString(R.string.your_stock))
                                setVisibility(if (showSettingIndicator) View.VISIBLE else View.GONE)
                            }
                            // The apply button shows the pending count in its label. When
                            // not_batch is 1 the button is hidden, whatever the status.
                            findViewById<AppCompatTextView>(R.id.indicatorsSetBtn).apply {
                                setText(
                                    StringUtils.getString(
                                        R.string.apply_for_count,
                                        response.pur_pending_num
                                    )
                                )
                                if (response.not_batch == 1) {
                                    setVisibility(View.GONE)
                                } else {
                                    setVisibility(if (showSettingIndicator) View.VISIBLE else View.GONE)
                                }
                            }

                            findViewById<AppCompatTextView>(R.id.salesmanPromptTv).also {
                                // The prompt under the buttons appears only while status is 1.
                                it.isVisible = response.status == 1
                            }

                            // response.type == 3 时改变文案描述
                            findViewById<LayoutItemView>(R.id.layoutItemOffice).apply {
                                // The office row title depends on response.type: 3 uses one label
                                // and every other type uses another. The subtitle shows pur_num.
                                setTitleText(StringUtils.getString(
                                    when (response.type) {
                                        3 -> R.string.turn_to
                                        else -> {
                                            R.string.destocking
                                        }
                                    }
                                ))
                                setSubText(StringUtils.getString(
                                    R.string.outlets_count,
                                    readPurNum(response)
                                ))
                            }

                            // 排名
                            SpanUtils.with(findViewById(R.id.rankingInformationTv))
                                .append(StringUtils.getString(R.string.ranking_ii))
                                .append(response.user_sort.toString())
                                .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                                .setFontSize(SizeUtils.dp2px(14f))
                                .setBold()
                                .append("名")
                                .setForegroundColor(ColorUtils.getColor(R.color.text_color_33))
                                .setBold()
                                .create()

                            // The sign-in count text is made visible only in this formType 1
                            // branch.
                            findViewById<TextView>(R.id.tv_sign_info).apply {
                                visibility = View.VISIBLE
                                text = StringUtils.getString(R.string.shop_sign_num, response.shop_num)
                            }

                            // purType already holds response.type from the top of this observer,
                            // so these labels follow the server's type.
                            if (purType == 3) {
                                findViewById<AppCompatTextView>(R.id.allocatedPurchaseTvDes).text =
                                    StringUtils.getString(R.string.to_be_turned)
                                findViewById<AppCompatTextView>(R.id.teamCompletesPurchaseTvDes).text =
                                    StringUtils.getString(R.string.intransit)
                                findViewById<AppCompatTextView>(R.id.purchaseIndexCompletedTvDes).text =
                                    StringUtils.getString(R.string.already_turned)
                            } else {
                                findViewById<AppCompatTextView>(R.id.allocatedPurchaseTvDes).text =
                                    StringUtils.getString(R.string.allocated_purchase)
                                findViewById<AppCompatTextView>(R.id.teamCompletesPurchaseTvDes).text =
                                    StringUtils.getString(R.string.team_completes_purchase)
                                findViewById<AppCompatTextView>(R.id.purchaseIndexCompletedTvDes).text =
                                    StringUtils.getString(R.string.completed_ii)
                            }

                            // For type 3, all three gauges are repainted with new meanings,
                            // overwriting what was drawn above. The first shows the pending count
                            // against pur_num, the second shows completed against pur_num, and the
                            // third shows completed_num with the yuan unit in place of a
                            // percentage.
                            if (response.type == 3) {
                                SpanUtils.with(findViewById(R.id.textViewAllocationIndexBox))
                                    .appendLine(
                                        AppUtils2.formatNumber(
                                            response.pur_pending_num.toString()
                                        )
                                    )
                                    .setForegroundColor(ColorUtils.getColor(R.color.goldenrod))
                                    .setBold()
                                    .setFontSize(20, true)
                                    .append(StringUtils.getString(R.string.packet_unit))
                                    .setForegroundColor(ColorUtils.getColor(R.color.z4))
                                    .setFontSize(14, true)
                                    .create()

                                // Both the numerator and the denominator are checked here. For
                                // example, 30 pending of 120 gives 25.0.
                                val ratioPer = if (response.pur_pending_num > 0 && readPurNum(response) > 0) {
                                    (response.pur_pending_num)
                                        .toFloat() / readPurNum(response) * 100
                                } else {
                                    0f
                                }

                                findViewById<CircularSeekBar>(R.id.circleProgressBarAllocationIndexBox).setProgressByAnimation(
                                    scaleProgress(ratioPer)
                                )

                                SpanUtils.with(findViewById(R.id.textViewAllocationIndex))
                                    .appendLine(
                                        AppUtils2.formatNumber(
                                            response.pur_completed_num.toString()
                                        )
                                    )
                                    .setForegroundColor(ColorUtils.getColor(R.color.z115))
                                    .setBold()
                                    .setFontSize(20, true)
                                    .append(StringUtils.getString(R.string.packet_unit))
                                    .setForegroundColor(ColorUtils.getColor(R.color.z4))
                                    .setFontSize(14, true)
                                    .create()

                                // The same guard as above: 45 completed of 60 gives 75.0, and a
                                // zero pur_num leaves the gauge at 0.
                                val ratios = if (response.pur_completed_num > 0 && readPurNum(response) > 0) {
                                    response.pur_completed_num
                                        .toFloat() / readPurNum(response) * 100
                                } else {
                                    0f
                                }

                                // 更新进度条
                                findViewById<CircularSeekBar>(R.id.circleProgressBarAllocationIndex).setProgressByAnimation(
                                    scaleProgress(ratios)
                                )

                                SpanUtils.with(findViewById(R.id.textViewAllocationIndexPercentage))
                                    .appendLine(
                                        AppUtils2.formatNumber(response.completed_num.toString())
                                    )
                                    .setForegroundColor(ColorUtils.getColor(R.color.text_color_3dc))
                                    .setBold()
                                    .setFontSize(20, true)
                                    .append(StringUtils.getString(R.string.unit_yuan_bold))
                                    .setForegroundColor(ColorUtils.getColor(R.color.z4))
                                    .setFontSize(14, true)
                                    .create()

                                // The third gauge has no denominator here. Any positive
                                // completed_num fills it to 100, and zero or less leaves it empty.
                                val ratiosFloat = if (response.completed_num > 0) {
                                    100f
                                } else {
                                    0f
                                }

                                // 更新进度条
                                findViewById<CircularSeekBar>(R.id.circleProgressBarAllocationIndexPercentage).setProgressByAnimation(
                                    scaleProgress(ratiosFloat)
                                )

                            }
                        }
                        2, 3 -> {
                            // For formType 2 and 3, the office row title includes the office name
                            // and the subtitle shows the pur_num count.
                            findViewById<LayoutItemView>(R.id.layoutItemOffice).apply {
                                setTitleText(StringUtils.getString(
                                    R.string.outlets_count_ii,
                                    response.office_name
                                ))

                                setSubText(StringUtils.getString(
                                    R.string.outlets_count,
                                    readPurNum(response)
                                ))
                            }

                            // 判断是否显示为按钮
                            val showSettingIndicator =
                                response.status == 1 || response.status == 0

                            findViewById<AppCompatTextView>(R.id.rankingInformationTv).text =
                                StringUtils.getString(R.string.team_ranking)

                            // The salesman prompt is always hidden for the office layout.
                            findViewById<AppCompatTextView>(R.id.salesmanPromptTv).isVisible = false
                            // 可分配
                            findViewById<AppCompatTextView>(R.id.indicatorsBtn).apply {
                                text = StringUtils.getString(R.string.allocateNpurchases)
                                setVisibility(if (showSettingIndicator) View.VISIBLE else View.GONE)
                            }
                            // 设置指标
                            findViewById<AppCompatTextView>(R.id.indicatorsSetBtn).apply {
                                // The set button shows the pending count formatted by
                                // AppUtils2.formatNumber. Both buttons follow the same status 0 or
                                // 1 rule as formType 1, without the not_batch check.
                                text = StringUtils.getString(
                                    R.string.acquisition_indicator,
                                    AppUtils2.formatNumber(response.pur_pending_num.toString())
                                )
                                setVisibility(if (showSettingIndicator) View.VISIBLE else View.GONE)
                            }

                            // These three labels are set first for every type, and type 3 then
                            // replaces the first two just below.
                            findViewById<AppCompatTextView>(R.id.allocatedPurchaseTvDes).text =
                                StringUtils.getString(R.string.district_can_options_descri)
                            findViewById<AppCompatTextView>(R.id.teamCompletesPurchaseTvDes).text =
                                StringUtils.getString(R.string.team_completes_purchase)
                            findViewById<AppCompatTextView>(R.id.purchaseIndexCompletedTvDes).text =
                                StringUtils.getString(R.string.completed_ii)

                            if (response.type == 3) {
                                // The complement group is only ever made visible here. Its gauge,
                                // like the third gauge for formType 1, is full for any positive
                                // completed_num.
                                findViewById<Group>(R.id.group_complement_view).isVisible = true
                                SpanUtils.with(findViewById(R.id.textViewComplementIndexBox))
                                    .appendLine(
                                        AppUtils2.formatNumber(
                                            response.completed_num.toString()
                                        )
                                    )
                                    .setForegroundColor(ColorUtils.getColor(R.color.text_color_3dc))
                                    .setBold()
                                    .setFontSize(20, true)
                                    .append(StringUtils.getString(R.string.unit_yuan_bold))
                                    .setForegroundColor(ColorUtils.getColor(R.color.z4))
                                    .setFontSize(14, true)
                                    .create()

                                val ratioCom = if (response.completed_num > 0) {
                                    100f
                                } else {
                                    0f
                                }
                                // 更新进度条
                                findViewById<CircularSeekBar>(R.id.circleProgressBarComplementIndexBox).setProgressByAnimation(
                                    scaleProgress(ratioCom)
                                )
                                findViewById<AppCompatTextView>(R.id.allocatedPurchaseTvDes).text =
                                    StringUtils.getString(R.string.to_be_turned)
                                findViewById<AppCompatTextView>(R.id.teamCompletesPurchaseTvDes).text =
                                    StringUtils.getString(R.string.intransit)
                                // The bottom bar follows is_allot_mit only for type 3. The value
                                // goes through toInt() before it is compared with 1, and a null
                                // value counts as not 1, which hides the bar.
                                findViewById<LinearLayoutCompat>(R.id.LL_bottom_view).isVisible =
                                    response.is_allot_mit?.toInt() == 1
                            }
                        }
                        else -> {
                            // Reached only for a formType outside 1 to 3. Nothing is painted from
                            // the role-specific part of the response.
                            LogUtils.d("initViewObservable: 未知身份")
                        }
                    }
                }
            })

            // resultLiveEvent 用于办事处列表
            getResultLiveEvent().observe(this@IndicatorsActivity, Observer { response ->
                if (response == null) {
                    // A null response hides the drop-down and leaves officeId unchanged. A null or
                    // empty office list below does the same.
                    findViewById<DropDownFilterAndroidView>(R.id.dropDownFilterView).isVisible = false
                    return@Observer
                }
                val offices = response.list ?: emptyList()
                if (offices.isEmpty()) {
                    findViewById<DropDownFilterAndroidView>(R.id.dropDownFilterView).isVisible = false
                    return@Observer
                }
                // A missing office name becomes an empty string in the filter item.
                val items = offices.map {
                    FilterItem(name = it.office_name.orEmpty(), id = it.office_id)
                }

                findViewById<DropDownFilterAndroidView>(R.id.dropDownFilterView).isVisible = true
                // The first office becomes the current one, but this observer does not fetch it.
                // Its stats load through fetchStatByOffice on the next onResume or when the user
                // picks an item. The index passed to setModel is 0 here, because the empty case
                // already returned above.
                officeId = items.firstOrNull()?.id
                findViewById<DropDownFilterAndroidView>(R.id.dropDownFilterView)
                    .setModel(
                        FilterModel(
                            index = if (items.isNotEmpty()) 0 else -1,
                            list = items
                        )
                    )
            })
        }
    }

    /**
     * 获取调拨数量
     */
    private fun getAllottedCount(item: OfficeStatReset):Int {
        // Type 3 counts pending packages as the allotted figure, and every other type uses
        // pur_allotted_num.
        return when (item.type) {
            3 -> item.pur_pending_num
            else -> {
                item.pur_allotted_num
            }
        }
    }

    /**
     * 这个方法是用于读取调拨包数应该通过什么方式
     */
    private fun readPurNum(item: OfficeStatReset):Int {
        // Every gauge denominator and outlet count reads pur_num through here, so changing where
        // it comes from updates all of them at once.
        return item.pur_num
    }

    /**
     * 返回表示进度的浮点值，确保不超过 maxValue（默认为 100f）。
     */
    private fun scaleProgress(floatVal: Float, maxValue: Float = 100f): Float {
        // Only the upper bound is capped, and negative values pass through unchanged. Example:
        // 125f becomes 100f, while 80f stays 80f.
        return if (floatVal > maxValue) maxValue else floatVal
    }

    /**
     * 下拉刷新
     */
    private fun requestData() {
        // formType 1 loads statistics by proId alone, and 2 or 3 load indicators with formType
        // passed on. Any other formType makes no request and only shows the no-permission toast.
        getViewModel()?.run {
            when (formType) {
                1 -> {
                    loadStatistics(proId)
                }

                2, 3 -> {
                    loadIndicators(proId, formType)
                }

                else -> {
                    ToastUtils.showShort(StringUtils.getString(R.string.no_permission))
                }
            }
        }
    }

    /**
     * 进入进度详情页面
     */
    private fun openCompletionStatus() {
        // Shared tap target for the gauges. The entity is built at tap time from the view model:
        // buildPurchaseInfo when purType is 3 and buildPendingInfo otherwise, both given formType.
        // officeId goes through AppUtils2.intOrDefault with -1 as the default.
        startActivity(
            Intent(
                this@IndicatorsActivity,
                PackageCompletionStatusActivity::class.java
            ).apply {
                putExtras(
                    Bundle().apply {
                        putInt(PARAM_PRO_ID, proId)
                        putInt(PARAM_FORM_TYPE, formType)
                        putInt(PARAM_UID, uid)
                        putParcelable(
                            "_entity",
                            if (purType != 3) {
                                getViewModel()?.buildPendingInfo(formType)
                            } else {
                                getViewModel()?.buildPurchaseInfo(formType)
                            }
                        )
                        putInt("pur_type", purType)
                        putInt(
                            "office_id",
                            AppUtils2.intOrDefault(officeId, -1)
                        )
                    }
                )
            }
        )
    }

    /**
     * The action bar's back button closes the screen.
     */
    override fun onBack(v: View) {
        finish()
    }
}
