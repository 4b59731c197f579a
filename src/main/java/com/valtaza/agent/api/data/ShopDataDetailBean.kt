package com.valtaza.agent.api.data

/**店铺数据明细*/
data class ShopDataDetailBean(
    var update_time: String?,
    var shop_id: Int,
    var shop_name: String?,
    var bind_time: String?,
    var shop_contact: String?,
    var shop_mobile: String?,
    var shop_address: String?,
    var lat: String?,
    var lng: String?,
    var shop_type: Int,
    var follow: Int,
    var scan_number: Int,//总实时扫码数
    var hn_scan_number: Int,//红牛总扫码数
    var zm_scan_number: Int,//樟茂总扫码数
    var hn_1_scan_number: Int,//红牛一代总扫码数
    var hn_2_scan_number: Int,//红牛二代总扫码数
    var hn_3_scan_number: Int,//红牛三代总扫码数
    var ticket_number: Int,//总出票量
    var qsx_ticket_number: Int,//红牛轻饮系列(Small) 出票量
    var xhn_ticket_number: Int,//小红牛(C_Small) 出票量
    var hn_today_scan_number: Int,//今日红牛扫码量
    var zm_today_scan_number: Int,//今日樟茂扫码量
    var scan_rank: Int//店铺排名
)
