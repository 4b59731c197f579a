/*
 * One entry of a DeliveryBean list: a uid plus an optional name and mobile.
 */
package com.valtaza.agent.modules

data class DeliveryObj(
    var uid: Int,
    var name: String?,
    var mobile: String?,
)
