/*
 * Paging request with three required integer properties and no defaults.
 */
package com.valtaza.agent.api.data

data class SystemMsgReq(var next:Int,var limit:Int,var is_list_flg:Int)
