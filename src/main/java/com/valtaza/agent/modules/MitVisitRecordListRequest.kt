/*
 * Query for visit records by keyword and string start and end dates, starting at next 1 with a
 * limit of 10.
 */
package com.valtaza.agent.modules

data class MitVisitRecordListRequest(
    val keyword: String? = null,
    val start_date: String? = null,
    val end_date: String? = null,
    val next: Int = 1,
    val limit: Int = 10,
)
