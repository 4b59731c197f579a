/*
 * Holds one page of BoxListResp entries, plus the next and limit paging values.
 */
package com.valtaza.agent.api.data

data class BoxStoreResp (
    //列表
    var list:List<BoxListResp>,
    var next: Int,
    var limit: Int
)
