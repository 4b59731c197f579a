/*
 * Binds each AssetShopInfo row in the shop selection list: the name with its sid, the address or a
 * default, the distance in metres, and a divider hidden only on the first row.
 */
package com.valtaza.agent.activity.kpi.visit

import app.util.orDefault
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.AssetShopInfo

class SelectShopInfoListAdapter:BaseQuickAdapter<AssetShopInfo,BaseViewHolder>(R.layout.item_layout_select_shop_list),LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: AssetShopInfo) {
        // Overridden by the last setGone in the chain below, which hides the divider only at
        // position 0.
        holder.setGone(R.id.line,true)
        holder.setText(R.id.mShopNameTV,"${item.shop_name}(ID:${item.sid})")
            .setText(R.id.mAddressTV,item.address.orDefault())
            .setText(R.id.mDistanceTV,"${item.distance}m")
            .setGone(R.id.line,holder.adapterPosition==0)
    }
}
