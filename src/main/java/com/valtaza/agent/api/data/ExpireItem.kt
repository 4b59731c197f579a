/*
 * A parcelable name with a count, able to travel in an Intent or Bundle.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ExpireItem (
    val name : String,
    val num : Int
) : Parcelable
