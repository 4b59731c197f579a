/*
 * Holds the invitation count, money total, link, rank and an optional check count.
 */
package com.valtaza.agent.api.data

data class InviteResp(
    val invite_num: Int,
    val invite_money: Float,
    val invite_url: String?,
    val invite_rank: Int?,
    val invite_check_num:Int? = null,
)
