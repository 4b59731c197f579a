/*
 * Groups four ids, where pro_id is required and the other three default to null.
 */
package com.valtaza.agent.modules

data class OfficeUserRequestParameters(
    var pro_id: Int,
    var pur_id: Int? = null,
    var dis_id: Int? = null,
    val office_id: Int? = null
)
