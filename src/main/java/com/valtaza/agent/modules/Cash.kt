/*
 * Holds three required Double balances, none of them nullable or defaulted.
 */
package com.valtaza.agent.modules

import androidx.annotation.Keep

@Keep
data class Cash(
    var balance: Double,
    var use_balance: Double,
    var lock_balance: Double
) {
}
