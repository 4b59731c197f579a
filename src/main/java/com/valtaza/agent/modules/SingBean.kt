package com.valtaza.agent.modules

/**
 * 签收门店（同仓）营养品 返回
 */
data class SingBean(var sign_state: Int, var sing_list: List<Signed>?)
