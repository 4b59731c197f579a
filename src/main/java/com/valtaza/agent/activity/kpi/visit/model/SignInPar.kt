/*
 * Carries one shop sign-in (photo, shop id, coordinates as strings, address) plus optional
 * co-visit, mode and plate details.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcelable
import java.io.File
import kotlinx.parcelize.Parcelize

/**
 * Parcelize builds the parcel code from the constructor properties, so any new property must be a
 * type it can write.
 */
@Parcelize
data class SignInPar(
    var img: File,
    var shop_id: Int,
    var lat: String,
    var lng: String,
    var address: String,
    var co_visit_id: Int? = null,
    var visit_mode: Int? = null,
    var plate_img: File? = null,
    var plate_no: String? = null
) : Parcelable {
}
