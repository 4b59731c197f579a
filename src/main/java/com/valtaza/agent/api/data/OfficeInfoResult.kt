package com.valtaza.agent.api.data

/** One branch office's row: its shops, and the shops that did and did not receive. */
data class OfficeInfoResult(
    var officeId: Int,
    var officeName: String?,
    var shopNum: Int,
    var receiveShop: Int,
    var noReceiveShop: Int,
)
