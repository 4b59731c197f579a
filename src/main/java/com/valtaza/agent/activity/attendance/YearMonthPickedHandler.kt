/*
 * Handles confirmation of a picked year-month by closing the sheet and storing the value in the
 * view model.
 */
package com.valtaza.agent.activity.attendance

import androidx.compose.material.ModalBottomSheetState
import com.valtaza.agent.modules.YearMonth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.attendance.MyAttendanceViewModel

internal class YearMonthPickedHandler(
    private val scope: CoroutineScope,
    private val viewModel: MyAttendanceViewModel,
    private val state: ModalBottomSheetState,
) : (YearMonth) -> Unit {
    /**
     * 当选择年份和月份后的处理函数。
     *
     * @param it 选择的年份和月份。
     */
    override operator fun invoke(it: YearMonth) {
        onYearMonthPicked(it = it)
    }

    /**
     * 处理选择年份和月份后的处理函数。
     *
     * @param it 选择的年份和月份。
     *
     * 在协程中关闭模态底部页面，并将选择的年份和月份设置到 ViewModel 中。
     */
    private fun onYearMonthPicked(it: YearMonth) {
        // The hide is launched and not awaited, so setYearMonth on the line below runs before the
        // sheet has finished closing.
        scope.launch {
            state.hide()
        }
        viewModel.setYearMonth(it)
    }
}
