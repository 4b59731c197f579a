/*
 * Mutable holder for one address candidate; only city and coordinates are non-null, and check
 * starts unselected.
 */
package map.address

class AddressInfo(

    /**
     * 地址
     */
    var addressdetails: String?,
    /**
     * 距离
     */
    var addressold: Float?,
    /**
     * 道路
     */
    var addressroad: String?,
    /**
     * 城市
     */
    var addresscity: String,
    /**
     * 纬度
     */
    var latitude: Double,
    /**
     * 经度
     */
    var longitude: Double,
    /**
     * 是否被选中
     */
    var check: Boolean = false
)
