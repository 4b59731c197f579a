/*
 * Mutable holder for one pro record's fields plus flow fields; every String field may be null.
 */
package com.valtaza.agent.api.data

data class ProEndBean(
    var pro_id: Int,
    var title: String?,
    var file_url: String?,
    var start_time: String?,
    var status: Int,
    var uid: String?,
    var flow_status: Int,
    var flow_id: String?
)
