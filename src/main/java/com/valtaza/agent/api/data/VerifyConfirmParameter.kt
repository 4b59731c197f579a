/*
 * Wraps a single Int oid as a Parcelable value.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class VerifyConfirmParameter(
    val oid : Int
) : Parcelable
