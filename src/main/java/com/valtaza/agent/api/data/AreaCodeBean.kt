/*
 * Holds a nullable area name, area code and parent area code.
 */
package com.valtaza.agent.api.data

data class AreaCodeBean(
    var areaName: String?,
    var areaCode:String?,
    var parentAreaCode:String?
)
