/*
 * Binds TeamTopList ranking rows for a paged list in which every row's horizontal scroll view
 * moves in step with the others. convert registers each row's scroll view in scrollViews, restores
 * the shared offset and routes its scroll callback to onScrollChanged. onScrollChanged pushes the
 * new x to all registered views, reports it to the setOnScrollListener block and stores it in
 * lastScrollX. Rows also show a top-three background, a rank, three counts with one column
 * highlighted, and an HTML shop name shaped by the cached user type.
 */
package com.valtaza.agent.adapter

import android.text.Html
import app.util.CommonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.TeamTopList
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomHorizontalScrollView

class DragShopRankOutAdapter : BaseQuickAdapter<TeamTopList, BaseViewHolder>(R.layout.item_drag_week_sort), LoadMoreModule {

    var selectedPosition = 0
    private var onScrollPositionChanged: ((Int) -> Unit)? = null

    // 存储所有需要同步的滚动视图
    val scrollViews = ArrayList<CustomHorizontalScrollView>()
    var isScrollSyncing = false // 防止递归调用
    /**
     * Read by convert and restoreScroll, so a freshly bound or re-laid row starts at the offset
     * the other rows already show.
     */
    var lastScrollX = 0 // 保存最后的滚动位置

    /**
     * Read once when the adapter is built, so setShopName keeps this value even if the cached user
     * changes later.
     */
    private var shopType: Int = PrefsCache.getUser()

    /**
     * Maps a tab type to the id of its count column: 1, 2 and 3 go to the three counts set in
     * convert.
     */
    private var typeMap = hashMapOf<Int, Int>()

    var selectedTabType = 1

    private fun initMap() {
        typeMap[1] = R.id.drag_sort_qh
        typeMap[2] = R.id.drag_sort_hn
        typeMap[3] = R.id.drag_sort_zm
    }

    fun setOnScrollListener(block: (Int) -> Unit) {
        onScrollPositionChanged = block
    }

    override fun convert(holder: BaseViewHolder, item: TeamTopList) {
        val scrollView = holder.getViewOrNull<CustomHorizontalScrollView>(R.id.scroll_view)
        scrollView?.let {
            scrollView.setOnCustomScrollChangeListener(::onScrollChanged)
        }

        scrollView?.apply {
            // 恢复保存的滚动位置
            scrollTo(lastScrollX, 0)
            // 添加到同步列表
            if (!scrollViews.contains(this)) {
                // Rebound holders reuse their views, so the contains check keeps each scroll view
                // in the list only once.
                scrollViews.add(this)
            }
            // The scroll view's own id serves as a tag key marking that a layout listener is
            // attached, so rebinding the same view adds no second one; each later layout pass
            // re-applies lastScrollX.
            if (getTag(R.id.scroll_view) == null) {
                setTag(R.id.scroll_view, true)
                viewTreeObserver.addOnGlobalLayoutListener {
                    restoreScroll(this, this@DragShopRankOutAdapter)
                }
            }
        }
        // Rows at positions 0, 1 and 2 each get their own background shape; every other row hides
        // the background view.
        when (holder.adapterPosition) {
            0 -> {
                holder.setGone(R.id.view_bg, false)
                    .setBackgroundResource(R.id.view_bg, R.drawable.shape_week_top1_2)
            }

            1 -> {
                holder.setGone(R.id.view_bg, false)
                    .setBackgroundResource(R.id.view_bg, R.drawable.shape_week_top2_2)
            }

            2 -> {
                holder.setGone(R.id.view_bg, false)
                    .setBackgroundResource(R.id.view_bg, R.drawable.shape_week_top3_2)
            }
            else -> {
                holder.setGone(R.id.view_bg, true)
            }
        }
        // The rank label is one-based, so position 0 shows 1.
        holder.setText(R.id.drag_sort_qh, CommonUtils.formatCount(item.boxNum.toString()))
            .setText(R.id.drag_sort_hn, CommonUtils.formatCount(item.hnBoxNum.toString()))
            .setText(R.id.drag_sort_zm, CommonUtils.formatCount(item.zmBoxNum.toString()))
            .setText(R.id.tv_index, "${holder.adapterPosition + 1}")
        updateCheckView(selectedTabType, holder)
        setShopName(holder, item)
    }

    fun setShopName(holder: BaseViewHolder, item: TeamTopList) {
        var shopName = ""
        // Builds HTML that is either the shop name alone or the shop name plus a grey small second
        // line; for type 8, 81 or 82 with officeName B and businessName C that line reads B-C, and
        // without businessName just B. Types not listed leave the string empty.
        when (shopType) {
            0, 4 -> {
                shopName = item.shopName.toString()
            }
            8, 81, 82 -> {
                shopName = if (item.officeName.isNullOrEmpty()) {
                    item.shopName.toString()
                } else {
                    if (item.businessName.isNullOrEmpty()) {
                        "${item.shopName}<br><font color=\"#A3A2A8\"><small>${item.officeName}</small></font></br>"
                    } else {
                        "${item.shopName}<br><font color=\"#A3A2A8\"><small>${item.officeName}-${
                            item.businessName
                        }</small></font></br>"
                    }
                }
            }
            7 -> {
                shopName = if (item.businessName.isNullOrEmpty()) {
                    item.shopName.toString()
                } else {
                    "${item.shopName}<br><font color=\"#A3A2A8\"><small>${item.businessName}</small></font></br>"
                }
            }
            else -> {}
        }
        holder.setText(R.id.tv_shop_name, Html.fromHtml(shopName))
    }

    /**
     * With type 2 the drag_sort_hn column gets the accent colour and the other two get the
     * default; a type outside 1 to 3 leaves all three default.
     */
    fun updateCheckView(type: Int, holder: BaseViewHolder) {
        typeMap.keys.forEach {
            val idValue = typeMap.getValue(it)
            if (it == type) {
                holder.setTextColorRes(idValue, R.color.dk_text_accent)
            } else {
                holder.setTextColorRes(idValue, R.color.dk_text_default)
            }
        }
    }

    private fun onScrollChanged(
        customHorizontalScrollView: CustomHorizontalScrollView,
        x: Int,
        y: Int,
        oldX: Int,
        oldY: Int
    ) {
        if (isScrollSyncing) {
            return // 避免递归调用时重复执行
        }

        isScrollSyncing = true
        for (scrollView in scrollViews) {
            scrollView.scrollTo(x, 0) // 同步 X 滚动
        }
        onScrollPositionChanged?.invoke(x)
        lastScrollX = x
        isScrollSyncing = false
    }

    private fun restoreScroll(
        scrollView: CustomHorizontalScrollView,
        adapter: DragShopRankOutAdapter
    ) {
        scrollView.scrollTo(adapter.lastScrollX, 0)
    }


    init {
        // 初始化数据
        initMap()
    }

}
