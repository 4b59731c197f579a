/*
 * Paging parameters for a list request: page number and page size.
 */
package com.valtaza.agent.api.data

data class UserProListRequest(

    var next: Int,     //页码
    var limit: Int,  //一页显示多少条

)
