/*
 * Models one visit record and derives its mode and mode label, falling back when the server leaves
 * those fields empty.
 */
package com.valtaza.agent.activity.kpi.visit.model

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R

data class VisitRecordItem(
    var id: Int,
    var visit_id: Int,//拜访计划id
    var co_visit_id: Int,//visit_merge=true时，该字段为0。visit_merge=false时，该字段为计划id。
    var visit_date: String?,
    var uid: Int,
    var name: String,
    var duration: Int?,
    var step_list: MutableList<VisitStepListItem>?,
    var dis_status: Int? = null,//0-执行拜访 1-合计化拜访
    var pur_status: Int? = null,//拓访
    var status: Int,
    val type: Int? = null,
    val is_mit: Int? = null,
    val visit_mode: Int? = null,
    val visit_mode_name: String? = null,
    val exec_id: Int? = null
){
    /**
     * visit_mode wins; if it is null, is_mit == 1 gives 1 and anything else gives 0.
     */
    val visitMode: Int
        get() = visit_mode ?: if (is_mit == 1) 1 else 0

    /**
     * A blank or null visit_mode_name falls back by visitMode, and modes other than 1 or 2 give an
     * empty string.
     */
    val visitModeName: String
        get() = visit_mode_name?.takeIf { it.isNotBlank() } ?: when (visitMode) {
            1 -> StringUtils.getString(R.string.f038_camera_record)
            2 -> StringUtils.getString(R.string.f175_custom_link_001)
            else -> ""
        }
}
