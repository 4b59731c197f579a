/*
 * One ticket record that nests a TkTicketTypeListBean list; only that list's contents and IsUnfold
 * can change, and IsUnfold is false when not passed.
 */
package com.valtaza.agent.api.data

data class TkTicketFromBean(
    val id: Int,
    val name: String,
    val order_no: String?,
    val create_time: String,
    val num: Int,
    val type_name: String?,
    val s_num: Int,
    val list: MutableList<TkTicketTypeListBean>,
    val oid: Int,
    val source: Int,
    val order_type: Int,
    val f_name: String?,
    val f_uid: Int?,
    var IsUnfold: Boolean? = false//是否展开
)
