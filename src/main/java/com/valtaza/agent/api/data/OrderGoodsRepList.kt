/*
 * Serializable record of an item id, two thumbnail strings and an int type.
 */
package com.valtaza.agent.api.data

import java.io.Serializable

data class OrderGoodsRepList(
    var pur_id : Int,//商品id
    var s_icon : String?,//商品图标缩略图
    var r_s_icon : String?,//商品渲染图标缩略图
    var type : Int,
): Serializable
