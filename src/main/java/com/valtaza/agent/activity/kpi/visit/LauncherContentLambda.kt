/*
 * Draws the asset photo screen's content inside a scaffold's inner padding. It reads a title
 * string and a list of AssetResult from the view model through StateCollector. It then draws a
 * toolbar with an exit action, followed by a gray scrolling list. The list holds a summary line
 * and one collapsible dropDownLayout card per asset. The view model, activity and Boolean state
 * are handed unchanged to each card's detail content.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle

import app.evvonor.AssetViewModel
import evvonor.dropDownLayout
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

import appeal.ui.toolBarWithActions

import com.valtaza.agent.R
import com.valtaza.agent.api.data.AssetResult

import modifier.paddingBottom
import modifier.paddingHorizontal

import viewstate.StateCollector

/**
 * The state passed in is never read here. It is only forwarded to every AssetDetailContent, so its
 * meaning is defined there.
 */
internal class LauncherContentLambda(
    private val viewModel: AssetViewModel,
    private val activity: TakePhotoAssetActivity,
    private val state: State<Boolean>,
) : @Composable (PaddingValues) -> Unit {

    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        val dimens = Dimens
        // Both values are read during composition, so a new title or asset list emitted by the
        // view model recomposes this screen.
        val titleText = readStringState(StateCollector.collectState(viewModel, StringProperty))
        val assetResults = readAssetList(StateCollector.collectState(viewModel, AssetListProperty))

        // Only the bottom inner padding is applied. The top inset is left to the caller's layout.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .paddingBottom(innerPadding.calculateBottomPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            toolBarWithActions(
                content = titleText,
                leftActions = ExitAction(activity),
            )

            // The weight of 1 gives this column all the height left below the toolbar, so the list
            // scrolls while the toolbar stays fixed. The background comes before the side padding,
            // so the gray also fills the padding strip.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .background(colorResource(R.color.gray_f5))
                    .paddingHorizontal(dimens.dp10)
                    .fillMaxWidth()
                    .weight(1.0f)
                    .padding(bottom = dimens.dp10),
                verticalArrangement = Arrangement.spacedBy(dimens.dp10),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(R.string.take_photo_asset_summary),
                    modifier = Modifier
                        .padding(horizontal = dimens.dp15)
                        .padding(top = dimens.dp15, bottom = dimens.dp5),
                    style = TextStyle(
                        color = ColorPalette.textColor,
                        fontSize = TextSizes.sp16,
                    ),
                )

                // With an empty list, only the summary text appears. Each card is clipped before
                // its white background is drawn, so the rounded corners show the gray behind them.
                for (assetResult in assetResults) {
                    dropDownLayout(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(dimens.dp15))
                            .background(Color.White)
                            .paddingHorizontal(dimens.dp10),
                        header = AssetRowContent(assetResult),
                        content = AssetDetailContent(
                            viewModel,
                            assetResult,
                            activity,
                            state,
                        ),
                    )
                }
            }
        }
    }

    /**
     * These helpers only return State.value and add no logic of their own.
     */
    companion object {
        private fun readStringState(state: State<String>): String {
            return state.value
        }

        private fun readAssetList(state: State<List<AssetResult>>): List<AssetResult> {
            return state.value
        }
    }
}
