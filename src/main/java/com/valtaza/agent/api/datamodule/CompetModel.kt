/*
 * Holds one competing-product record for a visit. Every data field is nullable and defaults to
 * null, and the checked, enabled and edit flags default to false, true and false.
 */
package com.valtaza.agent.api.datamodule

import app.qualify.state.StoreVisitUtils
import app.util.AppUtils2

data class CompetModel(
    val id: Int? = null,
    val visit_id: Int? = null,
    val b_uid: Int? = null,
    val type: Int? = null,
    val product_name: String? = null,
    val picture: List<VisitItem> ? = null,
    val num: Int? = null,
    val make_date: String? = null,
    val sale_num: Int? = null,
    val create_time: String? = null,
    val update_time: String? = null,
    val checked: Boolean = false,
    val enabled: Boolean = true,
    val edit: Boolean = false // 编辑模式标识
){
    /**
     * 用于排序的值
     */
    fun sortValue(): Int {
        // The sort key comes only from product_name: AppUtils2 normalizes it, then StoreVisitUtils
        // turns it into an index.
        val normalized = AppUtils2.normalizeName(product_name)
        return StoreVisitUtils.toRedStatusIndex(normalized)
    }
}
