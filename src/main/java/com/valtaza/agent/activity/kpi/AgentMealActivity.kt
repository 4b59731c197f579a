/*
 * Shows operating figures for one id passed in the launch intent: a tab strip built from the
 * passed EvenExerciseData, a purchase list and a display list. preInit reads the id and
 * EvenExerciseData from the intent extras and creates SelectSetViewModel. initView2 builds both
 * multi-type adapters, wires their clicks and ends with loadData, which asks
 * EventViewModel.loadUserPro for that id. loadData2 observes userProResetLiveEvent and turns each
 * result into header-plus-rows lists for the two adapters. Tapping any non-header row writes that
 * row's figures into the shared EvenExerciseData and opens AgentExerciseActivity with it.
 */
package com.valtaza.agent.activity.kpi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils.dp2px
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ExerciseTabAdapter
import com.valtaza.agent.api.data.EvenExerciseData
import com.valtaza.agent.api.data.ExerciseTabData
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.DisUserPro
import com.valtaza.agent.modules.IconItem
import com.valtaza.agent.modules.PurUserPro
import com.valtaza.agent.modules.Purchase
import com.valtaza.agent.modules.PurchaseHead
import com.valtaza.agent.modules.UserProReset
import com.valtaza.agent.view.RowLayout
import com.valtaza.agent.viewmodel.EventViewModel
import com.valtaza.agent.viewmodel.SelectSetViewModel
import com.valtaza.base.view.SimpleActionBar
import app.clipboard.GlideImageLoader
import app.util.formatCount
import app.util.formatDecimal
import app.util.formatStartDate
import app.util.toFloatOrDefault
import app.util.toIntOrDefault

/*
 * 代理套餐分析：承载套餐运营指标页面。
 */
class AgentMealActivity : AbBaseActivity<EventViewModel>(), SimpleActionBar.SimpleActionBarBackListener {
    /**
     * Adapter for the purchase list, assigned near the end of the purchase setup in initView2;
     * loadData2 and showEmptyView reach it through safe calls, so a result arriving while it is
     * null changes nothing.
     */
    private var purchaseAdapter: BaseMultiItemQuickAdapter<Purchase, BaseViewHolder>? = null
    /**
     * Adapter for the display list, assigned in initView2 after its click listener is set;
     * loadData2 fills it only when the result has a non-empty dis_list.
     */
    private var displayAdapter: BaseMultiItemQuickAdapter<Purchase, BaseViewHolder>? = null
    /**
     * Stays -1 when the launch extras lack "_pro_id"; the same value goes to loadUserPro and into
     * evenData.pro_id on every row click.
     */
    private var proId = -1
    /**
     * Read from the launch extras in preInit and may be null. It feeds the tab strip, and row
     * clicks overwrite its fields in place before passing it on, so the values from the last click
     * replace those of earlier clicks.
     */
    private var evenData: EvenExerciseData? = null
    /**
     * Nothing in this class reassigns it, so buildTabList always takes its DEFAULT_TAB_TYPE
     * branch.
     */
    private var tabType = DEFAULT_TAB_TYPE
    /**
     * Created in preInit; the purchase rows call getChannelTypeText and createTextView on it while
     * binding, so it has to exist before the first row is bound.
     */
    private lateinit var otherModel: SelectSetViewModel
    /**
     * Set at the start of initView2 and filled once from evenData; nothing here refreshes it
     * later.
     */
    private lateinit var tabAdapter: ExerciseTabAdapter

    /**
     * Supplies the layout that holds the action bar, the tab RecyclerView, both lists and the
     * display title used below.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_agent_meal_layout
    }

    /**
     * Builds all views from the fields set in preInit. The tab strip comes first, then the
     * purchase adapter with its bindings and clicks, then the display adapter. loadData runs last,
     * so the result observed in loadData2 lands on adapters that already exist.
     */
    override fun initView2() {
        super.initView2()
        // Registers this activity as the back listener, which routes the action bar's back press
        // to onBack.
        findViewById<SimpleActionBar>(R.id.selectSetSimpleActionBar).setSimpleActionBarListener(this)

        //初始化上方Tab列表
        tabAdapter = ExerciseTabAdapter()
        findViewById<RecyclerView>(R.id.RV_Tab_view).adapter = tabAdapter
        // Without evenData the tab adapter gets no list and the strip stays empty.
        evenData?.let {
            tabAdapter.setList(buildTabList(it))
        }

        //初始化 RecyclerView
        val recyclerView: RecyclerView = findViewById<RecyclerView>(R.id.purchaseRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Type 0 is the header row, and types 1 and 2 are two layouts for the same PurUserPro
        // data. convert casts by type, so a type 0 item that is not a PurchaseHead, or another
        // type that is not a PurUserPro, throws ClassCastException.
        val purchase = object : BaseMultiItemQuickAdapter<Purchase, BaseViewHolder>() {
            init {
                addItemType(0, R.layout.item_selectset_purusres_head_layout)
                addItemType(1, R.layout.item_selectset_purusres_name_layout)
                addItemType(2, R.layout.item_selectset_purusres_rate_layout)
            }

            // Fills one row from its item; for the header only the three texts are set, and every
            // data row rebuilds its child views from scratch.
            override fun convert(helper: BaseViewHolder, item: Purchase) {
                when (item.itemType) {
                    0 -> {
                        val header = item as PurchaseHead
                        helper.setText(R.id.tvHearderRow1, header.row_1_des)
                            .setText(R.id.tvHearderRow2, header.row_2_des)
                            .setText(R.id.tvHeaderRow4, header.row_4_des)
                    }

                    else -> {
                        // Rows other than the header are PurUserPro. The bottom divider shows on
                        // every row except the last: with a header and three rows (size 4), only
                        // the row at index 3 hides it.
                        val pro = item as PurUserPro
                        //显示底部分割线
                        helper.setVisible(R.id.baseLine, data.indexOf(pro) != (data.size - 1))
                        helper.setText(R.id.itemDisplayName, pro.pur_name)
                        // The channel text comes from otherModel.getChannelTypeText on s_type,
                        // unlike the display list, which maps s_type codes itself.
                        helper.setText(R.id.itemTypeTv, otherModel.getChannelTypeText(pro.s_type))

                        //购买数量
                        val containerView = helper.getView<View>(R.id.containerRow2view) as LinearLayoutCompat
                        // The stats strip gets a 10dp left inset and a vertical divider drawn
                        // between neighbouring cells.
                        containerView.setPadding(dp2px(10f), 0, 0, 0)
                        containerView.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE)
                        containerView.setDividerDrawable(ResourceUtils.getDrawable(R.drawable.vw_divider_vertical))
                        // RecyclerView reuses row views, so cells from the previous item bound to
                        // this holder must be removed here; without it each rebind would append
                        // five more cells.
                        if (containerView.childCount > 0) {
                            containerView.removeAllViews()
                        }
                        // Adds five cells in a fixed order: bought count, signed count, signed
                        // rate, completed count, completed rate. The middle-divider setting above
                        // draws four separators between them.
                        otherModel?.let { model ->
                            containerView.addView(
                                model.createTextView(
                                    StringUtils.getString(R.string.selectSets_already_buy_tip, pro.pur_num),
                                    ColorUtils.getColor(R.color.c_c0323232)
                                )
                            )
                            containerView.addView(
                                model.createTextView(
                                    StringUtils.getString(R.string.selectSets_already_sign_tip, pro.pur_signed_num),
                                    ColorUtils.getColor(R.color.c_c0323232)
                                )
                            )
                            // The rate string is turned into a Float with toFloatOrDefault and
                            // then passed to formatPercent; for example, 0.5 becomes 50.0 before
                            // formatting and gets a "%" suffix.
                            containerView.addView(
                                model.createTextView(
                                    "签约率" + formatPercent(pro.pur_signed_rate.toFloatOrDefault()),
                                    ColorUtils.getColor(R.color.c_c0323232)
                                )
                            )

                            containerView.addView(
                                model.createTextView(
                                    StringUtils.getString(R.string.selectSets_already_complete_tip, pro.pur_completed_num),
                                    ColorUtils.getColor(R.color.c_c0323232)
                                )
                            )
                            containerView.addView(
                                model.createTextView(
                                    "达标率" + formatPercent(pro.pur_completed_rate.toFloatOrDefault()),
                                    ColorUtils.getColor(R.color.c_c0323232)
                                )
                            )
                        }


                        //达标奖励
                        val goodsListView = helper.getView<View>(R.id.containerRow3view) as LinearLayoutCompat

                        // The reward container is also reused across binds and is emptied before
                        // this item's reward views are rebuilt.
                        if (goodsListView.childCount > 0) goodsListView.removeAllViews()
                        // t_type picks how goods_list is drawn. With 1, an icon strip, a reward
                        // label and one row per goods with a positive num are drawn. With 2, one
                        // icon-and-label row is drawn per goods. Any other value leaves the
                        // container empty.
                        when (pro.t_type) {
                            1 -> {
                                val rewards = pro.goods_list
                                if (rewards != null) {
                                    // Holds the icon strip as one full-width row; its children are
                                    // added in the loop below.
                                    val layout = LinearLayoutCompat(goodsListView.context)
                                    layout.layoutParams = LinearLayoutCompat.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    goodsListView.addView(layout)

                                    // Adds one 13x28dp icon per goods entry to the strip, each
                                    // loaded from its s_icon through GlideImageLoader.
                                    rewards.forEach({
                                        val imageView = AppCompatImageView(goodsListView.context)
                                        imageView.layoutParams = ViewGroup.LayoutParams(
                                            dp2px(13f),
                                            dp2px(28f)
                                        )
                                        layout.addView(imageView)

                                        GlideImageLoader.loadUrlPlain(goodsListView.context, it.s_icon, imageView)
                                    })
                                    // This label sits under the icon strip and joins the reward
                                    // text with need_num. Both spans are 10sp, since
                                    // SpanUtils.setFontSize with true treats the size as sp, and
                                    // each span has its own gray.
                                    val labelTv = AppCompatTextView(goodsListView.context)
                                    labelTv.layoutParams = ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    goodsListView.addView(labelTv)
                                    SpanUtils.with(labelTv)
                                        .append(StringUtils.getString(R.string.agent_selectSetPurchase_groupReward))
                                        .setForegroundColor(ColorUtils.getColor(R.color.c_c0999999))
                                        .setFontSize(10, true)
                                        .append(StringUtils.getString(R.string.agent_selectSetPurchase_rewardNum, pro.need_num))
                                        .setFontSize(10, true)
                                        .setForegroundColor(ColorUtils.getColor(R.color.c_c0646464))
                                        .create()
                                }

                                //未达标惩罚
                                val punishs: List<IconItem>? = pro.goods_list
                                // Goods entries are walked again, this time to build one row per
                                // entry.
                                if (punishs != null) {
                                    for (goods in punishs) {
                                        // An entry whose num is null or not above zero gets no
                                        // row; for example, nums 0, 2 and null yield a single row.
                                        if ((goods.num ?: 0) <= 0) continue
                                        // Each row holds a label, a 15x28dp icon and a count text,
                                        // bottom-aligned so text baselines sit level with the
                                        // icon's lower edge.
                                        val container = LinearLayoutCompat(goodsListView.context)
                                        container.layoutParams = ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        container.gravity = Gravity.BOTTOM
                                        val labelView = AppCompatTextView(goodsListView.context)
                                        labelView.layoutParams = ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        labelView.setText(StringUtils.getString(R.string.agent_selectSetPurchase_punishLabel))
                                        labelView.setTextColor(ColorUtils.getColor(R.color.c_c0999999))
                                        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                                        container.addView(labelView)
                                        val imageView = AppCompatImageView(goodsListView.context)
                                        imageView.layoutParams = ViewGroup.LayoutParams(
                                            dp2px(15f),
                                            dp2px(28f)
                                        )
                                        container.addView(imageView)
                                        GlideImageLoader.loadUrlPlain(goodsListView.context, goods.s_icon, imageView)
                                        val numTv = AppCompatTextView(goodsListView.context)
                                        numTv.layoutParams = ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        container.addView(numTv)
                                        // The count text shows the fixed prefix followed by this
                                        // entry's num, both at 10sp.
                                        SpanUtils.with(numTv)
                                            .append(StringUtils.getString(R.string.agent_selectSetPurchase_punishNum))
                                            .setForegroundColor(ColorUtils.getColor(R.color.c_c0999999))
                                            .setFontSize(10, true)
                                            .append(StringUtils.getString(R.string.agent_selectSetPurchase_rewardNum, goods.num))
                                            .setFontSize(10, true)
                                            .setForegroundColor(ColorUtils.getColor(R.color.c_c0646464))
                                            .create()
                                        // The row is attached only after its three children are
                                        // added to it.
                                        goodsListView.addView(container)
                                    }
                                }
                            }

                            // Each goods entry becomes its own horizontal row, vertically
                            // centered, with a 13x28dp icon and a text that joins the sign reward
                            // label with that entry's num.
                            2 -> {
                                val infos = pro.goods_list
                                if (infos != null) {
                                    for (good in infos) {
                                        val context = goodsListView.context
                                        val layout = LinearLayoutCompat(context)
                                        layout.layoutParams = LinearLayoutCompat.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        layout.gravity = Gravity.CENTER_VERTICAL
                                        layout.orientation = LinearLayoutCompat.HORIZONTAL
                                        goodsListView.addView(layout)
                                        val ivIcon = AppCompatImageView(goodsListView.context)
                                        ivIcon.layoutParams = ViewGroup.LayoutParams(
                                            dp2px(13f),
                                            dp2px(28f)
                                        )
                                        layout.addView(ivIcon)
                                        GlideImageLoader.loadUrlPlain(goodsListView.context, good.s_icon, ivIcon)
                                        val tvName = AppCompatTextView(goodsListView.context)
                                        tvName.layoutParams = ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        // The 2dp left padding keeps the text off the icon.
                                        tvName.setPadding(dp2px(2f), 0, 0, 0)
                                        layout.addView(tvName)
                                        SpanUtils.with(tvName)
                                            .append(StringUtils.getString(R.string.agent_selectSetPurchase_signReward))
                                            .setForegroundColor(ColorUtils.getColor(R.color.c_c0999999))
                                            .setFontSize(10, true)
                                            .append(StringUtils.getString(R.string.agent_selectSetPurchase_rewardNum, good.num))
                                            .setFontSize(10, true)
                                            .setForegroundColor(ColorUtils.getColor(R.color.c_c0646464))
                                            .create()
                                    }
                                }
                            }
                        }

                        // For type 1 rows, containerRow4view is hidden when dis_list is null or
                        // empty and shown otherwise.
                        if (item.itemType == 1) {
                            val punishsData: List<DisUserPro>? = pro.dis_list
                            helper.setGone(R.id.containerRow4view, punishsData == null || punishsData.isEmpty())
                        } else if (item.itemType == 2) {
                            // Type 2 rows list dis_list in disListContainer, which is emptied
                            // first for the same reuse reason as the other containers.
                            val containerRow4 = helper.getView<View>(R.id.disListContainer) as LinearLayoutCompat
                            if (containerRow4.childCount > 0) {
                                containerRow4.removeAllViews()
                            }

                            val sysDis: List<DisUserPro>? = pro.dis_list
                            if (sysDis != null && !sysDis.isEmpty()) {
                                // One RowLayout per dis entry shows dis_name and dis_label in two
                                // colors, with 8dp vertical padding and the first text indented
                                // 20dp.
                                for (dis in sysDis) {
                                    val rowLayout = RowLayout(containerRow4.context)
                                    // Only two texts are used per row, so the third text view is
                                    // turned off.
                                    rowLayout.setShowThirdTextView(false)
                                    rowLayout.setTextByPair(Pair(dis.dis_name, dis.dis_label))
                                    rowLayout.setTextColorByPair(
                                        Pair(
                                            ColorUtils.getColor(R.color.c_c0323232),
                                            ColorUtils.getColor(R.color.c_c0999999)
                                        )
                                    )
                                    rowLayout.setPadding(0, dp2px(8f), 0, dp2px(8f))
                                    rowLayout.setFirstPadding(dp2px(20f), 0, 0, 0)
                                    containerRow4.addView(rowLayout)
                                }
                            }
                        }
                    }
                }
            }
        }

        //支持点击事件
        purchase.addChildClickViewIds(R.id.containerRow3view, R.id.containerRow4view, R.id.containerRow5view)
        // Child clicks arrive only for the ids registered just above. They change the tapped row's
        // type and rebind that position; the header at position 0 has none of these ids.
        purchase.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.containerRow3view -> {
                        val pro = purchase.data[position] as PurUserPro
                        //暂缺少功能
                    }

                    // Sets type to 2 on the tapped PurUserPro and asks the adapter to rebind only
                    // that position.
                    R.id.containerRow4view -> {
                        val pro = adapter.data[position] as PurUserPro
                        pro.type = 2
                        adapter.notifyItemChanged(position)
                    }

                    // Sets type back to 1 on the tapped PurUserPro and rebinds that position;
                    // loadData2 also starts every row at type 1.
                    R.id.containerRow5view -> {
                        val pro = adapter.data[position] as PurUserPro
                        pro.type = 1
                        adapter.notifyItemChanged(position)
                    }

                    else -> {}
                }
            }
        })
        // Row clicks open the detail screen for the tapped row.
        purchase.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Position 0 always holds the PurchaseHead added in loadData2 and must be skipped,
                // because the cast below would fail on it.
                if (position == 0) return
                val pro = adapter.data[position] as PurUserPro
                // Nothing happens when evenData is null. Otherwise the tapped row's fields
                // overwrite the shared object: string counts and ids go through toIntOrDefault,
                // and rates go through toFloatOrDefault.
                evenData?.let { data ->
                    data.pro_id = proId
                    data.pur_id = pro.pur_id.toIntOrDefault()
                    data.meal_name = pro.pur_name
                    // meal_Type 1 and meal_type_name "pur" mark the data as coming from the
                    // purchase list; the display list writes "dis" instead.
                    data.meal_Type = 1
                    data.meal_type_name = "pur"
                    data.pur_num = pro.pur_num.toIntOrDefault()
                    data.pur_signed_num = pro.pur_signed_num.toIntOrDefault()
                    data.pur_signed_rate = pro.pur_signed_rate.toFloatOrDefault()
                    data.pur_completed_num = pro.pur_completed_num.toIntOrDefault()
                    data.pur_completed_rate = pro.pur_completed_rate.toFloatOrDefault()
                    data.shop_num = pro.shop_num.toIntOrDefault()
                    // Passes the mutated evenData to AgentExerciseActivity.launch together with
                    // the fixed value 7.
                    AgentExerciseActivity.launch(this@AgentMealActivity, 7, data)
                }
            }
        })
        // The field keeps the adapter so the observer in loadData2 can fill it later.
        purchaseAdapter = purchase
        recyclerView.adapter = purchase

        //2.
        val display = object : BaseMultiItemQuickAdapter<Purchase, BaseViewHolder>() {
            // Type 0 is the header and type 1 a display row. Type 1 items are cast to
            // UserProReset.UserProResetDis, so any other type 1 item throws ClassCastException.
            init {
                addItemType(0, R.layout.item_selectset_display_head_layout)
                addItemType(1, R.layout.item_selectset_purusres_layout)
            }

            // The header reuses the purchase header texts and also sets the display header
            // background. Data rows rebuild three containers: name and channels, icons with label,
            // and the stats strip.
            override fun convert(helper: BaseViewHolder, item: Purchase) {
                when (item.itemType) {
                    0 -> {
                        val header = item as PurchaseHead
                        helper.setText(R.id.tvHearderRow1, header.row_1_des)
                            .setText(R.id.tvHearderRow2, header.row_2_des)
                            .setText(R.id.tvHeaderRow4, header.row_4_des)
                            .setBackgroundResource(R.id.layoutPurchaseHeader, R.drawable.bg_selectset_header_display_grand_layout)
                    }

                    1 -> {
                        val dis = item as UserProReset.UserProResetDis

                        //显示底部分割线
                        helper.setVisible(R.id.baseLine, data.indexOf(dis) != (data.size - 1))

                        //合并单元格Item 背景
                        helper.setBackgroundColor(R.id.layoutPurchaseView, ColorUtils.getColor(R.color.c_cff6960))

                        //第一部份描述.
                        val containerRow1 = helper.getView<View>(R.id.containerRow1) as LinearLayoutCompat
                        // 修复重复刷新，重复添加同一列表数据的问题。
                        if (containerRow1.childCount > 0) containerRow1.removeAllViews()
                        // containerRow1 has 8dp left, 4dp right, and 6dp top and bottom padding.
                        val py6 = dp2px(6f)
                        containerRow1.setPadding(dp2px(8f), py6, dp2px(4f), py6)
                        //名称
                        val tvDisName = AppCompatTextView(containerRow1.context)
                        // The name spans the full width, is 11sp and drawn fake-bold, so it sits
                        // above the channel lines added below.
                        val tvDisNameLp = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        tvDisName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                        tvDisName.paint.setFakeBoldText(true)
                        tvDisName.setTextColor(ColorUtils.getColor(R.color.c_c0323232))
                        tvDisName.text = dis.dis_name
                        tvDisName.layoutParams = tvDisNameLp
                        containerRow1.addView(tvDisName)
                        //适用渠道
                        val s_str = dis.s_type
                        // s_type is a comma-separated list of codes. Codes "1" to "4" each add one
                        // 11sp gray line under the name, and any other code adds nothing; for
                        // example, "1,3,9" adds two lines.
                        if (s_str != null) {
                            val s_array = s_str.split(",")
                            if (!s_array.isEmpty()) {
                                //循环写入
                                for (index in s_array.indices) {
                                    val s_type = s_array[index]
                                    var typeDes = ""
                                    when (s_type) {
                                        "1" -> typeDes = StringUtils.getString(R.string.agent_selectSetType_system)
                                        "2" -> typeDes = StringUtils.getString(R.string.agent_selectSetType_myself)
                                        "3" -> typeDes = StringUtils.getString(R.string.agent_selectSetType_direct)
                                        "4" -> typeDes = StringUtils.getString(R.string.agent_selectSetType_business)
                                    }
                                    // An empty typeDes means the code matched none of the four
                                    // cases, so no view is added for it.
                                    if (typeDes.isNotEmpty()) {
                                        val rowTxt = AppCompatTextView(containerRow1.context)
                                        val rowTxtLp = LinearLayoutCompat.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        // The 4dp top margin spaces each channel line from the one
                                        // above.
                                        rowTxtLp.setMargins(0, dp2px(4f), 0, 0)
                                        rowTxt.layoutParams = rowTxtLp
                                        rowTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                                        rowTxt.setTextColor(ColorUtils.getColor(R.color.c_c0999999))
                                        rowTxt.text = typeDes
                                        containerRow1.addView(rowTxt)
                                    }
                                }
                            }
                        }


                        //单项套餐.
                        val containerRow2 = helper.getView<View>(R.id.containerRow3view) as LinearLayoutCompat
                        // 修复重复刷新，重复添加同一列表数据的问题。
                        containerRow2.setBackgroundColor(ColorUtils.getColor(com.huawei.hms.scankit.R.color.transparent))
                        // Emptied before rebuilding so a reused holder does not keep the previous
                        // item's icons and label.
                        if (containerRow2.childCount > 0) {
                            containerRow2.removeAllViews()
                        }
                        // A full-width row holds one 13x28dp icon per goods_list entry; with a
                        // null goods_list it stays empty.
                        val layout = LinearLayoutCompat(containerRow2.context)
                        layout.layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT)
                        containerRow2.addView(layout)
                        val icons = dis.goods_list
                        if (icons != null) {
                            for (resource in icons) {
                                val imageView = AppCompatImageView(containerRow2.context)
                                imageView.layoutParams = ViewGroup.LayoutParams(
                                    dp2px(13f),
                                    dp2px(28f)
                                )
                                layout.addView(imageView)
                                GlideImageLoader.loadUrlPlain(containerRow2.context, resource.s_icon, imageView)
                            }
                        }

                        // Below the icons, dis_label is shown at 10sp with a 2dp left inset.
                        val txtName = AppCompatTextView(containerRow2.context)
                        val txtNameLp = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                        txtName.setPadding(dp2px(2f), 0, 0, 0)
                        txtName.setTextColor(ColorUtils.getColor(R.color.c_c0999999))
                        txtName.layoutParams = txtNameLp
                        containerRow2.addView(txtName)
                        txtName.text = dis.dis_label


                        //购买数量
                        val containerView = helper.getView<View>(R.id.disRateContainer) as LinearLayoutCompat
                        if (containerView.childCount > 0) {
                            containerView.removeAllViews()
                        }
                        // The stats strip uses a 10dp left inset and middle dividers, as in the
                        // purchase rows.
                        containerView.setPadding(dp2px(10f), 0, 0, 0)
                        containerView.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE)
                        containerView.setDividerDrawable(ResourceUtils.getDrawable(R.drawable.vw_divider_vertical))
                        if (containerView.childCount > 0) {
                            containerView.removeAllViews()
                        }
                        // The cells follow the same five-cell order as the purchase rows. The
                        // counts come from the dis_* fields, and the rates are already Float, so
                        // they go straight to formatPercent.
                        otherModel?.let { model ->
                            containerView.addView(
                                model.createTextView(
                                    StringUtils.getString(R.string.selectSets_already_buy_tip, dis.dis_num),
                                    ColorUtils.getColor(R.color.c_c0323232)
                                )
                            )
                            containerView.addView(
                                model.createTextView(
                                    StringUtils.getString(R.string.selectSets_already_sign_tip, dis.dis_signed_num),
                                    ColorUtils.getColor(R.color.c_c0323232)
                                )
                            )
                            containerView.addView(
                                model.createTextView(
                                    "签约率" + formatPercent(dis.dis_signed_rate),
                                    ColorUtils.getColor(R.color.c_c0323232)
                                )
                            )

                            containerView.addView(
                                model.createTextView(
                                    StringUtils.getString(R.string.selectSets_already_complete_tip, dis.dis_completed_num),
                                    ColorUtils.getColor(R.color.c_c0323232)
                                )
                            )
                            containerView.addView(
                                model.createTextView(
                                    "达标率" + formatPercent(dis.dis_completed_rate),
                                    ColorUtils.getColor(R.color.c_c0323232)
                                )
                            )
                        }
                    }
                }
            }
        }
        // Mirrors the purchase row click. Position 0 is the header and is skipped. The tapped
        // entry's dis_id and "dis" tag are written, and its dis_* figures go into the pur_* fields
        // of evenData.
        display.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (position == 0) return
                val disPro = adapter.data[position] as UserProReset.UserProResetDis
                evenData?.let { data ->
                    data.pro_id = proId
                    data.dis_id = disPro.dis_id
                    data.meal_name = disPro.dis_name
                    data.meal_Type = 1
                    data.meal_type_name = "dis"
                    data.pur_num = disPro.dis_num
                    data.pur_signed_num = disPro.dis_signed_num
                    data.pur_signed_rate = disPro.dis_signed_rate
                    data.pur_completed_num = disPro.dis_completed_num
                    data.pur_completed_rate = disPro.dis_completed_rate
                    data.shop_num = disPro.shop_num
                    // Uses the same launch call and fixed value 7 as the purchase list, so the two
                    // lists differ only by the fields written above.
                    AgentExerciseActivity.launch(this@AgentMealActivity, 7, data)

                }
            }
        })
        displayAdapter = display
        val displayRecyclerView: RecyclerView = findViewById<RecyclerView>(R.id.displayRecyclerView)
        // The display list gets its own vertical LinearLayoutManager.
        displayRecyclerView.setLayoutManager(LinearLayoutManager(displayRecyclerView.context))
        displayRecyclerView.adapter = displayAdapter
        // Starts the request only after both adapters are attached, so the observed result always
        // has somewhere to go.
        loadData()
    }

    /**
     * Runs the setup that initView2 and loadData depend on: otherModel, proId and evenData.
     */
    override fun preInit() {
        super.preInit()
        // NewInstanceFactory builds SelectSetViewModel through its no-argument constructor, scoped
        // to this activity.
        otherModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[SelectSetViewModel::class.java]

        //务必检查参数
        intent.extras?.let {
            // The keys must match those written by start; a missing "_pro_id" leaves -1, and a
            // missing parcel leaves evenData null.
            proId = it.getInt("_pro_id", -1)
            evenData = it.getParcelable<EvenExerciseData?>("evenTotalData")
        }
    }

    /**
     * Registers the observer for loadUserPro results. Each emission fills the purchase list and
     * then the display list independently.
     */
    override fun loadData2() {
        super.loadData2()
        viewModel?.apply {
            userProResetLiveEvent.observe(this@AgentMealActivity) {
                // The loading view is dismissed before any checks, so an empty result also clears
                // it.
                loading?.dismissWithDelay()
                // An empty or null result returns early and leaves both lists as they were.
                if (ObjectUtils.isEmpty(it)) return@observe
                val pro_all = it.pur_list
                // With no purchases, the purchase adapter gets its empty view; the display list
                // below is still processed.
                if (pro_all.isNullOrEmpty()) {
                    //加载默认空视图
                    showEmptyView()
                } else {
                    //处理数据
                    val fullPurchaseList: MutableList<Purchase> = java.util.ArrayList()
                    // The header goes at index 0, which is why both click listeners ignore
                    // position 0.
                    fullPurchaseList.add(
                        PurchaseHead(
                            0,
                            StringUtils.getString(R.string.purchase_package),
                            StringUtils.getString(R.string.required_goods_and_quantity),
                            StringUtils.getString(R.string.discount),
                            StringUtils.getString(R.string.purchase_package_02)
                        )
                    )

                    // Every row starts at type 1, the state the containerRow5view click restores.
                    pro_all.forEach { item -> item.type = 1 }
                    fullPurchaseList.addAll(pro_all)
                    purchaseAdapter?.setList(fullPurchaseList)
                }

                //展示列表
                val dis_list = it.dis_list
                // The display title is shown only when there are display rows.
                if (dis_list.isNullOrEmpty()) {
                    findViewById<AppCompatTextView>(R.id.selectSetDisplayTitleTv).visibility = View.GONE
                } else {
                    findViewById<AppCompatTextView>(R.id.selectSetDisplayTitleTv).visibility = View.VISIBLE
                    val displayPurchaseList = ArrayList<Purchase>()
                    //表头
                    displayPurchaseList.add(
                        PurchaseHead(
                            0,
                            StringUtils.getString(R.string.purchase_package),
                            StringUtils.getString(R.string.required_goods_and_quantity),
                            StringUtils.getString(R.string.discount),
                            StringUtils.getString(R.string.purchase_package_02)
                        )
                    )

                    // Each entry starts at type 1, and user_dis_allotted_num_change is seeded with
                    // the entry's current user_dis_num.
                    dis_list.forEach { item ->
                        item.type = 1
                        item.user_dis_allotted_num_change = item.user_dis_num
                    }
                    displayPurchaseList.addAll(dis_list)
                    // setList replaces the whole list, header included, on each emission.
                    displayAdapter?.setList(displayPurchaseList)
                }
            }
        }
    }

    /**
     * Turns a fractional rate into a percent string. Zero returns the fixed "0.00%". Any other
     * value is multiplied by 100, rendered with toString, passed through formatDecimal and
     * suffixed with "%"; for example, 0.5 goes in as "50.0".
     */
    fun formatPercent(rate: Float): String {
        return if (rate == 0f) {
            "0.00%"
        } else {
            return (rate * 100).toString().formatDecimal() + "%"
        }
    }

    /**
     * Maps status codes 0 to 3 to fixed labels, and any other value to an empty string;
     * buildTabList uses it for the state tab.
     */
    fun statusText(status: Int): String {
        return when (status) {
            0 -> "未执行"
            1 -> "执行中"
            2 -> "已结算"
            3 -> "已发放"
            else -> ""
        }
    }

    /**
     * Builds six tab entries for tabType 8, 81 or 82 and an empty list for any other value. Counts
     * are formatted with formatCount, rates are multiplied by 100 and suffixed with "%", and the
     * last entry joins the start and end times with "-".
     */
    fun buildTabList(data: EvenExerciseData): List<ExerciseTabData> {
        val tabData = mutableListOf<ExerciseTabData>()
        when (tabType) {
            DEFAULT_TAB_TYPE, 81, 82 -> {
                //1.
                tabData.add(
                    ExerciseTabData(
                        getString(R.string.exercise_even_name),
                        data.title.toString()
                    )
                )

                //2.
                tabData.add(
                    ExerciseTabData(
                        getString(R.string.exercise_pg_index),
                        data.pur_num.toString().formatCount(),
                        getString(R.string.exercise_sign_pg),
                        data.pur_signed_num.toString().formatCount(),
                    )
                )
                //3.
                tabData.add(
                    ExerciseTabData(
                        getString(R.string.exercise_sign_rate),
                        (data.pur_signed_rate * 100).toString().formatDecimal() + "%",
                        getString(R.string.exercise_already_pg),
                        data.pur_completed_num.toString().formatCount(),
                    )
                )
                //4.
                tabData.add(
                    ExerciseTabData(
                        getString(R.string.exercise_already_rate),
                        (data.pur_completed_rate * 100).toString().formatDecimal() + "%",
                        getString(R.string.exercise_sign_shop),
                        data.shop_num.toString().formatCount(),
                    )
                )
                //5.
                tabData.add(
                    ExerciseTabData(
                        getString(R.string.exercise_buy_num),
                        data.buy_num.toString().formatCount(),
                        getString(R.string.exercise_even_state),
                        statusText(data.status)
                    )
                )
                //6.
                tabData.add(
                    ExerciseTabData(
                        getString(R.string.exercise_to_time),
                        formatStartDate(data.start_time) + "-" + formatStartDate(data.end_time)
                    )
                )
            }
        }
        // Returns the list even when no branch matched, so the caller may get an empty list.
        return tabData
    }

    /**
     * Inflates a fresh empty view on every call and turns on isUseEmpty, so the adapter can show
     * it when it holds no rows.
     */
    private fun showEmptyView() {
        purchaseAdapter?.apply {
            isUseEmpty = true
            val emptyView = ViewUtils.layoutId2View(R.layout.item_empty_for_detail_xx_layout)
            val txtEmpty = emptyView.findViewById<AppCompatTextView>(R.id.txtEmptyContent)
            txtEmpty.setText(StringUtils.getString(R.string.agent_selectSet_temprory_empty_tip))
            txtEmpty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            txtEmpty.setTextColor(ColorUtils.getColor(R.color.c_c0323232))
            setEmptyView(emptyView)
        }
    }

    /**
     * Sends the request only; the result and the dismissal of the loading view are handled by the
     * observer registered in loadData2.
     */
    fun loadData() {
        // The loading view is dismissed in the observer once results arrive.
        loading?.show()
        // Requests data for proId, which is -1 when the launch extras lacked the id.
        viewModel?.loadUserPro(proId)
    }

    /**
     * Closes the screen; reached through the action bar listener set in initView2.
     */
    override fun onBack(view: View) {
        finish()
    }

    companion object Launcher {
        /**
         * The tab type that buildTabList handles by default, alongside 81 and 82.
         */
        private const val DEFAULT_TAB_TYPE = 8

        /**
         * 启动代理套餐页面。
         * @param activity 当前上下文
         * @param proID 目标套餐ID
         * @param total 事件运营数据
         */
        fun start(activity: Context, proID: Int, total: EvenExerciseData?) {
            // The extras written here use the keys preInit reads, "_pro_id" and "evenTotalData";
            // renaming either on one side only would leave proId at -1 or evenData null.
            val intent = Intent(activity, AgentMealActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("_pro_id", proID)
            bundle.putParcelable("evenTotalData", total)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
