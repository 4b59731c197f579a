/*
 * Holds one agent's record as a data class, so equality, copy and hashing use every constructor
 * field.
 */
package com.valtaza.agent.order.bean

import com.valtaza.agent.api.data.DefaultUser
import com.valtaza.agent.modules.Card
import com.valtaza.agent.modules.Cash

/**
 * Address appears split from province to town and as addr and address strings; lat and lng stay
 * strings; condition and is_sigin are integer codes; staff fields default to null.
 */
data class Agent(
    val id: Int,
    var name: String?,
    var picture: String?,
    var contact: String?,
    var mobile: String?,
    var province: String?,
    var city: String?,
    val area: String?,
    val town: String?,
    val addr: String?,
    val address: String?,
    val lat: String?,
    val lng: String?,
    val condition: Int, //签约状态
    val cash: Cash?,
    val card: Card?,
    var default_user: DefaultUser?,
    val is_sigin: Int, //是否有签约
    var is_sigin_text: String?,
    var y_name: String? = null, //员工姓名
    var y_office_name: String? = null, //部门名称
)
