/*
 * Holds one mutable record pairing completed and needed counts with a string rate.
 */
package com.valtaza.agent.api.data

data class DisListProIndexBean(var dis_id:Int, var pur_id:String?,var dis_name:String?,var label:String?,var dis_rate:String?,var dis_completed_num:Int,var dis_need_num:Int)
