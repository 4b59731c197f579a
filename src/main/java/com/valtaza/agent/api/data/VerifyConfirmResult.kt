/*
 * Pairs a list of VerifyConfirmOrder rows with one VerifyConfirmTotal, and @Parcelize parcels
 * both.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class VerifyConfirmResult(
    val list : List<VerifyConfirmOrder>,
    val total: VerifyConfirmTotal

) : Parcelable
