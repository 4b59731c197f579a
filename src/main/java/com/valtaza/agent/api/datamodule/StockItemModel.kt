/*
 * Holds one stock entry keyed by sku, with optional ids, type and timestamps.
 */
package com.valtaza.agent.api.datamodule

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import app.util.AppUtils2

data class StockItemModel(
    val sku: String? = "",
    val num: Int? = null,
    val id: Int? = null,
    val visit_id: Int? = null,
    val b_uid: Int? = null,
    val type: Int? = null,
    val spu: String? = null,
    val create_time: String? = null,
    val update_time: String? = null,
    val edit: Boolean = true
) {
    /**
     * Recomputed on every access, this is the short product name for sku from AppUtils2 followed
     * by a localized string resource.
     */
    val nameDes: String
        get() = AppUtils2.productNameShortOf(sku) + StringUtils.getString(R.string.rock_goods_number)
}
