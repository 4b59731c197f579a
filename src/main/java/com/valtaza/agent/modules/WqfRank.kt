/*
 * One salesman's ranking row: id, name, picture, office, and order-shop, award and repurchase
 * figures, all kept as strings.
 */
package com.valtaza.agent.modules

data class WqfRank(
    val salesmanId: String, val salesmanName: String, val salesmanPicture: String,
    val salesmanOffice: String, val wqfOrderShopNum: String, val wqfAwardAmt: String,
    val wqfRepurchaseOrderShopNum: String
)
