/*
 * Renders a ranked team leaderboard where each row holds a horizontally scrollable board of six
 * count columns, and keeps every row's board at one shared horizontal offset. convert binds a row:
 * it registers the row's scroll view, applies scrollX, draws the top-three badge and the counts,
 * then colors the column chosen by selectedType and highlights the row at highlightRank. A scroll
 * on any board goes through onScrollChanged, which moves all registered boards, reports the offset
 * to scrollListener and records it in scrollX. selectedType, highlightRank and rankLimit are
 * public, and a change shows once rows are rebound.
 */
package com.valtaza.agent.adapter

import android.text.Html
import app.util.CommonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.TeamTopList
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomHorizontalScrollView
import com.valtaza.network.R

class DragRankAdapter : BaseQuickAdapter<TeamTopList, BaseViewHolder>(R.layout.list_item_tree_item), LoadMoreModule {
    /**
     * Reentry guard: each scrollTo on another board fires that board's listener too, and those
     * nested calls return at once while this is true.
     */
    var syncing = false
    /**
     * Last horizontal offset shared by all rows; each newly bound row starts here.
     */
    var scrollX = 0
    var scrollListener: ((Int) -> Unit)? = null
    /**
     * Every distinct scroll view bound so far, kept so one scroll can be mirrored onto all of
     * them.
     */
    var scrollViewList: ArrayList<CustomHorizontalScrollView> = ArrayList()
    /**
     * Maps each selectedType value to the count column it colors; filled in init.
     */
    private var typeViewIds: HashMap<Int, Int> = HashMap()
    var selectedType = 2
    var highlightRank = 1
    var rankLimit = 6
    /**
     * Read once when the adapter is built; bindNameLabel chooses the name format from it.
     */
    private var roleType = PrefsCache.getUser()//角色


    init {
        typeViewIds[2] = R.id.txtBsCount
        typeViewIds[3] = R.id.txtBsHnCount
        typeViewIds[4] = R.id.txtBsZmCount
        typeViewIds[5] = R.id.txtCommRewardCount
        typeViewIds[6] = R.id.txtADayCount
        typeViewIds[1] = R.id.txtMbsCount
    }

    override fun convert(holder: BaseViewHolder, item: TeamTopList) {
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
            // Each view is added once, and its layout listener reapplies the shared offset after
            // every layout pass, so a board laid out after the scrollTo above still lines up.
            if (!scrollViewList.contains(currentTree)) {
                scrollViewList.add(currentTree)
                currentTree.viewTreeObserver.addOnGlobalLayoutListener {
                    restoreScroll(currentTree, this)
                }
            }
        }
       // Positions 0, 1 and 2 get gold, silver and copper badges; every later row hides the badge.
       if (holder.adapterPosition==0){
            holder.setGone(R.id.txtRanking,false).setBackgroundResource(R.id.txtRanking,R.drawable.bg_oval_gold)
        }else if(holder.adapterPosition==1){
            holder.setGone(R.id.txtRanking,false).setBackgroundResource(R.id.txtRanking,R.drawable.bg_oval_silver)
        }else if(holder.adapterPosition==2){
            holder.setGone(R.id.txtRanking,false).setBackgroundResource(R.id.txtRanking,R.drawable.bg_oval_copper)
       }else{
           holder.setGone(R.id.txtRanking,true)
       }

        // The rank index is position plus one, so the first row shows 1.
        holder.setText(R.id.txtBsCount, CommonUtils.formatWithDefault(item.boxNum.toString()))
            .setText(R.id.txtBsHnCount, CommonUtils.formatWithDefault(item.hnBoxNum.toString()))
            .setText(R.id.txtBsZmCount, CommonUtils.formatWithDefault(item.zmBoxNum.toString()))
            .setText(R.id.txtCommRewardCount, CommonUtils.formatWithDefault(item.rewardNum.toString()))
            .setText(R.id.txtADayCount, CommonUtils.formatWithDefault(item.fhNum.toString()))
            .setText(R.id.txtMbsCount, CommonUtils.formatWithDefault(item.relShopNum.toString()))
            .setText(R.id.txtRankIndex, (holder.adapterPosition + 1).toString())

        // Type colors run before the highlight block, so on the highlighted row the theme color
        // below overrides them.
        bindTypeColors(selectedType, holder)
       bindNameLabel(rankLimit,holder, item)

        // With highlightRank 3 the row at position 2 is highlighted; the else branch resets the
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
        } else {
            holder.setBackgroundResource(R.id.itemLayoutBox, R.color.app_background)
                .setTextColorRes(R.id.txtRankIndex, R.color.app_text_color_66)
                .setTextColorRes(R.id.txtAgentName, R.color.app_text_color_33)
        }

    }

    /**
     * partition receives rankLimit. Builds an HTML name, optionally followed by a smaller grey
     * line, and renders it with Html.fromHtml. Example: roleType 0 with partition 1 gives name
     * over fdealerName-officeName, with partition 6 the bare name, and with 7 an empty label; a
     * roleType not listed always gives an empty label.
     */
    fun bindNameLabel(partition: Int, holder: BaseViewHolder, item: TeamTopList) {
        val name:String= when(roleType){
            0, 4->{
                if (partition in 0..2) {
                    item.name + "<br>" + "<font color=\"#A3A2A8\"><small>${item.fdealerName}-${item.officeName}</small></font>" + "</br>"
                } else if (partition in 3..5) {

                    "${item.name}<br><font color=\"#A3A2A8\"><small>${item.officeName}</small></font></br>"

                } else if (partition==6){
                    item.name.toString()
                }else{
                    ""
                }

            }
            7->{
                if (partition in 0..2) {
                    "${item.name}<br><font color=\"#A3A2A8\"><small>${item.fdealerName}</small></font></br>"
                } else {
                    item.name.toString()
                }
            }
            8, 81, 82->{

                if (partition == 6) {
                    "${item.name}<br><font color=\"#A3A2A8\"><small>${item.officeName}</small></font></br>"
                } else {
                    item.name.toString()
                }

            }
            else -> ""
        }

        holder.setText(R.id.txtAgentName, Html.fromHtml(name))


    }

    /**
     * Example: type 5 colors txtCommRewardCount with theme color 1 and the other five columns with
     * text color 66; a type with no entry leaves all six in text color 66.
     */
    fun bindTypeColors(type: Int, holder: BaseViewHolder) {
        for (it in typeViewIds.keys) {
            val viewId = typeViewIds.getValue(it)
            if (it == type) {
                holder.setTextColorRes(viewId, R.color.app_color_theme_1)
            } else {
                holder.setTextColorRes(viewId, R.color.app_text_color_66)
            }
        }


    }


    companion object {

        /**
         * Called from each board's listener with the new left offset l; only l is used. Because of
         * the syncing flag, the loop runs once per user scroll instead of once per mirrored
         * scrollTo.
         */
        private fun onScrollChanged(
            adapter: DragRankAdapter,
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
         * Puts one board back at the shared offset.
         */
        private fun restoreScroll(who: CustomHorizontalScrollView, adapter: DragRankAdapter) {
            who.scrollTo(adapter.scrollX, 0)
        }

    }
}
