/*
 * Wraps one visit id so it can be passed as a Parcelable.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Generates the Parcel write and read code for visit_id.
 */
@Parcelize
data class VisitCancelPar(val visit_id:Int):Parcelable
