/*
 * Holds optional filter fields with next and limit paging values; each starts null, so callers set
 * only the fields they need.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class AppealListReq(
    var status: Int? = null,
    var keyword: String? = null,
    var uid: Int? = null,
    var office_id: Int? = null,
    var y_uid: Int? = null,
    var is_expire: Int? = null,
    var next: Int? = null,
    var limit: Int? = null
)
