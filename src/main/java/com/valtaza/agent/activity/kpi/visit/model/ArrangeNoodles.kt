/*
 * Parcelable record of text fields, two nullable number fields and an edit flag; every property
 * has a default, so it can be built with no arguments.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Generates the Parcelable code from the eight constructor properties, so each is written to and
 * restored from the parcel.
 */
@Parcelize
data class ArrangeNoodles (
    var name:String = "",

    var number:String? = null,

    var spuNo:String = "",

    var des:String = "",

    var des1:String = "",

    var number1:String?= null,

    val edit:Boolean = false,

    val skuNo:String = "",
):Parcelable
