/*
 * Renders the overseer store situation screen in Compose, reading each displayed value from the
 * view model's OverseerStoreSituationState through collectState so every section follows its part
 * of the state. A toolbar sits above a scrollable column of collapsible DropDownTakeItemCompose
 * sections, and a loading dialog is composed next to the layout. The activity is passed in so the
 * toolbar and the section contents can act on it, while the view model supplies state and handles
 * the dialog's cancel. The class keeps no state of its own, and invoke must be called from a
 * composable scope, typically with the scaffold's padding values.
 */
package com.valtaza.agent.activity.overseer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

import com.valtaza.agent.R

import app.theme.ColorPalette
import app.theme.Dimens

import modifier.LoadingDialog
import modifier.paddingBottom
import modifier.paddingTop

import appeal.ui.toolBarWithActions

import visit.ArrangeNoodles
import visit.DropDownTakeItemCompose

import overseer.MileMexTakeSituationViewModel
import overseer.OverseerStoreSituationState

import viewstate.collectState

/**
 * Screen body: toolbar, the scrollable photo sections and the loading dialog.
 */
class OverseerStoreScreenContent(
    private val viewModel: MileMexTakeSituationViewModel,
    private val activity: OverseerStoreSituationActivity
) {

    /**
     * Of the given padding values only the bottom inset is applied to the layout; the top and
     * horizontal parts are not used here.
     */
    @Composable
    operator fun invoke(values: PaddingValues) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .paddingBottom(values.calculateBottomPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The toolbar label follows the title held in state, while the finish action closes
            // the hosting activity directly instead of going through the view model.
            val title by collectState(viewModel, OverseerStoreSituationState::title)
            toolBarWithActions(
                title = title,
                finishAction = { activity.finish() },
            )
            // weight(1f) gives this column whatever height the toolbar leaves, so the vertical
            // scroll has a bounded viewport, and Dimens.dp15 is the gap placed between consecutive
            // sections.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .background(color = ColorPalette.argb4293717228)
                    .padding(horizontal = Dimens.dp5, vertical = Dimens.dp10)
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(Dimens.dp15),
                horizontalAlignment = Alignment.Start
            ) {
                val layoutPhotographyList by collectState(viewModel, OverseerStoreSituationState::layoutPhotographyList)
                // coStatus is collected once here and handed to both of the first two sections, so
                // they always see the same status value.
                val coStatus by collectState(viewModel, OverseerStoreSituationState::coStatus)
                // The first section's body is drawn by DropDownTakeItemContent from the shared
                // status, the photo list, the view model and the activity.
                DropDownTakeItemCompose(
                    title = stringResource(id = R.string.기본사진),
                    backgroundRes = R.drawable.bg_rounded_7eabb3_4th,
                    modifier = Modifier
                        .clip(RoundedCornerShape(Dimens.dp10))
                        .background(colorResource(id = R.color.color_ffffff))
                        .fillMaxWidth()
                        .wrapContentHeight(),
                ) { DropDownTakeItemContent(
                    coStatus,
                    layoutPhotographyList,
                    viewModel,
                    activity,
                ) }
                val vivify by collectState(viewModel, OverseerStoreSituationState::vivify)
                // The second section combines the vivify state with the same coStatus, and
                // VivifyContent receives the view model and activity so it can act on them.
                DropDownTakeItemCompose(
                    title = stringResource(id = R.string.주문상세정보),
                    backgroundRes = R.drawable.bg_vivify,
                    modifier = Modifier
                        .clip(RoundedCornerShape(Dimens.dp10))
                        .background(colorResource(id = R.color.color_ffffff))
                        .fillMaxWidth()
                        .wrapContentHeight(),
                ) { VivifyContent(
                    vivify,
                    coStatus,
                    viewModel,
                    activity
                ) }
                val coVivify by collectState(viewModel, OverseerStoreSituationState::coVivify)
                // The co-vivify section is only shown once its data is present
                if (coVivify != null) {
                    DropDownTakeItemCompose(
                        title = stringResource(id = R.string.双拍点检),
                        backgroundRes = R.drawable.bg_rounded_7eabb3_top_left_top_right,
                        modifier = Modifier
                            .clip(RoundedCornerShape(Dimens.dp10))
                            .background(colorResource(id = R.color.color_ffffff))
                            .fillMaxWidth()
                            .wrapContentHeight(),
                    ) {
                        // The co-vivify card is split into a header, which also gets the activity,
                        // and a body that only gets the data and the view model.
                        ArrangeNoodles(
                            modifier = Modifier
                                .paddingTop(Dimens.dp5)
                                .paddingBottom(Dimens.dp5)
                                .clip(RoundedCornerShape(Dimens.dp15))
                                .background(Color.White)
                                .fillMaxWidth()
                                .wrapContentHeight(),
                            cardHeaderView = {
                                VivifyCardHeader(
                                    coVivify,
                                    viewModel,
                                    activity
                                )
                            },
                        ) {
                            VivifyCardBody(
                                coVivify,
                                viewModel
                            )
                        }
                    }
                }
            }
        }
        // The loading flag is collected outside the outer column, so the dialog is composed as a
        // sibling of the whole layout rather than inside the scrolling area; cancelling it calls
        // viewModel.onResume() instead of clearing a flag here, so the dialog stays shown until
        // the loading state itself changes.
        val loading by collectState(viewModel, OverseerStoreSituationState::loading)
        LoadingDialog(
            isShow = loading,
            onCancel = { viewModel.onResume() }
        )
    }

}
