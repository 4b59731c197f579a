/*
 * Shows an inspection report screen built with Compose. The activity's launcher content obtains a
 * Mavericks view model for OverseerInspectionReportState, fills the screen with a scaffold whose
 * body comes from PagerContent, and overlays a loading dialog driven by the state's loading flag.
 * ContentPageCompose wraps one report page in a pull-to-refresh layout and forwards filter,
 * calendar and item callbacks to ReportContentComposable.
 */
package com.valtaza.agent.activity.overseer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.base.AbBaseComposeActivity
import modifier.LoadingDialog
import overseer.InspectionItem
import overseer.InspectionReport
import overseer.OverseerInspectionReportState
import overseer.SuperviseViewModel
import refresh.PullRefreshLayout
import refresh.RefreshState
import refresh.rememberRefreshState
import app.theme.ColorPalette
import app.theme.Dimens

class OverseerInspectionReportActivity : AbBaseComposeActivity() {
    @Composable
    override fun OnLauncherCompose() {
        val viewModel = mavericksViewModel<SuperviseViewModel, OverseerInspectionReportState>()
        val coroutineScope = rememberCoroutineScope()
        Scaffold(
            modifier = Modifier.fillMaxSize().navigationBarsPadding(),
            backgroundColor = ColorPalette.pageBackground()
        ) {
            // PagerContent returns a function that is called at once with the scaffold's inner
            // padding, so the pages lay out inside the scaffold's insets.
            PagerContent(viewModel, this, coroutineScope)(it)
        }
        // The delegate reads only the loading field, so the dialog below recomposes whenever that
        // flag changes.
        val isLoading by viewModel.collectAsState { it.loading }
        // Dismissing the dialog calls onResume on the view model rather than only hiding it.
        LoadingDialog(show = isLoading, onDismiss = { viewModel.onResume() })
    }

    /**
     * The default modifier pads by dp10, paints the white background, then pads by dp10 again, so
     * the content sits inset inside the white card.
     */
    @Composable
    fun ContentPageCompose(
        modifier: Modifier = Modifier
            .fillMaxSize()
            .padding(Dimens.dp10)
            .background(ColorPalette.whiteAlias())
            .padding(Dimens.dp10),
        model: InspectionReport,
        refreshState: (RefreshState) -> Unit,
        onFilterSelect: (Int, FilterItem) -> Unit,
        onShowCalendarDialog:(Int) -> Unit,
        onItemClick:(InspectionItem, Int?) -> Unit,
    ) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart,

            ) {
            // The caller's refresh callback is wrapped in remembered refresh state, and the
            // report's type is passed to ReportContentComposable as a separate argument.
            PullRefreshLayout(
                refreshState = rememberRefreshState(refreshState),
                loadMoreState = rememberRefreshState {},
                modifier = Modifier.matchParentSize(),
                loadMoreEnable = true,
                content = {
                    ReportContentComposable(
                        model,
                        { index, item -> onFilterSelect(index, item) },
                        model.type,
                        onShowCalendarDialog,
                        onItemClick
                    )()
                }
            )
        }
    }
}
