package com.valtaza.agent.api.data

/**
 * Holds read-only integer ids and counts with nullable name strings.
 */
data class AgentActListBean (
  val id: Int,
  val act_id : Int,
  val name: String?,
  val buy_num: Int,
  val award_count: Int,
  val goods_name: String?,
  val goods_stock: Int,
  val award_goods_name: String?,
  val award_goods_num: Int
)
