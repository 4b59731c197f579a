/*
 * One page of deploy records, with totals, a more-pages flag and a page size.
 */
package com.valtaza.agent.api.data

data class JustDeployRes(
    var list: MutableList<DeployDate>,
    var total: JustDeployTotal,
    var next:Int,//是否还有下页
    //每页条数,默认10
    var limit: Int = 10,
)
