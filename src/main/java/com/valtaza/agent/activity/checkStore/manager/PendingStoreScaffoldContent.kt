/*
 * Lays out the pending store review body as a padded column holding a search field, a caption with
 * the current count, and a pull-refresh area containing the store list. Each shown value is
 * collected from the view model through StateCollector using a property reference. Text edits go
 * back through onSearchTextChanged, so the field always shows the state's text. Two remembered
 * RefreshState objects, each built around a stop action from the view model, go to
 * PullRefreshLayout together with the load-more flag, and PendingStoreListCompose draws the list
 * inside it.
 */
package com.valtaza.agent.activity.checkStore.manager

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.valtaza.agent.R
import app.checkstore.PendingStoreReviewViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import refresh.PullRefreshLayout
import refresh.RefreshState
import refresh.rememberRefreshState
import modifier.HeightSpacer
import viewstate.StateCollector
import search.searchAppCompatEditView

internal class PendingStoreScaffoldContent(
    private val viewModel: PendingStoreReviewViewModel,
    private val activity: PendingStoreReviewActivity,
) {
    @Composable
    operator fun invoke(scaffoldPadding: PaddingValues) {
        val dimens = Dimens.instance
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(dimens.getDp10()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Reading .value during composition subscribes this body, so each change to the
            // state's search text recomposes the field with the new query.
            val searchText: State<String> = StateCollector.collectState(viewModel, SearchTextAccessor)
            val query: String = readSearchText(searchText)
            // The view model is told on every text change; submitting does nothing more.
            val onQueryTextChange: (String) -> Unit = { viewModel.onSearchTextChanged(it) }

            // Clip comes before background and border so the white fill stays inside the rounded
            // corners; padding comes last so it insets the text rather than the outline.
            val searchModifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .clip(RoundedCornerShape(dimens.getCornerRadius()))
                .background(color = Color.White)
                .border(
                    width = dimens.getDp1(),
                    color = colorResource(R.color.color_e5),
                    shape = RoundedCornerShape(dimens.getCornerRadius()),
                )
                .padding(horizontal = dimens.getDp10(), vertical = dimens.getInputVerticalPadding())

            searchAppCompatEditView(
                text = query,
                hint = stringResource(R.string.input_store_),
                modifier = searchModifier,
                onValueChange = onQueryTextChange,
            )

            HeightSpacer(dimens.getSectionSpacing())

            // The label and the count share one row and are centered vertically, so their
            // different font sizes line up.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = dimens.getDp10()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.current_counts),
                    style = TextStyle(
                        color = ColorPalette.instance.getLabelTextColor(),
                        fontSize = TextSizes.instance.sp12,
                        fontWeight = FontWeight.Normal,
                    ),
                )
                // The collected value is cast to State<String>; the annotation silences the
                // unchecked warning that this generic cast raises.
                @Suppress("UNCHECKED_CAST")
                val caption = StateCollector.collectState(viewModel, PendingTotalCountProperty) as State<String>
                Text(
                    text = readCaption(caption),
                    style = TextStyle(
                        color = ColorPalette.instance.getValueTextColor(),
                        fontSize = TextSizes.instance.getValueTextSize(),
                        fontWeight = FontWeight.Bold,
                    ),
                )
            }

            HeightSpacer(dimens.getDp10())

            // Two separate pull states: load-more appends a page, pull-to-refresh reloads the list.
            val loading: RefreshState = rememberRefreshState(viewModel.createSuccessStopAction())
            // pullState, built with the failure stop action, is passed as refreshState, while
            // loading, built with the success stop action, is passed as loadMoreState.
            val pullState: RefreshState = rememberRefreshState(viewModel.createFailureStopAction())
            // The flag is collected like the other values, so a change to the load-more flag
            // recomposes this body and updates PullRefreshLayout.
            val loadMoreEnabledFlag = readLoadMoreEnable(StateCollector.collectState(viewModel, LoadMoreEnableAccessor))

            // weight(1f) gives the refresh area all the height that the search field, the caption
            // and the spacers leave in the column.
            PullRefreshLayout(
                refreshState = pullState,
                loadMoreState = loading,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                loadMoreEnable = loadMoreEnabledFlag,
            ) {
                // A new PendingStoreListCompose is made on each recomposition; it carries only the
                // view model and activity references.
                PendingStoreListCompose(viewModel, activity)()
            }
        }
    }

    /**
     * These helpers unwrap collected states; calling them during composition ties recomposition to
     * those values.
     */
    private companion object {
        fun readSearchText(state: State<String>): String = state.value
        fun readCaption(state: State<String>): String = state.value
        fun readLoadMoreEnable(state: State<Boolean>): Boolean = state.value
    }
}
