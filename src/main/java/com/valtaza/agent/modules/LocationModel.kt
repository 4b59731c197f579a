/*
 * Carries clock-in location data with every field defaulted, so a default model has no usable
 * coordinates.
 */
package com.valtaza.agent.modules

data class LocationModel(
    val submitClockIn: Boolean = false,
    val lat: String = "",
    val lng: String = "",
    val address: String = "",
    val clockInText: ClockInText = ClockInText()
) {
    /**
     * 经纬度有效
     * 只有经度和纬度同时存在才认为都有值
     */
    fun isLatLngEffective() = lat.isNotEmpty() && lng.isNotEmpty()
}
