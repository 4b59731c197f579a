/*
 * Carries an optional keyword plus required next and limit integers.
 */
package com.valtaza.agent.api.data

data class DeliveryList(
    var keyword: String? = null,
    var next: Int,
    var limit: Int
)
