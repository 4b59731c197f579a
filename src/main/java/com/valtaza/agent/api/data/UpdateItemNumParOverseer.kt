/*
 * Carries shop and audit ids, with optional items and two statuses that all default to null.
 */
package com.valtaza.agent.api.data

import com.valtaza.agent.activity.kpi.visit.model.UpdateItemSubNumPar

data class UpdateItemNumParOverseer(
    var shop_id: Int,
    var audit_id: Int,
    var items: List<UpdateItemSubNumPar>? = null,
    var dis_status: Int? = null,
    var pur_status: Int? = null
)
