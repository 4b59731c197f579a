/*
 * Declares a single mutable data class that carries one flat row of order-related counts, amounts
 * and names, with no logic of its own.
 */
package com.valtaza.agent.api.datamodule

/**
 * Every property is a constructor var with no default, so callers must pass all of them; only the
 * String fields accept null, and each Int and Float needs a value. The generated equals, hashCode,
 * copy and toString cover every field, so two rows that differ only in customerName are unequal.
 * Because fields are mutable, changing one after putting the object in a hash-based set or map
 * changes its hash code.
 */
data class OrderDataEntityList(
    var shop_id: Int,
    var shop_name: String?,
    var roq: Int,
    var rbq: Int,
    var roa: Float,
    var salesman_buid: Int,
    var salesman_name: String?,

    var broq: Int,
    var brbq: Int,
    var broa: Float,
    var deliver_name: String?,
    var don: Int,
    var dtq: Int,
    var dbs: Int,
    var sq: Int,
    var n1sq: Int,
    var n2sq: Int,
    var bsbq: Int,
    var bn1sbq: Int,
    var bn2sbq: Int,
    var office_rid: Int,
    var office_name: String?,
    var month: String?,
    var day: String?,
    var bsbs: Int,
    var bn1sbs: Int,
    var bn2sbs: Int,
    var agent_name: String?,
    var agent_cat: String?,
    var vnum: Int,
    var vonum: Int,
    var eiq: Int,
    var ceiq: Int,
    var ces: Int,
    var ci2es: Int,
    var ci3es: Int,
    var ci4es: Int,
    var exshopnd2issue1: Int,
    var exshopnd1issue4: Int,
    var exqtynd1issue4: Int,
    var exqtynd2issue1: Int,
    var exusernd1issue4: Int,
    var exusernd2issue1: Int,
    var exshopnd1issue5: Int,
    var exshopnd1issue6: Int,
    var exshopnd2issue2: Int,
    var exqtynd2issue2: Int,
    var exusernd2issue2: Int,
    var exqtynd1issue7: Int,
    var exusernd1issue7: Int,
    var exshopnd1issue7: Int,
    var exqtynd2issue4: Int,
    var exusernd2issue4: Int,
    var exshopnd2issue4: Int,
    var ex_shop: Int,
    var nd1_ex_shop: Int,
    var nd1_ex_user: Int,
    var nd1_ex_qty: Int,
    var nd2_ex_shop: Int,
    var nd2_ex_user: Int,
    var nd2_ex_qty: Int,

    var ceu: Int,
    var orderAmount: Float,
    var orderBoxNum: Int,//下单盒数
    var orderCount: Int,//下单单数


    var conditionName: String?,// 是盒数or 支数
    var customerName: String?
)
