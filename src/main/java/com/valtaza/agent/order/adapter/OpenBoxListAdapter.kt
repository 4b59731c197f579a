/*
 * Shows a ranked open-box list in which every row holds a horizontal scroll view kept at one
 * shared offset. Each row's scroll view joins scrollViews on its first bind. A scroll on any of
 * them runs syncScroll, which moves all of them to the same x, caches it in scrollX and reports it
 * to the listener from setOnScrollListener. curCondition, detail and sortColorId are set from
 * outside and read only while binding, so changes appear as rows are bound again. convert also
 * decides column visibility, the customer-name arrow and each cell's text.
 */
package com.valtaza.agent.order.adapter

import androidx.appcompat.content.res.AppCompatResources
import com.blankj.utilcode.util.NumberUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.order.bean.OpenBoxBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomHorizontalScrollView
import app.util.formatNumber
import app.util.isConditionMatch
import app.util.CommonUtils.resolveCondition
import app.util.CommonUtils.setRightDrawableOnly

class OpenBoxListAdapter(private var curCondition: Int) :
    BaseQuickAdapter<OpenBoxBean, BaseViewHolder>(R.layout.item_open_box_list), LoadMoreModule {
    var syncing = false

    // 缓存最后一次滚动位置，用于新创建item初始化
    var scrollX = 0

    // 滚动同步变化监听器
    private var scrollListener: ((Int) -> Unit)? = null
    /**
     * When true, the customer-name arrow is never shown.
     */
    private var detail: Boolean = false

    // 滚动的视图集合
    val scrollViews = arrayListOf<CustomHorizontalScrollView>()

    // 当前高亮的排序列
    private var sortColorId = R.id.tvOfficeCode
    /**
     * These columns' text colors follow the sort highlight; getSortIds exposes the same list.
     */
    private var sortListIds = arrayListOf(
        R.id.tvOfficeCode,
        R.id.tvOpenBoxRate,
        R.id.tvTargetBox,
        R.id.tvTotalOpenBox,
        R.id.tvTotalBox,
        R.id.tvTDBox
    )

    init {
        PrefsCache.getUserType()
        addChildClickViewIds(R.id.tvCustomerName)
    }


    private fun syncScroll(
        fromView: CustomHorizontalScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // 防止递归调用
        if (syncing) return
        // Each scrollTo below fires the other views' change listeners, which come back here and
        // return at once while this is true.
        syncing = true

        // 同步所有滚动视图的位置（包括fromView，确保一致性）
        scrollViews.forEach { view ->
            view.scrollTo(scrollX, 0)
        }
        // 通知外部监听器（如Fragment）
        scrollListener?.invoke(scrollX)
        // 缓存滚动位置，用于新创建的item初始化
        this@OpenBoxListAdapter.scrollX = scrollX
        syncing = false
    }


    override fun convert(holder: BaseViewHolder, item: OpenBoxBean) {


        // 处理滚动视图
        holder.getViewOrNull<CustomHorizontalScrollView>(R.id.scrollContentView)?.let { scrollView ->
            // 设置统一的滚动监听
            scrollView.setOnCustomScrollChangeListener { view: CustomHorizontalScrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
                syncScroll(view, scrollX, scrollY, oldScrollX, oldScrollY)
            }

            // 立即设置初始滚动位置
            scrollView.scrollTo(scrollX, 0)

            // 使用 ViewTreeObserver 确保在 View 布局完成后立即同步滚动位置
            // Added once per row view, with its first bind; a rebound row keeps that listener.
            if (!scrollViews.contains(scrollView)) {
                scrollViews.add(scrollView)
                // The lambda reads the adapter's scrollX at each layout pass, not at registration,
                // so a row laid out later still lands on the latest shared offset.
                scrollView.viewTreeObserver.addOnGlobalLayoutListener {
                    scrollView.scrollTo(scrollX, 0)
                }
            }
        }




        // A resolved condition of 0 or 4 shows the office column; any other value hides it.
        val matchCondition = resolveCondition(true, curCondition)

        if (matchCondition == 0 || matchCondition == 4) {
            holder.setGone(R.id.tvOfficeCode, false)
        } else {
            holder.setGone(R.id.tvOfficeCode, true)
        }

        // The arrow is shown only when resolveCondition does not give 100, isConditionMatch holds
        // for curCondition, and detail is false.
        val conditionMatch = resolveCondition(true, curCondition) != 100
        if (!conditionMatch) {
            setArrowIcon(false, holder)
        } else if (isConditionMatch(curCondition)) {
            if (detail) {
                setArrowIcon(false, holder)
            } else {
                setArrowIcon(true, holder)
            }
        } else {
            setArrowIcon(false, holder)
        }


        // Only the first row hides llLastDate.
        if (holder.adapterPosition == 0) {
            holder.setGone(R.id.llLastDate, true)
        } else {
            holder.setGone(R.id.llLastDate, false)
        }


        // 更新排序颜色
        updateSortColors(holder)

        // openBoxRate is a fraction. For example, 0.1234 × 100 formats to 12.34 and shows as
        // "12.34%".
        val openBoxRate = NumberUtils.format(item.openBoxRate * 100, 2)
        // The rank is the adapter position plus one, so the first row shows 1.
        holder.setText(R.id.tvRankIndex, (holder.adapterPosition + 1).toString())
            .setText(R.id.tvCustomerName, item.customerName ?: "")
            .setText(R.id.tvOfficeCode, item.officeName ?: "")
            .setText(R.id.tvOpenBoxRate, "${openBoxRate}%")
            .setText(R.id.tvTargetBox, item.targetNum.toString().formatNumber().toString())
            .setText(R.id.tvTotalOpenBox, item.totalBoxNum.toString().formatNumber().toString())
            .setText(R.id.tvTotalBox, item.nd1BoxNum.toString().formatNumber().toString())
            .setText(R.id.tvTDBox, item.nd2BoxNum.toString().formatNumber().toString())
    }

    fun getSortIds(): List<Int> = sortListIds

    fun setOnScrollListener(block: (Int) -> Unit) {
        scrollListener = block
    }

    /**
     * 更新排序颜色
     */
    fun updateSortColors(holder: BaseViewHolder) {
        // Example: with sortColorId set to tvTargetBox, that column is 333333 and the other five
        // are 999999. An id outside the list leaves all six at 999999.
        for (i in sortListIds.indices) {
            if (sortListIds[i] != sortColorId) {
                holder.setTextColorRes(sortListIds[i], R.color.color_999999)
            } else {
                holder.setTextColorRes(sortListIds[i], R.color.color_333333)
            }
        }
    }

    fun setCondition(nextCondition: Int) {
        curCondition = nextCondition
    }

    fun setArrowIcon(add: Boolean, holder: BaseViewHolder) {
        if (add) {
            val drawable = AppCompatResources.getDrawable(context, R.mipmap.ic_right_arrow)
            setRightDrawableOnly(drawable, holder, R.id.tvCustomerName)
        } else {
            setRightDrawableOnly(null, holder, R.id.tvCustomerName)
        }
    }

    fun setIsDetail(isDetail: Boolean) {
        detail = isDetail
    }

    /**
     * Rows pick up the new highlight through updateSortColors when they are next bound.
     */
    fun setSortViewId(viewID: Int) {
        sortColorId = viewID
    }
}
