/*
 * Mutable holder whose next defaults to 0 and limit to 10, while the other three filters default
 * to null.
 */
package com.valtaza.agent.modules

data class CashListRequestParameter(
    var next : Int = 0,
    var start_time : String? = null ,
    var end_time : String? = null,
    var status:Int? = null,
    var limit:Int = 10
)
