package com.valtaza.agent.modules

/**
 * 用户参数
 */
data class UserParameters(var uid: Int, var num: Int, val p_no: String? = null)
