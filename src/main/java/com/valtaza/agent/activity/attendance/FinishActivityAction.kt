/*
 * Closes the given attendance activity when invoked, so it can be used wherever a () -> Unit
 * callback is expected.
 */
package com.valtaza.agent.activity.attendance

internal class FinishActivityAction(
    private val activity: MyAttendanceActivity,
) : () -> Unit {
    /**
     * 辅助类，用于结束当前 Activity。
     */
    override fun invoke() {
        activity.finish()
    }
}
