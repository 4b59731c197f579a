/*
 * Holds a shopId, four integer counts, nullable shop_name and address, and a checkFlag.
 */
package com.valtaza.agent.api.data

data class DeployDate(
    var shopId: Int,
    var boxNum: Int,
    var exNum: Int,
    var hnBoxNum: Int,
    var zmBoxNum: Int,
    var shop_name: String?,
    var address: String?,
    var checkFlag: Boolean = false
)
