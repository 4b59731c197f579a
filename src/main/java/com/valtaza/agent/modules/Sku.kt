package com.valtaza.agent.modules

/**
 * 说明:购物车商品SKU属性模块
 */
data class Sku(var gid: Int,  //商品id
               var sku_id: Int?,  //sku id，可为空
               var moq: Int,//该sku所属商品的起订量
               var add_num: Int,//增加的件数
               var stock: Int, //库存量
               var price: String,//价格
               var sort: Int,  //排序
               var name: String? = null)//属性名
