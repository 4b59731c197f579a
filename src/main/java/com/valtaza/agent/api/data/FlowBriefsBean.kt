/*
 * Holds one flow's summary: nullable text fields plus integer status and creation values.
 */
package com.valtaza.agent.api.data

data class FlowBriefsBean(
    var FlowId: String?,
    var FlowName: String?,
    var FlowDescription: String?,
    var FlowTypeL: String?,
    var FlowStatus: Int,
    var CreatedOn: Int,
    var FlowMessage: String?
)
