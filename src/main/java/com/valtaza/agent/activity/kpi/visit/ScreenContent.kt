/*
 * Builds the screen layout from view-model state. Each section reads one slice of state through
 * collectAsState with a property reference and unwraps the returned State to its value. User edits
 * go back through view-model calls. The outer column fills the screen and pads only its bottom.
 * The inner column holds the sections and scrolls.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import app.evvonor.LostVisitState
import app.evvonor.LostVisitViewModel
import evvonor.lossTakePicture
import evvonor.lostNote
import evvonor.reasonItem
import app.evvonor.tencentMap
import app.theme.ColorPalette
import app.theme.Dimens
import appeal.ui.toolBarWithActions
import modifier.HeightSpacer
import modifier.paddingBottom
import com.airbnb.mvrx.compose.collectAsState

import com.valtaza.agent.R
import com.valtaza.agent.api.data.LatLngDes
import com.valtaza.agent.api.data.NoteModel
import com.valtaza.agent.api.data.PriceTrueModel
import com.valtaza.agent.api.data.Reason

// Scaffold content of the lost-visit screen: toolbar, then a scrolling column of
// reason, photo, location and note sections bound to the view model's state.
internal class ScreenContent(
    private val activity: LostVisitActivity,
    private val viewModel: LostVisitViewModel,
) {

    /**
     * Reading state.value during composition subscribes the calling composable, so a change to
     * that slice recomposes the section that reads it.
     */
    fun unwrapReason(state: State<Reason>): Reason = state.value

    fun unwrapPriceTrue(state: State<PriceTrueModel>): PriceTrueModel = state.value

    fun unwrapLatLng(state: State<LatLngDes>): LatLngDes = state.value

    fun unwrapNote(state: State<NoteModel>): NoteModel = state.value

    /**
     * Only the bottom inset of the scaffold padding is applied, and its top and side values are
     * ignored.
     */
    @Composable
    operator fun invoke(
        values: PaddingValues,
    ) {
        // Background comes before paddingBottom, so the colour also fills the bottom inset area.
        Column(
            modifier = Modifier
                .background(ColorPalette.White_F6F3F8)
                .fillMaxSize()
                .paddingBottom(values.calculateBottomPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Back finishes the activity directly, without going through the view model.
            toolBarWithActions(
                title = stringResource(R.string.lost_evidence),
                onBack = { activity.finish() }
            )
            // Leaves a half-dp gap between the toolbar and the scrolling content.
            HeightSpacer(height = Dimens.dp0_5)
            // rememberScrollState keeps the scroll offset across recompositions, and spacedBy puts
            // Dimens.dp10 between every pair of sections.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
                horizontalAlignment = Alignment.Start,
            ) {
                // The first callback argument is dropped, and only the text reaches setText.
                reasonItem(
                    data = unwrapReason(viewModel.collectAsState(ReasonProperty)),
                    onReasonChange = { _, text -> viewModel.setText(text) }
                )
                // Neither callback passes the picture. A change triggers validateRemark and a
                // capture request triggers checkPhotoUpload.
                lossTakePicture(
                    data = unwrapPriceTrue(viewModel.collectAsState(PriceTrueProperty)),
                    onPictureChange = { viewModel.validateRemark() },
                    onTakePicture = { viewModel.checkPhotoUpload() }
                )
                // The inline property reference here selects state the same way as the ...Property
                // values above. A tap on the card locates again (showAlert asks for the permission).
                tencentMap(
                    latLngDes = unwrapLatLng(viewModel.collectAsState(LostVisitState::latLngDes)),
                    onClick = { viewModel.showAlert() }
                )
                // Each edit of the note is passed unchanged to setRemark.
                lostNote(
                    data = unwrapNote(viewModel.collectAsState(LostVisitState::noteModel)),
                    onNoteChange = { viewModel.setRemark(it) }
                )
            }
        }
    }
}
