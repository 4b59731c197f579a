/*
 * Holds a permission's display name and detail text, without a key.
 */
package com.valtaza.agent.modules

data class PermissionTipBean(
    var title: String = "",  //权限名字
    var detailsInfo: String = "",  //内容
)
