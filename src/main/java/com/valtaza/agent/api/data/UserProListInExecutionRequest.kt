/*
 * Request for one page of a list, with optional filters that stay null when unused.
 */
package com.valtaza.agent.api.data

data class UserProListInExecutionRequest(

    var next: Int,     //页码
    var limit: Int,  //一页显示多少条

    var status: Int? = null,
    val type: Int? = null,
    val channel: Int? = null,
    val shop_id:Int? = null

)
