/*
 * Holds one shop's name, its float total and an optional rank.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class BoardShopRankBean(val shop_name: String?, val total_number: Float, val rank: Int?)
