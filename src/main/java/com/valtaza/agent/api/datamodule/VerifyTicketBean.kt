/*
 * Holds nine mutable integer counts returned by a ticket check: available tickets, returns of
 * specified goods, and orders grouped by ticket state and delivery stage.
 */
package com.valtaza.agent.api.datamodule

data class VerifyTicketBean(
    /**
     * 可用券数
     */
    var ticket_num:Int,
    /**
     * 指定品退货现存
     */
    var return_goods_num:Int,
    /**
     * 指定品退货中
     */
    var in_return_goods:Int,
    /**
     * 可用 已转结券 (订单）
     */
    var can_use_ticket_num:Int,
    /**
     * 过期券（订单）
     */
    var overdue_ticket_num:Int,
    /**
     * 已配送（订单）
     */
    var delivery_num:Int,
    /**
     * 配送中（订单）
     */
    var in_delivery_num:Int,
    /**
     * 待收货（订单）
     */
    var to_receive_num:Int,
    /**
     * 待确认（订单）
     */
    var to_confirmed_num:Int

)
