/*
 * Holds an optional item number with image and vivid results so they can travel through a Parcel.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Every property defaults to null.
 */
@Parcelize
data class VisitAIResult(
    val item: Int? = null,
    var image: StoreSituationImg? = null,
    var vivid: StoreSituationImg? = null
): Parcelable
