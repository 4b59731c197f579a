package com.valtaza.agent.api.data

import com.valtaza.agent.modules.CashStr

/**
 * Only cash and default_user are nullable, so callers must handle their absence; all other
 * customer fields, including lat and lng, are non-null strings.
 */
data class ScantCodeOrderResult(
    var id: Int,//客户id
    var name: String,//客户名称
    var mark: String,
    var picture: String,//客户图片
    var contact: String,//客户联系人
    var province: String,//客户省份
    var city: String,//客户城市
    var area: String,//客户区域
    var town: String,//客户县城
    var addr: String,//客户街道
    var lat: String,//客户纬度
    var lng: String,//客户经度
    var address: String,//客户地址
    var mobile: String,//客户手机号
    var cash: CashStr?,//含税价
    var default_user: DefaultUser? //业务员信息
)
