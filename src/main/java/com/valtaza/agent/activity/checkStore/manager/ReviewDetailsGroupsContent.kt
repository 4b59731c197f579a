/*
 * Renders the table for one page, picked by page index, from a list held in the view model state.
 * Page 0 reads tableZmList and page 1 reads tableHnList. Each inner list becomes one row of
 * TableCompose cells. The composable reads the state inside composition, so a change to the
 * selected list redraws the table.
 */
package com.valtaza.agent.activity.checkStore.manager

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.UiComposable
import androidx.compose.ui.draw.clip
import app.checkstore.OfflineReviewViewModel
import app.checkstore.TableCompose
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import modifier.HorSpacerLine
import modifier.paddingVertical
import com.airbnb.mvrx.compose.collectAsState

/**
 * Content of one page of [ReviewDetailsActivity]: pages 0 and 1 show their table groups as
 * bordered rows of cells, with a divider line between groups; any other page is empty.
 */
internal class ReviewDetailsGroupsContent(
    private val viewModel: OfflineReviewViewModel,
) {

    @Composable
    @UiComposable
    @JvmName("renderGroups")
    fun renderGroups(idx: Int) {
        // Any index other than 0 or 1 falls to the else branch and draws nothing, without an
        // error.
        when (idx) {
            0 -> {
                // Clipping and the border use the same shape, so cells are cut at the rounded
                // corners and the border traces the same outline.
                Column(
                    Modifier.fillMaxWidth()
                        .clip(ShapeTheme.shape2)
                        .border(
                            Dimens.lineWidth,
                            ColorPalette.lineColor,
                            ShapeTheme.shape2
                        )
                ) {
                    // The selector reads only tableZmList from the state, and the delegate yields
                    // the current list each time this block composes.
                    val groups by viewModel.collectAsState { it.tableZmList }
                    // An empty outer list leaves only the empty bordered column.
                    groups.forEachIndexed { i, group ->
                        Row(Modifier.fillMaxWidth()) {
                            // Weights are relative, e.g. with three cells, 1.3 + 1 + 1 = 3.3, so
                            // the first cell gets about 39% of the width and each other cell about
                            // 30%.
                            group.forEachIndexed { j, cell ->
                                // The first column is slightly wider than the others.
                                TableCompose(
                                    Modifier.weight(if (j == 0) 1.3f else 1.0f)
                                        .paddingVertical(Dimens.cellPadding),
                                    cell
                                )
                            }
                        }
                        // Dividers go only between groups: three groups get lines after indexes 0
                        // and 1, and the outer border closes the bottom.
                        if (i != groups.lastIndex) {
                            val lineColor = ColorPalette.lineColor
                            HorSpacerLine(Dimens.lineWidth, lineColor)
                        }
                    }
                }
            }

            // This branch repeats the page 0 layout with a different list, so layout changes must
            // be made in both branches.
            1 -> {
                Column(
                    Modifier.fillMaxWidth()
                        .clip(ShapeTheme.shape2)
                        .border(
                            Dimens.lineWidth,
                            ColorPalette.lineColor,
                            ShapeTheme.shape2
                        )
                ) {
                    val groups by viewModel.collectAsState { it.tableHnList }
                    groups.forEachIndexed { k, group ->
                        Row(Modifier.fillMaxWidth()) {
                            group.forEachIndexed { l, cell ->
                                TableCompose(
                                    Modifier.weight(if (l == 0) 1.3f else 1.0f)
                                        .paddingVertical(Dimens.cellPadding),
                                    cell
                                )
                            }
                        }
                        val lastIndex = groups.lastIndex
                        if (k != lastIndex) {
                            val lineColor = ColorPalette.lineColor
                            HorSpacerLine(Dimens.lineWidth, lineColor)
                        }
                    }
                }
            }

            else -> Unit
        }
    }
}
