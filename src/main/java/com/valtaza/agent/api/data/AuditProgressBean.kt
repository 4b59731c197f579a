/*
 * Response envelope with code, message, request serial number, version and a LeShuaWxCerBean
 * payload.
 */
package com.valtaza.agent.api.data

data class AuditProgressBean(
    var respCode: String?,
    var respMsg: String?,
    var reqSerialNo: String?,
    var data: LeShuaWxCerBean?,
    var version: String?
)
