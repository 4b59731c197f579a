/*
 * Groups NewPurDisBean entries under one type id and name; chase_start defaults to 0 when omitted.
 */
package com.valtaza.agent.api.data

data class PurDisListBean(
    var type_id: Int,
    var type_name: String,
    var chase_start:Int = 0,//0，1追款
    var list: MutableList<NewPurDisBean>
)
