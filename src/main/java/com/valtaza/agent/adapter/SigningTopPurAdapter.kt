/*
 * Binds each brand row of the signing list: an icon chosen by the brand's pro.type, its title, and
 * a nested list of its purchase rows whose tap listener can redraw this outer adapter.
 */
package com.valtaza.agent.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.OrderPurList
import com.valtaza.agent.api.data.ShopBrandList
import com.valtaza.agent.api.data.SkuArrRequest

class SigningTopPurAdapter(mList: ArrayList<SkuArrRequest>) :
    BaseQuickAdapter<ShopBrandList, BaseViewHolder>(R.layout.holder_order_pur_list), LoadMoreModule {
    /**
     * Every nested adapter is built with this same list reference.
     */
    var skuList = mList

    override fun convert(holder: BaseViewHolder, item: ShopBrandList) {
        // Types outside 1 to 4 clear the icon, so a recycled holder does not keep the icon from its
        // previous bind.
        when (item.pro.type) {
            1 -> {
                holder.setImageResource(R.id.iv_icon, R.mipmap.keji)
            }
            2 -> {
                holder.setImageResource(R.id.iv_icon, R.mipmap.gufen)
            }
            3 -> {
                holder.setImageResource(R.id.iv_icon, R.mipmap.tage)
            }
            4->{
                holder.setImageResource(R.id.iv_icon, R.mipmap.rode)
            }
            else -> {
                holder.setImageDrawable(R.id.iv_icon, null)
            }
        }
        holder.setText(R.id.title, item.pro.title)

        // 初始化 pur_list 列表
        val recyclerView = holder.getView<RecyclerView>(R.id.rec_top_pur)
        // A new nested adapter is made on every bind, so selection state lives in the pur_list
        // items rather than in the adapter, and a redraw of this adapter rebuilds all of them.
        val mAdapter = OrderPurAdapter(skuList)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = mAdapter

        // 初始化 PurItem 子项
        mAdapter.setOnItemChildClickListener(ItemChildClickListener(item, this))

        // Each purchase row gets the brand's type before setList, so the value is already there
        // when the nested rows bind.
        for (purItem in item.pur_list) {
            purItem.type = item.pro.type
        }
        mAdapter.setList(item.pur_list)
    }
}
