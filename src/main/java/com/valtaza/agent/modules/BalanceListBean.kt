/*
 * Holds one balance entry: integer ids, status and type codes, with nullable strings for names,
 * money, creation time and order numbers.
 */
package com.valtaza.agent.modules

data class BalanceListBean(
    var id: Int,
    var uid: Int,
    var name: String?,
    var shop_name: String?,
    var money: String?,
    var status: Int,
    var type: Int,
    var create_time: String?,
    var order_no: String?,
    var oid: String?
)
