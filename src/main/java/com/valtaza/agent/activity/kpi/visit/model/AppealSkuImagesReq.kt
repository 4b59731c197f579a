/*
 * Names the appeal whose SKU images are asked for; appeal_id defaults to null.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class AppealSkuImagesReq(
    var appeal_id: Int? = null
)
