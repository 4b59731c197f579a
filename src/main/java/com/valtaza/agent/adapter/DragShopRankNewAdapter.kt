/*
 * Binds MyTeamStoreRanking rows for a store ranking whose nine count columns sit in horizontal
 * scroll views kept at one shared offset. Each bind registers the row's view, scrolls it to
 * scrollX and sends its scrolls to onScrollChanged, which moves every registered row and passes
 * the offset to onScrollListener. Each column key is a string that matches the item field it
 * shows, and the column whose key equals selectedType turns orange. The shop name cell is HTML
 * that adds salesman and office details outside display modes 0 and 4.
 */
package com.valtaza.agent.adapter

import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.modules.MyTeamStoreRanking
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomHorizontalScrollView
import app.util.formatValue

class DragShopRankNewAdapter : BaseQuickAdapter<MyTeamStoreRanking, BaseViewHolder>(R.layout.layout_shop_rank_item_store),
    LoadMoreModule {
    /**
     * Read once when the adapter is created; bindShopName branches on it.
     */
    private var displayMode = PrefsCache.getUser()

    private var scrolling = false
    private var scrollX = 0
    private var fhMode = 0
    private var onScrollListener: ((Int) -> Unit)? = null
    private var scrollViewList = ArrayList<CustomHorizontalScrollView>()
    /**
     * A key into viewIdMap; the default sq highlights tvOrderNum.
     */
    private var selectedType = "sq"
    /**
     * Each key is the MyTeamStoreRanking field shown in that view, for example n2sq in
     * tvBackOrderNum.
     */
    var viewIdMap = hashMapOf<String, Int>()

    /**
     * These expose the guard and the registered views to outside code that scrolls the rows
     * itself.
     */
    fun isScrolling(): Boolean = scrolling
    fun getScrollViewList(): ArrayList<CustomHorizontalScrollView> = scrollViewList
    fun setOnScrollListener(listener: (Int) -> Unit) {
        onScrollListener = listener
    }

    init {
        viewIdMap["sq"] = R.id.tvOrderNum
        viewIdMap["n1sq"] = R.id.tvHightQualityOrderNum
        viewIdMap["n2sq"] = R.id.tvBackOrderNum
        viewIdMap["eiq"] = R.id.tvReactiveOrder
        viewIdMap["viq"] = R.id.tvFhOrder
        viewIdMap["nviq"] = R.id.tvNviqOrder
        viewIdMap["n2aiq"] = R.id.tvN2AIqOrder
        viewIdMap["n2viq"] = R.id.tvN2VIqOrder
        viewIdMap["n2nviq"] = R.id.tvN2nviqOrder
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

    override fun convert(holder: BaseViewHolder, item: MyTeamStoreRanking) {
        val scrollView = holder.getViewOrNull<CustomHorizontalScrollView>(R.id.scrollView2)

        scrollView?.apply {
            setOnCustomScrollChangeListener(this@DragShopRankNewAdapter::onScrollChanged)
        }
        scrollView?.apply {
            scrollTo(scrollX, 0)
            // The contains check stops a rebound view from being listed twice.
            if (!scrollViewList.contains(this)) {
                scrollViewList.add(this)
            }
            // A view tag stored under R.id.scrollView2 marks a view that already has a layout
            // listener, so rebinding does not add another one.
            if (getTag(R.id.scrollView2) == null) {
                setTag(R.id.scrollView2, true)
                // Applies scrollX again after each layout of the view.
                viewTreeObserver.addOnGlobalLayoutListener {
                    restoreScroll(this)
                }
            }
        }

        // Positions 0 to 2 show llGroup with their own drawable; later positions hide it for
        // recycled rows.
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

        // Each column is written from the item field of the same name, and tvRankNum shows the
        // 1-based position.
        holder.setText(R.id.tvOrderNum, item.sq.toString().formatValue())
            .setText(R.id.tvHightQualityOrderNum, item.n1sq.toString().formatValue())
            .setText(R.id.tvBackOrderNum, item.n2sq.toString().formatValue())
            .setText(R.id.tvReactiveOrder, item.eiq.toString().formatValue())
            .setText(R.id.tvFhOrder, item.viq.toString().formatValue())
            .setText(R.id.tvRankNum, (holder.adapterPosition + 1).toString())
            .setText(R.id.tvNviqOrder, item.nviq.toString().formatValue())
            .setText(R.id.tvN2AIqOrder, item.n2aiq.toString().formatValue())
            .setText(R.id.tvN2VIqOrder, item.n2viq.toString().formatValue())
            .setText(R.id.tvN2nviqOrder, item.n2nviq.toString().formatValue())

        highlightType(selectedType, holder)
        bindShopName(holder, item)
    }

    /**
     * Modes 0 and 4 show shop_name alone. Any other mode adds a grey second line with
     * salesman_name, with office_name and a dash before it when office_name is non-empty; for
     * example, office X and salesman Y give X-Y.
     */
    fun bindShopName(holder: BaseViewHolder, item: MyTeamStoreRanking) {
        val name = when (displayMode) {
            0,
            4 -> {
                item.shop_name.toString()
            }

            else -> {
                if (item.office_name.isNullOrEmpty()) {
                    item.shop_name + "<br><font color=\"#A3A2A8\"><small>" + item.salesman_name + "</small></font>"
                } else {
                    item.shop_name + "<br><font color=\"#A3A2A8\"><small>" + item.office_name + "-" + item.salesman_name + "</small></font>"
                }
            }
        }

        holder.setText(R.id.tvCustomName, Html.fromHtml(name))
    }

    /**
     * Stores the offset only; rows use it on their next bind or layout pass.
     */
    fun setScrollX(c: Int) {
        scrollX = c
    }

    fun setScrolling(b: Boolean) {
        scrolling = b
    }

    /**
     * Takes effect when rows are next bound; a string with no key in viewIdMap leaves every column
     * text_color1.
     */
    fun setSelectedType(d: String) {
        selectedType = d
    }

   /**
    * Recolors all nine mapped views on each bind so that a recycled row loses its previous
    * highlight.
    */
   fun highlightType(type: String, holder: BaseViewHolder) {
        viewIdMap.keys.forEach {
            val id = viewIdMap.getValue(it)
            if (it == type) {
                holder.setTextColorRes(id, R.color.orange)
            } else {
                holder.setTextColorRes(id, R.color.text_color1)
            }
        }
    }

    fun setFhMode(e: Int) {
        fhMode = e
    }
}
