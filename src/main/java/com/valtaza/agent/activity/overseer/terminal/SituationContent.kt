/*
 * Renders one store-situation section from a SituationsConfig into a column supplied by the
 * caller, and picks one of two layouts. When isSdhItem() is true, it shows a single group of
 * labels, photos and product list: the plain fields if isSdh() is true, otherwise the co-prefixed
 * fields. In all other cases it stacks both groups under bold headings and ends with a text list.
 * Each tap handler is a small object built from viewModel, activity and situations, so user
 * actions flow back into the view model. The only state read from the view model is the expanded
 * flag, and it only decides whether a divider closes the first labels block.
 */
package com.valtaza.agent.activity.overseer.terminal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import com.valtaza.agent.R

import app.evvonor.LabelQualifiedCompose

import app.visit.SituationsConfig

import app.overseer.StoreSituationViewModel

import viewstate.collectState

import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

import app.visit2.ColumnSnakeTextCompose
import app.visit2.SpuList
import app.visit2.photoAdapter

import modifier.HeightSpacer
import modifier.HorSpacerLine
import modifier.paddingEnd
import modifier.paddingHorizontal
import modifier.paddingVertical

/**
 * Keeps the config, view model and activity that each callback object needs. It holds no mutable
 * state, so every recomposition renders whatever the config holds at that moment.
 */
class SituationContent(
    private val situations: SituationsConfig,
    private val viewModel: StoreSituationViewModel,
    private val activity: TerminalStoreSituationActivity
) {
    /**
     * This is an extension on ColumnScope, so it can only be called where a column receiver is in
     * scope. Either branch emits exactly one outer Column into that scope.
     */
    @Composable
    fun ColumnScope.invoke() {
        // These are local aliases for the theme singletons and only shorten the references below.
        val dimens = Dimens
        val colors = ColorPalette
        val textSizes = TextSizes

        // This chooses between the compact single-group layout and the two-group layout further
        // down.
        if (situations.isSdhItem()) {
            Column(
                Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Within the compact layout, this selects the plain fields (disLabels, imageList,
                // vivifys) or their co-prefixed counterparts.
                if (situations.isSdh()) {
                    Column(
                        modifier = Modifier.fillMaxWidth().wrapContentHeight().paddingHorizontal(dimens.dp15),
                        verticalArrangement = Arrangement.spacedBy(dimens.dp10),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // When the labels are null, no label row is drawn, but the padded Column
                        // is still emitted with no content.
                        situations.disLabels?.let {
                            LabelQualifiedCompose(
                                Modifier.fillMaxWidth().paddingEnd(dimens.dp23),
                                it.list, it.state
                            )
                        }
                    }

                    // orEmpty() turns a null image list into an empty one, so the adapter is
                    // always composed rather than skipped. This branch wires the detail, photo and
                    // add-record handlers.
                    photoAdapter(
                        situations.imageList.orEmpty(),
                        0,
                        dimens.dp9, dimens.dp9,
                        Modifier
                            .fillMaxWidth()
                            .paddingVertical(dimens.dp5)
                            .paddingHorizontal(dimens.dp15),
                        ShowVisitDetailLambda(viewModel, activity),
                        ShowVisitPhotoAction(viewModel, activity, situations),
                        AddVisitRecordLambda(viewModel, situations)
                    )
                    // The product list is composed only when there is at least one entry. Changes
                    // in it are reported through StoreListSettingsChanged.
                    if (situations.vivifys.isNotEmpty()) {
                        SpuList(
                            Modifier.fillMaxWidth(),
                            situations.vivifys,
                            dimens.dp0,
                            false,

                            StoreListSettingsChanged(viewModel)
                        )
                    }
                } else {
                    // This mirrors the block above but reads coByDisLabels.
                    Column(
                        modifier = Modifier.fillMaxWidth().wrapContentHeight().paddingHorizontal(dimens.dp15),
                        verticalArrangement = Arrangement.spacedBy(dimens.dp10),
                        horizontalAlignment = Alignment.Start
                    ) {
                        situations.coByDisLabels?.let {
                            LabelQualifiedCompose(
                                Modifier.fillMaxWidth().paddingEnd(dimens.dp23),
                                it.list, it.state
                            )
                        }
                    }
                    // It differs from the plain branch in its callbacks: ShowVisitItemLambda and
                    // AddVisitItemLambda take the place of the detail and add-record handlers.
                    photoAdapter(
                        situations.coByImageList.orEmpty(),
                        0,
                        dimens.dp9, dimens.dp9,
                        Modifier
                            .fillMaxWidth()
                            .paddingVertical(dimens.dp5)
                            .paddingHorizontal(dimens.dp15),

                        ShowVisitItemLambda(viewModel, activity),
                        ShowVisitPhotoAction(viewModel, activity, situations),
                        AddVisitItemLambda(viewModel, situations)
                    )
                    // Unlike the plain branch, this list reports through
                    // StoreListSettingsSelected.
                    if (situations.coVivifys.isNotEmpty()) {
                        SpuList(
                            Modifier.fillMaxWidth(),
                            situations.coVivifys,
                            dimens.dp0,
                            false,
                            StoreListSettingsSelected(viewModel)
                        )
                    }
                }
                // A trailing 10dp gap closes whichever of the two branches was drawn.
                HeightSpacer(dimens.dp10)
            }
        } else {

            // The full layout runs in this order: the own-labels heading block, own photos, the
            // co-labels heading block, co photos, then the co-SKU text list.
            Column(
                Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Column(
                    Modifier.fillMaxWidth().paddingHorizontal(dimens.dp15),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Reading expanded through collectState recomposes this block whenever the
                    // view model changes the flag.
                    val expanded by viewModel.collectState(VisitRecordReference)

                    // A divider sits above the heading only if at least one of the label sets
                    // exists. For example, if both disLabels and redLabels are null, the heading
                    // appears with just the 5dp spacer above it.
                    if (situations.disLabels != null || situations.redLabels != null) {
                        HorSpacerLine()
                    }
                    HeightSpacer(dimens.dp5)
                    Text(
                        text = stringResource(id = R.string.savepicture),
                        style = TextStyle(
                            color = colors.text,
                            fontSize = textSizes.sp14,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    // The two label rows are spaced 10dp apart. Red labels override the default
                    // style with the failed color at 13sp.
                    Column(
                        verticalArrangement = Arrangement.spacedBy(dimens.dp10),
                        horizontalAlignment = Alignment.Start
                    ) {
                        situations.disLabels?.let {
                            LabelQualifiedCompose(
                                Modifier.fillMaxWidth().paddingEnd(dimens.dp23),
                                it.list, it.state
                            )
                        }
                        situations.redLabels?.let {
                            LabelQualifiedCompose(
                                Modifier.fillMaxWidth().paddingEnd(dimens.dp23),
                                it.list, it.state,
                                TextStyle(
                                    color = colors.failed,
                                    fontSize = textSizes.sp13
                                )
                            )
                        }
                    }

                    // A closing divider under the labels appears only while expanded is true.
                    if (expanded) {
                        HeightSpacer(dimens.dp5)
                        HorSpacerLine()
                    }
                }
                // Own photos get 10dp vertical padding here, compared with 5dp in the compact
                // layout. They use ShowVisitFileAction as the photo handler.
                photoAdapter(
                    situations.imageList.orEmpty(),
                    0,
                    dimens.dp9, dimens.dp9,
                    Modifier
                        .fillMaxWidth()
                        .paddingVertical(dimens.dp10)
                        .paddingHorizontal(dimens.dp15),
                    ShowVisitItemLambda(viewModel, activity),
                    ShowVisitFileAction(viewModel, activity, situations),
                    AddVisitRecordLambda(viewModel, situations)
                )
                // This heading and its divider are always drawn, even when coByDisLabels is null
                // and no label row follows.
                Column(
                    Modifier.fillMaxWidth().wrapContentHeight().paddingHorizontal(dimens.dp15),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    HorSpacerLine()
                    HeightSpacer(dimens.dp5)
                    Text(
                        text = stringResource(id = R.string.competition_dislabel),
                        style = TextStyle(
                            color = colors.text,
                            fontSize = textSizes.sp14,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    situations.coByDisLabels?.let {
                        LabelQualifiedCompose(
                            Modifier.fillMaxWidth().paddingEnd(dimens.dp23),
                            it.list, it.state
                        )
                    }
                }

                // Co photos use their own set of handlers: dialog, image and save.
                photoAdapter(
                    situations.coByImageList.orEmpty(),
                    0,
                    dimens.dp9, dimens.dp9,
                    Modifier
                        .fillMaxWidth()
                        .paddingVertical(dimens.dp10)
                        .paddingHorizontal(dimens.dp15),
                    ShowVisitDialogLambda(viewModel, activity),
                    ShowVisitImageAction(viewModel, activity, situations),
                    SaveVisitItemLambda(viewModel, situations)
                )
                // A null SKU list is treated as empty, so the snake text appears only when there
                // is at least one entry.
                val list = situations.coBySkuList ?: listOf()
                if (list.isNotEmpty()) {

                    ColumnSnakeTextCompose(
                        Modifier.fillMaxWidth().paddingHorizontal(dimens.dp15),
                        list,
                        ApplyVisitTextLambda(viewModel, situations)
                    )
                }

                // A bottom 10dp gap ends the full layout.
                HeightSpacer(dimens.dp10)
            }
        }
    }
}
