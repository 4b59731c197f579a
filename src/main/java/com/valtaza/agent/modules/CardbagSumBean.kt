/*
 * Holds three nullable ticket counts, kept as strings rather than numbers.
 */
package com.valtaza.agent.modules

import androidx.annotation.Keep

@Keep
data class CardbagSumBean(
    var ticket_num: String?,
    var ticket_ex_num: String?,
    var ticket_lock_num: String?
) {
}
