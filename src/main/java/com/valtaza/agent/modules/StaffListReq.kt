/*
 * Parcelable query parameters that default to no keyword, next 0 and limit 10.
 */
package com.valtaza.agent.modules

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class StaffListReq(
    var keyword: String? = null,
    var next: Int = 0,
    var limit: Int = 10
): Parcelable
