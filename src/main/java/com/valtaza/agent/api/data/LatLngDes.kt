/*
 * Holds an optional address with nullable coordinates and converts them to a map LatLng.
 */
package com.valtaza.agent.api.data

import app.util.isZeroValue
import app.util.nullToDefaultDouble
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

data class LatLngDes(
    val address:String? = null,
    val lat:Double? = null,
    val lng:Double? = null,
    val enable:Boolean = true, ) {

    /**
     * Counts as empty when either coordinate passes isZeroValue, not only both.
     */
    fun isEmpty() = lat.isZeroValue() || lng.isZeroValue()

    /**
     * nullToDefaultDouble stands in for null coordinates before the LatLng is built.
     */
    fun latLngModel() = LatLng(lat.nullToDefaultDouble(), lng.nullToDefaultDouble())

}
