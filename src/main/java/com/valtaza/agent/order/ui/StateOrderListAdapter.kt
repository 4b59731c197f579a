/*
 * Binds OrderState rows for a state list and adds a label whose visibility depends on both the
 * item type and the cached user type. Rows with type -1, or users whose type is not 0, 4 or 305,
 * get no label; otherwise normalizeType picks the no-code or the refunded style. The image is a
 * placeholder when img is null or empty; otherwise img is parsed as a drawable resource id.
 */
package com.valtaza.agent.order.ui

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.OrderState
import com.valtaza.agent.utils.PrefsCache
import app.math.OrderStates
import app.clipboard.GlideImageLoader

class StateOrderListAdapter : BaseQuickAdapter<OrderState, BaseViewHolder> {

    /**
     * Fills the adapter at once with the given list, while the no-argument constructor leaves it
     * empty.
     */
    constructor(list: List<OrderState>) : super(R.layout.order_state_list_item){
        this.setList(list)
    }

    constructor() : super(R.layout.order_state_list_item)

    override fun convert(helper: BaseViewHolder, item: OrderState) {
        //隐藏分隔线
        if (helper.adapterPosition == 0)
            helper.setGone(R.id.bottom_line, true)
        else
            helper.setGone(R.id.bottom_line, false)

        //显示订货单标签
        if (item.type != -1) {
            helper.setGone(R.id.iv_order_label, false)
            val channelCode = PrefsCache.getUserType()
            if (channelCode == 0 ||
                channelCode == 4 ||
                channelCode == 305
            ) {
                // Only results 0 and 1 set the label text, background and colour.
                val codeType: Int = OrderStates.normalizeType(item.type)
                if (codeType == 0) {
                    helper.setBackgroundResource(R.id.iv_order_label, R.drawable.custom_no_bg)
                        .setText(R.id.iv_order_label, StringUtils.getString(R.string.order_no_code))
                        .setTextColorRes(R.id.iv_order_label, R.color.textTime)
                } else if (codeType == 1) {
                    helper.setBackgroundResource(R.id.iv_order_label, R.drawable.custom_refunded_bg)
                        .setText(R.id.iv_order_label, StringUtils.getString(R.string.order_refunded_code))
                        .setTextColorRes(R.id.iv_order_label, R.color.pro_yel)
                }
            } else {
                helper.setGone(R.id.iv_order_label, true)
            }
        } else {
            helper.setGone(R.id.iv_order_label, true)
        }

        helper.setText(R.id.mTitleTxv, item.name)
            .setText(R.id.mHintTxv, item.state)


        if (item.img == null || item.img?.isEmpty() == true) {
            GlideImageLoader.loadResIdPlain(context, R.mipmap.def_item_bac, helper.getView(R.id.item_order_img))
        } else {
            item.img?.let {
                // img must hold a numeric resource id here, not a URL, because toInt throws on
                // non-numeric text.
                helper.setImageResource(R.id.item_order_img, it.toInt())
            }
        }
    }
}
