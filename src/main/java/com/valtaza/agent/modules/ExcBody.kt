package com.valtaza.agent.modules

/**
 * 务调
 */
data class ExcBody(
    val brand: Int? = null
)
