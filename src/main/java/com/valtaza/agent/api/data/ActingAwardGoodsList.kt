package com.valtaza.agent.api.data

/**
 * Every field is nullable; null-check ids and counts before using them in lookups or arithmetic.
 */
data class ActingAwardGoodsList(
    var s_no:String?,//string	skuNo 规格编码
    var name:String?,//string	商品名称
    var id:Int?,//int	采购商品id
    var pur_id:Int?,//int	采购id
    var p_no:String?,//string	商品编号
    var pur_award_num:Int?//int	入库组合赠品个数
)
