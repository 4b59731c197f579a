/*
 * Holds a nullable list of AppealListItemBean entries with next and limit paging values, all
 * defaulting to null.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class AppealListResp(
    var list: List<AppealListItemBean>? = null,
    var next: Int? = null,
    var limit: Int? = null
)
