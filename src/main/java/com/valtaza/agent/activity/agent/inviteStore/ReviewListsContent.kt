/*
 * Renders one of two review tables for a pager page. The page number picks which table to read
 * from the view model's state. Each table is drawn as a rounded, bordered column of rows, each row
 * a run of TableCompose cells, with thin lines between rows.
 */
package com.valtaza.agent.activity.agent.inviteStore

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip

import app.checkstore.TableCompose
import app.checkstore.TableItem

import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme

import modifier.HorSpacerLine
import modifier.paddingVertical

import viewstate.collect

import app.invite.store.InviteStoreReviewDetailsViewModel

/**
 * Page content of the review details: page 0 and page 1 each show a bordered table whose rows
 * are separated by lines; any other page shows nothing.
 */
class ReviewListsContent(private val viewModel: InviteStoreReviewDetailsViewModel) {
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    operator fun invoke(page: Int) {
        // Pages 0 and 1 differ only in the state field they read. Any other page number composes
        // nothing.
        if (page == 0) {
            // Clip and border use the same shape, so the rounded outline matches the clipped
            // content. The finished modifier is handed to Column through let.
            Modifier.fillMaxWidth()
                .clip(ShapeTheme.shape2)
                .border(Dimens.dp0_5, ColorPalette.argb4294111986, ShapeTheme.shape2)
                .let {
                    Column(it) {
                        // The table is read through the delegate that collect returns, inside the
                        // Column. It is a list of rows, and each row is a list of cells.
                        val table by viewModel.collect { viewState -> viewState.zmTable }
                        table.forEachIndexed { index: Int, list: List<TableItem> ->
                            Row(modifier = Modifier.fillMaxWidth()) {
                                // Here index and table shadow the outer names and mean the cell's
                                // position and the cell. Cell 0 gets weight 1.3 and the rest 1.0.
                                // With three cells the first takes 1.3/3.3, about 39% of the
                                // width, and the others about 30% each.
                                list.forEachIndexed { index, table ->
                                    TableCompose(
                                        Modifier
                                            .weight(if (index == 0) 1.3f else 1.0f)
                                            .paddingVertical(Dimens.dp10),
                                        table
                                    )
                                }
                            }
                            // Outside the Row, table is the whole table again, so lines fall only
                            // between rows. Three rows get two lines, and one row or an empty
                            // table gets none.
                            if(index!=table.lastIndex){
                                HorSpacerLine(height = Dimens.dp0_5, color = ColorPalette.argb4294111986)
                            }
                        }
                    }
                }
        } else if (page == 1) {
            Modifier.fillMaxWidth()
                .clip(ShapeTheme.shape2)
                .border(Dimens.dp0_5, ColorPalette.argb4294111986, ShapeTheme.shape2)
                .let {
                    Column(it) {
                        // Same layout as page 0, but fed from hnTable instead of zmTable.
                        val table by viewModel.collect { viewState -> viewState.hnTable }
                        table.forEachIndexed { index: Int, list: List<TableItem> ->
                            Row(modifier = Modifier.fillMaxWidth()) {
                                list.forEachIndexed { index, table ->
                                    TableCompose(
                                        Modifier
                                            .weight(if (index == 0) 1.3f else 1.0f)
                                            .paddingVertical(Dimens.dp10),
                                        table
                                    )
                                }
                            }
                            // Same rule as page 0, with lines in the border's color and width.
                            if(index!=table.lastIndex){
                                HorSpacerLine(height = Dimens.dp0_5, color = ColorPalette.argb4294111986)
                            }
                        }
                    }
                }
        }
    }
}
