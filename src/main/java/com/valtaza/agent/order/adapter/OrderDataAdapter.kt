/*
 * Binds order-data rows whose horizontal scroll views move in lockstep: scrolling any row scrolls
 * every view in scrollViewList to the same offset, stores it in scrollX and reports it to the
 * registered callback. Each newly bound row is then scrolled to that stored offset. Which columns
 * show depends on curCondition and headerType, and the highlighted sort column on sortSelectedId.
 * The update methods only store these values, so a row reflects a change only when it is bound
 * again.
 */
package com.valtaza.agent.order.adapter

import android.view.ViewTreeObserver
import androidx.appcompat.content.res.AppCompatResources
import app.adapter.click.getDefaultTitle
import app.util.AppUtils2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.order.bean.OrderDataListBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomHorizontalScrollView

class OrderDataAdapter(private var curCondition: Int) :
    BaseQuickAdapter<OrderDataListBean, BaseViewHolder>(R.layout.order_data_adapter), LoadMoreModule {
    /**
     * Shared horizontal offset for all rows. The scroll listener writes it, and convert reads it
     * to position rebound or recycled rows.
     */
    var scrollX = 0
    private var onScrollChanged: ((Int) -> Unit)? = null
    private var headerType: Int = 0
    /**
     * 定义一个数组用来存储所有的条目中的CustomHorizontalScrollView
     */
    val scrollViewList = arrayListOf<CustomHorizontalScrollView>()
    /**
     * 同步滚动时防止各条目互相重复触发
     */
    var isSyncing = false
    /**
     * Box count starts as the highlighted column, and setSortColors compares every sort id against
     * this value.
     */
    private var sortSelectedId = R.id.tv_order_data_sort_box_count
    private val sortListIds = arrayListOf(
        sortSelectedId,
        R.id.tv_order_data_sort_order_amount,
        R.id.tv_order_data_sort_order_capital_amount,
        R.id.tv_order_data_sort_order_cash_amount,
        R.id.tv_order_data_sort_used_amount,
        R.id.tv_order_data_sort_un_used_amount
    )

    init {
        PrefsCache.getUserType()
        // Registers the agent name as a child click view, so taps on it reach the adapter's child
        // click listener.
        addChildClickViewIds(R.id.tv_agent_name)
    }

    override fun convert(holder: BaseViewHolder, item: OrderDataListBean) {
        // 订单数据横向滚动处理
        val customHorizontalScrollView = holder.getViewOrNull<CustomHorizontalScrollView>(R.id.h_order_data_scroll)
        customHorizontalScrollView?.apply {
            // Calling scrollTo on the other views fires their own listeners. While isSyncing is
            // true those listeners return at once, so a single user scroll does not start a loop
            // of repeated syncs.
            setOnCustomScrollChangeListener { _, scrollX, _, _, _ ->
                if (isSyncing) return@setOnCustomScrollChangeListener
                isSyncing = true
                // 遍历所有item的HorizontalScrollView，设置滑动到相同的scrollX位置
                for (i in 0 until scrollViewList.size) {
                    // 让所有滑动条目滑动到一致
                    scrollViewList[i].scrollTo(scrollX, 0)
                }
                // 通知滚动位置变化
                this@OrderDataAdapter.onScrollChanged?.invoke(scrollX)
                this@OrderDataAdapter.scrollX = scrollX
                isSyncing = false
            }
            // A recycled view may still hold an old offset, so it is reset to the shared one as
            // soon as it is bound.
            scrollTo(this@OrderDataAdapter.scrollX, 0)
        }
        customHorizontalScrollView?.also { hsv ->
            if (!scrollViewList.contains(hsv)) scrollViewList.add(hsv)
            // One-shot listener that applies the offset again after the next layout pass and then
            // removes itself, so it runs only once for each bind.
            hsv.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    hsv.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    hsv.scrollTo(this@OrderDataAdapter.scrollX, 0)
                }
            })
        }
        // For conditions 0 and 4, the used column shows and un-used hides only when headerType is
        // 4. For example, condition 0 with headerType 4 shows used and hides un-used. Any other
        // condition hides both and adds the ic_next arrow to the agent name.
        if (curCondition == 0 || curCondition == 4) {
            holder.setGone(R.id.tv_order_data_sort_used_amount, false)
            if (headerType == 4) {
                holder.setGone(R.id.tv_order_data_sort_un_used_amount, true)
            } else {
                holder.setGone(R.id.tv_order_data_sort_un_used_amount, false)
            }
            AppUtils2.setRightDrawableOnly(null, holder, R.id.tv_agent_name)
        } else {
            AppUtils2.setRightDrawableOnly(AppCompatResources.getDrawable(context, R.drawable.ic_next), holder, R.id.tv_agent_name)
            holder.setGone(R.id.tv_order_data_sort_used_amount, true).setGone(R.id.tv_order_data_sort_un_used_amount, true)
        }
        // The header is hidden on the first row and shown on every later row.
        if (holder.adapterPosition == 0) {
            holder.setGone(R.id.tv_order_data_header, true)
        } else {
            holder.setGone(R.id.tv_order_data_header, false)
        }
        setSortColors(holder)
        // The sequence number is the position plus one, so position 0 shows "1".
        holder.setText(R.id.tv_order_data_seq, (holder.adapterPosition + 1).toString())
            .setText(R.id.tv_agent_name, item.customerName.orEmpty())
            .setText(R.id.tv_order_data_sort_box_count, AppUtils2.formatCount(item.orderBoxNum.toString()).toString())
            .setText(R.id.tv_order_data_sort_order_amount, getDefaultTitle() + AppUtils2.formatAmount(item.orderAmount.toString()))
            .setText(R.id.tv_order_data_sort_order_capital_amount, getDefaultTitle() + AppUtils2.formatAmount(item.orderCapitalAmount.toString()))
            .setText(R.id.tv_order_data_sort_order_cash_amount, getDefaultTitle() + AppUtils2.formatAmount(item.orderCashAmount.toString()))
            .setText(R.id.tv_order_data_sort_used_amount, getDefaultTitle() + AppUtils2.formatAmount(item.unUsedCashTicketAmount.toString()))
            .setText(R.id.tv_order_data_sort_un_used_amount, getDefaultTitle() + AppUtils2.formatAmount(item.exCashAmount.toString()))
    }

    fun getSortViewIds(): List<Int> = sortListIds

    fun setOnScrollChangedListener(block: (Int) -> Unit) {
        onScrollChanged = block
    }

    /**
     * 设置排序列的文字颜色，选中列高亮
     */
    fun setSortColors(holder: BaseViewHolder) {
        // The selected sort id is drawn in colorAccent and every other id in white_50.
        var size = sortListIds.size
        for (i in 0 until size) {
            if (sortListIds[i] != sortSelectedId) {
                holder.setTextColorRes(sortListIds[i], R.color.white_50)
            } else {
                holder.setTextColorRes(sortListIds[i], R.color.colorAccent)
            }
        }
    }

    fun updateCondition(nextCondition: Int) {
        curCondition = nextCondition
    }

    fun updateHeaderType(type: Int) {
        headerType = type
    }

    /**
     * This only stores the id. Colors change when rows are bound again through setSortColors.
     */
    fun updateSortSelectedId(viewID: Int) {
        sortSelectedId = viewID
    }
}
