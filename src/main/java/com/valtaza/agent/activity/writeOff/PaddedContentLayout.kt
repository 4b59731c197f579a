/*
 * Builds the screen body inside the given padding. A gradient Box holds a toolbar and a lazy list
 * that fills the remaining height, with the goods dialog and loading dialog declared after them.
 * Callbacks are small action objects bound to the activity. Dialog flags and data are read from
 * the view model state on each composition. The other constructor values are only passed on to the
 * list builder.
 */
package com.valtaza.agent.activity.writeOff

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import appeal.ui.toolBarWithActions
import com.valtaza.agent.R
import modifier.LoadingDialog
import kotlinx.coroutines.CoroutineScope

class PaddedContentLayout(
    private val gradientColors: List<Color>,
    private val gradientEndY: Float,
    private val activity: ConfirmOrderSalespersonActivity,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val showState: MutableState<Boolean>
) : @Composable (PaddingValues) -> Unit {

    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        // Padding comes before background, so the gradient fills only the padded area. With Clamp,
        // pixels below gradientEndY keep the last color: for example, with an endY of 600,
        // everything past 600 uses the final color.
        Box(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colors = gradientColors,
                        startY = 0f,
                        endY = gradientEndY,
                        tileMode = TileMode.Clamp
                    )
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A transparent TextStyle hides the title text, and the back press goes to
                // FinishActivityAction.
                toolBarWithActions(
                    title = stringResource(R.string.book_detail_title),
                    titleStyle = TextStyle(Color.Transparent),
                    onBack = FinishActivityAction(activity)
                )
                
                // weight(1f) gives the list the height left under the toolbar. this is the Column
                // scope, which LazyColumnBuilder passes on to the order detail item.
                LazyColumn(
                    state = rememberLazyListState(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    content = LazyColumnBuilder(
                        activity = activity,
                        scope = scope,
                        sheetState = sheetState,
                        showState = showState,
                        columnScope = this
                    )
                )
            }
            
            // Each outcome takes its own route. Determine dispatches Back and finishes only when
            // there is an order result. Close dispatches Back and always finishes. Dismissing the
            // dialog only dispatches Refresh.
            activity.ApplyReturnGoodsComposeDialog(
                showDialog = ConfirmOrderSalespersonActivity.getActivityViewModel(activity).state.getSkuLoading,
                skuList = ConfirmOrderSalespersonActivity.getActivityViewModel(activity).state.getSkus,
                shopInfo = ConfirmOrderSalespersonActivity.getActivityViewModel(activity).state.getShopInfo,
                onDetermine = ConfirmAndFinishAction(activity),
                onClose = RefreshAndFinishAction(activity),
                onDismissRequest = RefreshAction(activity)
            )
            
            // Visible while loading is true; dismissing it dispatches the idle floating-icon
            // state.
            LoadingDialog(
                show = ConfirmOrderSalespersonActivity.getActivityViewModel(activity).state.getLoading,
                onDismiss = ShowDetailAction(activity)
            )
        }
    }
}
