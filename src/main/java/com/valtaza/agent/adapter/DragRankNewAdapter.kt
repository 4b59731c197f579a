/*
 * Renders a ranked team leaderboard of MyTeamLeaderBoard rows, each holding a horizontally
 * scrollable board of ten count columns, and keeps all boards at one shared horizontal offset.
 * convert binds a row: it registers the scroll view, applies scrollX, draws the top-three badge
 * and the counts, then colors the column keyed by selectedType and highlights the row at
 * highlightRank. A scroll on any board runs onScrollChanged, which moves every registered board,
 * passes the offset to the callback set through setOnScrollListener and stores it in scrollX.
 * selectedType, highlightRank and rankLimit are public, and a change shows once rows are rebound.
 */
package com.valtaza.agent.adapter

import android.text.Html
import app.util.CommonUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.modules.MyTeamLeaderBoard
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomHorizontalScrollView
import com.valtaza.network.R

class DragRankNewAdapter : BaseQuickAdapter<MyTeamLeaderBoard, BaseViewHolder>(R.layout.list_item_tree_new_item), LoadMoreModule {
    /**
     * Reentry guard: the scrollTo calls made while mirroring fire the other boards' listeners, and
     * those calls return early while this is true.
     */
    var syncing = false
    /**
     * Shared horizontal offset that each newly bound or relaid-out board is moved to.
     */
    var scrollX = 0
    /**
     * Set only through setOnScrollListener; it receives the offset after every board has been
     * moved.
     */
    private var scrollListener: ((Int) -> Unit)? = null
    /**
     * Every distinct scroll view bound so far, so one scroll can be mirrored onto all of them.
     */
    var scrollViewList: ArrayList<CustomHorizontalScrollView> = ArrayList()
    /**
     * Keys are the selectedType strings; each maps to the one column it colors.
     */
    private var typeViewIds: HashMap<String, Int> = HashMap()
    /**
     * The default selection colors txtBsCount.
     */
    var selectedType = "bsbq"
    var highlightRank = 1
    var rankLimit = 6
    /**
     * Read once when the adapter is built; bindNameLabel picks its name format from it.
     */
    private var roleType = PrefsCache.getUser()//角色


    init {
        typeViewIds["bsbq"] = R.id.txtBsCount
        typeViewIds["bn1sbq"] = R.id.txtBsHnCount
        typeViewIds["bn2sbq"] = R.id.txtBsZmCount
        typeViewIds["ceiq"] = R.id.txtCommRewardCount
        typeViewIds["viq"] = R.id.txtADayCount
        typeViewIds["nviq"] = R.id.txtNviCount
        typeViewIds["n2aiq"] = R.id.txtN2aiCount
        typeViewIds["n2viq"] = R.id.txtN2viCount
        typeViewIds["n2nviq"] = R.id.txtN2nviCount
        typeViewIds["mbs"] = R.id.txtMbsCount
    }

    override fun convert(holder: BaseViewHolder, item: MyTeamLeaderBoard) {
         val currentTree = holder.getViewOrNull<CustomHorizontalScrollView>(R.id.scrollTreeBoard)
        currentTree?.setOnCustomScrollChangeListener { who: CustomHorizontalScrollView, l: Int, t: Int, oldl: Int, oldt: Int ->
            onScrollChanged(
                this,
                who,
                l,
                t,
                oldl,
                oldt
            )

        }
        if (currentTree!=null){
            currentTree.scrollTo(scrollX, 0)
            // contains keeps each view instance in the list only once.
            if (!scrollViewList.contains(currentTree)) {
                scrollViewList.add(currentTree)
            }
            // The tag marks a view whose layout listener is already attached, so rebinding the
            // same view does not stack listeners; that listener puts the board back at scrollX
            // after each layout pass.
            if (currentTree.getTag(R.id.scrollTreeBoard) == null) {
                currentTree.setTag(R.id.scrollTreeBoard, true)
                currentTree.viewTreeObserver.addOnGlobalLayoutListener {
                    restoreScroll(currentTree, this)
                }
            }
        }
        // Positions 0, 1 and 2 get gold, silver and copper badges; all later rows hide the badge.
        when (holder.adapterPosition) {
            0 -> {
                holder.setGone(R.id.txtRanking,false).setBackgroundResource(R.id.txtRanking,R.drawable.bg_oval_gold)
            }
            1 -> {
                holder.setGone(R.id.txtRanking,false).setBackgroundResource(R.id.txtRanking,R.drawable.bg_oval_silver)

            }
            2 -> {
                holder.setGone(R.id.txtRanking,false).setBackgroundResource(R.id.txtRanking,R.drawable.bg_oval_copper)
            }
            else -> {
                holder.setGone(R.id.txtRanking,true)
            }
        }
        // The rank index is position plus one, so the row at position 0 shows 1.
        holder.setText(R.id.txtBsCount, CommonUtils.formatWithDefault(item.bsbq.toString()))
            .setText(R.id.txtBsHnCount, CommonUtils.formatWithDefault(item.bn1sbq.toString()))
            .setText(R.id.txtBsZmCount, CommonUtils.formatWithDefault(item.bn2sbq.toString()))
            .setText(R.id.txtCommRewardCount, CommonUtils.formatWithDefault(item.ceiq.toString()))
            .setText(R.id.txtADayCount, CommonUtils.formatWithDefault(item.viq.toString()))
            .setText(R.id.txtNviCount, CommonUtils.formatWithDefault(item.nviq.toString()))
            .setText(R.id.txtN2aiCount, CommonUtils.formatWithDefault(item.n2aiq.toString()))
            .setText(R.id.txtN2viCount, CommonUtils.formatWithDefault(item.n2viq.toString()))
            .setText(R.id.txtN2nviCount, CommonUtils.formatWithDefault(item.n2nviq.toString()))
            .setText(R.id.txtMbsCount, CommonUtils.formatWithDefault(item.mbs.toString()))
            .setText(R.id.txtRankIndex, (holder.adapterPosition + 1).toString())

        // Type colors are applied before the highlight so that on the highlighted row the theme
        // color below overrides them.
        bindTypeColors(selectedType, holder)
        bindNameLabel(rankLimit,holder, item)


        // With highlightRank 1 only the first row gets the highlight; the else branch resets the
        // background and name colors a reused view may still carry.
        if (highlightRank == holder.adapterPosition + 1) {
            holder.setBackgroundResource(R.id.itemLayoutBox, R.color.app_background_split_line)
                .setTextColorRes(R.id.txtRankIndex, R.color.app_color_theme_2)
                .setTextColorRes(R.id.txtAgentName, R.color.app_color_theme_2)
                .setTextColorRes(R.id.txtBsCount, R.color.app_color_theme_2)
                .setTextColorRes(R.id.txtBsHnCount, R.color.app_color_theme_2)
                .setTextColorRes(R.id.txtBsZmCount, R.color.app_color_theme_2)
                .setTextColorRes(R.id.txtCommRewardCount, R.color.app_color_theme_2)
                .setTextColorRes(R.id.txtADayCount, R.color.app_color_theme_2)
                .setTextColorRes(R.id.txtMbsCount, R.color.app_color_theme_2)
                .setTextColorRes(R.id.txtNviCount, R.color.app_color_theme_2)
                .setTextColorRes(R.id.txtN2aiCount, R.color.app_color_theme_2)
                .setTextColorRes(R.id.txtN2viCount, R.color.app_color_theme_2)
                .setTextColorRes(R.id.txtN2nviCount, R.color.app_color_theme_2)
        } else {
            holder.setBackgroundResource(R.id.itemLayoutBox, R.color.app_background)
                .setTextColorRes(R.id.txtRankIndex, R.color.app_text_color_66)
                .setTextColorRes(R.id.txtAgentName, R.color.app_text_color_33)
        }

    }

    /**
     * Replaces any previous callback, since only one is held.
     */
    fun setOnScrollListener(block: (Int) -> Unit) {
        scrollListener = block
    }

    /**
     * partition receives rankLimit. For roleType 0 or 4: partition 0 to 2 shows salesman_name over
     * branch_name-office_name, 3 to 5 adds office_name only when it is non-empty, and any other
     * value gives the bare salesman_name.
     */
    fun bindNameLabel(partition: Int, holder: BaseViewHolder, item: MyTeamLeaderBoard) {
        val name:String= when (roleType) {
            0, 4 -> {
                if (partition in 0..2) {
                    "${item.salesman_name}<br><font color=\"#A3A2A8\"><small>${item.branch_name}-${item.office_name}</small></font></br>"
                } else if (partition in 3..5) {
                    if (item.office_name.isNullOrEmpty()) {
                        item.salesman_name.toString()
                    } else
                        "${item.salesman_name}<br><font color=\"#A3A2A8\"><small>${item.office_name}</small></font></br>"

                } else {
                    item.salesman_name.toString()
                }

            }
            // Here office_name leads. Example: partition 4 with an empty branch_name shows
            // office_name alone, and with branch_name set shows office_name over branch_name;
            // partitions outside 0 to 5 show salesman_name.
            7 -> {
                if (partition in 0..5) {
                    if (item.branch_name.isNullOrEmpty()) {
                        item.office_name.toString()
                    } else
                        "${item.office_name}<br><font color=\"#A3A2A8\"><small>${item.branch_name}</small></font></br>"
                } else {
                    item.salesman_name.toString()
                }
            }
            // Partition 6 shows salesman_name, plus office_name when non-empty; partition 3 to 5
            // shows office_name alone, and any other value shows branch_name alone.
            8, 81, 82 -> {
                if (partition == 6) {
                    if (item.office_name.isNullOrEmpty()) {
                        item.salesman_name.toString()
                    } else
                        "${item.salesman_name}<br><font color=\"#A3A2A8\"><small>${item.office_name}</small></font></br>"
                } else {
                    if (partition in 3..5) {
                        item.office_name.toString()
                    } else {
                        item.branch_name.toString()
                    }
                }
            }
            else -> ""
        }

        // Html.fromHtml turns the br tags into a line break and applies the grey small styling; a
        // role not listed above yields an empty label.
        holder.setText(R.id.txtAgentName, Html.fromHtml(name))

    }

    /**
     * Example: type "ceiq" colors txtCommRewardCount with theme color 1 and the other nine columns
     * with text color 66; a key not in the map leaves all ten in text color 66.
     */
    fun bindTypeColors(type: String, holder: BaseViewHolder) {
        for (it in typeViewIds.keys) {
            val viewId = typeViewIds.getValue(it)
            LogUtils.e("===$type ")
            if (it == type) {
                holder.setTextColorRes(viewId, R.color.app_color_theme_1)
            } else {
                holder.setTextColorRes(viewId, R.color.app_text_color_66)
            }
        }


    }


    companion object {

        /**
         * Called from each board's listener with the new left offset l; the vertical and old
         * offsets are ignored. The syncing flag makes the loop run once per user scroll rather
         * than once per mirrored scrollTo.
         */
        private fun onScrollChanged(
            adapter: DragRankNewAdapter,
            who: CustomHorizontalScrollView,
            l: Int,
            t: Int,
            oldl: Int,
            oldt: Int
        ) {
            if (adapter.syncing) return
            adapter.syncing = true
            for (item in adapter.scrollViewList)
                item.scrollTo(l, 0)
            adapter.scrollListener?.invoke(l)
            adapter.scrollX = l
            adapter.syncing = false
        }

        /**
         * Moves one board back to the shared offset; run from its layout listener.
         */
        private fun restoreScroll(who: CustomHorizontalScrollView, adapter: DragRankNewAdapter) {
            who.scrollTo(adapter.scrollX, 0)
        }

    }
}
