/*
 * Passes a picked delay date on only when it comes after today.
 */
package com.valtaza.agent.activity.kpi.visit

import com.blankj.utilcode.util.ToastUtils

class DelayDateValidator(
    private val today: String,
    private val onDateSelected: (String) -> Unit,
) : (String, String) -> Unit {
    override fun invoke(startDate: String, endDate: String) {
        // This is plain string order, so it ranks dates correctly only when both share one
        // zero-padded format such as yyyy-MM-dd; a date equal to today is rejected too.
        if (startDate <= today) {
            ToastUtils.showShort("延期日期只能选择当前日期之后")
            return
        }
        onDateSelected(startDate)
    }
}
