/*
 * Draws the store-info photo screen as a composable function value that takes scaffold padding. A
 * fixed toolbar sits above a scrolling column that fills the rest of the height. The column shows
 * one photo drop-down per visit situation and, while a state flag is true, a qualified-items panel
 * below them. Each value shown comes from the view model's state through this package's
 * property-reference objects. User actions go to handler objects built from the view model, the
 * list entry and the activity.
 */
package com.valtaza.agent.activity.kpi.visit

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import com.valtaza.network.R
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingVertical
import com.airbnb.mvrx.compose.collectAsState
import app.evvonor.StoreInfoTakePictureViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import appeal.ui.toolBarWithActions
import app.telemetry.columnQualifiedMonitor
import app.visit2.dropDownTakeItem

/**
 * Implements the composable function type itself, so an instance can be passed wherever a content
 * block taking PaddingValues is expected.
 */
class ComposableContent(
    private val viewModel: StoreInfoTakePictureViewModel,
    private val activity: StoreInfoTakePictureActivity
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        // Only the bottom inset from paddingValues is applied; its top and horizontal values are
        // not used.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .paddingBottom(paddingValues.calculateBottomPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The toolbar is outside the scrolling column, so it stays in place while the list
            // scrolls.
            toolBarWithActions(
                title = viewModel.collectAsState(TitleProperty).value,
                endAction = CloseScreenAction(activity)
            )
            // weight(1f) gives this column the height left over after the toolbar. verticalScroll
            // comes before background and padding, so the padding scrolls with the content.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .background(colorResource(id = R.color.white))
                    .paddingHorizontal(Dimens.dp5)
                    .paddingVertical(Dimens.dp10)
                    .fillMaxWidth()
                    .weight(1.0f),
                verticalArrangement = Arrangement.spacedBy(Dimens.dp15),
                horizontalAlignment = Alignment.Start
            ) {
                val visitSituations = viewModel.collectAsState(VisitSituationsProperty)
                // Items render in list order, one per entry; an empty list shows no drop-downs but
                // still shows the panel if its flag is set.
                visitSituations.value.forEach {
                    // Each item gets its own handler and submit action bound to that entry. Both
                    // objects are built again on every recomposition.
                    dropDownTakeItem(
                        title = it.title,
                        showPhoto = it.thumbnail,
                        modifier = Modifier
                            .clip(RoundedCornerShape(Dimens.dp10))
                            .background(ColorPalette.white)
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        itemHandlers = VisitItemHandlers(viewModel, it, activity),
                        submitPicture = SubmitPictureAction(viewModel, it)
                    )
                }
                // The list property is collected only while this flag is true, so the panel and
                // its subscription leave composition when the flag turns false.
                if (viewModel.collectAsState(ShowQualifiedListProperty).value) {
                    val layoutQualifiedList = viewModel.collectAsState(LayoutQualifiedListProperty)
                    // The handlers receive the State holder itself rather than its current value.
                    columnQualifiedMonitor(
                        modifier = Modifier
                            .clip(RoundedCornerShape(Dimens.dp15))
                            .background(colorResource(id = R.color.white))
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        qualifiedList = layoutQualifiedList.value,
                        headerTitle = R.string.delete_storeinfo_title_tip,
                        bottomTips = R.string.delete_storeinfo_tip,
                        handlers = QualifiedListRenderer(viewModel, layoutQualifiedList)
                    )
                }
            }
        }
    }
}
