/*
 * Groups mutable values: the f_ ids and nullable strings, several Int counts, an optional
 * BrandListBean list and a nullable sign.
 */
package com.valtaza.agent.modules

data class OfflineScanBean(
    var f_uid: Int,
    var f_sid: Int,
    var f_picture: String?,
    var f_name: String?,
    var f_contact: String?,
    var f_address: String?,
    var num: Int,
    var num_1: Int,
    var num_2: Int,
    var from: Int,
    var prizeratetype: Int,
    var c_uid: Int,
    var brand_list: List<BrandListBean>?,
    var sign: String?
)
