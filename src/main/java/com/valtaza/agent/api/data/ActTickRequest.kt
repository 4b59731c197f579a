package com.valtaza.agent.api.data

/**
 * All fields are non-null Ints, so every request must supply user and paging values.
 */
data class ActTickRequest(
    var f_uid:Int,//<int> 用户id，前端获取传参
    var next:Int,//<int> 翻页用参数，起始时候传
    var limit:Int//<int> 翻页数量，间隔一定数值，用于限制一页显示多少
)
