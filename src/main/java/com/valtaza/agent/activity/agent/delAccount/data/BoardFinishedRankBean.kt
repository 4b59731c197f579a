/*
 * Entry type for each BoardDataResp rank list; it shares most fields with BoardDataTeam and adds
 * shop_name.
 */
package com.valtaza.agent.activity.agent.delAccount.data

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties, so entries can be
 * passed in a Bundle; uid stays reassignable.
 */
@Parcelize
data class BoardFinishedRankBean(
    val rank: Int?,
    val total_finish_number: Float,
    val total_number: Float,
    val total_finish_rate: String?,
    val fdealer_id: Int,
    val fdealer_name: String?,
    val office_id: Int,
    val name: String?,
    var uid: Int,
    val shop_name: String?,
) : Parcelable
