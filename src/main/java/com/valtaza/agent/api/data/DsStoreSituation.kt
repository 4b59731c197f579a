/*
 * Groups VisitItem images under one integer item code; both fields are nullable.
 */
package com.valtaza.agent.api.data

import com.valtaza.agent.api.datamodule.VisitItem

data class DsStoreSituation(
    val item: Int? = null, //采集项目
    val image_list: List<VisitItem>? = null,
)
