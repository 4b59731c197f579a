/*
 * Holds a nullable list of UnRegisterBean items alongside next and limit integers.
 */
package com.valtaza.agent.api.data

data class UnRegisterResp(
    val list: List<UnRegisterBean>?,
    val next: Int,
    val limit: Int
)
