/*
 * Holds an office, salesman and redID; all fields have defaults, so an empty constructor works.
 */
package com.valtaza.agent.order.bean

data class OutSpaceRedObj(
    var officeID: Int? = null,
    var salesmanID: Int? = null,
    var redID: Int = 0,
    var officeName: String? = ""
)
