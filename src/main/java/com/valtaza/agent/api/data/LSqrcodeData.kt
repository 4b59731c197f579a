/*
 * Wraps a single nullable QR code string in a mutable property.
 */
package com.valtaza.agent.api.data

data class LSqrcodeData(

    var qrcodeData: String?
)
