/*
 * Renders a full-height screen body as a Compose content lambda that takes scaffold padding. It
 * shows a toolbar with a back action, then a scrolling list of collapsible cards, one per
 * situation collected from the view model. The activity supplies the back handler and is passed,
 * with the view model, to each card's content renderer.
 */
package com.valtaza.agent.activity.overseer.terminal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import com.valtaza.agent.R
import app.visit2.dropDownTakeItem
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingVertical
import app.overseer.StoreSituationViewModel
import viewstate.collectState
import app.theme.ColorPalette
import app.theme.Dimens
import appeal.ui.toolBarWithActions

class StoreListContentLambda(
    private val activity:TerminalStoreSituationActivity,
    private val viewModel: StoreSituationViewModel
) : @Composable ((PaddingValues) -> Unit) {
    @Composable
    override fun invoke(p1: PaddingValues) {
        // Only the bottom inset from the padding is applied; the top and sides are not consumed
        // here, so the toolbar sits at the column's top edge.
        Column(
            modifier = Modifier.fillMaxSize().paddingBottom(p1.calculateBottomPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            toolBarWithActions(
                "终端店情拍照",
                onBack = StoreListFinishLambda(activity)
            )
            // weight(1f) gives this list all the height left below the toolbar, so it scrolls
            // within that space instead of pushing the column past the screen.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .background(colorResource(R.color.c_eee))
                    .paddingHorizontal(Dimens.dp5)
                    .paddingVertical(Dimens.dp10)
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(Dimens.dp15),
                horizontalAlignment = Alignment.Start
            ) {
                // This is collected inside composition, so each new situation list recomposes this
                // column and rebuilds the cards; an empty list leaves only the grey background.
                val situationsState by collectState(viewModel, VisitSituationsReference)
                for (situation in situationsState) {
                    // Every card starts collapsed; its content builds a SituationContent for that
                    // situation and calls it directly.
                    dropDownTakeItem(
                        title = situation.title,
                        review = situation.toReview,
                        modifier = Modifier
                            .clip(RoundedCornerShape(Dimens.dp10))
                            .background(color = ColorPalette.cardBackground)
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        initialExpanded = false,
                        content = { SituationContent(situation, viewModel, activity).run { invoke() } }
                    )
                }
            }
        }
    }
}
