/*
 * Pairs a name with a mobile number, and either may be null.
 */
package com.valtaza.agent.api.data

data class AddDelivery(
        var name: String?,
        var mobile: String?
)
