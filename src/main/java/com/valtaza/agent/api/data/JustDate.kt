/*
 * Holds one salesman's id and name with the number of shops that received goods.
 */
package com.valtaza.agent.api.data

data class JustDate(
    //业务员id
    var salesmanId: Int,
    //业务员名称
    var salesmanName: String,
    //收货门店数量
    var receiveShopNum:Int
)
