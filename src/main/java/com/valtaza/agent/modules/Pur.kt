/*
 * Holds pur_id and num, both mutable, plus a nullable read-only p_no.
 */
package com.valtaza.agent.modules

data class Pur (
    var pur_id: Int,
    var num:Int,
    val p_no:String?=null,
        )
