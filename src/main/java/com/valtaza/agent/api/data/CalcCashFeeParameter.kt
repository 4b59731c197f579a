/*
 * Holds one apply_amount value as a non-null String rather than a number.
 */
package com.valtaza.agent.api.data

data class CalcCashFeeParameter(
    var apply_amount:String
)
