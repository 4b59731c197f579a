/*
 * Parcelable wrapper around a ProDisItem list that may itself be null.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class ProDisResult(
    var list: List<ProDisItem>?
) : Parcelable
