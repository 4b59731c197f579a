/*
 * Bundles three Int values so they can be passed as an Android Parcelable.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MITCreateData(
    var mit: Int,
    var num: Int,
    var pur_award_num: Int,
): Parcelable
