/*
 * Holds optional department and salesman IDs plus a detail flag.
 */
package com.valtaza.agent.order.bean

data class OutSpaceObj(
    var officeID: Int? = null,//部门ID 
    var salesmanID: Int? = null,//销售员ID
    var isDetail: Boolean = false
)
