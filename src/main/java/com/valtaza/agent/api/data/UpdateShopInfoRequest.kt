package com.valtaza.agent.api.data

/**
 * Coordinates are kept as strings. Fields from shop_id through address must be given, and those
 * from note onward may be null.
 */
data class UpdateShopInfoRequest(
    /*后台编码*/
    var shop_id: Int,
    var picture: String,/*门店门头照*/
    var name: String,/*门店名称*/
    var contact: String, /*门店电话*/
    var lat: String,/*纬度*/
    var lng: String,/*经度*/
    var addr: String, /*详细地址*/
    var address: String,/*逆解析之后的地址*/
    var note: String?,
    var type: Int?,
    var cash_status: Int?,/*现金/记账*/
    var cash_ratio: Int?,/*现金占比*/
    var marketing_area: Int?,
    var channel: Int?,
    var channel2: Int?,
    var channel3: Int?,
    var open_status: Int?,/*开业状态*/
    var spu_no: List<String>?/*高价值商品*/
)
