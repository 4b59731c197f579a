/*
 * Holds one offline addition; only f_sid and prizeratetype may be null, other fields must be set.
 */
package com.valtaza.agent.api.data

data class OfflineAddScan(
    var f_uid: Int,              //  财务用户ID
    var from: Int,               //  财务来源站点
    var num: Int,                //  增加面额
    var act_id: Int,             //  离线券使用活动ID
    var t_type: Int,             //  类型
    var f_sid: Int?,
    var prizeratetype: Int?,     //  奖励类型
)
