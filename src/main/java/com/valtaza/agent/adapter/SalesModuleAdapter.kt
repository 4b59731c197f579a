/*
 * Renders sales module cards. Each `SalesModuleBean` supplies a label and a `moduleId` that picks
 * the card background. Taps on `cl_sales_module` are reported as child clicks, so the hosting
 * screen handles navigation through the adapter's child-click listener. Only module 3 can show the
 * Lottie animation, which indicates unread red packets.
 */
package com.valtaza.agent.adapter

import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.SalesModuleBean
import com.valtaza.network.R

/**
 * 模块布局
 */
class SalesModuleAdapter :
    BaseQuickAdapter<SalesModuleBean, BaseViewHolder>(R.layout.item_sales_module), LoadMoreModule {
    init {
        addChildClickViewIds(R.id.cl_sales_module)
    }

    override fun convert(holder: BaseViewHolder, item: SalesModuleBean) {
        holder.setText(R.id.textview, item.moduleName)
        // Ids 1 to 7 each set a background and an explicit Lottie visibility, because holders are
        // reused. Any other id changes neither, so it keeps whatever an earlier bind left.
        when (item.moduleId) {
            1 -> {
                holder.setBackgroundResource(R.id.card_view_layout, R.drawable.bg_extension_task)
                holder.getView<LottieAnimationView>(R.id.lottie_view).visibility = View.GONE
            }
            2 -> {
                holder.setBackgroundResource(R.id.card_view_layout, R.drawable.ic_card_pic_01)
                holder.getView<LottieAnimationView>(R.id.lottie_view).visibility = View.GONE
            }
            3 -> {
                holder.setBackgroundResource(
                    R.id.card_view_layout,
                    R.drawable.bg_extension_upgrade
                )
                // For example, `redpacket_unread` 2 shows the animation, while 0 or a negative
                // count hides it.
                if (item.redpacket_unread > 0) {
                    holder.getView<LottieAnimationView>(R.id.lottie_view).visibility = View.VISIBLE
                } else {
                    holder.getView<LottieAnimationView>(R.id.lottie_view).visibility = View.GONE
                }
            }
            4 -> {
                holder.setBackgroundResource(R.id.card_view_layout, R.drawable.ic_card_pic_02)
                holder.getView<LottieAnimationView>(R.id.lottie_view).visibility = View.GONE
            }
            5 -> {
                holder.setBackgroundResource(R.id.card_view_layout, R.drawable.ic_card_pic_04)
                holder.getView<LottieAnimationView>(R.id.lottie_view).visibility = View.GONE
            }
            6 -> {
                holder.setBackgroundResource(R.id.card_view_layout, R.drawable.ic_card_pic_03)
                holder.getView<LottieAnimationView>(R.id.lottie_view).visibility = View.GONE
            }
            7 -> {
                holder.setBackgroundResource(
                    R.id.card_view_layout,
                    R.drawable.ic_my_opening
                )
                holder.getView<LottieAnimationView>(R.id.lottie_view).visibility = View.GONE
            }
            else -> {
            }
        }
    }
}
