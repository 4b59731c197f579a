package com.valtaza.agent.api.data

/**
 * <pre>
 * desc  :   : 津贴选择类别项目
 *
 * </pre>
 */
data class TKBrandTypeReq(
    var brand: String? = null,
    var start_time: String? = null,
    var end_time: String? = null,
    var sku_no: String? = null,
    var act_name:String?=null
)
