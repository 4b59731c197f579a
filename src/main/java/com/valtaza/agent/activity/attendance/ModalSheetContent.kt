/*
 * Builds the bottom sheet's content for picking a year and month. It reads selectTimeModel from
 * the view model's state, and while that model is effective it renders the activity's
 * BottomSelectTimeCompose with three callbacks. Sliding passes the index to the view model's
 * changeYear, cancel hides the sheet, and confirm hides the sheet and stores the picked
 * year-month. Both hiding callbacks share the same coroutine scope and sheet state.
 */
package com.valtaza.agent.activity.attendance

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.airbnb.mvrx.compose.collectAsState
import kotlinx.coroutines.CoroutineScope
import app.theme.Dimens
import app.attendance.MyAttendanceViewModel

internal class ModalSheetContent(
    private val viewModel: MyAttendanceViewModel,
    private val activity: MyAttendanceActivity,
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Delegated through collectAsState, so this content recomposes whenever selectTimeModel
        // changes in the view model's state.
        val selectTimeModel by viewModel.collectAsState(MyAttendanceState::selectTimeModel)
        Box(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
            if (selectTimeModel.isEffective()) {
                // The handlers are rebuilt on each recomposition. They hold the view model, scope
                // and sheet state, not a picked value, so rebuilding them loses nothing.
                activity.BottomSelectTimeCompose(
                    model = selectTimeModel,
                    onSlide = SelectionIndexHandler(
                        viewModel = viewModel,
                    ),
                    onCancel = HideSheetClick(
                        scope = scope,
                        state = state,
                    ),
                    onConfirm = YearMonthPickedHandler(
                        scope = scope,
                        viewModel = viewModel,
                        state = state,
                    ),
                )
            } else {
                // When the model is not effective, a full-width box of height Dimens.instance.dp1
                // is drawn in place of the picker.
                Box(
                    modifier = Modifier.fillMaxWidth().height(Dimens.instance.dp1),
                )
            }
        }
    }
}
