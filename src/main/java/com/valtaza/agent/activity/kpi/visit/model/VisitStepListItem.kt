package com.valtaza.agent.activity.kpi.visit.model

import com.blankj.utilcode.util.StringUtils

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
        // A non-blank name always wins over the built-in step labels.
        if (!name.isNullOrBlank()) return name

        // Modes 0 and 1 share one label table, and mode 2 numbers its steps 1 to 5.
        val stringRes = when (visitMode) {
            0, 1 -> {
                when (step) {
                    // step 0 only exists in mode 1
                    0 -> if (visitMode == 1) 2131888079 else null
                    1 -> 2131888623
                    2 -> 2131889751
                    3 -> 2131888050
                    4 -> 2131888903
                    5 -> 2131887408
                    6 -> 2131889517
                    7 -> 2131887104
                    else -> null
                }
            }
            2 -> {
                when (step) {
                    1 -> 2131889535
                    2 -> 2131886136
                    3 -> 2131887968
                    4 -> 2131886866
                    5 -> 2131889536
                    else -> null
                }
            }
            else -> null
        }
        // An unknown mode or step yields an empty string, never null; mode 0, step 0 gives "".
        return stringRes?.let { StringUtils.getString(it) } ?: ""
    }
}
