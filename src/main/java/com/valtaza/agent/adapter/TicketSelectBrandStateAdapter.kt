/*
 * Binds one brand row for ticket selection: brand name and icon, an optional product spinner, an
 * optional activity spinner and a nested list of ticket types. Each spinner gets a placeholder
 * entry at position 0 ahead of the real entries. A selection is reported through
 * ProductSelectListener with code 1 for a product or 2 for an activity, and choosing the
 * placeholder reports an empty string. Clicks inside the nested list are forwarded through
 * TicketTypeSelectListener together with the row's whole item.list. The clear flag is read while
 * binding, but the listeners are read only when a selection happens.
 */
package com.valtaza.agent.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.TKOneList
import com.valtaza.agent.api.data.TkActListBean
import com.valtaza.agent.api.data.TkSkuListBean
import com.valtaza.agent.api.data.TkTicketTypeStateBean
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import app.clipboard.loadRoundedUrlWithDefault

@SuppressLint("SetTextI18n")
@Suppress("DEPRECATION")
class TicketSelectBrandStateAdapter :
    BaseQuickAdapter<TKOneList, BaseViewHolder>(R.layout.item_ticket_select_brand) {

    private var productSelectListener: ProductSelectListener? = null
    private var ticketTypeSelectListener: TicketTypeSelectListener? = null
    /**
     * When true, every later bind blanks both spinners' shown text before their data is attached
     * again. Nothing in this adapter sets it back to false.
     */
    private var clearSpinnerText: Boolean = false

    override fun convert(holder: BaseViewHolder, item: TKOneList) {

        holder.setText(R.id.tv_brand_name, item.brand_name ?: "")

        item.spu_icon?.let {
            val view: ImageView = holder.getView(R.id.iv_brand_icon)
            context.loadRoundedUrlWithDefault(it, view, 4)
        }

        //设置卡券产品
        holder.getViewOrNull<NiceSpinner>(R.id.spinner_product)?.let { itemSpinner ->
            val categories = ArrayList<TkSkuListBean>()
            // 如果需要添加默认提示文本
            categories.add(0, TkSkuListBean("", "", "产品名称", ""))

            // 添加您的实际数据源
            categories.addAll(item.sku_list ?: emptyList())
            // Labels line up with spinner positions: index 0 is the placeholder and index n is
            // sku_list[n - 1].
            val sss = categories.map { it.sku_short.toString() }

            // With no SKUs the spinner is hidden, so the placeholder is never shown on its own.
            if (!item.sku_list.isNullOrEmpty()) {
                itemSpinner.isVisible = true
                if (clearSpinnerText) {
                    //清除显示内容 回到初始状态
                    itemSpinner.text = ""
                }
                itemSpinner.attachDataSource(sss, true)
                itemSpinner.setOnSpinnerItemSelectedListener { parent, view, position, id ->
                    val backSku = if (position == 0) "" else item.sku_list!![position - 1].sku_no

                    // Position 0 reports an empty SKU number, and position 2, for example, reports
                    // sku_list[1].sku_no. The index passed is the spinner position, not the row
                    // position.
                    productSelectListener?.onProductSelected(
                        position, backSku, item.brand, 1
                    )
                }
            } else {
                itemSpinner.isVisible = false
            }
        }

        //设置活动名称
        holder.getViewOrNull<NiceSpinner>(R.id.spinner_activities)?.let { itemSpinner ->
            val category_acts = ArrayList<TkActListBean>()
            // 如果需要添加默认提示文本
            category_acts.add(0, TkActListBean("活动类型"))

            // 添加您的实际数据源
            category_acts.addAll(item.act_list ?: emptyList())
            val sss = category_acts.map { it.act_name.toString() }

            if (!item.act_list.isNullOrEmpty()) {
                itemSpinner.isVisible = true
                if (clearSpinnerText) {
                    //清除显示内容 回到初始状态
                    itemSpinner.text = ""
                }
                itemSpinner.attachDataSource(sss, true)
                itemSpinner.setOnSpinnerItemSelectedListener { parent, view, position, id ->
                    val selectAct = if (position == 0) "" else item.act_list!![position - 1].act_name
                    // Unlike the product spinner, this passes the row's adapter position as the
                    // index and the activity name as the value, with 2 marking an activity choice.
                    productSelectListener?.onProductSelected(
                        holder.adapterPosition, selectAct, item.brand, 2
                    )
                }
            } else {
                itemSpinner.isVisible = false
            }
        }

        //数据列表
        holder.getViewOrNull<RecyclerView>(R.id.rv_list)?.let { recyclerView ->
            val brandInfoAdapter = TicketTypeSelectInfoAdapter()
            // A new inner adapter is created on every bind, so its callback always captures the
            // item currently bound.
            recyclerView.adapter = brandInfoAdapter
            brandInfoAdapter.setList(item.list)
            brandInfoAdapter.setClickListener(object :
                TicketTypeSelectInfoAdapter.OnTypeSelectListener {
                override fun onTypeSelected(index: Int, tType: Int) {
                    // The inner index is sent with the whole item.list so the receiver can look up
                    // the chosen ticket type.
                    ticketTypeSelectListener?.onTicketTypeSelected(index, item.list, tType)
                }
            })
        }
    }

    fun setTicketTypeSelectListener(click: TicketTypeSelectListener) {
        ticketTypeSelectListener = click
    }

    fun setProductSelectListener(click: ProductSelectListener) {
        productSelectListener = click
    }

    /**
     * Affects only rows that are bound after the call.
     */
    fun setClearSpinnerText(clear: Boolean) {
        clearSpinnerText = clear
    }

    fun interface ProductSelectListener {
        /**
         * productType is 1 for a product choice and 2 for an activity choice, and productName
         * carries either a SKU number or an activity name.
         */
        fun onProductSelected(index: Int, productName: String, brand: Int, productType: Int)
    }

    fun interface TicketTypeSelectListener {
        fun onTicketTypeSelected(index: Int, list: List<TkTicketTypeStateBean>?, tType: Int)
    }
}
