/*
 * Requires qr, while lat and lng are optional strings that default to null when omitted.
 */
package com.valtaza.agent.api.data

data class ScanShopRequest(var qr: String, var lat: String? = null, var lng: String? = null)
