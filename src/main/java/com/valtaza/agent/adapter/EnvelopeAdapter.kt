/*
 * Fills red packet rows with verifier, source order, time and name, and shows either the verify
 * button or the earned amount depending on the item's status.
 */
package com.valtaza.agent.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.RedPackListBean

/**
 * 红包列表适配器
 */
class EnvelopeAdapter :
    BaseQuickAdapter<RedPackListBean, BaseViewHolder>(R.layout.item_envelope), LoadMoreModule {

    init {
        // Taps on tv_verify are reported through the adapter's child click listener.
        addChildClickViewIds(R.id.tv_verify)
    }

    @SuppressLint("WrongConstant")
    override fun convert(helper: BaseViewHolder, item: RedPackListBean) {

        helper.setText(R.id.tv_receiver, "核销人员:" + item.s_name)
        helper.setText(R.id.tv_voucher, "红包来源:" + "订单 ${item.order_no}")
        helper.setText(R.id.tv_user, "核销时间:" + item.create_time)
        helper.setText(R.id.tv_name, item.name)


        // Both views are reset first, so a status other than 0 or 1 shows the verify button and
        // hides the amount, whatever the recycled row showed before.
        helper.setVisible(R.id.tv_verify, true)
        helper.setVisible(R.id.tv_profit, false)
        if (item.status == 0) {
            helper.setVisible(R.id.tv_verify, false)
            helper.setVisible(R.id.tv_profit, true)
            helper.setText(R.id.tv_profit, "+ " + item.money)
        } else if (item.status == 1) {
            helper.setVisible(R.id.tv_verify, true)
            helper.setVisible(R.id.tv_profit, false)
        }

    }

}
