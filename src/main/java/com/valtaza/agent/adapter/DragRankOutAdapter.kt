/*
 * Binds TeamTopList rows for a ranking list in which each row has a horizontally scrollable block
 * of four count columns, and keeps all those blocks at one shared horizontal offset. Each bind
 * registers the row's CustomHorizontalScrollView, scrolls it to the stored scrollX and hooks it to
 * onScrollChanged. That method sends a scroll from any row to every registered row and to the
 * optional onScrollListener. The first three positions get their own llGroup backgrounds, the
 * column matching selectedType turns green, and the row whose 1-based rank equals selectedPosition
 * gets white text on a highlight background. The setters only store values, so rows change when
 * they are next bound.
 */
package com.valtaza.agent.adapter

import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.TeamTopList
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomHorizontalScrollView
import app.util.formatValue

class DragRankOutAdapter :
    BaseQuickAdapter<TeamTopList, BaseViewHolder>(R.layout.layout_rank_item_top5_out),
    LoadMoreModule {
    /**
     * Read once when the adapter is created, and bindNameText compares it with integer codes; a
     * later change in PrefsCache is not seen unless this field is reassigned.
     */
    var displayMode = PrefsCache.getUser()

    /**
     * Re-entrancy guard for onScrollChanged: while it is true, scroll callbacks from rows are
     * dropped.
     */
    private var scrolling = false
    /**
     * Last shared horizontal offset; rows scroll to it when they are bound and after each layout
     * pass.
     */
    private var scrollX = 0

    private var onScrollListener: ((Int) -> Unit)? = null
    /**
     * Every scroll view this adapter has bound, each added once per view instance and never
     * removed in this class, so recycled rows keep receiving the shared offset.
     */
    private var scrollViewList = ArrayList<CustomHorizontalScrollView>()
    /**
     * Views that already carry a global layout listener; HashSet.add returns false for a rebound
     * view, so it gets no second listener.
     */
    private val layoutListenedViews = HashSet<CustomHorizontalScrollView>()
    /**
     * Maps a selectedType value to the count column it highlights; highlightType walks these four
     * entries.
     */
    var viewIdMap = hashMapOf<Int, Int>()
    private var selectedType = 1
    /**
     * 1-based rank of the row drawn as selected; the default 1 marks the first row.
     */
    private var selectedPosition = 1
    /**
     * Chooses which secondary text bindNameText adds under the name; the default is 5.
     */
    private var rankPartition = 5

    // Scrolls every bound row to the same offset; the flag stops the resulting callbacks from recursing.
    private fun onScrollChanged(
        view: CustomHorizontalScrollView,
        l: Int,
        t: Int,
        oldL: Int,
        oldT: Int
    ) {
        if (scrolling) return
        scrolling = true
        scrollViewList.forEach {
            it.scrollTo(l, 0)
        }
        // Runs while the flag is still raised, so any scrollTo this listener makes on registered
        // rows is ignored by this method.
        onScrollListener?.invoke(l)

        // Stored after the fan-out. For example, a drag to l = 240 leaves scrollX at 240, and
        // every row bound later opens at 240.
        scrollX = l
        scrolling = false
    }

    /**
     * These expose the guard and the registered views so that outside code can scroll the rows
     * itself.
     */
    fun isScrolling(): Boolean = scrolling
    fun getScrollViewList(): ArrayList<CustomHorizontalScrollView> = scrollViewList
    fun setOnScrollListener(listener: (Int) -> Unit) {
        onScrollListener = listener
    }

    init {
        viewIdMap[1] = R.id.tvOrderNum
        viewIdMap[2] = R.id.tvHightQualityOrderNum
        viewIdMap[3] = R.id.tvBackOrderNum
        viewIdMap[4] = R.id.tvReactiveOrder
    }

    /**
     * Called from each view's global layout listener, so the view applies the shared offset again
     * once it has been laid out.
     */
    private fun restoreScroll(view: CustomHorizontalScrollView) {
        view.scrollTo(scrollX, 0)
    }

    override fun convert(holder: BaseViewHolder, item: TeamTopList) {
        // With getViewOrNull, a row layout without scrollView2 skips the scroll syncing.
        val scrollView = holder.getViewOrNull<CustomHorizontalScrollView>(R.id.scrollView2)

        scrollView?.apply {
            // Set on every bind, so a recycled view reports to this adapter whatever row it now
            // shows.
            setOnCustomScrollChangeListener(this@DragRankOutAdapter::onScrollChanged)
        }
        scrollView?.apply {
            // Applied at once so that a recycled row does not show its old offset; the layout
            // listener applies it again after layout.
            scrollTo(scrollX, 0)
            if (!scrollViewList.contains(this)) scrollViewList.add(this)

            if (layoutListenedViews.add(this)) {
                viewTreeObserver.addOnGlobalLayoutListener {
                    restoreScroll(this)
                }
            }
        }

        // Positions 0 to 2 show llGroup with their own drawable; later positions hide it, which
        // also hides a group left visible by a recycled top row.
        when (holder.adapterPosition) {
            0 -> {
                holder.setGone(R.id.llGroup, false)
                    .setBackgroundResource(R.id.llGroup, R.drawable.bkg_rank_list_top1_out)
            }

            1 -> {
                holder.setGone(R.id.llGroup, false)
                    .setBackgroundResource(R.id.llGroup, R.drawable.bkg_rank_list_top2_out)
            }

            2 -> {
                holder.setGone(R.id.llGroup, false)
                    .setBackgroundResource(R.id.llGroup, R.drawable.bkg_rank_list_top3_out)
            }

            else -> {
                holder.setGone(R.id.llGroup, true)
            }
        }

        holder.setText(R.id.tvOrderNum, item.boxNum.toString().formatValue())
            .setText(R.id.tvHightQualityOrderNum, item.hnBoxNum.toString().formatValue())
            .setText(R.id.tvBackOrderNum, item.zmBoxNum.toString().formatValue())
            .setText(R.id.tvReactiveOrder, item.shopNum.toString().formatValue())
            .setText(R.id.tvRankNum, (holder.adapterPosition + 1).toString())

        // Runs before the selected-row branch, so on the selected row the white set there replaces
        // the green of the highlighted column.
        highlightType(selectedType, holder)
        bindNameText(rankPartition, holder, item)
        // Example: with selectedPosition 3, the row at adapterPosition 2 is drawn as selected.
        // Other rows reset only the background, rank and name colors; their count colors come from
        // highlightType.
        if (selectedPosition == (holder.adapterPosition + 1)) {
            holder.setBackgroundResource(R.id.topConstraintLayout, R.color.bkg_my_ranking)
                .setTextColorRes(R.id.tvRankNum, R.color.white)
                .setTextColorRes(R.id.tvCustomName, R.color.white)
                .setTextColorRes(R.id.tvOrderNum, R.color.white)
                .setTextColorRes(R.id.tvHightQualityOrderNum, R.color.white)
                .setTextColorRes(R.id.tvBackOrderNum, R.color.white)
                .setTextColorRes(R.id.tvReactiveOrder, R.color.white)
        } else {
            holder.setBackgroundResource(R.id.topConstraintLayout, com.valtaza.network.R.color.app_background)
                .setTextColorRes(R.id.tvRankNum, R.color.text_color1)
                .setTextColorRes(R.id.tvCustomName, R.color.black)
        }
    }

    /**
     * Builds the name cell as HTML for Html.fromHtml, where <br> puts the grey, small secondary
     * text on its own line. Example: displayMode 0, rankPartition 1, fdealerName A and officeName
     * B give the name with A-B below it. Any displayMode not listed, or in modes 0 and 4 a
     * rankPartition outside 1 to 5, yields an empty string, which clears the cell.
     */
    fun bindNameText(rankPartition: Int, holder: BaseViewHolder, item: TeamTopList) {
        val name: String = when (displayMode) {
            0, 4 -> {
                if (rankPartition == 1) {
                    if (item.fdealerName.isNullOrEmpty()) {
                        item.name.toString()
                    } else if (item.officeName.isNullOrEmpty()) {
                        item.name + "<br><font color=\"#A3A2A8\"><small>" + item.fdealerName + "</small></font></br>"
                    } else {
                        item.name + "<br><font color=\"#A3A2A8\"><small>" + item.fdealerName + "-" + item.officeName + "</small></font></br>"
                    }
                } else if (2 <= rankPartition && rankPartition < 5) {
                    if (item.officeName.isNullOrEmpty()) {
                        item.name.toString()
                    } else {
                        item.name + "<br><font color=\"#A3A2A8\"><small>" + item.officeName + "</small></font></br>"
                    }
                } else if (rankPartition == 5) {
                    item.name.toString()
                } else {
                    ""
                }
            }

            7 -> {
                if (rankPartition == 1) {
                    if (item.fdealerName.isNullOrEmpty()) {
                        item.name.toString()
                    } else {
                        item.name + "<br><font color=\"#A3A2A8\"><small>" + item.fdealerName + "</small></font></br>"
                    }
                } else {
                    item.name.toString()
                }
            }

            // Modes 8, 81 and 82 add officeName only when rankPartition is 5.
            8, 81, 82 -> {
                if (rankPartition == 5) {
                    if (item.officeName.isNullOrEmpty()) {
                        item.name.toString()
                    } else {
                        item.name + "<br><font color=\"#A3A2A8\"><small>" + item.officeName + "</small></font></br>"
                    }
                } else {
                    item.name.toString()
                }
            }

            else -> ""
        }
        holder.setText(R.id.tvCustomName, Html.fromHtml(name))
    }

    /**
     * Stores the offset without moving any view; rows pick it up on their next bind or layout
     * pass.
     */
    fun setScrollX(x: Int) {
        scrollX = x
    }

    fun setRankPartition(h: Int) {
        rankPartition = h
    }

    fun setSelectedPosition(f: Int) {
        selectedPosition = f
    }

    /**
     * Lets a caller raise the guard while it scrolls the rows itself, so the callbacks from those
     * scrolls are ignored; while it stays true, no row syncs the others.
     */
    fun setScrolling(b: Boolean) {
        scrolling = b
    }

    fun setSelectedType(e: Int) {
        selectedType = e
    }

    /**
     * Recolors every mapped view on each bind, because a recycled view keeps the colors of its
     * previous row. Example: type 3 turns tvBackOrderNum green and the other three text_color1,
     * and a type with no key leaves all four text_color1.
     */
    fun highlightType(type: Int, holder: BaseViewHolder) {
        viewIdMap.keys.forEach {
            val id = viewIdMap.getValue(it)
            if (it == type) {
                holder.setTextColorRes(id, R.color.green)
            } else {
                holder.setTextColorRes(id, R.color.text_color1)
            }
        }
    }
}
