/*
 * Carries one string uid, made Parcelable by @Parcelize so it can travel in Android Intents or
 * Bundles.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UserCardParameter(
    val uid: String
): Parcelable
