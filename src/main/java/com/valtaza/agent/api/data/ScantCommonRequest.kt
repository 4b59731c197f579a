/*
 * Wraps a single non-null qr string as a data class, so equality follows that one value.
 */
package com.valtaza.agent.api.data

data class ScantCommonRequest(
    var qr: String
)
