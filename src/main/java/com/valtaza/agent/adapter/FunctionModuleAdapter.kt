/*
 * Binds the title and content of each FunctionModuleBean and picks the icon from the row position,
 * the user type in PrefsCache and the login bean's operate_province flag. Both cache values are
 * read again on every bind. At positions 0 and 1, a province user always gets the yellow icon
 * variant, and other users get an icon by type. Position 2 depends only on user type, positions 3
 * and 4 always use one icon, and any other position sets no icon.
 */
package com.valtaza.agent.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.FunctionModuleBean
import com.valtaza.agent.utils.PrefsCache

/**
 * 功能模块列表的适配器
 */
class FunctionModuleAdapter : BaseQuickAdapter<FunctionModuleBean, BaseViewHolder>(
    R.layout.item_function_module_layout
), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.goNextStepChannel)
    }

    /**
     * 填充布局和布局中的视图的属性
     */
    override fun convert(holder: BaseViewHolder, item: FunctionModuleBean) {
        holder.setText(R.id.tv_function_module_title, item.title)
        holder.setText(R.id.tv_function_module_content, item.content)
        val iconView = holder.getView<ImageView>(R.id.img_function_module)

        // User type codes follow the list in the comment below.
        val userType = PrefsCache.getUser()
        var province = false
        var bean = PrefsCache.getLoginBean()
        // Province is true only when the bean exists and operate_province equals 1. A null
        // user_info gives false.
        if (bean != null && bean?.user_info?.operate_province == 1) {
            province = true
        }
        //身份类型: 0-查代 1-政采 2-商务 3-渠道 4-超级运维 5-超级账户 6-商务负责人 7-流量业务员 9-集采负责人
        when (holder.adapterPosition) {
            // Position 0: the province flag takes priority; otherwise types 0, 4 and 5 get yellow,
            // 7 gets green and the rest get the default icon.
            0 -> {
                if (province) {
                    iconView.setBackgroundResource(R.mipmap.logo_point_order_yellow)
                } else when (userType) {
                    0, 4, 5 -> {
                        iconView.setBackgroundResource(R.mipmap.logo_point_order_yellow)
                    }

                    7 -> {
                        iconView.setBackgroundResource(R.mipmap.logo_point_order_green)
                    }

                    else -> {
                        iconView.setBackgroundResource(R.mipmap.logo_point_order)
                    }
                }
            }

            1 -> {
                // Computes the same flag as province above, from the same bean.
                var isProvince = false
                if (bean != null && bean?.user_info?.operate_province == 1) isProvince = true
                if (isProvince) {
                    iconView.setBackgroundResource(R.mipmap.logo_point_dispatch_order_yellow)
                } else when (userType) {
                    3 -> {//渠道
                        iconView.setBackgroundResource(R.mipmap.logo_point_alliance_store_yellow)
                    }

                    0, 4, 5 -> {
                        iconView.setBackgroundResource(R.mipmap.logo_point_dispatch_order_yellow)
                    }

                    else -> {
                        iconView.setBackgroundResource(R.mipmap.logo_point_dispatch_order)
                    }
                }
            }
            2 -> {
                // The province flag is ignored here. User types not listed, such as 8, set no
                // icon, so a recycled ImageView keeps its earlier background.
                when (userType) {
                    0, 4, 5, 7 -> {//查代、超级运维、超级账户、流量业务员
                        iconView.setBackgroundResource(R.mipmap.icon_use_openaccount)
                    }

                    1, 2, 6, 9 -> {//政采、商务、商务负责人、集采负责人
                        iconView.setBackgroundResource(R.mipmap.logo_point_alliance_store_yellow)
                    }

                    3 -> {//渠道
                        iconView.setBackgroundResource(R.mipmap.icon_use_validorder)
                    }
                }
            }
            // Positions 3 and 4 show the same icon for every user.
            3 -> {
                iconView.setBackgroundResource(R.mipmap.icon_use_openaccount)
            }
            4 -> {
                iconView.setBackgroundResource(R.mipmap.icon_use_openaccount)
            }
        }
    }
}
