/*
 * Only type must be given; both dates default to null, check_status and next to zero.
 */
package com.valtaza.agent.order.bean

import java.util.Date

data class ExChangeReq(
    var start_time: Date? = null,
    var end_time: Date? = null,
    var type: Int,
    var check_status: Int = 0,
    var next: Int = 0,
)
