/*
 * Paging request that also carries a required integer type.
 */
package com.valtaza.agent.api.data

data class UserType(

    var next: Int,     //页码
    var limit: Int,  //一页显示多少条
    var type:Int

)
