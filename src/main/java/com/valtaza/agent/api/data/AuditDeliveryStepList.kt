/*
 * One parcelable delivery step, carried in AuditDeliveryStepBean's step_list.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AuditDeliveryStepList(var name:String?,var required:Int?,var step:Int?,var status:Int?) : Parcelable
