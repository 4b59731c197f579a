/*
 * Serializable image record; every field defaults to null, allowing no-argument construction.
 */
package com.valtaza.agent.activity.kpi.visit.model

import java.io.Serializable

data class ImageList(
    var id: Int?    = null,
    var img_url: String?    = null,
    var thumb_url: String?    = null
) : Serializable
