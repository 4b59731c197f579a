/*
 * Holds customer query fields: type, next, an optional keyword and limit.
 */
package com.valtaza.agent.modules

data class CustomerDataBean(
    var type: Int,
    var next:Int,
    var keyword:String?,
    var limit:Int
)
