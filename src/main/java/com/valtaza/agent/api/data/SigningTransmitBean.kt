/*
 * Bundles signing data with its list entries; either may be null.
 */
package com.valtaza.agent.api.data

data class SigningTransmitBean(
    var signing_data: OrderPurList?,
    var s_list: List<OrderDisIllList>?
)
