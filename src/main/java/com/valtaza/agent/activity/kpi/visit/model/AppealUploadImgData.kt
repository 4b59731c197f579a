/*
 * Pairs an image URL with an appeal_id, details_id and id, each nullable.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class AppealUploadImgData(
    var appeal_id: Int? = null,
    var details_id: Int? = null,
    var img_url: String? = null,
    var id: Int? = null
)
