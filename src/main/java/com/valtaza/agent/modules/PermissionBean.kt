/*
 * Pairs a permission key with its display name and detail text.
 */
package com.valtaza.agent.modules

data class PermissionBean(
    var key: String,
    var title: String = "",  //权限名字
    var detailsInfo: String = "",  //内容
) {

}
