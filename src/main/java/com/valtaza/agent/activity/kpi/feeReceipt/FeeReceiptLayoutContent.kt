/*
 * Composes the fee receipt screen from a callable class. Each call reads the title, item list,
 * loading flag and pending delete image from the presenter's state, then feeds them to a toolbar,
 * a list, a loading dialog and a delete-confirmation dialog. User actions go back as calls on the
 * presenter, except back, which finishes the activity.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import app.kpi.feereceipt.FeeReceiptState
import app.kpi.feereceipt.FeeReceiptPresenter
import app.jalradex.DelStoreSituationImageDialog
import app.theme.Dimens
import appeal.ui.toolBarWithActions
import viewstate.selectAsState
import modifier.LoadingDialog
import modifier.paddingTop

/**
 * Renders the fee receipt screen from FeeReceiptPresenter state. The loading and delete dialogs
 * are composed after the Column, so they draw above the list.
 */
class FeeReceiptLayoutContent(
    private val viewModel: FeeReceiptPresenter,
    private val activity: FeeReceiptActivity,
    private val sheetState: State<Boolean>
) {

    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // A new OnCreateLoader built from the activity and presenter is passed to
        // OnLifecycleEventChange on every composition of invoke.
        OnLifecycleEventChange(OnCreateLoader(activity, viewModel))
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val title by viewModel.selectAsState(FeeReceiptState::title)
            toolBarWithActions(
                title,
                onBack = { activity.finish() }
            )
            val list by viewModel.selectAsState(FeeReceiptState::proList)
            // weight(1f, false) lets the list take the height left under the toolbar without
            // forcing it to fill that height, so a short list stays short; clip comes before
            // background so the white fill gets the rounded top corners.
            LazyColumn(
                modifier = Modifier
                    .paddingTop(Dimens.dp10)
                    .fillMaxWidth()
                    .weight(1f, false)
                    .clip(RoundedCornerShape(topStart = Dimens.dp10, topEnd = Dimens.dp10))
                    .background(Color.White),
            ) {
                val currentSheetState = sheetState
                val currentActivity = activity
                val currentViewModel = viewModel
                // The LazyColumn content lambda is a LazyListScope builder rather than a
                // composable, so ProListContent is called in that scope to add items; the locals
                // pass on the same references unchanged.
                ProListContent(
                    viewModel = currentViewModel,
                    list = list,
                    sheetState = currentSheetState,
                    activity = currentActivity
                )

            }
        }
        val loading by viewModel.selectAsState(FeeReceiptState::loading)
        // Shown while loading is true. Cancelling hands control to the view model rather than
        // just hiding the dialog.
        LoadingDialog(loading = loading, onCancel = { viewModel.cancelLoading() })
        val documentImage by viewModel.selectAsState(FeeReceiptState::delDocumentImage)
        val modifier = Modifier.fillMaxWidth(fraction = 0.8f)
        val dialogViewModel = viewModel
        // Confirming asks the presenter to delete the image, and dismissing clears the pending
        // image; the dialog takes 80% of the available width.
        DelStoreSituationImageDialog(
            modifier = modifier,
            model = documentImage,
            onAffirm = { dialogViewModel.deleteDocumentImage() },
            onDismissRequest = { dialogViewModel.clearDeleteImage() }
        )
    }
}
