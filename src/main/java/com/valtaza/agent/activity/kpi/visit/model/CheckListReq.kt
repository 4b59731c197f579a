/*
 * Keyword search request paged by next and limit; keyword may be null.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class CheckListReq(var keyword: String?,var next: Int, var limit: Int)
