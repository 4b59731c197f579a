/*
 * Renders the visit items held in state as a photo grid in the caller's column. A tap opens a
 * large-picture dialog via VisitDetailHandler, and the dial action opens the call dialog, whose
 * chosen path UploadPathHandler uploads.
 */
package com.valtaza.agent.activity.overseer

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.valtaza.agent.api.datamodule.VisitItem
import modifier.paddingVertical
import overseer.MileMexTakeSituationViewModel
import app.theme.Dimens
import visit.photoAdapter

/**
 * 协作查访列表内容
 *
 * @constructor 创建[CollaborativeVisitsListContent]
 * @param state 访问项列表状态
 * @param viewModel viewModel
 * @param activity 活动
 */
class CollaborativeVisitsListContent(
    private val state: State<List<VisitItem>>,
    private val viewModel: MileMexTakeSituationViewModel,
    private val activity: OverseerStoreSituationActivity
) {
    /**
     * Runs only within a Column's content and adds no container of its own.
     */
    @Composable
    fun ColumnScope.Content() {
        // Reading state.value here makes the grid recompose when the list changes.
        photoAdapter(
            list = state.value,
            verticalSpacing = Dimens.dp9,
            horizontalSpacing = Dimens.dp9,
            modifier = Modifier.fillMaxWidth().wrapContentHeight().paddingVertical(Dimens.dp15),
            clickListener = VisitDetailHandler(viewModel, activity),
            dialListener = ShowCallDialogAction(viewModel, activity)
        )
    }
}
