/*
 * Wraps a nullable list of AppealSkuImageItem entries, each carrying its own images.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class AppealSkuImagesResp(
    var list: List<AppealSkuImageItem>? = null
)
