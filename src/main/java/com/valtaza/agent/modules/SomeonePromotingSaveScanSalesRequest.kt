/*
 * Request body with optional exec and shop ids and other_info.
 */
package com.valtaza.agent.modules

data class SomeonePromotingSaveScanSalesRequest(
    val exec_id: Int? = null,
    val shop_id: Int? = null,
    val sales: List<SomeonePromotingSaveScanSale>,
    val other_info: String? = null
)
