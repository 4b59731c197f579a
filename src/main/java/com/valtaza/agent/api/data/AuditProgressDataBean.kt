/*
 * Pairs a required wx_status with an optional AuditProgressBean and QR code string.
 */
package com.valtaza.agent.api.data

data class AuditProgressDataBean(
    var wx_status: Int,
    var ls_info: AuditProgressBean?,
    var qrcodeData: String?
)
