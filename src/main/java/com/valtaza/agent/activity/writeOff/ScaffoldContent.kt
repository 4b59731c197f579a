/*
 * Builds the Compose screen for confirming an order, reading all of its state from
 * ConfirmOrderActivity and its view model. A full-size Scaffold holds the activity's bottom bar.
 * Its body stacks a transparent toolbar over a scrolling list of order items on a vertical
 * gradient. On top of that it layers the brand review sheet, an optional return-goods dialog and a
 * loading dialog, each driven by activity.viewModel.uiState. User actions go back either as
 * activity callbacks or as actions dispatched to the view model.
 */
package com.valtaza.agent.activity.writeOff

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.res.stringResource
import app.order.ui.ReturnGoodsDialogs
import app.order.ui.ReviewSection
import app.returnflow.DealerEvent
import app.state.UiAction
import appeal.ui.toolBarWithActions
import com.valtaza.agent.utils.PrefsCache
import kotlinx.coroutines.CoroutineScope
import modifier.LoadingDialog
import com.valtaza.agent.R

/**
 * The constructor only stores these values: scope, sheetState and showState are passed on
 * unchanged to confirmOrderItems.
 */
internal class ScaffoldContent(
    private val activity: ConfirmOrderActivity,
    private val colors: List<Color>,
    private val gradientEnd: Float,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val showState: MutableState<Boolean>,
) {
    /**
     * As an operator invoke, an instance is rendered by calling it directly, as in
     * ScaffoldContent(...)() inside a composable.
     */
    @Composable
    operator fun invoke() {
        // The Scaffold's padding keeps the body clear of the bottom bar. The gradient runs from y
        // = 0 to gradientEnd, and Clamp keeps the last color below that, so with gradientEnd =
        // 600f everything past 600px stays the final color.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            bottomBar = { ScaffoldBottomBar(activity) },
            backgroundColor = Color.Transparent
        ) { padding ->
            // 主内容区域
            Box(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            colors = colors,
                            startY = 0f,
                            endY = gradientEnd,
                            tileMode = TileMode.Clamp
                        )
                    ),
                contentAlignment = Alignment.TopStart

            ) {
                Column(modifier = Modifier.fillMaxSize()) {
                    toolBarWithActions(
                        title = stringResource(R.string.title_scan_code),
                        backgroundColor = Color.Transparent,
                        onBack = { activity.finish() }
                    )
                    // weight(1f) gives the list whatever height the toolbar leaves, so it scrolls
                    // instead of pushing the Column past the screen.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    ) {
                        // this@Column is passed explicitly because inside LazyColumn the implicit
                        // receiver is the list scope, not the ColumnScope.
                        confirmOrderItems(
                            activity,
                            scope,
                            sheetState,
                            showState,
                            this@Column
                        )
                    }
                }
                // Because it comes after the Column in the Box, the sheet draws above the list.
                // The address becomes an empty string when no login bean or user info is cached.
                ReviewSection(
                    activity.viewModel.uiState.brandSheetVisible,
                    activity.viewModel.uiState.brandItems,
                    PrefsCache.getLoginBean()?.user_info?.address ?: "",
                    { activity.onBrandSheetDismiss() },
                    { activity.onBrandItemsConfirm() },
                    { activity.onAddressClick() }
                )
                val dialogState = activity.viewModel.uiState.dialogState
                // The dialog is composed only while a dialog state exists.
                if (dialogState != null) {
                    ReturnGoodsDialogs(
                        state = dialogState,
                        onDismiss = { activity.onDialogDismiss() },
                        onConfirm = {
                            activity.viewModel.dispatch(
                                UiAction.WithFragment(activity.supportFragmentManager)
                            )
                        }
                    )
                }
                // The loading dialog is always composed and shown according to isLoading.
                // Dismissing it dispatches Cancel to the view model rather than hiding it locally.
                LoadingDialog(
                    activity.viewModel.uiState.isLoading,
                    onDismiss = { activity.viewModel.dispatch(DealerEvent.Cancel) }
                )
            }
        }
    }
}
