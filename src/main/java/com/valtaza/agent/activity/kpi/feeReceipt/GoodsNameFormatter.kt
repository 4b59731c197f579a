/*
 * Gives the display text for a goods entry: its name, or an empty string when the name is null.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import com.valtaza.agent.api.data.FeeReceiptGoods

/** 返回商品名称，名称为 null 时返回空串 */
internal class GoodsNameFormatter private constructor() : (FeeReceiptGoods) -> CharSequence {
    override fun invoke(goods: FeeReceiptGoods) = goods.name ?: ""

    companion object {
        /**
         * Shared instance, built the first time it is read.
         */
        internal val instance by lazy { GoodsNameFormatter() }
    }
}
