/*
 * Parcelable row inside a Vivid list, holding codes, a text count, and item, which defaults to 5.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class VividSub(
        val itemType: Int,
        val spuNo: String,
        val skuNo: String,
        val number: String,
        val item: Int = 5,
) : Parcelable
