package com.valtaza.agent.activity.kpi.visit.model

/**
 * 拜访列表item 对象
 */
data class VisitAgentItem(
    var id: Int,
    /**
     * 网点名称
     */
    var name: String?,
    /**
     * 网点地址
     */
    var address: String?,
    /**
     * 电话
     */
    val mobile: String?,
    /**
     * 经纬度
     */
    var lat: String?,
    var lng: String?,
    /**
     * 最后拜访时间
     */
    val b_uid_visit_time: String?,
    val visit_time: String?,
    val visit_status: Int,
    val visit_total: Int,
    val visit_status_text: String,
    /**
     * 是否签到
     */
    val is_sigin: Int,
    val is_sigin_text: String?,
    val visit_type_text: String?,
    /**
     * 距离
     */
    val distance: Int,
    val condition_text: String?,
    /**
     * 拜访工单id
     */
    val visit_id: Int,
    val b_uid: Int,
    val type: Int,
    val condition: Int,
    val visit_text: String?,
    val visit_type_name: String?
)
