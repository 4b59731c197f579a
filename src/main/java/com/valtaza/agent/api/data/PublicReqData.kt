/*
 * Request filter values; strings default to empty and brand defaults to -1.
 */
package com.valtaza.agent.api.data

data class PublicReqData(
    var start_time: String? = "",
    var end_time: String? = "",
    var sku_no: String? = "",
    var brand: Int? = -1,
)
