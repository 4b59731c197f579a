/*
 * Holds one audit delivery visit's identifiers, contact, location and step list; parcelable so it
 * can pass between Android components.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AuditDeliveryStepBean(
    var visit_id: Int?,
    var audit_id: Int?,
    var b_uid: Int?,
    var mobile: String?,
    var name: String?,
    val address: String = "",
    val addr: String = "",
    val lat: String? = "",
    val lng: String? = "",
    var step_list: List<AuditDeliveryStepList>? = emptyList(),
    var is_cancel: Int?
) : Parcelable
