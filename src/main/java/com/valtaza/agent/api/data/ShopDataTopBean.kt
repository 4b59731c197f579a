/*
 * Bundles the totals, top scan and top ticket data with an update time.
 */
package com.valtaza.agent.api.data

data class ShopDataTopBean(
    var total: TotalBean,
    var scan_top: ScanTopBean,
    var ticket_top: TicketTopBean,
    var update_time: String?
)
