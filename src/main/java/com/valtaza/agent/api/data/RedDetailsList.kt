/*
 * Five integer fields; only prizeratetype is nullable and may be left null.
 */
package com.valtaza.agent.api.data

data class RedDetailsList(var next: Int, var limit: Int, var t_type: Int, var act_id: Int, var prizeratetype:Int?)
