/*
 * Parcelable detail query: a data type (-1 when unset), a slot, an optional time range and a
 * ticket type.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TicketDetailsCallBean(
    var dataType: Int = -1,
    var dataSlot: String,
    var startTime: String? = null,
    var endTime: String? = null,

    var ticketType:String
) : Parcelable
