/*
 * One activity row: store, timing, workflow and progress data, plus a local selection flag.
 */
package com.valtaza.agent.api.data

import com.valtaza.agent.modules.Channel

/**
 * Only office_id and channel_list have defaults; callers must supply every other field, including
 * isSelect.
 */
data class ShopProListBean(
    var id: Int,//活动id
    var sid: Int,//门店id
    var pro_id: Int,
    var title: String?,//活动名称
    var start_time: String?,
    var end_time: String?,
    var flow_id: String?,
    var pur_pending_num: Int,
    var flow_status: Int,
    var status: Int,
    var type: Int,//0门店2B2B;1门店B2C
    var type_name: String,
    var completed_num: Int,//完成度--动销进度
    var status_text: String?,//活动状态
    var isSelect: Boolean,//是否选中(本地字段)
    var completed_rate: Float,
    val office_id: Int? = null,
    val channel_list: List<Channel>? = null
)
