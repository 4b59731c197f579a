/*
 * Parcelable holder for a titled list of LinearExpansionItem entries, a status and an optional
 * subtitle.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Only projectType is read-only; all other fields can be reassigned.
 */
@Parcelize
data class LinearExpansionModel(
    var items: List<LinearExpansionItem>,
    var title: String,
    var status: Int,
    var showSubTitle: Boolean,
    var subTitle: String,
    val projectType : Int,
) : Parcelable
