/*
 * Binds ShopDataItem orders into rows showing the creation time, a status label and a two-column
 * grid of quantities, with paging through LoadMoreModule. Every bind builds a new DataTitleAdapter
 * and GridLayoutManager for the row's nested RecyclerView. It then fills the grid with those of
 * five metrics that are not zero, always in the same order.
 */
package com.valtaza.agent.adapter

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.OrderDataTitleBean
import com.valtaza.agent.api.data.ShopDataItem
import app.util.CommonUtils

class ShopOrderDataAdapter : BaseQuickAdapter<ShopDataItem, BaseViewHolder>(R.layout.item_order_data),
    LoadMoreModule {
    /**
     * This is reassigned on every convert, so it only refers to the nested adapter of the most
     * recently bound row.
     */
    lateinit var titleAdapter: DataTitleAdapter
    /**
     * Of these constants, convert compares the status only with statusFour and statusFive.
     */
    val statusOne = 1
    val statusTwo = 2
    val statusThree = 3
    val statusFour = 4
    val statusFive = 5
    val statusSix = 6
    val statusSeven = 7


    init {
        addChildClickViewIds(R.id.layout_item)
    }

    override fun convert(holder: BaseViewHolder, item: ShopDataItem) {
        holder.setText(R.id.txt_created, item.createTime)
        val status = holder.getView<AppCompatTextView>(R.id.status_txt)
        // Status 4 and 5 each get their own label and color. Every other status, including 1 to 3,
        // 6 and 7, shows return_play in c_cheng_3b.
        if (item.status == statusFour) {
            status.text = StringUtils.getString(R.string.return_status_f)
            status.setTextColor(ColorUtils.getColor(R.color.c_70708d))
        } else if (item.status == statusFive) {
            status.text = StringUtils.getString(R.string.return_status_s)
            status.setTextColor(ColorUtils.getColor(R.color.c_56634f))
        } else {
            status.text = StringUtils.getString(R.string.return_play)
            status.setTextColor(ColorUtils.getColor(R.color.c_cheng_3b))
        }
        // A fresh adapter and layout manager on each bind replace whatever grid the recycled row
        // held, so no metrics from a previous row carry over.
        titleAdapter = DataTitleAdapter()
        val mRvView1: RecyclerView =
            holder.getView(R.id.top_pop_recycle1)
        mRvView1.layoutManager = GridLayoutManager(mRvView1.context, 2)
        mRvView1.adapter = titleAdapter
        // A metric is added only when it is not zero, so the grid shrinks to fit. Example:
        // hnNumRel 0.0, hn2NumRel 12.5, zm3Num 0.0, zmFlavor 3.0 and zm2Num 0 give two cells, hn2
        // then flavor, filling one grid row.
        val spList = arrayListOf<OrderDataTitleBean>()
        if (item.hnNumRel != 0.0) {
            spList.add(
                OrderDataTitleBean(
                    StringUtils.getString(R.string.text_hx_num),
                    CommonUtils.formatWithPattern(item.hnNumRel.toString(),"###,##0.0")
                )
            )
        }
        if (item.hn2NumRel != 0.0) {
            spList.add(
                OrderDataTitleBean(
                    StringUtils.getString(R.string.text_hx1_num),
                    CommonUtils.formatWithPattern(item.hn2NumRel.toString(),"###,##0.0")
                )
            )
        }
        if (item.zm3Num != 0.0) {
            spList.add(
                OrderDataTitleBean(
                    StringUtils.getString(R.string.text_jzm3_num),
                    CommonUtils.formatWithPattern(item.zm3Num.toString(),"###,##0.0")
                )
            )
        }

        if (item.zmFlavor != 0.0) {
            spList.add(
                OrderDataTitleBean(
                    StringUtils.getString(R.string.text_zm_flavor_num),
                    CommonUtils.formatWithPattern(item.zmFlavor.toString(),"###,##0.0")
                )
            )
        }
        // zm2Num is compared with integer 0 and formatted with formatCount, not with the
        // one-decimal pattern used for the four metrics above.
        if (item.zm2Num != 0) {
            spList.add(
                OrderDataTitleBean(
                    StringUtils.getString(R.string.text_hzm2_num),
                    CommonUtils.formatCount(item.zm2Num.toString())
                )
            )
        }
        // If every metric is zero, the list is empty and the grid shows no cells.
        titleAdapter.setList(spList)
    }
}
