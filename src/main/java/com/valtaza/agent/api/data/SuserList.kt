/*
 * Paged query parameters; keyword and brand may be null, and no property has a default.
 */
package com.valtaza.agent.api.data

data class SuserList(
    var keyword: String?,
    var t_type: Int,
    var limit: Int,//页数大小
    var next: Int,//页码
    var brand: Int?//牌子id
)
