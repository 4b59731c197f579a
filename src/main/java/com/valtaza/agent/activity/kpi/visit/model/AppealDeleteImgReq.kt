/*
 * Request naming the image to delete by appeal id, id and image id.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class AppealDeleteImgReq(
    var appeal_id: Int? = null,
    var id: Int? = null,
    var img_id: Int? = null,
)
