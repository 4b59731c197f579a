/*
 * Carries a required latitude and longitude as mutable non-null doubles.
 */
package com.valtaza.agent.api.data

data class LatLngRequest(

        var lat: Double,
        var lng: Double,
)
