package com.valtaza.agent.api.data

/**
 * <pre>
 * desc  :   : 车辆品牌
 *
 * </pre>
 */
data class TKCarListBrand(
    val brand: Int,
    val brand_name: String,
    val spu_icon: String?,
    val num: Int,
    val list: List<TkTicketTypeListBean>?
)
