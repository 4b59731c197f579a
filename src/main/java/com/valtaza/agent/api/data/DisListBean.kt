package com.valtaza.agent.api.data

/**
 * 折让列表信息
 */
data class DisListBean(
        var type_id: Int,  //阶梯ID
        var type_name: String?,  //阶梯名，例如：折扣(元)、贴远返利(箱)
        var list: MutableList<DisplayListBean>?
)
