/*
 * Holds one tag record with its user id, contact fields, status code and creation time.
 */
package com.valtaza.agent.api.data

data class ShopTagBean(
    var id: Int,
    var uid: Int,
    var name: String?,
    var mobile: String?,
    var tag: String?,
    var status: Int,
    var create_time: String?,
)
