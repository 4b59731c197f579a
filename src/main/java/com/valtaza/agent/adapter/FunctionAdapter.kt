/*
 * Binds FunctionBean items into function_grid_item cells with a name, an icon background and a
 * text color chosen by the userType fixed at construction. Clicks on righ_item are forwarded. The
 * layout, ids and colors all resolve through com.valtaza.network.R.
 */
package com.valtaza.agent.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.FunctionBean
import com.valtaza.network.R

/**
 * 功能列表用到的适配器、点击事件
 */
class FunctionAdapter(private var userType: Int) : BaseQuickAdapter<FunctionBean, BaseViewHolder>(
    R.layout.function_grid_item
), LoadMoreModule {
    init {
        addChildClickViewIds(R.id.righ_item)
    }

    /**
     * 填充布局和布局中的视图的属性
     */
    override fun convert(holder: BaseViewHolder, item: FunctionBean) {
        val view = holder.getView<TextView>(R.id.app_list_item_name)
        // User type 3 gets black item text and every other type gets white; the colors come from
        // com.valtaza.network.R.
        if (userType == 3) {//渠道商
            view.setTextColor(context.resources.getColor(R.color.black))
        } else view.setTextColor(context.resources.getColor(R.color.white))
        holder.setText(R.id.app_list_item_name, item.moduleName)
        // resid is applied as a background resource, so it must be a drawable resource id.
        holder.setBackgroundResource(R.id.app_list_item_icon, item.resid)
    }
}
