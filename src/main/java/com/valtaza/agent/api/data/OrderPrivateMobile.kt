/*
 * Parcelable pair of an optional url and uid, both defaulting to null.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OrderPrivateMobile(
    val url: String? = null,
    val uid: Int? = null,
) : Parcelable
