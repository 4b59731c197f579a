/*
 * Row with a required Int oid and nullable strings, where isCheckState starts false.
 */
package com.valtaza.agent.api.data

data class AddItemBean(
    val oid :Int,
    val out_trade_no :String?,
    val sname :String?,
    val rev_time :String?,
    val amount :String?,
    var isCheckState:Boolean = false
)
