/*
 * Totals paired with the ranking rows: a rank plus shop and buy counts, none of them nullable.
 */
package com.valtaza.agent.api.data

data class InviteTopTotal(val rank: Int, val shop_num: Int, val buy_num: Int)
