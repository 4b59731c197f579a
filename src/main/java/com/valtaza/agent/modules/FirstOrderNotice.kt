/*
 * Holds one order notice, where s_num and type must be non-null and the other text fields accept
 * null.
 */
package com.valtaza.agent.modules

data class FirstOrderNotice(
        var oid: Int,
        var order_no: String?,
        var name: String?,
        var contact: String?,
        var mobile: String?,
        var num: String?,
        var s_num: String,
        var type: Int
)
