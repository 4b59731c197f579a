/*
 * Pairs a required integer oid with a required qr string, neither nullable.
 */
package com.valtaza.agent.api.data

data class ScanVerifyRequest(
    var oid: Int,
    var qr: String
)
