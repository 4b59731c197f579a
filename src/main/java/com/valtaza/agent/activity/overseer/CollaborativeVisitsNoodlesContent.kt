/*
 * Shows a collaborative-visit section: a title over a photo grid of the visit items in state.
 * Unlike CollaborativeVisitsListContent, it wraps both in its own Column and passes only a tap
 * handler, which opens the large-picture dialog through ShowVisitDetailHandler.
 */
package com.valtaza.agent.activity.overseer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.VisitItem
import modifier.paddingTop
import modifier.paddingVertical
import overseer.MileMexTakeSituationViewModel
import app.theme.Dimens
import visit.labelTitle
import visit.photoAdapter

/**
 * 协作访问面条内容
 *
 * @constructor 创建[CollaborativeVisitsNoodlesContent]
 * @param state 访问项列表状态
 * @param viewModel viewModel
 * @param activity 活动
 */
class CollaborativeVisitsNoodlesContent(
    private val state: State<List<VisitItem>>,
    private val viewModel: MileMexTakeSituationViewModel,
    private val activity: OverseerStoreSituationActivity
) {
    /**
     * Builds a nested Column, so the section becomes one full-width child of the caller's column.
     */
    @Composable
    fun ColumnScope.Content() {
        // Top arrangement with Start alignment stacks the title first, then the grid, both aligned
        // to the leading edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title comes from the collaborative_visit string, with dp15 top padding.
            labelTitle(
                title = stringResource(id = R.string.collaborative_visit),
                modifier = Modifier.wrapContentSize().paddingTop(Dimens.dp15)
            )

            // No dialListener is given, so the grid uses whatever default photoAdapter declares.
            photoAdapter(
                state.value,
                verticalSpacing = Dimens.dp9,
                horizontalSpacing = Dimens.dp9,
                modifier = Modifier.fillMaxWidth().wrapContentHeight().paddingVertical(Dimens.dp15),
                clickListener = ShowVisitDetailHandler(viewModel = viewModel, activity = activity),
            )
        }

    }
}
