/*
 * Binds product rows. Each row holds a nested list of the product's selected purchase entries,
 * shown by a new SalesPromotionListAdapter on every bind. That adapter receives the current
 * skuAttributes, actingOrderType and storeType, so the setters affect only rows bound afterwards.
 */
package com.valtaza.agent.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.R
import com.valtaza.agent.api.data.OrderPurList
import com.valtaza.agent.api.data.ShopBrandList
import com.valtaza.agent.modules.SkuAttribute

class PromotionSelectAdapter(mList: MutableList<SkuAttribute>?, mActingOrderType: Int, mStoreType: Int) :
    BaseQuickAdapter<ShopBrandList, BaseViewHolder>(R.layout.item_promotion_select), LoadMoreModule {
    private var actingOrderType: Int = mActingOrderType
    private var skuAttributes: List<SkuAttribute>? = mList//规格
    private var sortType: Int = 0
    private var storeType: Int = 0

    init {
        storeType = mStoreType
    }

    override fun convert(holder: BaseViewHolder, item: ShopBrandList) {
        holder.setText(R.id.text_title, item.pro.title)
        val recyclerView: RecyclerView = holder.getView(R.id.product_rec)

        // A new nested adapter and layout manager are created on every bind, replacing those of
        // the recycled view.
        val itemAdapter =
            SalesPromotionListAdapter(skuAttributes, actingOrderType, storeType)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = itemAdapter

        val active: MutableList<OrderPurList> = mutableListOf()

        // Copies the product type into each entry before filtering, so the nested adapter sees it
        // on every entry.
        item.pur_list.forEach {
            it.type = item.pro.type
        }

        // Keeps only entries with is_selected equal to 1; for example, flags 1, 0 and 1 give two
        // nested rows.
        item.pur_list.forEach {
            if (it.is_selected == 1) {
                active.add(it)
            }
        }

        //设置选中默认值
        if (item.pro.type == 3) {
            // Only type-3 products set an index position, and sortType stays 0 here.
            itemAdapter.setIndexPosition(sortType)
        }
        itemAdapter.setList(active)
    }

    fun setSkuAttributeList(list: List<SkuAttribute>) {
        skuAttributes = list
    }

    fun setStoreType(storeType: Int) {
        this.storeType = storeType
    }
}
