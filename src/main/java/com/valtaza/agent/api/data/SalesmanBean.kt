/*
 * Mutable data class for one salesman record; only uid is non-null, and every other field is a
 * nullable string.
 */
package com.valtaza.agent.api.data

data class SalesmanBean(
        var uid: Int,
        var bind_time: String?,
        var picture: String?,
        var name: String?,
        var mobile: String?,
        var province: String?,
        var city: String?,
        var area: String?,
        var town: String?,
        var address: String?,
        var nickname: String?
)
