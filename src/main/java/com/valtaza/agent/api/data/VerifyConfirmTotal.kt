/*
 * Wraps a single Int count as a Parcelable value.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class VerifyConfirmTotal(
    val count : Int
) : Parcelable
