/*
 * Holds one cash record; only ext_record2 may be null, and change and unique_no are strings.
 */
package com.valtaza.agent.modules

import androidx.annotation.Keep

@Keep
data class CashList(
    var id: Int,
    var uid: Int,
    var change: String,
    var ext_record1: String,
    var ext_record2: String?,
    var create_time: String,
    var title: String,
    var status: Int,
    var unique_no: String
) {
}
