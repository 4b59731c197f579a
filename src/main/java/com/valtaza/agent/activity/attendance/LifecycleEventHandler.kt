/*
 * Turns lifecycle events into view-model calls: on ON_CREATE it loads the clock-in records and
 * then sets up the year-month state.
 */
package com.valtaza.agent.activity.attendance

import androidx.lifecycle.Lifecycle
import app.attendance.MyAttendanceViewModel

class LifecycleEventHandler(
    private val viewModel: MyAttendanceViewModel,
) : (Lifecycle.Event) -> Unit {
    override operator fun invoke(event: Lifecycle.Event) {
        onLifecycleEvent(event = event)
    }

    /**
     * 处理 ON_CREATE 事件，分别调用注入的 ViewModel 方法来加载打卡记录和初始化年-月状态。
     */
    private fun onLifecycleEvent(event: Lifecycle.Event) {
        // Every other event falls through to the empty branch, so these loads run only on
        // creation.
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                viewModel.loadClockInRecords()
                viewModel.initYearMonth()
            }

            else -> {
            }
        }
    }
}
