/*
 * Builds the scaffold's screen body: a toolbar, a search field, a label with a total count, and a
 * pull-to-refresh list that fills the remaining height. The class is itself a composable function
 * of the scaffold's PaddingValues, so the caller can pass an instance wherever a content lambda is
 * expected. Displayed values come from the view model through StateCollector.collect with a
 * property object. User input flows back through small action objects, such as
 * SearchTextChangeAction, that hold the view model. Reading those State values during composition
 * makes this content recompose whenever the view model's values change.
 */
package com.valtaza.agent.activity.checkStore.manager

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import app.checkstore.SpecialStoreReviewViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.toolBarWithActions
import search.searchAppCompatEditView
import com.valtaza.agent.R
import refresh.rememberRefreshState
import refresh.PullRefreshLayout
import modifier.HeightSpacer
import modifier.paddingStart
import viewstate.StateCollector

/**
 * Holds the activity and view model so the action and content objects created during composition
 * can reach them.
 */
internal class SpecialStoreScaffoldContent(
    private val activity: SpecialStoreActivity,
    private val viewModel: SpecialStoreReviewViewModel,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        // The outer padding applies the scaffold's insets before anything is drawn, and
        // fillMaxSize gives the nested layout a bounded height to divide.
        Column(
            modifier = Modifier.padding(paddingValues).fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            toolBarWithActions(
                title = stringResource(R.string.string_hdfagent_39),
                actions = ToolbarTitleContent(activity),
                actionIcon = (FinishActivityAction(activity)),
            )
            // Content padding applies below the toolbar only, and fillMaxSize lets the weighted
            // refresh layout stretch to the bottom.
            Column(
                modifier = Modifier.fillMaxSize().padding(Dimens.dp10),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The search text is read through unwrapTitle, so each change in the view model
                // recomposes the field with the new text.
                val searchTextState = StateCollector.collect(viewModel, SpecialSearchTextProperty.INSTANCE)
                // Modifier order matters here: clip and background come before border and the
                // inner padding, so the white fill and outline follow the rounded shape and the
                // text padding sits inside the outline.
                searchAppCompatEditView(
                    searchText = searchTextState.unwrapTitle(),
                    hint = stringResource(R.string.string_hdfagent_45),
                    modifier =
                        Modifier.fillMaxWidth()
                            .height(IntrinsicSize.Min)
                            .clip(RoundedCornerShape(Dimens.dp16))
                            .background(Color.White)
                            .border(
                                Dimens.dp0_5,
                                colorResource(R.color.color_hdfagent_ccc),
                                RoundedCornerShape(Dimens.dp16),
                            )
                            .padding(horizontal = Dimens.dp10, vertical = Dimens.dp5),
                    onEndIconClick = NoOpBooleanAction.INSTANCE,
                    onTextChanged = SearchTextChangeAction(viewModel),
                )
                HeightSpacer(Dimens.dp8)
                Row(
                    modifier = Modifier.fillMaxWidth().paddingStart(Dimens.dp12),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.dp5),
                ) {
                    Text(
                        text = stringResource(R.string.string_hdfagent_14),
                        style =
                            TextStyle(
                                color = ColorPalette.argb4288914088,
                                fontSize = TextSizes.sp10,
                                fontWeight = FontWeight.Normal,
                            ),
                    )
                    // The count is collected and read in one expression, so each change recomposes
                    // this Text with the current value.
                    Text(
                        text =
                            StateCollector.collect(viewModel, SpecialTotalCountProperty.INSTANCE)
                                .unwrapSubtitle(),
                        style =
                            TextStyle(
                                color = ColorPalette.argb4278190104,
                                fontSize = TextSizes.sp14,
                                fontWeight = FontWeight.Bold,
                            ),
                    )
                }
                HeightSpacer(Dimens.dp10)
                // weight(1.0f) gives the list whatever height is left after the search field,
                // spacers and count row. loadMoreEnable is re-read from the view model on every
                // recomposition.
                PullRefreshLayout(
                    refreshState = rememberRefreshState(viewModel.refreshSource()),
                    loadMoreState = rememberRefreshState(viewModel.loadMoreSource()),
                    modifier = Modifier.fillMaxWidth().weight(1.0f),
                    loadMoreEnable =
                        StateCollector.collect(viewModel, LoadMoreEnabledProperty)
                            .unwrapFlag(),
                    content = StoreListContent(viewModel, activity),
                )
            }
        }
    }

    /**
     * Each helper only reads State.value; reading it inside composition is what subscribes the
     * caller to that state.
     */
    companion object {
        private fun State<String>.unwrapTitle(): String = value

        private fun State<String>.unwrapSubtitle(): String = value

        private fun State<Boolean>.unwrapFlag(): Boolean = value
    }
}
