/*
 * Holds nullable code and msg strings plus integer oid and payStart; Serializable lets it pass
 * through Java serialization.
 */
package com.valtaza.agent.api.data

import java.io.Serializable

data class PaymentBean(
    var code: String?,
    var msg: String?,
    var oid: Int,
    var payStart: Int,
):Serializable
