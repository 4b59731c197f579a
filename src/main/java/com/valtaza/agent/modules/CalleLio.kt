package com.valtaza.agent.modules

/**
 * @Description 我的团队
 */
data class CalleLio(
        val id: Int? = null,
        val name: String? = null,
        val leader_uid: Int? = null,
        val leader_name: String? = null,
        val start_date: String? = null,
        val end_date: String? = null,
        val vehicle_type: Int? = null,
        val vehicle_type_text: String? = null,
        val remark: String? = null,
        val member_names: String? = null,
        val members: List<CalleLioMember>? = null,
        val status:Int?=null,
        val status_name:String?=null,
        val can_cancel:Int?=null,
)
