/*
 * Pairs a nullable string key with a nullable current condition code.
 */
package com.valtaza.agent.order.bean

data class BoardDataEven(
    var key: String?,
    val curCondition: Int?
)
