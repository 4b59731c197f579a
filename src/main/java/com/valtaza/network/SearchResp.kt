package com.valtaza.network

/**
 * One place of a location search: its name, address, coordinates, area and distance.
 */
data class SearchResp(
    var title: String?,
    var address: String?,
    var location: Location,
    var ad_info: AdInfo?,
    private var _distance: Float?
) {
    fun get_distance(): Float? = _distance

    data class Location(var lat: Double, var lng: Double)

    data class AdInfo(var province: String?, var city: String?, var district: String?)
}
