package com.valtaza.agent.api.data

import java.io.Serializable

/**
 * No serialVersionUID is set, so changing fields breaks loading older serialized copies.
 */
data class OrderGoodsList(
    var pur_id : Int,//商品id
    var name : String?,//商品名称
    var icon : String?,//商品头像
    var s_icon : String?,//商品头像缩略图
    var s_no : String?,//商品二维码
    var p_no : String?,//条形码
    var num : Int,//商品数量
    var price : String?,//商品价格
    var goods_rep_list:MutableList<GoodsRepListBean>?,
    var attr_str: List<List<String>>?
): Serializable
