package com.valtaza.agent.api.data

/**
 * 原因
 */
data class Reason(
    val text: String = "",
    val reasonList: List<String>,
    val enable: Boolean = true
)
