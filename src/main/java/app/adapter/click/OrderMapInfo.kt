/*
 * Mutable holder for a map-visibility flag and mapOrderState, defaulting to false and empty.
 */
package app.adapter.click

data class OrderMapInfo(var isShowMap: Boolean = false, var mapOrderState: String = "")
