/*
 * Pairs optional start and end time strings with an integer position.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class BatchSearchTimeBean(var start_time: String?,var end_time:String?,var pos:Int)
