package com.valtaza.agent.api.data

/**
 * All text fields are nullable, so display code must handle missing fan details.
 */
data class ActConfirmBean (
    var f_uid:Int,//<int> 粉丝用户id
    var f_picture: String?,//<string> 粉丝头像
    var f_name: String?,//<string> 粉丝名称
    var f_contact: String?,//<string> 粉丝联系方式
    var f_address: String?,//<string> 粉丝收货地址
    var num:Int,//<int> 领券次数
    var from:Int
)
