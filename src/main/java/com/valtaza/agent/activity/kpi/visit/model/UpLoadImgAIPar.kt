/*
 * Holds the data for one image upload: visit, shop and item identifiers, coordinates kept as
 * strings, and the image file.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.File

/**
 * The optional Int and String fields default to null, so callers may leave them out.
 */
@Parcelize
data class UpLoadImgAIPar(
    var visit_id: String,
    var shop_id: String,
    var item: String,
    var lat: String,
    var lng: String,
    var img: File,
    var dis_id: Int? = null,
    val is_fake_picture: Int? = null,
    val is_virtual_location: Int? = null,
    val shoot_time: String? = null
) : Parcelable
