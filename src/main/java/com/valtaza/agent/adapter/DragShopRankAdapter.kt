/*
 * Binds TeamTopList rows for a shop ranking whose six count columns sit in horizontal scroll views
 * kept at one shared offset. convert registers each row's CustomHorizontalScrollView, applies
 * scrollX and sends its scrolls to onScrollChanged, which moves every registered row to the same
 * offset. The top three positions get their own llGroup backgrounds, and the column for
 * selectedType turns orange. The shop name cell is HTML chosen by displayMode, and all state is
 * held in public fields that callers set directly.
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

class DragShopRankAdapter : BaseQuickAdapter<TeamTopList, BaseViewHolder>(R.layout.layout_rank_item_top),
    LoadMoreModule {
    var displayMode = PrefsCache.getUser()

    /**
     * A public guard; while it is true, onScrollChanged ignores row callbacks, so a caller can set
     * it around its own scrolls.
     */
    var scrolling = false
    var scrollX = 0
    /**
     * When 0, tvNotFhOrder shows notFHNum; any other value shows a dash.
     */
    var fhMode = 0
    var onScrollListener: ((Int) -> Unit)? = null
    var scrollViewList = ArrayList<CustomHorizontalScrollView>()
    var viewIdMap = hashMapOf<Int, Int>()
    /**
     * Defaults to 2, which highlights tvOrderNum; keys 2 to 7 each name one column.
     */
    var selectedType = 2


    init {
        viewIdMap[2] = R.id.tvOrderNum
        viewIdMap[3] = R.id.tvHightQualityOrderNum
        viewIdMap[4] = R.id.tvBackOrderNum
        viewIdMap[5] = R.id.tvReactiveOrder
        viewIdMap[6] = R.id.tvFhOrder
        viewIdMap[7] = R.id.tvNotFhOrder
    }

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
        onScrollListener?.invoke(l)

        scrollX = l
        scrolling = false
    }

    private fun restoreScroll(view: CustomHorizontalScrollView) {
        view.scrollTo(scrollX, 0)
    }

    override fun convert(holder: BaseViewHolder, item: TeamTopList) {
        val scrollView = holder.getViewOrNull<CustomHorizontalScrollView>(R.id.scrollView2)

        scrollView?.apply {
            setOnCustomScrollChangeListener(this@DragShopRankAdapter::onScrollChanged)
        }
        scrollView?.apply {
            scrollTo(scrollX, 0)
            // The layout listener is attached only when the view is first added to the list, so
            // each view instance gets one listener however often it is rebound.
            if (!scrollViewList.contains(this)) {
                scrollViewList.add(this)

                viewTreeObserver.addOnGlobalLayoutListener {
                    restoreScroll(this)
                }
            }
        }

        // Positions 0 to 2 show llGroup with their own drawable; every later position hides it.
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

        // Here tvReactiveOrder shows rewardNum; tvNotFhOrder is filled further down, depending on
        // fhMode.
        holder.setText(R.id.tvOrderNum, item.boxNum.toString().formatValue())
            .setText(R.id.tvHightQualityOrderNum, item.hnBoxNum.toString().formatValue())
            .setText(R.id.tvBackOrderNum, item.zmBoxNum.toString().formatValue())
            .setText(R.id.tvReactiveOrder, item.rewardNum.toString().formatValue())
            .setText(R.id.tvFhOrder, item.fhNum.toString().formatValue())
            .setText(R.id.tvRankNum, (holder.adapterPosition + 1).toString())

        highlightType(selectedType, holder)
        bindShopName(holder, item)
        if (fhMode == 0) {
            holder.setText(R.id.tvNotFhOrder, item.notFHNum.toString().formatValue())
        } else {
            holder.setText(R.id.tvNotFhOrder, "-")
        }
    }

    /**
     * Modes 0 and 4 show shopName alone. Modes 8, 81 and 82 add a grey second line of officeName
     * and businessName joined by a dash, mode 7 adds businessName only, and any other mode clears
     * the cell.
     */
    fun bindShopName(holder: BaseViewHolder, item: TeamTopList) {
         val name = when (displayMode) {
             0, 4 -> {
                 item.shopName.toString()
             }

             8, 81, 82 -> {
                 item.shopName + "<br><font color=\"#A3A2A8\"><small>" + item.officeName + "-" + item.businessName + "</small></font></br>"
             }

             7 -> {
                 item.shopName + "<br><font color=\"#A3A2A8\"><small>" + item.businessName + "</small></font></br>"
             }


            else -> ""
        }
        holder.setText(R.id.tvCustomName, Html.fromHtml(name.toString()))
    }

   /**
    * Recolors all six mapped views on each bind so that recycled rows drop old highlights; for
    * example, type 6 turns tvFhOrder orange.
    */
   fun highlightType(type: Int, holder: BaseViewHolder) {
        viewIdMap.keys.forEach {
            val id = viewIdMap.getValue(it)
            if (it == type) {
                holder.setTextColorRes(id, R.color.orange)
            } else {
                holder.setTextColorRes(id, R.color.text_color1)
            }
        }
    }
}
