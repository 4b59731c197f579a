/*
 * Shows a ranking table and a block of summary tiles whose columns, row type and navigation depend
 * on the user identity read from PrefsCache. initView2 wires the click handlers and builds one
 * RecyclerView adapter that binds three rank subtypes into shared column slots. It keeps
 * horizontal scrolling in step between the header and every row, then configures the header
 * through initHeaderData and requests the summary stats. Selecting a header cell reads its Int tag
 * as the sort type and calls loadRank, which asks the view model for a ranking. loadData2 observes
 * rankEvent to fill the list and collectEvent to fill the tiles. The fields identity, sort,
 * selectedIndex and scrollX are the shared state these callbacks read and update.
 */
package com.valtaza.agent.activity.unboxing

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.livedata.codeToLevel
import app.util.AppUtils2
import app.util.DecimalCalc
import app.util.WaterMarkHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.KpiShopDetailsActivity
import com.valtaza.agent.activity.statistics.DirectorRankLevelActivity
import com.valtaza.agent.activity.statistics.ManagerRankLevelActivity
import com.valtaza.agent.activity.statistics.StoreRankLevelActivity
import com.valtaza.agent.activity.unboxing.data.UnBoxingCollectReset
import com.valtaza.agent.activity.unboxing.data.UnBoxingOfficeRank
import com.valtaza.agent.activity.unboxing.data.UnBoxingOfficeRankReset
import com.valtaza.agent.activity.unboxing.data.UnBoxingRank
import com.valtaza.agent.activity.unboxing.data.UnBoxingReset
import com.valtaza.agent.activity.unboxing.data.UnBoxingShopRank
import com.valtaza.agent.activity.unboxing.data.UnBoxingShopRankReset
import com.valtaza.agent.activity.unboxing.data.UnBoxingUserRank
import com.valtaza.agent.activity.unboxing.data.UnBoxingUserRankReset
import com.valtaza.agent.activity.unboxing.viewModel.UnBoxingViewModel
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomHorizontalScrollView
import com.valtaza.base.view.SimpleActionBar

/**
 * Hosts the ranking screen and also serves as the action bar's back listener, so onBack closes it.
 */
class UnBoxingActivity : AbBaseActivity<UnBoxingViewModel>(), SimpleActionBar.SimpleActionBarBackListener {
    /**
     * User identity, set in preInit. The handled values are 0, 4, 7, 8, 81 and 82. The initial -1
     * matches none of them, so while it is -1 every when on identity falls to its logging branch,
     * and no header, click target or row column is configured.
     */
    private var identity = -1
    /**
     * Sort type of the ranking last requested. initHeaderData seeds it from
     * identity.codeToLevel(), and loadRank overwrites it with the tag of the selected header, so
     * pull-to-refresh repeats the query for the column currently selected.
     */
    private var sort = -1
    /**
     * Child index, inside linearLayoutScrollView, of the selected header cell. convert looks up
     * unBoxingScrollItem_<index> in each row to colour it, so the header's child order must line
     * up with those item view ids: selecting the child at index 3 highlights unBoxingScrollItem_3
     * in every row bound afterwards.
     */
    private var selectedIndex = 0
    /**
     * Whether linearLayoutCompat2 and linearLayoutCompat3 are shown. Only the unBoxingExpand click
     * changes it, and that click also swaps the arrow icon.
     */
    private var expanded = false
    private var rankAdapter: BaseQuickAdapter<UnBoxingRank, BaseViewHolder>? = null
    /**
     * Every row scroll view the adapter has bound, each added once in convert. Rows are recycled,
     * so the list holds one entry per distinct row view created, not one per data item. Both
     * scroll listeners walk it to keep all rows at the same horizontal offset.
     */
    private val scrollViewList: MutableList<CustomHorizontalScrollView> = ArrayList()
    /**
     * Re-entrancy guard for the scroll sync. While one listener is calling scrollTo on the other
     * views, their own listeners fire and return at once instead of starting a second round of
     * scrolling.
     */
    private var scrolling = false
    /**
     * Last shared horizontal offset. Rows read it when they are bound and after each layout, so a
     * row that scrolls into view lines up with the header and the other rows.
     */
    private var scrollX = 0

    override fun getLayoutId(): Int {
        AppUtils2.checkActivity(this)
        return R.layout.activity_un_boxing
    }

    override fun preInit() {
        super.preInit()
        // identity is read only here; nothing else in this class updates it afterward.
        identity = PrefsCache.getUser()
    }

    override fun initView2() {
        super.initView2()
        AppUtils2.refreshUserPhone(this)
        (findViewById<View>(R.id.simpleActionBar) as SimpleActionBar).setSimpleActionBarListener(this)
        // Toggles the two extra summary rows. Both branches flip expanded after changing
        // visibility, so the icon is arrow_up while the rows are visible and arrow_down while they
        // are gone.
        findViewById<AppCompatImageView>(R.id.unBoxingExpand).bindRxClick {
            if (expanded) {
                findViewById<View>(R.id.linearLayoutCompat2).visibility = View.GONE
                findViewById<View>(R.id.linearLayoutCompat3).visibility = View.GONE
                expanded = !expanded
                (findViewById<View>(R.id.unBoxingExpand) as AppCompatImageView)
                    .setImageResource(R.mipmap.arrow_down)
            } else {
                findViewById<View>(R.id.linearLayoutCompat2).visibility = View.VISIBLE
                findViewById<View>(R.id.linearLayoutCompat3).visibility = View.VISIBLE
                expanded = !expanded
                (findViewById<View>(R.id.unBoxingExpand) as AppCompatImageView)
                    .setImageResource(R.mipmap.arrow_up)
            }
        }
        // Opens the drill-down ranking behind the salesman layout: identity 0 or 4 goes to
        // StoreRankLevelActivity and 7 goes to DirectorRankLevelActivity. initHeaderData shows
        // this layout only for those identities; any other identity only logs.
        findViewById<LinearLayoutCompat>(R.id.layoutRankingSalesman).bindRxClick {
            when (identity) {
                0, 4 -> StoreRankLevelActivity.start(this@UnBoxingActivity)
                7 -> DirectorRankLevelActivity.Launcher.start(this@UnBoxingActivity)
                else -> LogUtils.d(
                    "layoutRankingSalesman click: 身份异常: $identity"
                )
            }
        }
        // Drill-down for the branch manager layout, which initHeaderData shows only for identities
        // 8, 81 and 82. Those identities open ManagerRankLevelActivity.
        findViewById<ConstraintLayout>(R.id.layoutRankingBranchManager).bindRxClick {
            when (identity) {
                8, 81, 82 -> ManagerRankLevelActivity.start(this@UnBoxingActivity)
                else -> LogUtils.d(
                    "layoutRankingBranchManager click: 身份异常: $identity"
                )
            }
        }
        (findViewById<View>(R.id.smartRefreshLayout) as SmartRefreshLayout)
            .setOnRefreshListener {
                // Pull-to-refresh re-requests the ranking with the current identity and the sort
                // field, which is the column last selected. The rankEvent observer in loadData2
                // calls finishRefresh when the result arrives.
                loadRank(identity, sort) }
        // Each of the eleven header cells, 0 to 10, selects itself on click. selectTab turns the
        // cell's tag into the sort type and reloads the ranking.
        findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_0)
            .bindRxClick { selectTab(R.id.unBoxingScrollHeader_0) }
        findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_1)
            .bindRxClick { selectTab(R.id.unBoxingScrollHeader_1) }
        findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_2)
            .bindRxClick { selectTab(R.id.unBoxingScrollHeader_2) }
        findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_3)
            .bindRxClick { selectTab(R.id.unBoxingScrollHeader_3) }
        findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_4)
            .bindRxClick { selectTab(R.id.unBoxingScrollHeader_4) }
        findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_5)
            .bindRxClick { selectTab(R.id.unBoxingScrollHeader_5) }
        findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_6)
            .bindRxClick { selectTab(R.id.unBoxingScrollHeader_6) }
        findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_7)
            .bindRxClick { selectTab(R.id.unBoxingScrollHeader_7) }
        findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_8)
            .bindRxClick { selectTab(R.id.unBoxingScrollHeader_8) }
        findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_9)
            .bindRxClick { selectTab(R.id.unBoxingScrollHeader_9) }
        findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_10)
            .bindRxClick { selectTab(R.id.unBoxingScrollHeader_10) }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // One adapter serves every identity. Rows are UnBoxingRank, and convert branches on the
        // concrete subtype, writing different fields into the same view ids, which therefore act
        // as positional column slots. A shop row fills 9 slots, a user row 10 and an office row
        // 11. These counts equal the numbers of header cells initHeaderData labels for identity
        // 0/4, 7 and 8/81/82, the identities onRankItemSelected pairs with those row types.
        rankAdapter = object : BaseQuickAdapter<UnBoxingRank, BaseViewHolder>(R.layout.item_un_boxing_rank) {
            override fun convert(holder: BaseViewHolder, item: UnBoxingRank) {
                val adapterPosition = holder.adapterPosition
                // Zebra striping by adapter position: even positions (0, 2, 4, ...) are white and
                // odd ones are color_f8f8f8.
                holder.setBackgroundColor(
                    R.id.unBoxingItem,
                    if (adapterPosition % 2 == 0) ColorUtils.getColor(com.valtaza.network.R.color.white) else ColorUtils.getColor(R.color.color_f8f8f8)
                )
                // setGone with false makes a view visible. Identity 7 reveals tvIncModelNum, and
                // 8, 81 and 82 also reveal tvTicketsIssued. For 0 and 4 nothing is changed here,
                // so those views keep the visibility the row layout gives them.
                when (identity) {
                    7 -> holder.setGone(R.id.tvIncModelNum, false)
                    8, 81, 82 -> {
                        holder.setGone(R.id.tvIncModelNum, false)
                        holder.setGone(R.id.tvTicketsIssued, false)
                    }
                }
                val unBoxingHorizontalScrollView = holder.getView<CustomHorizontalScrollView>(
                    R.id.unBoxingHorizontalScrollView
                )
                // Scrolling one row moves all rows and the header along with it
                unBoxingHorizontalScrollView.setOnCustomScrollChangeListener { _, scrollXDelta, _, _, _ ->
                    if (scrolling) {
                        return@setOnCustomScrollChangeListener
                    }
                    // The flag is set before the others are scrolled, because each scrollTo below
                    // fires that view's own listener. Without the guard, rows would keep
                    // re-scrolling one another.
                    scrolling = true
                    val size: Int = scrollViewList.size
                    for (i in 0 until size) {
                        // The loop also includes the row that fired the event. After the rows, the
                        // header scroll view is moved to the same offset.
                        scrollViewList[i].scrollTo(scrollXDelta, 0)
                    }
                    (findViewById<View>(
                        R.id.unBoxingCustomHorizontalScrollView
                    ) as CustomHorizontalScrollView).scrollTo(scrollXDelta, 0)
                    // Stored so that rows bound later, and layout passes, reuse this offset.
                    scrollX = scrollXDelta
                    scrolling = false
                }
                // Applied on every bind, so a recycled row last scrolled to an older offset
                // matches the current one.
                unBoxingHorizontalScrollView.scrollTo(scrollX, 0)
                // The contains check registers each row view only once, so a recycled view is
                // neither added twice nor given another layout listener on every bind. The global
                // layout listener re-applies scrollX after each layout pass, so a row whose
                // content was not laid out yet at bind time still ends up at the shared offset.
                if (!scrollViewList.contains(unBoxingHorizontalScrollView)) {
                    scrollViewList.add(unBoxingHorizontalScrollView)
                    unBoxingHorizontalScrollView.viewTreeObserver.addOnGlobalLayoutListener {
                        unBoxingHorizontalScrollView.scrollTo(
                            scrollX,
                            0
                        )
                    }
                }
                // Positions 0 to 2 show the medal image from ic_rank_1 to ic_rank_3. From position
                // 3 on, the number text shows the 1-based rank, so position 3 shows 4.
                holder.setVisible(R.id.tvRank, adapterPosition <= 2)
                holder.setVisible(R.id.tvRankNumber, adapterPosition > 2)
                if (adapterPosition <= 2) {
                    when (adapterPosition) {
                        0 -> holder.setImageResource(R.id.tvRank, R.mipmap.ic_rank_1)
                        1 -> holder.setImageResource(R.id.tvRank, R.mipmap.ic_rank_2)
                        2 -> holder.setImageResource(R.id.tvRank, R.mipmap.ic_rank_3)
                    }
                } else {
                    holder.setText(R.id.tvRankNumber, (adapterPosition + 1).toString() + "")
                }
                // Salesman row. Counts go through formatDigits, and qualifiedRate is multiplied by
                // 100 and formatted with one decimal into value_unit_percent, so 0.456 becomes
                // 45.6.
                if (item is UnBoxingUserRank) {
                    holder.setText(R.id.tvSalesman, item.salesmanName)
                    holder.setText(
                        R.id.tvRelationStores,
                        AppUtils2.formatDigits(item.relationShop.toString())
                    )
                    holder.setTextColor(R.id.tvRelationStores, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvParticipatingStores,
                        AppUtils2.formatDigits(item.participatingShops.toString())
                    )
                    holder.setTextColor(R.id.tvParticipatingStores, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvNumberOfQualifiedStores,
                        AppUtils2.formatDigits(
                            AppUtils2.nullToDefaultInt(item.validShopNum).toString()
                        )
                    )
                    holder.setTextColor(R.id.tvNumberOfQualifiedStores, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvQualifiedStores,
                        AppUtils2.formatDigits(item.qualifiedShops.toString())
                    )
                    holder.setTextColor(R.id.tvQualifiedStores, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvStandardShopsRate,
                        StringUtils.getString(
                            R.string.value_unit_percent,
                            formatOneDecimal(DecimalCalc.multiplyFloats(item.qualifiedRate, 100f).toFloat())
                        )
                    )
                    holder.setTextColor(R.id.tvStandardShopsRate, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvTotalOpenBox,
                        AppUtils2.formatDigits(
                            AppUtils2.nullToDefaultInt(item.thisOpenBox).toString()
                        )
                    )
                    holder.setTextColor(R.id.tvTotalOpenBox, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvIncModelNum,
                        AppUtils2.formatDigits(
                            AppUtils2.nullToDefaultInt(item.incBoxNum).toString()
                        )
                    )
                    holder.setTextColor(R.id.tvIncModelNum, ColorUtils.getColor(R.color.color_030405))
                    // A negative ticketsNumber is treated as having no value and shows
                    // null_placeholder instead of a number.
                    holder.setText(
                        R.id.tvTicketsIssued,
                        if (item.ticketsNumber < 0) StringUtils.getString(R.string.null_placeholder) else AppUtils2.formatDigits(
                            item.ticketsNumber.toString()
                        )
                    )
                    holder.setTextColor(R.id.tvTicketsIssued, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvTicketsForRedeemption,
                        AppUtils2.formatDigits(item.cancelledTickets.toString())
                    )
                    holder.setTextColor(R.id.tvTicketsForRedeemption, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvTheLotteryInHand,
                        AppUtils2.formatDigits(item.tickets.toString())
                    )
                    holder.setTextColor(R.id.tvTheLotteryInHand, ColorUtils.getColor(R.color.color_030405))
                    // tvTheLotteryInHand is made visible only by user and office rows, the two
                    // types that fill it.
                    holder.setVisible(R.id.tvTheLotteryInHand, true)
                } else if (item is UnBoxingOfficeRank) {
                    // Office row. Every value sits one slot further right than in a salesman row,
                    // because tvRelationStores now holds relationOperationRatio times 100 as a
                    // whole percentage. As a result, qualifiedRate lands in tvTotalOpenBox and
                    // ticketsNumber in tvTicketsForRedeemption, with the same
                    // negative-means-placeholder rule.
                    holder.setText(R.id.tvSalesman, item.officeName)
                    holder.setText(
                        R.id.tvRelationStores,
                        StringUtils.getString(
                            R.string.value_unit_percent,
                            DecimalCalc.multiplyToInt(item.relationOperationRatio, 100f)
                        )
                    )
                    holder.setTextColor(R.id.tvRelationStores, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvParticipatingStores,
                        AppUtils2.formatDigits(item.relationShop.toString())
                    )
                    holder.setTextColor(R.id.tvParticipatingStores, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvNumberOfQualifiedStores,
                        AppUtils2.formatDigits(item.participatingShops.toString())
                    )
                    holder.setTextColor(R.id.tvNumberOfQualifiedStores, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvQualifiedStores,
                        AppUtils2.formatDigits(
                            AppUtils2.nullToDefaultInt(item.validShopNum).toString()
                        )
                    )
                    holder.setTextColor(R.id.tvQualifiedStores, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvStandardShopsRate,
                        AppUtils2.formatDigits(item.qualifiedShops.toString())
                    )
                    holder.setTextColor(R.id.tvStandardShopsRate, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvTotalOpenBox,
                        StringUtils.getString(
                            R.string.value_unit_percent,
                            formatOneDecimal(DecimalCalc.multiplyFloats(item.qualifiedRate, 100f).toFloat())
                        )
                    )
                    holder.setTextColor(R.id.tvTotalOpenBox, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvIncModelNum,
                        AppUtils2.formatDigits(
                            AppUtils2.nullToDefaultInt(item.thisOpenBox).toString()
                        )
                    )
                    holder.setTextColor(R.id.tvIncModelNum, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvTicketsIssued,
                        AppUtils2.formatDigits(
                            AppUtils2.nullToDefaultInt(item.incBoxNum).toString()
                        )
                    )
                    holder.setTextColor(R.id.tvTicketsIssued, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvTicketsForRedeemption,
                        if (item.ticketsNumber < 0) StringUtils.getString(R.string.null_placeholder) else AppUtils2.formatDigits(
                            item.ticketsNumber.toString()
                        )
                    )
                    holder.setTextColor(R.id.tvTicketsForRedeemption, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvTheLotteryInHand,
                        AppUtils2.formatDigits(item.cancelledTickets.toString())
                    )
                    holder.setTextColor(R.id.tvTheLotteryInHand, ColorUtils.getColor(R.color.color_030405))
                    holder.setVisible(R.id.tvTheLotteryInHand, true)
                    // The eleventh value, tickets, goes into tvTicketsForCollection. Only office
                    // rows fill this view and make it visible.
                    holder.setText(
                        R.id.tvTicketsForCollection,
                        AppUtils2.formatDigits(item.tickets.toString())
                    )
                    holder.setTextColor(R.id.tvTicketsForCollection, ColorUtils.getColor(R.color.color_030405))
                    holder.setVisible(R.id.tvTicketsForCollection, true)
                } else if (item is UnBoxingShopRank) {
                    // Shop row, nine values ending at tvTicketsForRedeemption. It touches neither
                    // tvTheLotteryInHand nor tvTicketsForCollection. openBoxProgress is shown as a
                    // whole percentage, and a negative tickets value shows null_placeholder.
                    holder.setText(R.id.tvSalesman, item.shopName)
                    // Null is mapped to an empty CharSequence, so the single length check below
                    // sends both a null and an empty target to null_placeholder.
                    val openBoxTarget: CharSequence = item.openBoxTarget ?: ""
                    holder.setText(
                        R.id.tvRelationStores,
                        if (openBoxTarget.length == 0) StringUtils.getString(R.string.null_placeholder) else openBoxTarget
                    )
                    holder.setTextColor(R.id.tvRelationStores, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvParticipatingStores,
                        AppUtils2.formatDigits(item.openBox.toString())
                    )
                    holder.setTextColor(R.id.tvParticipatingStores, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvNumberOfQualifiedStores,
                        AppUtils2.formatDigits(item.openBoxdif.toString())
                    )
                    holder.setTextColor(R.id.tvNumberOfQualifiedStores, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvQualifiedStores,
                        StringUtils.getString(
                            R.string.value_unit_percent,
                            DecimalCalc.multiplyToInt(item.openBoxProgress, 100f)
                        )
                    )
                    holder.setTextColor(R.id.tvQualifiedStores, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvStandardShopsRate,
                        AppUtils2.formatDigits(
                            AppUtils2.nullToDefaultInt(item.overBoxNumThisMonth).toString()
                        )
                    )
                    holder.setTextColor(R.id.tvStandardShopsRate, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvTotalOpenBox,
                        AppUtils2.formatDigits(
                            AppUtils2.nullToDefaultInt(
                                item.incBoxNum
                            ).toString()
                        )
                    )
                    holder.setTextColor(R.id.tvTotalOpenBox, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvIncModelNum,
                        if (item.tickets < 0) StringUtils.getString(R.string.null_placeholder) else AppUtils2.formatDigits(
                            item.tickets.toString()
                        )
                    )
                    holder.setTextColor(R.id.tvIncModelNum, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvTicketsIssued,
                        AppUtils2.formatDigits(
                            AppUtils2.nullToDefaultInt(item.cancelledTickets).toString()
                        )
                    )
                    holder.setTextColor(R.id.tvTicketsIssued, ColorUtils.getColor(R.color.color_030405))
                    holder.setText(
                        R.id.tvTicketsForRedeemption,
                        AppUtils2.formatDigits(
                            AppUtils2.nullToDefaultInt(item.toReturnTicket).toString()
                        )
                    )
                    holder.setTextColor(R.id.tvTicketsForRedeemption, ColorUtils.getColor(R.color.color_030405))
                } else {
                    // Any other UnBoxingRank subtype is only logged. Its column cells keep
                    // whatever text the recycled view last showed, although the rank and
                    // background above are still set.
                    LogUtils.d("convert: 类型错误")
                }
                // Highlight the column of the selected sort header
                val unBoxingScrollItem_tv = holder.getViewOrNull<AppCompatTextView>(
                    ResourceUtils.getIdByName("unBoxingScrollItem_$selectedIndex")
                )
                // getViewOrNull gives null when the row has no view with the generated name, so an
                // index without a matching item view highlights nothing.
                unBoxingScrollItem_tv?.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
            }
        }
        // A child click on unBoxingItemContent and a click on the row itself both pass the item at
        // that position to onRankItemSelected, so either target opens the same detail.
        rankAdapter!!.addChildClickViewIds(R.id.unBoxingItemContent)
        rankAdapter!!.setOnItemChildClickListener { adapter, _, position ->
            onRankItemSelected(
                adapter.data[position] as UnBoxingRank
            )
        }
        rankAdapter!!.setOnItemClickListener { adapter, _, position ->
            onRankItemSelected(
                adapter.data[position] as UnBoxingRank
            )
        }
        recyclerView.adapter = rankAdapter
        (findViewById<View>(R.id.unBoxingCustomHorizontalScrollView) as CustomHorizontalScrollView)
            .setOnCustomScrollChangeListener { _, scrollXDelta, _, _, _ ->
                if (scrolling) {
                    return@setOnCustomScrollChangeListener
                }
                scrolling = true
                // Mirror of the row listener for drags on the header. It records scrollX first and
                // then moves every registered row, and the guard again stops the rows' listeners
                // from echoing the scroll back.
                scrollX = scrollXDelta
                (findViewById<View>(
                    R.id.unBoxingCustomHorizontalScrollView
                ) as CustomHorizontalScrollView).scrollTo(scrollXDelta, 0)
                val size: Int = scrollViewList.size
                for (i in 0 until size) {
                    scrollViewList[i].scrollTo(scrollXDelta, 0)
                }
                scrolling = false
            }
        // For handled identities, initHeaderData ends by selecting a default column, which issues
        // the first ranking request through loadRank. requestCollectHeader then asks for the
        // summary that collectEvent delivers to bindCollectStats.
        initHeaderData()
        if (viewModel != null) {
            viewModel!!.requestCollectHeader(identity)
        }
    }

    override fun loadData2() {
        super.loadData2()
        if (viewModel != null) {
            // Ranking results arrive here. The loading dialog and the refresh spinner are both
            // stopped before the null check, so a null result still ends them. Each of the three
            // reset types replaces the adapter list with setList, and a null or empty list
            // switches the adapter to the empty_rank layout.
            viewModel!!.rankEvent.observe(this) { reset: UnBoxingReset? ->
                loading?.dismissWithDelay()
                (findViewById<View>(R.id.smartRefreshLayout) as SmartRefreshLayout).finishRefresh()
                if (reset == null) {
                    return@observe
                }
                if (reset is UnBoxingShopRankReset) {
                    if (rankAdapter != null) {
                        rankAdapter!!.setList(reset.list)
                    }
                    val list: List<*>? = reset.list
                    if (list == null || list.isEmpty()) {
                        setEmptyView()
                    }
                } else if (reset is UnBoxingUserRankReset) {
                    if (rankAdapter != null) {
                        rankAdapter!!.setList(reset.list)
                    }
                    val list: List<*>? = reset.list
                    if (list == null || list.isEmpty()) {
                        setEmptyView()
                    }
                } else if (reset is UnBoxingOfficeRankReset) {
                    if (rankAdapter != null) {
                        rankAdapter!!.setList(reset.list)
                    }
                    val list: List<*>? = reset.list
                    if (list == null || list.isEmpty()) {
                        setEmptyView()
                    }
                }
            }
            // Summary results go straight to bindCollectStats, which handles null by showing
            // placeholders.
            viewModel!!.collectEvent.observe(
                this
            ) { reset: UnBoxingCollectReset? -> bindCollectStats(reset) }
        }
    }

    /**
     * 保留一位小数
     */
    private fun formatOneDecimal(data: Float): String {
        // Uses the default locale, so the decimal separator follows the device. Rounding is
        // half-up to one decimal, so 45.66f becomes 45.7.
        return String.format("%.1f", data)
    }

    private fun initHeaderData() {
        // This seed value holds only for identities with no branch below. Each handled branch ends
        // in selectTab, which replaces sort with the tag of the default column. For any other
        // identity the codeToLevel value stays, and no ranking request is made here.
        sort = identity.codeToLevel()
        when (identity) {
            // Each branch relabels the header cells and gives each an Int tag that selectTab sends
            // as the sort type. Tags do not follow cell order: here cell 4 carries 6, cell 5
            // carries 7 and cell 6 carries 5.
            0, 4 -> {
                findViewById<View>(R.id.layoutRankingSalesman).visibility = View.VISIBLE
                findViewById<View>(R.id.layoutRankingBranchManager).visibility = View.GONE
                (findViewById<View>(R.id.unBoxingRankingTypeTitle) as AppCompatTextView)
                    .setText(R.string.ranking_type_shop)
                (findViewById<View>(R.id.unBoxingHeaderRank) as AppCompatTextView)
                    .setText(R.string.inviter_header_rank)
                (findViewById<View>(R.id.unBoxingHeaderStoreName) as AppCompatTextView)
                    .setText(R.string.last_week_store_name)
                val unBoxingScrollHeader_0: AppCompatTextView =
                    findViewById(R.id.unBoxingScrollHeader_0)
                unBoxingScrollHeader_0.setText(R.string.last_week_open_box_target)
                unBoxingScrollHeader_0.tag = 1
                val unBoxingScrollHeader_1: AppCompatTextView =
                    findViewById(R.id.unBoxingScrollHeader_1)
                unBoxingScrollHeader_1.setText(R.string.title_exchange)
                unBoxingScrollHeader_1.tag = 2
                val unBoxingScrollHeader_2: AppCompatTextView =
                    findViewById(R.id.unBoxingScrollHeader_2)
                unBoxingScrollHeader_2.setText(R.string.last_week_open_box_difference)
                unBoxingScrollHeader_2.tag = 3
                val unBoxingScrollHeader_3: AppCompatTextView =
                    findViewById(R.id.unBoxingScrollHeader_3)
                unBoxingScrollHeader_3.setText(R.string.last_week_open_box_progress)
                unBoxingScrollHeader_3.tag = 4
                val unBoxingScrollHeader_4: AppCompatTextView =
                    findViewById(R.id.unBoxingScrollHeader_4)
                unBoxingScrollHeader_4.setText(R.string.last_week_over_box_num)
                unBoxingScrollHeader_4.tag = 6
                val unBoxingScrollHeader_5: AppCompatTextView =
                    findViewById(R.id.unBoxingScrollHeader_5)
                unBoxingScrollHeader_5.setText(R.string.last_week_inc_box_num)
                unBoxingScrollHeader_5.tag = 7
                val unBoxingScrollHeader_6: AppCompatTextView =
                    findViewById(R.id.unBoxingScrollHeader_6)
                unBoxingScrollHeader_6.setText(R.string.last_week_ticket)
                unBoxingScrollHeader_6.tag = 5
                val unBoxingScrollHeader_7: AppCompatTextView =
                    findViewById(R.id.unBoxingScrollHeader_7)
                unBoxingScrollHeader_7.setText(R.string.redemption)
                unBoxingScrollHeader_7.tag = 8
                val unBoxingScrollHeader_8: AppCompatTextView =
                    findViewById(R.id.unBoxingScrollHeader_8)
                unBoxingScrollHeader_8.setText(R.string.lottery)
                unBoxingScrollHeader_8.tag = 9
                // Identity 0 and 4 start on the second cell (tag 2); the other branches start on
                // the first.
                selectTab(R.id.unBoxingScrollHeader_1)
            }
            // Salesman ranking with ten cells; cell 9 is made visible here. Tags again jump: cell
            // 2 carries 8, and cells 5 and 6 carry 9 and 10.
            7 -> {
                findViewById<View>(R.id.layoutRankingSalesman).visibility = View.VISIBLE
                findViewById<View>(R.id.layoutRankingBranchManager).visibility = View.GONE
                (findViewById<View>(R.id.unBoxingRankingTypeTitle) as AppCompatTextView)
                    .setText(R.string.ranking_type_salesman)
                (findViewById<View>(R.id.unBoxingHeaderRank) as AppCompatTextView)
                    .setText(R.string.inviter_header_rank)
                (findViewById<View>(R.id.unBoxingHeaderStoreName) as AppCompatTextView)
                    .setText(R.string.last_week_sales_man)
                val unBoxingScrollHeader_0: AppCompatTextView =
                    findViewById(R.id.unBoxingScrollHeader_0)
                unBoxingScrollHeader_0.setText(R.string.last_week_relation_store)
                unBoxingScrollHeader_0.tag = 1
                val unBoxingScrollHeader_1: AppCompatTextView =
                    findViewById(R.id.unBoxingScrollHeader_1)
                unBoxingScrollHeader_1.setText(R.string.last_week_participating_store)
                unBoxingScrollHeader_1.tag = 2
                val unBoxingScrollHeader_2: AppCompatTextView =
                    findViewById(R.id.unBoxingScrollHeader_2)
                unBoxingScrollHeader_2.setText(R.string.last_week_total_open_box)
                unBoxingScrollHeader_2.tag = 8
                val unBoxingScrollHeader_3: AppCompatTextView =
                    findViewById(R.id.unBoxingScrollHeader_3)
                unBoxingScrollHeader_3.setText(R.string.last_week_inc_model_num)
                unBoxingScrollHeader_3.tag = 3
                val unBoxingScrollHeader_4: AppCompatTextView =
                    findViewById(R.id.unBoxingScrollHeader_4)
                unBoxingScrollHeader_4.setText(R.string.last_week_tickets_issued)
                unBoxingScrollHeader_4.tag = 4
                val unBoxingScrollHeader_5: AppCompatTextView =
                    findViewById(R.id.unBoxingScrollHeader_5)
                unBoxingScrollHeader_5.setText(R.string.title_exchange)
                unBoxingScrollHeader_5.tag = 9
                val unBoxingScrollHeader_6: AppCompatTextView =
                    findViewById(R.id.unBoxingScrollHeader_6)
                unBoxingScrollHeader_6.setText(R.string.last_week_inc_box_num)
                unBoxingScrollHeader_6.tag = 10
                val unBoxingScrollHeader_7: AppCompatTextView =
                    findViewById(R.id.unBoxingScrollHeader_7)
                unBoxingScrollHeader_7.setText(R.string.last_week_ticket)
                unBoxingScrollHeader_7.tag = 5
                val unBoxingScrollHeader_8: AppCompatTextView =
                    findViewById(R.id.unBoxingScrollHeader_8)
                unBoxingScrollHeader_8.setText(R.string.redemption)
                unBoxingScrollHeader_8.tag = 6
                val unBoxingScrollHeader_9: AppCompatTextView =
                    findViewById(R.id.unBoxingScrollHeader_9)
                unBoxingScrollHeader_9.visibility = View.VISIBLE
                unBoxingScrollHeader_9.setText(R.string.lottery)
                unBoxingScrollHeader_9.tag = 7
                selectTab(R.id.unBoxingScrollHeader_0)
            }
            // Office ranking. The branch manager layout replaces the salesman one, and all eleven
            // cells are used, with cells 9 and 10 made visible here. Cell 3 carries tag 9, and
            // cells 6 and 7 carry 10 and 11.
            8, 81, 82 -> {
                findViewById<View>(R.id.layoutRankingSalesman).visibility = View.GONE
                findViewById<View>(R.id.layoutRankingBranchManager).visibility = View.VISIBLE
                (findViewById<View>(R.id.unBoxingRankingTypeTitleManager) as AppCompatTextView)
                    .setText(R.string.ranking_type_salesman)
                (findViewById<View>(R.id.unBoxingHeaderRank) as AppCompatTextView)
                    .setText(R.string.inviter_header_rank)
                (findViewById<View>(R.id.unBoxingHeaderStoreName) as AppCompatTextView)
                    .setText(R.string.last_week_office)
                val unBoxingScrollHeader_0 = findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_0)
                unBoxingScrollHeader_0.setText(R.string.last_week_coverage_rate)
                unBoxingScrollHeader_0.tag = 1
                val unBoxingScrollHeader_1 = findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_1)
                unBoxingScrollHeader_1.setText(R.string.last_week_relation_store)
                unBoxingScrollHeader_1.tag = 2
                val unBoxingScrollHeader_2 = findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_2)
                unBoxingScrollHeader_2.setText(R.string.last_week_participating_store)
                unBoxingScrollHeader_2.tag = 3
                val unBoxingScrollHeader_3 = findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_3)
                unBoxingScrollHeader_3.setText(R.string.last_week_total_open_box)
                unBoxingScrollHeader_3.tag = 9
                val unBoxingScrollHeader_4 = findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_4)
                unBoxingScrollHeader_4.setText(R.string.last_week_inc_model_num)
                unBoxingScrollHeader_4.tag = 4
                val unBoxingScrollHeader_5 = findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_5)
                unBoxingScrollHeader_5.setText(R.string.last_week_tickets_issued)
                unBoxingScrollHeader_5.tag = 5
                val unBoxingScrollHeader_6 = findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_6)
                unBoxingScrollHeader_6.setText(R.string.title_exchange)
                unBoxingScrollHeader_6.tag = 10
                val unBoxingScrollHeader_7 = findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_7)
                unBoxingScrollHeader_7.setText(R.string.last_week_inc_box_num)
                unBoxingScrollHeader_7.tag = 11
                val unBoxingScrollHeader_8 = findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_8)
                unBoxingScrollHeader_8.setText(R.string.last_week_ticket)
                unBoxingScrollHeader_8.tag = 6
                val unBoxingScrollHeader_9 = findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_9)
                unBoxingScrollHeader_9.visibility = View.VISIBLE
                unBoxingScrollHeader_9.setText(R.string.redemption)
                unBoxingScrollHeader_9.tag = 7
                val unBoxingScrollHeader_10 = findViewById<AppCompatTextView>(R.id.unBoxingScrollHeader_10)
                unBoxingScrollHeader_10.visibility = View.VISIBLE
                unBoxingScrollHeader_10.setText(R.string.lottery)
                unBoxingScrollHeader_10.tag = 8
                selectTab(R.id.unBoxingScrollHeader_0)
            }
            else -> LogUtils.d(
                "initHeaderData: 身份异常：$identity"
            )
        }
    }

    override fun onBack(view: View) {
        // Back in the action bar finishes the activity directly.
        finish()
    }

    override fun onStart() {
        super.onStart()
        // Called on every onStart, not only after creation, so it runs again each time the screen
        // comes back to the foreground.
        WaterMarkHelper.addWatermark(this)
    }

    private fun bindCollectStats(data: UnBoxingCollectReset?) {
        // Each of the nine tiles is one SpanUtils text: the value in bold 20sp color_1497ff, a
        // space, the unit in 12sp of the same colour, a line break, then the label in 12sp
        // color_666666. When data is null, every value becomes null_placeholder, while the units
        // and labels still show.
        SpanUtils.with(findViewById(R.id.unBoxingParticipatingShops))
            .append(data?.let { AppUtils2.formatDigits(it.participatingShops.toString()) } ?: StringUtils.getString(R.string.null_placeholder))
            .setFontSize(20, true)
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.color_1497ff))
            .appendSpace(1)
            .append(StringUtils.getString(R.string.unit_one))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_1497ff))
            .appendLine()
            .append(StringUtils.getString(R.string.participating_stores))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
            .create()
        // relationShop is also dereferenced with ?., so this tile shows the placeholder both when
        // data is null and when relationShop alone is null.
        SpanUtils.with(findViewById(R.id.unBoxingCorrelationShops))
            .append(data?.relationShop?.let { AppUtils2.formatDigits(it.toString()) } ?: StringUtils.getString(R.string.null_placeholder))
            .setFontSize(20, true)
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.color_1497ff))
            .appendSpace(1)
            .append(StringUtils.getString(R.string.unit_one))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_1497ff))
            .appendLine()
            .append(StringUtils.getString(R.string.master_store_correlations))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
            .create()
        SpanUtils.with(findViewById(R.id.unBoxingStandardShops))
            .append(data?.let { AppUtils2.formatDigits(it.qualifiedShops.toString()) } ?: StringUtils.getString(R.string.null_placeholder))
            .setFontSize(20, true)
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.color_1497ff))
            .appendSpace(1)
            .append(StringUtils.getString(R.string.unit_one))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_1497ff))
            .appendLine()
            .append(StringUtils.getString(R.string.qualified_stores))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
            .create()
        var complianceRate = ""
        // The rate is clamped for display. A qualifiedRate of 1.2 gives 120, shown as 100. Exactly
        // 0 shows 0 without a decimal. A rate of 0.456 gives 45.6, formatted by formatOneDecimal.
        // The table rows apply no such clamp.
        complianceRate = if (data == null) {
            StringUtils.getString(R.string.null_placeholder)
        } else {
            val rate = DecimalCalc.multiplyFloats(data.qualifiedRate, 100f).toFloat()
            if (rate >= 100) "100" else if (rate == 0f) "0" else formatOneDecimal(
                rate
            )
        }
        SpanUtils.with(findViewById(R.id.unBoxingComplianceRate))
            .append(complianceRate)
            .setFontSize(20, true)
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.color_1497ff))
            .appendSpace(1)
            .append(StringUtils.getString(R.string.unit_percent))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_1497ff))
            .appendLine()
            .append(StringUtils.getString(R.string.compliance_rate))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
            .create()
        // Open-box tiles use unit_cabinet, the three ticket tiles below use unit_board, and the
        // shop tiles above use unit_one.
        SpanUtils.with(findViewById(R.id.unBoxingTotalOpenBoxBase))
            .append(data?.let { AppUtils2.formatDigits(it.totalOpenBox.toString()) } ?: StringUtils.getString(R.string.null_placeholder))
            .setFontSize(20, true)
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.color_1497ff))
            .appendSpace(1)
            .append(StringUtils.getString(R.string.unit_cabinet))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_1497ff))
            .appendLine()
            .append(StringUtils.getString(R.string.total_open_box_base))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
            .create()
        SpanUtils.with(findViewById(R.id.unBoxingTotalUnpackingThisTime))
            .append(data?.let { AppUtils2.formatDigits(it.thisOpenBox.toString()) } ?: StringUtils.getString(R.string.null_placeholder))
            .setFontSize(20, true)
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.color_1497ff))
            .appendSpace(1)
            .append(StringUtils.getString(R.string.unit_cabinet))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_1497ff))
            .appendLine()
            .append(StringUtils.getString(R.string.total_unpacking_this_time))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
            .create()
        SpanUtils.with(findViewById(R.id.unBoxingLottery))
            .append(data?.let { AppUtils2.formatDigits(it.issueTickets.toString()) } ?: StringUtils.getString(R.string.null_placeholder))
            .setFontSize(20, true)
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.color_1497ff))
            .appendSpace(1)
            .append(StringUtils.getString(R.string.unit_board))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_1497ff))
            .appendLine()
            .append(StringUtils.getString(R.string.issue_tickets))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
            .create()
        SpanUtils.with(findViewById(R.id.unBoxingRedemptionLotteryTickets))
            .append(data?.let { AppUtils2.formatDigits(it.cancelledTickets.toString()) } ?: StringUtils.getString(R.string.null_placeholder))
            .setFontSize(20, true)
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.color_1497ff))
            .appendSpace(1)
            .append(StringUtils.getString(R.string.unit_board))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_1497ff))
            .appendLine()
            .append(StringUtils.getString(R.string.redemption_lottery_tickets))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
            .create()
        SpanUtils.with(findViewById(R.id.unBoxingPendingLottery))
            .append(data?.let { AppUtils2.formatDigits(it.tickets.toString()) } ?: StringUtils.getString(R.string.null_placeholder))
            .setFontSize(20, true)
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.color_1497ff))
            .appendSpace(1)
            .append(StringUtils.getString(R.string.unit_board))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_1497ff))
            .appendLine()
            .append(StringUtils.getString(R.string.pending_lottery))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
            .create()
    }

    private fun loadRank(identity: Int, sortType: Int) {
        // sortType is stored before the request so that a later pull-to-refresh repeats it. The
        // loading dialog shown here is dismissed by the rankEvent observer in loadData2. The
        // identity parameter shadows the field; both callers pass the field.
        sort = sortType
        loading?.showWithDelay()
        if (viewModel != null) {
            viewModel!!.requestRanking2(identity, sortType)
        }
    }

    /**
     * Opens a detail screen for the tapped row, choosing by identity which row type to expect. A
     * row of another type, or an id of 0 or less, returns without navigating.
     */
    private fun onRankItemSelected(item: UnBoxingRank) {
        LogUtils.d("setOnItemClickListener: item: $item")
        when (identity) {
            0, 4 -> {
                var shopId = -1
                if (item is UnBoxingShopRank) {
                    shopId = item.shopId
                }
                if (shopId <= 0) {
                    return
                }
                val intent = Intent(this, KpiShopDetailsActivity::class.java)
                val bundle = Bundle()
                // The shop id is passed as the Int extra "shop_id" inside a Bundle.
                bundle.putInt("shop_id", shopId)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            7 -> {
                var userId = -1
                val userRank = item as? UnBoxingUserRank
                LogUtils.d("adapterClick: 业务员信息：$userRank")
                if (userRank != null) {
                    userId = userRank.salesmanId
                }
                if (userId <= 0) {
                    return
                }
                // A salesman row opens the store-level ranking for that salesman's id.
                StoreRankLevelActivity.startWithUid(this, userId)
            }
            8, 81, 82 -> {
                var officeId = -1
                val officeRank = item as? UnBoxingOfficeRank
                LogUtils.d("adapterClick: 办事处信息: $officeRank")
                if (officeRank != null) {
                    officeId = officeRank.officeId
                }
                if (officeId <= 0) {
                    return
                }
                // officeRank is non-null here, because officeId stays -1 without it. The
                // empty-string fallback applies only if officeName is null.
                val itemName = officeRank?.officeName ?: ""
                DirectorRankLevelActivity.Launcher.startWithTitle(this, officeId, itemName)
            }
            else -> LogUtils.d(
                "setOnItemClickListener: mIdentity: $identity"
            )
        }
    }

    /**
     * Walks the children of linearLayoutScrollView so that only the matching cell ends up
     * selected. On the match it stores the child index in selectedIndex and, if the cell's tag is
     * an Int, reloads the ranking with that tag as the sort type. A cell without an Int tag is
     * highlighted but triggers no request.
     */
    private fun selectTab(@IdRes id: Int) {
        val parent = findViewById<LinearLayoutCompat>(R.id.linearLayoutScrollView)
        val count = parent.childCount
        for (i in 0 until count) {
            val childView = parent.getChildAt(i)
            // Select the matching header, deselect all the others
            if (childView.id == id) {
                selectedIndex = i
                childView.isSelected = true
                // initHeaderData tags only the cells it configures for the current identity; for
                // identity 0 or 4, cells 9 and 10 receive no tag from it.
                if (childView.tag != null && childView.tag is Int) {
                    var sortType = 0
                    val tagObject = childView.tag
                    sortType = (tagObject as Int)
                    loadRank(identity, sortType)
                }
            } else {
                childView.isSelected = false
            }
        }
    }

    private fun setEmptyView() {
        // Does nothing while the adapter is null; otherwise the adapter uses empty_rank as its
        // empty view.
        if (rankAdapter != null) {
            rankAdapter!!.setEmptyView(R.layout.empty_rank)
        }
    }

    companion object
}
