/*
 * Holds one page of card bag entries alongside its next and limit values.
 */
package com.valtaza.agent.api.data

data class ActCardbagList(
    var list:List<ActCardbagBean>?,//<json> 卡包数据
    var next:Int,
    var limit:Int
)
