/*
 * Parcelable pair of optional start and end times, both null by default.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TicketDialogCallBean(
    var startTime: String? = null,
    var endTime: String? = null,
) : Parcelable
