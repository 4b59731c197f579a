/*
 * Request body carrying one lsid value for an audit call.
 */
package com.valtaza.agent.api.data

data class AuditRequest (
    var lsid: String
)
