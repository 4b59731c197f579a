/*
 * Mutable data class wrapping a single Float amount named money.
 */
package com.valtaza.agent.api.data

data class MoneyBean(
    var money: Float
)
