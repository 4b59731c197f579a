/*
 * Signing record for one approver; all fields nullable, signature read-only.
 */
package com.valtaza.agent.api.data

data class SignatureBean(
    var id: Int?,
    var flow_url: String?,
    var ApproverName: String?,
    var ApproverMobile: String?,
    val signature: String?
)
