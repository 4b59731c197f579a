/*
 * Renders a ranking table in which every row holds a horizontal scroll view, and keeps all those
 * views at one shared offset. convert adds each row's scroll view to scrollViewList. Any scroll
 * runs syncScroll, which moves every listed view, stores the offset in scrollX and reports it to
 * the scroll callback. The condition given at construction decides which item fields fill which
 * columns, and, through textViewMap, which column highlightRank colours for the current rankType.
 * The top three positions also get medal images, and rows alternate background colours.
 */
package com.valtaza.agent.adapter

import app.util.formatNumber
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.BoxListResp
import com.valtaza.agent.view.CustomHorizontalScrollView
import java.math.BigDecimal

class StoreRankLevelAdapter(
    layout: Int,
    val condition: Int = 0
) : BaseQuickAdapter<BoxListResp, BaseViewHolder>(layout),
    LoadMoreModule {

    /**
     * Re-entrancy guard: scrolling the other views inside syncScroll can report scroll changes
     * back, and those calls return at once while this is true.
     */
    var syncing = false
    /**
     * The last synced offset, applied to rows as they bind and again on each layout pass.
     */
    var scrollX = 0
    /**
     * Shared by setScrollListener and setOnScrollListener; whichever was called last receives the
     * offsets.
     */
    private var scrollListener: ((Int) -> Unit)? = null

    fun setScrollListener(listener: (Int) -> Unit) {
        scrollListener = listener
    }
    /**
     * Each scroll view is added once, in convert; syncScroll moves all of them, including the one
     * that reported the scroll.
     */
    val scrollViewList = arrayListOf<CustomHorizontalScrollView>()
    private fun syncScroll(
        adapter: StoreRankLevelAdapter,
        view: CustomHorizontalScrollView,
        c: Int,
        oldc: Int,
        l: Int,
        oldl: Int
    ) {
        if (adapter.syncing) {
            return
        }
        adapter.syncing = true // 设置标志位，防止递归调用
        // Only the new x offset c is applied, with y fixed at 0.
        adapter.scrollViewList.forEach {
            it.scrollTo(c, 0)
        }
        adapter.scrollListener?.invoke(c)
        adapter.scrollX = c
        adapter.syncing = false
    }

    /**
     * Called from a global layout listener, so each layout pass puts the view back at the shared
     * offset.
     */
    private fun restoreScroll(
        view: CustomHorizontalScrollView,
        adapter: StoreRankLevelAdapter
    ) {
        view.scrollTo(adapter.scrollX, 0)
    }

    /**
     * Maps a rank type key to the text view id of its column; init fills it from condition, and
     * only highlightRank reads it.
     */
    private val textViewMap = hashMapOf<Int, Int>()

    /**
     * Read in convert on every bind, so a new value shows only after the rows are rebound.
     */
    var rankType: Int = 3                           // 预设加载排名
    private val defaultRankType: Int = 1                    // 默认排名 置第一

    init {
        textViewMap.clear()
        // Keys follow column order, so one key points at different views per condition: rankType 3
        // colours tvQualifiedStoreNum for 0, 4 and 7, but tvCynum for 8, 81 and 82, where
        // tvRelationRatio takes key 1. Any other condition leaves the map empty, and then nothing
        // is highlighted.
        when (condition) {
            0, 4 -> {
                textViewMap[1] = R.id.tvKhgxs
                textViewMap[2] = R.id.tvCynum
                textViewMap[3] = R.id.tvQualifiedStoreNum
                textViewMap[4] = R.id.tvKhh
                textViewMap[5] = R.id.tvThisMonthFirstTime
                textViewMap[6] = R.id.tvOverBoxNumThisMonth
                textViewMap[7] = R.id.tvPreMonthOverBoxTicketNum
                textViewMap[8] = R.id.tvTotalValidNum
                textViewMap[9] = R.id.tv_total_return__ticket_num
            }
            7 -> {
                textViewMap[1] = R.id.tvKhgxs
                textViewMap[2] = R.id.tvCynum
                textViewMap[3] = R.id.tvQualifiedStoreNum
                textViewMap[4] = R.id.tvKhh
                textViewMap[5] = R.id.tvThisMonthFirstTime
                textViewMap[6] = R.id.tvCancelledTickets
                textViewMap[7] = R.id.tvTickets
                textViewMap[8] = R.id.tvTotalValidNum
                textViewMap[9] = R.id.tv_total_return__ticket_num
                textViewMap[10] = R.id.tvThisMonthFirstTime2
            }
            8, 81, 82 -> {
                textViewMap[1] = R.id.tvRelationRatio
                textViewMap[2] = R.id.tvKhgxs
                textViewMap[3] = R.id.tvCynum
                textViewMap[4] = R.id.tvQualifiedStoreNum
                textViewMap[5] = R.id.tvKhh
                textViewMap[6] = R.id.tvThisMonthFirstTime
                textViewMap[7] = R.id.tvCancelledTickets
                textViewMap[8] = R.id.tvTickets
                textViewMap[9] = R.id.tv_total_return__ticket_num
                textViewMap[10] = R.id.tvThisMonthFirstTime2
                textViewMap[11] = R.id.tvQualifiedShopVariation
            }
        }
        // Registers the row and the tips icon as child click targets, so the item child click
        // listener fires for them.
        addChildClickViewIds(R.id.root_view, R.id.ivTips)
    }


    override fun convert(holder: BaseViewHolder, item: BoxListResp) {
        // Nullable because the layout comes from the constructor and may lack the scroll view;
        // such rows get no scroll syncing.
        val horizontalScrollView: CustomHorizontalScrollView? = holder.getViewOrNull(R.id.horizontal_scroll_view)
        horizontalScrollView?.apply {
            // Forwards every scroll change of this row to syncScroll, which passes it on to all
            // rows.
            setOnCustomScrollChangeListener { sview, i, oldI, i2, oldI2 ->
                syncScroll(
                    this@StoreRankLevelAdapter,
                    sview,
                    i,
                    oldI,
                    i2,
                    oldI2
                )
            }
        }
        horizontalScrollView?.let {
            // A bound or recycled row starts at the shared offset instead of its own old one.
            it.scrollTo(scrollX, 0)
            // The contains check keeps a recycled view from being listed twice or getting a second
            // layout listener.
            if (!scrollViewList.contains(it)) {
                scrollViewList.add(it)
                horizontalScrollView.viewTreeObserver.addOnGlobalLayoutListener {
                    restoreScroll(horizontalScrollView, this@StoreRankLevelAdapter)
                }
            }
        }

        val adapterPosition = holder.adapterPosition
        // Positions 0, 1 and 2 show the first three medal images; every other row hides the image,
        // so a recycled holder does not keep one.
        when (adapterPosition) {
            0 -> {
                holder.setGone(R.id.statusImage, false)
                    .setBackgroundResource(
                        R.id.statusImage,
                        R.mipmap.png_no_01
                    )
            }
            1 -> {
                holder.setGone(R.id.statusImage, false)
                    .setBackgroundResource(
                        R.id.statusImage,
                        R.mipmap.png_no_02
                    )
            }
            2 -> {
                holder.setGone(R.id.statusImage, false)
                    .setBackgroundResource(
                        R.id.statusImage,
                        R.mipmap.png_no_03
                    )
            }
            else -> {
                holder.setGone(R.id.statusImage, true)
            }
        }

        highlightRank(rankType, holder)
        holder.setText(R.id.tvId, "${holder.adapterPosition + 1}")
        // Even positions are white and odd ones use rankingBgColor0, so the first row is white.
        if (holder.adapterPosition % 2 == 0) {
            holder.setBackgroundColor(
                R.id.root_view,
                ColorUtils.getColor(com.valtaza.network.R.color.white)
            )
        } else {
            holder.setBackgroundColor(
                R.id.root_view,
                ColorUtils.getColor(R.color.rankingBgColor0)
            )
        }

        // The same ids carry different fields per condition; for example, tvShopName shows
        // shopName for 0 and 4, salesmanName for 7, and officeName for 8, 81 and 82.
        when (condition) {
            0, 4 -> {
                // The rate is scaled by 100 through its string form, and toInt drops the fraction:
                // 0.256 gives 25.6, shown as 25%.
                val khh = BigDecimal("${item.openBoxProgress}")
                    .multiply(
                        BigDecimal.valueOf(100)
                    )
                holder.setText(R.id.tvShopName, "${item.shopName}")
                    .setText(R.id.tvKhgxs, "${item.openBoxTarget ?: StringUtils.getString(R.string.no_number)}")
                    .setText(R.id.tvCynum, "${item.openBox}".formatNumber())
                    .setText(R.id.tvQualifiedStoreNum, "${item.openBoxdif}".formatNumber())
                    .setText(R.id.tvKhh, "${khh.toInt()}%")
                    .setText(R.id.tvOverBoxNumThisMonth, "${item.overBoxNumThisMonth}".formatNumber())
                    .setText(R.id.tvPreMonthOverBoxTicketNum, "${item.incBoxNum}".formatNumber())
                    .setText(R.id.tvTotalValidNum, "${item.cancelledTickets}".formatNumber())
                    .setText(R.id.tv_total_return__ticket_num, "${item.toReturnTicket}".formatNumber())
                // A null or -1 tickets value shows a dash; any other value is formatted.
                holder.setText(
                    R.id.tvThisMonthFirstTime, if ((item.tickets ?: -1) != -1) {
                    "${item.tickets}".formatNumber()
                } else {
                        "—"
                    }
                )
                item.cancelAfterVerification
            }
            7 -> {
                // Here the percentage keeps one decimal: 0.1234 gives 12.34, shown as 12.3%.
                val khh = BigDecimal("${item.qualifiedRate}")
                    .multiply(
                        BigDecimal.valueOf(100)
                    )
                holder.setText(R.id.tvShopName, "${item.salesmanName}")
                    .setText(R.id.tvKhgxs, "${item.relationShop}".formatNumber())
                    .setText(R.id.tvCynum, "${item.participatingShops}".formatNumber())
                    .setText(R.id.tvQualifiedStoreNum, "${item.qualifiedShops}".formatNumber())
                    .setText(R.id.tvKhh, "${formatOneDecimal(khh.toFloat())}%")
                    .setText(R.id.tvCancelledTickets, "${item.cancelledTickets}".formatNumber())
                    .setText(R.id.tvTickets, "${item.tickets}".formatNumber())
                    .setText(R.id.tvTotalValidNum, "${item.validShopNum}".formatNumber())
                    .setText(R.id.tv_total_return__ticket_num, "${item.thisOpenBox}".formatNumber())
                    .setText(R.id.tvThisMonthFirstTime2, "${item.incBoxNum}".formatNumber())
                holder.setText(
                    R.id.tvThisMonthFirstTime, if ((item.ticketsNumber ?: -1) != -1) {
                    "${item.ticketsNumber}".formatNumber()
                } else {
                        "—"
                    }
                )
            }
            8, 81, 82 -> {
                // The relation ratio is cut to a whole percent, the same way khh is for conditions
                // 0 and 4.
                val hzhk = BigDecimal("${item.relationOperationRatio}")
                    .multiply(
                        BigDecimal.valueOf(100)
                    )
                val khh = BigDecimal("${item.qualifiedRate}")
                    .multiply(
                        BigDecimal.valueOf(100)
                    )
                holder.setText(R.id.tvShopName, "${item.officeName}")
                    .setText(R.id.tvRelationRatio, "${hzhk.toInt()}%")
                    .setText(R.id.tvKhgxs, "${item.relationShop}".formatNumber())
                    .setText(R.id.tvCynum, "${item.participatingShops}".formatNumber())
                    .setText(R.id.tvQualifiedStoreNum, "${item.qualifiedShops}".formatNumber())
                    .setText(R.id.tvKhh, "${formatOneDecimal(khh.toFloat())}%")
                    .setText(R.id.tvCancelledTickets, "${item.cancelledTickets}".formatNumber())
                    .setText(R.id.tvTickets, "${item.tickets}".formatNumber())
                    .setText(R.id.tv_total_return__ticket_num, "${item.validShopNum}".formatNumber())
                    .setText(R.id.tvThisMonthFirstTime2, "${item.thisOpenBox}".formatNumber())
                    .setText(R.id.tvQualifiedShopVariation, "${item.incBoxNum}".formatNumber())
                holder.setText(
                    R.id.tvThisMonthFirstTime, if ((item.ticketsNumber ?: -1) != -1) {
                    "${item.ticketsNumber}".formatNumber()
                } else {
                        "—"
                    }
                )
            }
        }
    }

    /**
     * Uses String.format with the default locale, so the decimal separator follows the device
     * locale.
     */
    fun formatOneDecimal(value: Float): String {
        return "%.1f".format(value)
    }

    fun setOnScrollListener(block: (Int) -> Unit) {
        scrollListener = block
    }

    /**
     * 搞亮显示
     */
    fun highlightRank(type: Int, holder: BaseViewHolder) {
        // Every mapped column is recoloured on each call, the matching key in colorTaddBlue and
        // the rest in textColor, so a recycled row loses any old highlight. A type with no key
        // leaves every column in textColor.
        textViewMap.keys.forEach {
            val textview = textViewMap.getValue(it)
            if (it == type) {
                textview.let { tv -> holder.setTextColorRes(tv, R.color.colorTaddBlue) }
            } else {
                textview.let { tv ->
                    holder.setTextColorRes(
                        tv,
                        R.color.textColor
                    )
                }
            }
        }
    }
}
