/*
 * Carries online and total terminal-user counts; each defaults to null when absent.
 */
package com.valtaza.agent.api.data

data class OverseerDataAccessResult (
    val user_num: Int? = null,//在线终端用户数量
    val user_count: Int? = null//终端用户数量
)
