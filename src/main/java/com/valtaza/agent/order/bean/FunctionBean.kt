/*
 * Groups six nullable sections; purchase_order and offline_order share one type, and cash,
 * purchase_order and offline_order cannot be reassigned.
 */
package com.valtaza.agent.order.bean

data class FunctionBean(
    var store_order: StoreOrder?,
    var verify_order: CheckOrder?,
    val purchase_order: PurChaseOrder?,
    val cash: CashData?,
    var notice: NoticeOrder?,
    val offline_order: PurChaseOrder?
)
