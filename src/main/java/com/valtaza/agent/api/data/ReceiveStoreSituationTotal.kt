/*
 * Summary pair: a salesman count and a received-shop count for the result.
 */
package com.valtaza.agent.api.data

data class ReceiveStoreSituationTotal(
    var salesmanNum: Int,
    var receiveShopNum: Int
)
