package com.valtaza.agent.api.data

//品牌筛选
data class BrandBean(
    //品牌
    var name:String,
    //是否选择
    var selected:Boolean,
    //是否开头
    var zmSelect:Boolean = false,
)
