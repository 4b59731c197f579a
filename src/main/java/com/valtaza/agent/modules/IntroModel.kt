/*
 * Parcelable pair of color and content strings, both defaulting to empty.
 */
package com.valtaza.agent.modules

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class IntroModel(
    val color: String = "",
    val content: String = ""
) : Parcelable
