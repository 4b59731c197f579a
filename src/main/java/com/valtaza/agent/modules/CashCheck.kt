/*
 * Pairs two required Int counts, one checked and one pending.
 */
package com.valtaza.agent.modules

import androidx.annotation.Keep

@Keep
data class CashCheck(var checked_num: Int, var pending_num: Int) {
}
