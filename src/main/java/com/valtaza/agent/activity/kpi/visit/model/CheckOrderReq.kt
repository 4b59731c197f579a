/*
 * Typed, keyword-filtered paged request whose start and end times default to null.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class CheckOrderReq(var type: Int, var  next: Int, var keyword: String?,var limit: Int, var start_time:String?=null, var end_time:String?=null)
