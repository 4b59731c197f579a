/*
 * Parcelable wrapper around one url string, for passing in a Bundle.
 */
package com.valtaza.agent.modules

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class ImageResult(
    val url: String
) : Parcelable
