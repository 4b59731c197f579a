/*
 * Holds a store's order totals, balances and per-status order counts as mutable fields; unlike Sku
 * and Spu it is not Parcelable.
 */
package com.valtaza.agent.order.bean

data class StoreOrder(
  var all_order_amount: Double,
  var order_amount: Double,
  var cash_amount: Double,
  var all_order_num: Int,
  var all_buy_num: Int,
  var balance: Double,
  var yjs_amount: Float,
  var yzf_amount: Float,
  var dfk_amount: Float,
  var djs_amount: Float,
  var w_amount: Float,
  var o_check_num: Int,
  var o_delivery_num: Int,
  var o_verify_num: Int,
  var o_dyj_num: Int,
  var o_completed_num: Int,
  var o_month_completed_num: Int
)
