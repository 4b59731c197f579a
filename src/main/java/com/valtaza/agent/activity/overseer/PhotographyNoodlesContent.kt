/*
 * Renders the photography records from the overseer state with aggregateNewCompose. Text edits go
 * to TextEnteredHandler, which forwards them to inputSkuValueCV, and item taps open the
 * large-picture dialog via PhotoVisitDetailHandler.
 */
package com.valtaza.agent.activity.overseer

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import collector.collectStateAsState
import overseer.MileMexTakeSituationViewModel
import visit.aggregateNewCompose

/**
 * 拍摄面条内容
 *
 * @constructor 创建[PhotographyNoodlesContent]
 * @param viewModel viewModel
 * @param activity 活动
 */
class PhotographyNoodlesContent(
    private val viewModel: MileMexTakeSituationViewModel,
    private val activity: OverseerStoreSituationActivity
) {
    @Composable
    fun ColumnScope.Content() {
        // PhotographyNoodlesProperty selects layoutPhotographyNoodlesListCvNew from the state.
        val photographyList = viewModel.collectStateAsState(
            prop1 = PhotographyNoodlesProperty
        )
        aggregateNewCompose(
            list = photographyList.value,
            onTextChanged = TextEnteredHandler(viewModel),
            onItemDetail = PhotoVisitDetailHandler(viewModel, activity)
        )
    }

}
