/*
 * Lays out the reviewed-stores screen in Compose, taking the scaffold's padding and stacking a
 * toolbar above a padded column with the search field, the store-name row and the refreshable
 * list. Three values come from ListStoresReviewedState through StateCollector: title, storeName
 * and enableLoadMore. User input flows the other way: the search field sends text to
 * viewModel.ActionSearchDataByText, the toolbar calls back into the activity, and the list rows
 * are drawn by activity.getReviewStores.
 */
package com.valtaza.agent.activity.checkStore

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
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import com.valtaza.agent.R

import app.review.state.CheckShopViewModel
import app.review.state.ListStoresReviewedState

import modifier.HeightSpacer
import modifier.paddingStart

import refresh.PullRefreshLayout
import refresh.rememberRefreshState

import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

import widget.negativeTextButton
import appeal.ui.toolBarWithActions

import viewstate.StateCollector

import editor.appCompatEditView

/**
 * Scaffold content of [ListStoresReviewedActivity]: toolbar, search box,
 * store summary row and the pull-to-refresh store list.
 */
class LauncherContent(
    private val activity: ListStoresReviewedActivity,
    private val viewModel: CheckShopViewModel
) {

    /**
     * Declared as an operator so the holder can be called like a composable, as
     * content(paddingValues); the activity and view model are fixed at construction and shared by
     * every recomposition.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Padding comes before fillMaxSize, so the column fills only the space left inside the
        // scaffold's insets.
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Both the text action and the leading icon hand control back to the activity rather
            // than to the view model.
            toolBarWithActions(
                title = stringResource(id = R.string.merchant_review),
                actions = {
                    negativeTextButton(
                        text = stringResource(id = R.string.reviewed_merchants),
                        onClick = { activity.ToReviewedListsPage() }
                    )
                },
                leadingIconClick = { activity.LeadingIconClickEvent() }
            )

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(Dimens.dp10),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Read through property delegation, so the field shows whatever title the view
                // model's state holds at each recomposition.
                val searchTitle by StateCollector.collectAsState(viewModel, ListStoresReviewedState::title)

                // The click callback does nothing; only a search request reaches the view model.
                // Modifier order matters: clip precedes background so the white fill follows the
                // rounded corners, the border reuses the same dp16 shape, and padding comes last
                // so it insets the text within the border.
                appCompatEditView(
                    text = searchTitle,
                    hint = stringResource(id = R.string.please_enter_search_content),
                    onClick = { },
                    onSearchAsRequested = { text -> viewModel.ActionSearchDataByText(text) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .clip(
                            RoundedCornerShape(Dimens.dp16)
                        )
                        .background(Color.White)
                        .border(
                            width = Dimens.dp0_5,
                            color = colorResource(id = R.color.color_f0fe708f),
                            shape = RoundedCornerShape(Dimens.dp16)
                        )
                        .padding(horizontal = Dimens.dp10, vertical = Dimens.dp5)
                )

                HeightSpacer(Dimens.dp8)

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .paddingStart(Dimens.dp12),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.dp5)
                ) {
                    Text(
                        text = stringResource(id = R.string.store_names),
                        style = TextStyle(
                            color = ColorPalette.color_ff666666,
                            fontSize = TextSizes.sp10,
                            fontWeight = FontWeight.Normal
                        )
                    )
                    // Unlike searchTitle, the store name is read inline through value; the label
                    // beside it stays fixed while this text tracks the state.
                    Text(
                        text = StateCollector.collectAsState(viewModel, ListStoresReviewedState::storeName).value,
                        style = TextStyle(
                            color = ColorPalette.Black,
                            fontSize = TextSizes.sp14,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }

                HeightSpacer(Dimens.dp10)

                // weight(1f) gives the list all the height left after the search field, the row
                // and the spacers. Load more is on only while enableLoadMore is true, and the rows
                // themselves come from the activity.
                PullRefreshLayout(
                    state = rememberRefreshState(viewModel.refreshState()),
                    loadMoreState = rememberRefreshState(viewModel.loadMoreState()),
                    useLoadMore = StateCollector.collectAsState(viewModel, ListStoresReviewedState::enableLoadMore).value,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    listView = {
                        activity.getReviewStores(viewModel)
                    }
                )
            }
        }
    }

}
