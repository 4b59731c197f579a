/*
 * Holds one image record with its URLs, AI and general status codes, and location text fields.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ImgListBean(
    var tag: String?,
    var img_url: String?,
    var ai_status: Int,
    var status:Int,
    var province: String? = "",
    var city: String? = "",
    var area: String? = "",
    var town: String? = "",
    var address: String? = "",
    var create_time: String? = "",
    val thumb_url: String? = "",
    val ai_cause: String? = "",
):Parcelable
