/*
 * Holds query values whose defaults give next 0, limit 10 and null strings.
 */
package com.valtaza.agent.api.data

data class LsRequest(
    var create_time: String? = null,
    var next: Int = 0,
    var limit: Int = 10,
    var wd: String? = null
)
