/*
 * Builds the screen where a visit's photos are taken: a toolbar, then a scrollable stack of
 * collapsible photo sections, an optional qualification checklist, and a loading dialog. Every
 * value is collected from MileMexVisitViewModel as Compose state, so each part recomposes when its
 * own property changes. The visibility of two parts depends on that state: the assist section
 * appears only when coVivifyProperty is non-null, and the checklist only when coStatusProperty is
 * true. The same status state object goes to both of the first two section bodies. The host
 * activity is used to close the screen and is handed to each section body.
 */
package com.valtaza.agent.activity.kpi.mileMex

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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.valtaza.agent.R
import modifier.LoadingDialog
import modifier.paddingBottom
import app.telemetry.columnQualifiedMonitor
import com.airbnb.mvrx.compose.collectAsState
import app.theme.ColorPalette
import app.theme.Dimens
import appeal.ui.toolBarWithActions
import app.visit2.MileMexTakeSituationState
import app.visit2.dropDownTakeItem
import milemex.MileMexVisitViewModel

class MileMexTakeSituationContent(
    private val viewModel: MileMexVisitViewModel,
    private val activity: MileMexTakeSituationActivity
) {
    /**
     * Takes the scaffold's content padding, but only its bottom value is applied; the top inset is
     * not used here.
     */
    @Composable
    operator fun invoke(contentPadding: PaddingValues) {
        val modifierContent = Modifier
            .fillMaxSize()
            .paddingBottom(contentPadding.calculateBottomPadding())
        Column(
            modifier = modifierContent,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null title is shown as an empty string rather than hiding the toolbar.
            val title by viewModel.collectAsState(titleProperty)
            toolBarWithActions(
                title = title ?: "",
                onBack = { activity.finish() },
            )
            val scrollState = rememberScrollState()
            val content = Modifier
                .verticalScroll(scrollState)
                .background(ColorPalette.pageBackground)
            // weight(1f) makes the scrolling column take all the height left under the toolbar
            // inside the full-size outer column.
            Column(
                modifier = content
                    .padding(horizontal = Dimens.pagePadding, vertical = Dimens.dp15)
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
                horizontalAlignment = Alignment.Start,
            ) {
                // Kept as a State object, without delegation, so the section body reads the
                // current list itself when it recomposes.
                val photoItems = viewModel.collectAsState(MileMexTakeSituationState::layoutPhotographyList)
                val status = viewModel.collectAsState(coStatusProperty)
                dropDownTakeItem(
                    title = stringResource(R.string.visit_take_double_photo),
                    iconRes = R.drawable.visiting_double_shoot,
                    modifier = Modifier
                        .clip(RoundedCornerShape(Dimens.dp15))
                        .background(colorResource(R.color.color_F4F5F7))
                        .fillMaxWidth()
                        .wrapContentHeight(),
                ) {
                    // The section body is invoked with this drop-down's scope as its receiver.
                    with(DropDownTakeItemContent(status, photoItems, viewModel, activity)) { invoke() }
                }

                val vivifyData = viewModel.collectAsState(vivifyProperty)
                dropDownTakeItem(
                    title = stringResource(R.string.vivify_photos),
                    iconRes = R.drawable.vivify_photos,
                    modifier = Modifier
                        .clip(RoundedCornerShape(Dimens.dp15))
                        .background(colorResource(R.color.color_F4F5F7))
                        .fillMaxWidth()
                        .wrapContentHeight(),
                ) {
                    // The same receiver scope is passed here as an explicit argument to the body's
                    // invoke operator.
                    VivifyDropDownTakeItemContent(vivifyData, status, viewModel, activity)(this)
                }

                val coVivifyData = viewModel.collectAsState(coVivifyProperty)
                // Reading the value here makes the whole assist section come and go as
                // coVivifyProperty switches between null and non-null.
                if (coVivifyData.value != null) {
                    dropDownTakeItem(
                        title = stringResource(R.string.project_item_sdh_assist),
                        iconRes = R.drawable.icon_tc_visit_photograph,
                        modifier = Modifier
                            .clip(RoundedCornerShape(Dimens.dp15))
                            .background(colorResource(R.color.color_F4F5F7))
                            .fillMaxWidth()
                            .wrapContentHeight(),
                    ) {
                        with(NoodlesDropDownTakeItemContent(coVivifyData, viewModel, activity)) { invoke() }
                    }
                }
                // The checklist is only composed while status is true; when it turns false the
                // list is no longer collected or shown.
                if (status.value) {
                    val qualifiedList by viewModel.collectAsState(MileMexTakeSituationState::layoutQualifiedList)
                    // The modifier chain clips and paints grey, insets by pagePadding, then clips
                    // and paints white, giving a white card inside a grey border of page-padding
                    // width.
                    columnQualifiedMonitor(
                        qualifiedList,
                        Modifier
                            .clip(RoundedCornerShape(Dimens.dp10))
                            .background(colorResource(R.color.color_F4F5F7))
                            .padding(Dimens.pagePadding)
                            .clip(RoundedCornerShape(Dimens.dp10))
                            .background(colorResource(com.valtaza.network.R.color.white))
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        onCheckedChange = QualifiedStateChangeLambda(viewModel),
                    )
                }
            }
        }
        // The loading dialog is placed outside the column, so it is not part of the scrolling
        // layout. Dismissing it resets the loading flag.
        val isLoading by viewModel.collectAsState(loadingProperty)
        // The dialog's visibility follows loadingProperty on each recomposition.
        LoadingDialog(show = isLoading, onDismiss = ReloadLambda(viewModel))
    }
}
