/*
 * Parcelable name paired with two required integers, status and mode, all of them mutable.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class QualifiedItem(
    var name: String,
    var status: Int,
    var mode: Int,
) : Parcelable
