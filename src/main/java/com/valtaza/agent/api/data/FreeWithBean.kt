package com.valtaza.agent.api.data

/**
 * 买赠参考对象
 */
data class FreeWithBean(
    var p_no: String,//条码或商品编号
    var num: Int//赠送数量
)
