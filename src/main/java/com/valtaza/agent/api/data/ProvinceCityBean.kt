/*
 * Holds a code and a name for province, city and area, all nullable.
 */
package com.valtaza.agent.api.data

data class ProvinceCityBean(
    var a_provinceCode: String?,
    var a_z_province: String?,

    var a_cityCode: String?,
    var a_z_city: String?,

    var a_areaCode: String?,
    var a_z_area: String?
)
