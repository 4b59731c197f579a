package com.valtaza.agent.modules

/**
 * 营养品签收返回
 */
data class Signed(var pro_id: Int, var sid: Int, var title: String?, var flow_status: Int)
