/*
 * Binds each order's product into a row holding its title and a nested vertical list of purchase
 * activities rendered by a RoutineActivityAdapter.
 */
package com.valtaza.agent.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.OrderPurList
import com.valtaza.agent.api.data.OrderShopProBean

class ActingBankActivityAdapter : BaseQuickAdapter<OrderShopProBean, BaseViewHolder>(R.layout.dg_bank_activity_item),
    LoadMoreModule {
    lateinit var mRoutineActivityAdapter: RoutineActivityAdapter


    override fun convert(holder: BaseViewHolder, item: OrderShopProBean) {
        holder.setText(R.id.atv_title, item.pro?.title)
        // A fresh nested adapter is made on every bind, so the field holds only the adapter of the
        // last bound row.
        mRoutineActivityAdapter = RoutineActivityAdapter()
        holder.getView<RecyclerView>(R.id.arv_activity).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mRoutineActivityAdapter
        }

        // Flattens the grouped lists, stamping each entry with its group's type_id: groups 1 with
        // two entries and 2 with one give entries typed 1, 1, 2. With no list the new nested
        // adapter stays empty.
        if (item.pur_dis_list != null) {
            val list = ArrayList<OrderPurList>()
            //处理数据
            item.pur_dis_list?.forEach { ratioListBean ->
                run {
                    ratioListBean.list.forEach { pur ->
                        pur.type_id = ratioListBean.type_id
                        list.add(pur)
                    }
                }
            }

            mRoutineActivityAdapter.setList(list)

        }


    }
}
