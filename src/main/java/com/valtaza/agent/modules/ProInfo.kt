/*
 * Holds pro_id, title and status, plus nullable start_time and end_time strings.
 */
package com.valtaza.agent.modules

data class ProInfo (
    val pro_id:Int,
    val title: String,
    val status: Int,
    val start_time: String?=null,
    val end_time: String?=null,
        )
