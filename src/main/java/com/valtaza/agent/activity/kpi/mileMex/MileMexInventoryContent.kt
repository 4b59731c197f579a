/*
 * Renders the competitor inventory section of a visit screen inside the caller's Column. It reads
 * competitor lists from VisitStockViewModel state and draws each entry with
 * CompetitorsSettingsCompose. The isDisplayOnly flag chooses the layout. When false, an optional
 * warning sits above a single card built from competitorsList. When true, competitorsList and
 * competitorsCVList each get a titled card, and the warning sits between the CV title and the CV
 * card. The scope, keyboard controller and sheet state are passed only to the date-click handlers.
 */
package com.valtaza.agent.activity.kpi.mileMex

import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle

import com.valtaza.agent.R

import modifier.click
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingStart
import modifier.paddingTop
import modifier.paddingVertical

import app.theme.Dimens
import app.theme.TextSizes

import app.visit2.VisitStockViewModel
import app.visit2.CompetitorsSettingsCompose
import app.visit2.labelTitle

import app.telemetry.iconPainterText

import com.airbnb.mvrx.compose.collectAsState

/**
 * Declared on ColumnScope, so it can only be called inside a Column, and its own Columns stack
 * vertically in that parent. The activity reference is passed only to the picture-preview and
 * photo handlers.
 */
@Composable
fun ColumnScope.MileMexInventoryContent(
    isDisplayOnly: State<Boolean>,
    viewModel: VisitStockViewModel,
    showWarning: State<Boolean>,
    scope: CoroutineScope,
    keyboardController: SoftwareKeyboardController?,
    sheetState: ModalBottomSheetState,
    activity: MileMexInventoryActivity,
) {
    // Reading isDisplayOnly.value during composition subscribes to it, so flipping the flag swaps
    // the whole layout on the next recomposition.
    if (!isDisplayOnly.value) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()) {
            // In this branch the warning sits above the competitor card; tapping it opens the
            // competitor selection (mergeCompetitors), as in the other branch.
            if (showWarning.value) {
                // The click handler here is InventoryResetLambda over the view model, while the
                // warning in the other layout uses ClearCompetSelectionAction. Its bottom padding
                // is 15dp, against 10dp there.
                iconPainterText(painterResource(R.drawable.ic_warning),
                    stringResource(R.string.warning_inventory_not_completed),
                    TextStyle(color = colorResource(R.color.red), fontSize = TextSizes.sp12),
                    Dimens.dp5,
                    Modifier
                        .paddingBottom(Dimens.dp15)
                        .paddingStart(Dimens.dp20)
                        .click(InventoryResetLambda(viewModel)))
            }

            // collectAsState with a selector maps the view model state to competitorsList, so this
            // block recomposes when that list changes.
            val competListObserver = viewModel.collectAsState { it.competitorsList }

            // An empty list draws nothing here, not even the padded card, so the white rounded
            // card appears only when there is at least one entry.
            if (competListObserver.value.isNotEmpty()) {
                // clip comes before background so the white fill takes the 5dp rounded corners; if
                // the order were swapped, the fill would be drawn square.
                Column(modifier = Modifier
                    .padding(Dimens.dp5)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(Dimens.dp5))
                    .background(Color.White)) {
                    // i is the position within competitorsList. the photo picker receives that index with
                    // no indication of which list it came from.
                    competListObserver.value.forEachIndexed { i, settings ->
                        CompetitorsSettingsCompose(settings,
                            onProductionRemoved = CompetSelectLambda(viewModel),
                            onProductionDateClick = CompetAddShowSheet(viewModel, scope, keyboardController, sheetState),
                            onProductionEdit = CompetModelApplier(viewModel),
                            modifier = Modifier
                                .paddingHorizontal(Dimens.dp15)
                                .paddingTop(Dimens.dp10),
                            onPreviewPictures = OpenCompetLink(viewModel, activity),
                            onTakePhoto = PickImageLauncher(viewModel, activity, i))
                        // Dividers go only between rows. With three entries, indices 0 and 1 get a
                        // divider and index 2, the lastIndex, does not. A single entry has
                        // lastIndex 0 and gets none.
                        if (i != competListObserver.value.lastIndex) {
                            Divider(thickness = Dimens.dp1, color = colorResource(R.color.grey))
                        }
                    }
                }
            }
        }
    } else {
        // This layout shows both lists, each with its own title and card, and shows no warning
        // above the first list.
        Column(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()) {
            val competListObserver = viewModel.collectAsState { it.competitorsList }
            // The competitors title is inside the non-empty check, so an empty competitorsList
            // hides both the title and the card.
            if (competListObserver.value.isNotEmpty()) {
                labelTitle(stringResource(R.string.title_visits_competitors),
                    Modifier
                        .wrapContentSize()
                        .paddingStart(Dimens.dp15)
                        .paddingBottom(Dimens.dp5))

                Column(modifier = Modifier
                    .padding(Dimens.dp5)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(Dimens.dp5))
                    .background(Color.White)) {
                    // Rows here use DropCompetModel, CompetSelectShowSheet and CompetModelUpdater,
                    // not the handlers of the other layout. onTakePhoto is an empty lambda, so the
                    // photo action on these rows has no effect.
                    competListObserver.value.forEachIndexed { i, settings ->
                        CompetitorsSettingsCompose(settings,
                            onProductionRemoved = DropCompetModel(viewModel),
                            onProductionDateClick = CompetSelectShowSheet(viewModel, scope, keyboardController, sheetState),
                            onProductionEdit = CompetModelUpdater(viewModel),
                            modifier = Modifier
                                .paddingHorizontal(Dimens.dp15)
                                .paddingTop(Dimens.dp10),
                            onPreviewPictures = OpenCompetLink(viewModel, activity),
                            onTakePhoto = {})
                        if (i != competListObserver.value.lastIndex) {
                            Divider(thickness = Dimens.dp1, color = colorResource(R.color.grey))
                        }
                    }
                }
            }

            // The CV list is collected on its own, so its title, warning and card respond to
            // changes in competitorsCVList independently of competitorsList.
            val competCvListObserver = viewModel.collectAsState { it.competitorsCVList }
            // The title also stays visible while the warning is shown, even without items
            if (showWarning.value || competCvListObserver.value.isNotEmpty()) {
                // Example: with showWarning true and an empty CV list, the title and the warning
                // are drawn but no card, because the card below checks only the list.
                labelTitle(stringResource(R.string.title_visits_competitors_cv),
                    Modifier
                        .wrapContentSize()
                        .paddingStart(Dimens.dp15)
                        .paddingVertical(Dimens.dp10))
            }

            // The warning is drawn after the CV title and before the CV card. Tapping it
            // opens the competitor selection.
            if (showWarning.value) {
                // Like the first list, this warning is drawn only while showWarning is true, and
                // it uses the same icon, red 12sp text and 20dp start inset.
                iconPainterText(painterResource(R.drawable.ic_warning),
                    stringResource(R.string.warning_inventory_not_completed),
                    TextStyle(color = colorResource(R.color.red), fontSize = TextSizes.sp12),
                    Dimens.dp5,
                    Modifier
                        .paddingBottom(Dimens.dp10)
                        .paddingStart(Dimens.dp20)
                        .click(ClearCompetSelectionAction(viewModel)))
            }

            // Preview here goes through OpenCompetUrl rather than OpenCompetLink. Removal and date
            // clicks use DeleteCompetModel and CompetSelectHideSheet, while edits share
            // CompetModelUpdater with the list above.
            if (competCvListObserver.value.isNotEmpty()) {
                Column(modifier = Modifier
                    .padding(Dimens.dp5)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(Dimens.dp5))
                    .background(Color.White)) {
                    // i here is the position within competitorsCvList. The same index value passed
                    // to the photo picker from the other list refers to a different item.
                    competCvListObserver.value.forEachIndexed { i, settings ->
                        CompetitorsSettingsCompose(settings,
                            onProductionRemoved = DeleteCompetModel(viewModel),
                            onProductionDateClick = CompetSelectHideSheet(viewModel, scope, keyboardController, sheetState),
                            onProductionEdit = CompetModelUpdater(viewModel),
                            modifier = Modifier
                                .paddingHorizontal(Dimens.dp15)
                                .paddingTop(Dimens.dp10),
                            onPreviewPictures = OpenCompetUrl(viewModel, activity),
                            onTakePhoto = PickImageLauncher(viewModel, activity, i))
                        // Same divider rule as the other cards: a divider after every row except
                        // the one at competitorsCVList's lastIndex.
                        if (i != competCvListObserver.value.lastIndex) {
                            Divider(thickness = Dimens.dp1, color = colorResource(R.color.grey))
                        }
                    }
                }
            }
        }
    }
}
