/*
 * Holds a single nullable sid string, with no default, so every constructor call must pass it.
 */
package com.valtaza.agent.api.data

data class ScanShopCodeBean(
    var sid:String?,
)
