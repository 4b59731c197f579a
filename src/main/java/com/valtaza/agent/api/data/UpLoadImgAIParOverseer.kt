/*
 * Mutable bundle of string ids, an item, string coordinates and an image File; dis_id defaults to
 * null.
 */
package com.valtaza.agent.api.data

import java.io.File

data class UpLoadImgAIParOverseer(
    var audit_id: String,
    var shop_id: String,
    var item: String,
    var lat: String,
    var lng: String,
    var img: File,
    var dis_id: Int? = null
)
