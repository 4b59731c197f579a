/*
 * Holds a merchant id, apply status and reject details, all nullable strings.
 */
package com.valtaza.agent.api.data

data class LeShuaWxCerBean(

    var  merchantId: String?,
    var  applyStatus: String?,
    var  rejectParam: String?,
    var  rejectReason: String?,
)
