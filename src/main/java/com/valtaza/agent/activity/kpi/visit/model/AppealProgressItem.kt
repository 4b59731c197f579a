/*
 * Holds one progress entry with a name, status code, result, reason and process time, each
 * nullable and null by default.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class AppealProgressItem(
    var name: String? = null,
    var status: Int? = null,
    var result: String? = null,
    var reason: String? = null,
    var process_time: String? = null
)
