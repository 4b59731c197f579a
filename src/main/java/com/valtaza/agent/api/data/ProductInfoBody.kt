/*
 * Request body carrying an optional batch number, null by default.
 */
package com.valtaza.agent.api.data

data class ProductInfoBody(
    val batch_number: String? = null
)
