/*
 * Carries a pro_id and a user list, while pur_id, dis_id and office_id default to null.
 */
package com.valtaza.agent.modules

data class CreateProUserRequestParameters(
        var pro_id: Int,
        var user:List<UserParameters>,
        var pur_id: Int? = null,
        var dis_id: Int?=null,
        val office_id: Int? = null
)
