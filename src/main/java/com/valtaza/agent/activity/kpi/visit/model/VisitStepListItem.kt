/*
 * Models one step record of a visit and works out its display name: a non-blank name wins,
 * otherwise the step number is mapped to a string resource by visit mode, and any unmatched
 * combination yields an empty string.
 */
package com.valtaza.agent.activity.kpi.visit.model

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R

data class VisitStepListItem(
    var id:Int,
    var visit_id:Int,
    var step:Int,
    var order: VisitOrder?,
    var status:Int,
    var create_time:String?,
    val name: String? = null
){
    fun getStepName(visitMode: Int): String {
        if (!name.isNullOrBlank()) return name

        // Modes 0 and 1 share the visit labels and mode 2 uses the audit labels; for example mode
        // 2, step 3 gives the confirming label, while mode 0 with step 0, or mode 5, gives null.
        val stringRes = when (visitMode) {
            0, 1 -> {
                when (step) {
                    // step 0 only exists in mode 1
                    0 -> if (visitMode == 1) R.string.visit_step_zero else null
                    1 -> R.string.visit_step_one
                    2 -> R.string.visit_step_two
                    3 -> R.string.visit_step_three
                    4 -> R.string.visit_step_four
                    5 -> R.string.visit_photo_step_five
                    6 -> R.string.visit_photos_of_asset
                    7 -> R.string.visit_photo_step_seven
                    else -> null
                }
            }
            2 -> {
                when (step) {
                    1 -> R.string.audit_step_submitted
                    2 -> R.string.audit_step_reviewing
                    3 -> R.string.audit_step_confirming
                    4 -> R.string.audit_step_passed
                    5 -> R.string.audit_step_finished
                    else -> null
                }
            }
            else -> null
        }
        return stringRes?.let { StringUtils.getString(it) } ?: ""
    }
}
