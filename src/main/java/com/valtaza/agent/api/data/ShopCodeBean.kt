package com.valtaza.agent.api.data

/**
 * @describe 商家详情返回实体
 */
data class ShopCodeBean (
    var id: Int,
    var alias_id: Int,
    var uid: Int,
    var contact: String?,
    var shop_name: String?,
    var signs_url: String?,
    var address: String?,
    var l_nation: String?,
    var l_province: String?,
    var l_city: String?,
    var l_district: String?,
    var l_town: String?,
    var l_recommend: String?,
    var l_street: String?,
    var l_street_number: String?,
    var l_longitude: String?,
    var l_latitude: String?,
    var status: Int,
    var cash_status: Int,
    var leave: Int,
    var verify: Int,
    var create_uid: Int,
    var map_show: Int,
    var score: Int,
    var bottom_num: Int,
    var update_time: String?,
    var member: MutableList<MemberBean>?,
    var mobile: String?,
    var sid: Int,
    var qr_code: String?,
)
