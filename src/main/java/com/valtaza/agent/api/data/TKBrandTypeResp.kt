package com.valtaza.agent.api.data

/**
 * <pre>
 * desc  :   : 车辆品牌类别返回
 *
 * </pre>
 */
data class TKBrandTypeResp(
    val list: List<TkTicketTypeStateBean>?
)
