package com.valtaza.agent.modules

/**
 * Same nullable paging shape as CalleLioOptionResult, but holding visit records.
 */
data class MitVisitRecordListResult(
    val list: List<MitVisitRecord>? = null,
    val next: Int? = null,
    val limit: Int? = null,
)
