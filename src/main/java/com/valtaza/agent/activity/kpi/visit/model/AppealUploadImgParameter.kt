/*
 * Holds a local image File and a required appeal_id for upload; id is optional.
 */
package com.valtaza.agent.activity.kpi.visit.model

import java.io.File

data class AppealUploadImgParameter(
    val img: File,
    val appeal_id: Int,
    val id: Int? = null,
)
