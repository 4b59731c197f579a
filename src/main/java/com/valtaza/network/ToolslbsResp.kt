/*
 * Location lookup result whose fields getAddress joins into a single address string.
 */
package com.valtaza.network

data class ToolslbsResp(
    var nation: String?,
    var province: String?,
    var city: String?,
    var district: String?,
    var town: String?,
    var recommend: String?,
    var street: String?,
    var street_number: String?,
) {
    fun getAddress(): String {
        var address = ""
        address += province ?: ""
        address += city ?: ""
        // A non-empty recommend replaces district, town, street and number; for example, province
        // "A", city "B" and recommend "C" give "ABC". Null parts add nothing, and no separators
        // are inserted.
        if (recommend.isNullOrEmpty()) {
            address += district ?: ""
            address += town ?: ""
            address += street ?: ""
            address += street_number ?: ""
        } else {
            address += recommend ?: ""
        }
        return address
    }
}
