/*
 * Plain class, not a data class, so equality is by identity.
 */
package com.valtaza.agent.api.data

class MonthBillBean(
    var total: Double,
    var months: List<MonthsBean>?,
    var d_user: List<DuserBean>?,
    var f_user: List<DuserBean>?

)
