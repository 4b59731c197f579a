/*
 * Carries an order id with latitude and longitude as nullable strings.
 */
package com.valtaza.agent.order.bean

data class VerifyLTRequest(
    var oid: Int,
    var lat: String?,
    var lng: String?
)
