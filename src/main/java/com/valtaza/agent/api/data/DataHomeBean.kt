/*
 * Groups nested beans; only update_time and scan are nullable, others required.
 */
package com.valtaza.agent.api.data

data class DataHomeBean(
    var update_time: String?,
    var scan: ScanBean?,
    var ticket: TicketBean,
    var shop: DataShopBean,
    var my_top: MyTopBean,
    var shop_top: ShopTopBean
)
