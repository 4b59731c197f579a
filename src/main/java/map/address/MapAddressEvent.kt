/*
 * Mutable data class carrying a chosen address, its detail, coordinates, road and city.
 */
package map.address

data class MapAddressEvent(
    var address: String,
    var detail: String,
    var latitude: Double,

    var longitude: Double,

    var addressroad: String,
    var addresscity: String
)
