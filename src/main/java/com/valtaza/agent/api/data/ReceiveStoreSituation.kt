/*
 * One salesman's row: their id, name and count of received shops.
 */
package com.valtaza.agent.api.data

data class ReceiveStoreSituation(
    var salesmanId: Int,
    var salesmanName: String,
    var receiveShopNum: Int
)
