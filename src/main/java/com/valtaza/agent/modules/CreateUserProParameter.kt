/*
 * Holds a pro_id and uid with Pur entries and optional Dis entries.
 */
package com.valtaza.agent.modules

data class CreateUserProParameter(var pro_id:Int,var uid:Int,var pur:List<Pur>,var dis: List<Dis>? = null)
