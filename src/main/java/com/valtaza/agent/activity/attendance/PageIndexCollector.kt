/*
 * Serves as a reusable FlowCollector that passes each page index from a flow to the view model's
 * selectIndex.
 */
package com.valtaza.agent.activity.attendance

import kotlinx.coroutines.flow.FlowCollector
import app.attendance.MyAttendanceViewModel

internal class PageIndexCollector(
    private val viewModel: MyAttendanceViewModel,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        emitPageIndex(pageIndex = value)
    }

    /**
     * 将收集到的索引设置到注入的 ViewModel 中。
     */
    private fun emitPageIndex(pageIndex: Int) {
        // This does not suspend, so each index is set before the next one is collected.
        viewModel.selectIndex(index = pageIndex)
    }
}
