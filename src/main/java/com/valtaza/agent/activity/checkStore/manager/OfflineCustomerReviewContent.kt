/*
 * Builds the customer review screen as a callable Compose object: a toolbar, then a search field,
 * a count of items to check, and a paged list. Each piece reads its value from the view model's
 * state through collectAsState. A state change therefore recomposes the parts that read it. Edits
 * to the search field go back through SearchTextAction rather than being held locally. The list
 * and its refresh and load-more states share the same view model and activity.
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

import app.checkstore.OfflineStoreViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.toolBarWithActions
import search.searchAppCompatEditView
import modifier.HeightSpacer

import refresh.PullRefreshLayout
import refresh.rememberRefreshState
import app.checkstore.OfflineStoreState

import com.airbnb.mvrx.compose.collectAsState

/**
 * Keeps the activity and view model so invoke can pass them on to the toolbar actions, the back
 * action, the search callback and the list content.
 */
internal class OfflineCustomerReviewContent(
    private val activity: OfflineCustomerReviewActivity,
    private val viewModel: OfflineStoreViewModel,

    ) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // The caller's padding is applied before fillMaxSize, so the whole screen, toolbar
        // included, stays inside the supplied insets.
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Back finishes the activity through FinishAction. The action content is built from
            // the activity and applied to the toolbar's receiver scope.
            toolBarWithActions(
                title = stringResource(id = R.string.title_barcode_scan_store_customer_review),
                actions = { OfflineToolbarTitleContent(activity)(this) },
                onBack = FinishAction(activity)
            )

            // weight(1f) gives this column all the height left below the toolbar. Its children
            // then split that height again.
            Column(
                modifier = Modifier.fillMaxWidth().weight(1f)
                    .padding(all = Dimens.instance.dp10),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The search field shows only what the view model holds, so typed text appears
                // once SearchTextAction has updated the state.
                val searchText by viewModel.collectAsState(SearchTextProperty)

                // Clip and background come before the border, so the white fill follows the same
                // rounded corners as the outline. The padding comes last, so it sits inside the
                // border as inner spacing.
                searchAppCompatEditView(
                    text = searchText,
                    hint = stringResource(R.string.barcode_search_hint_msg),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .clip(RoundedCornerShape(Dimens.instance.dp16))
                        .background(Color.White)
                        .border(
                            Dimens.instance.dp0_5,
                            colorResource(id = R.color.color_dcdcdc),
                            RoundedCornerShape(Dimens.instance.dp16)
                        )
                        .padding(
                            horizontal = Dimens.instance.dp10,
                            vertical = Dimens.instance.dp5
                        ),
                    onValueChange = SearchTextAction(viewModel)
                )

                HeightSpacer(height = Dimens.instance.dp8)

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = Dimens.instance.dp10),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.todo_check_text),
                        style = TextStyle(
                            color = ColorPalette.instance.argb4283321682,
                            fontSize = TextSizes.instance.sp12,
                            fontWeight = FontWeight.Normal
                        )
                    )
                    // totalCount is passed straight to Text as its text, so the state keeps the
                    // count already formatted as text.
                    val checkText by viewModel.collectAsState(OfflineStoreState::totalCount)
                    Text(
                        text = checkText,
                        style = TextStyle(
                            color = ColorPalette.instance.argb4278190104,
                            fontSize = TextSizes.instance.sp16,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
                HeightSpacer(height = Dimens.instance.dp10)

                //Paging Section
                val loadMoreState = rememberRefreshState(viewModel.createSuccessStopAction())
                // The load-more state is built from the view model's success stop action and the
                // refresh state from its failure stop action. Both are handed unchanged to
                // PullRefreshLayout.
                val refreshState = rememberRefreshState(viewModel.createFailureStopAction())

                // Load-more flag from view model state, handed to the list.
                val loadMoreEnable by viewModel.collectAsState(OfflineStoreState::loadMoreEnable)

                // weight(1f) lets the list fill the height left after the search and count rows.
                // loadMoreEnable comes from state on each recomposition. The content lambda
                // creates a ReviewListContent with the same view model and activity, then invokes
                // it.
                PullRefreshLayout(
                    loadMoreState = loadMoreState,
                    refreshState = refreshState,
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    loadMoreEnable = loadMoreEnable,
                    content = { ReviewListContent(viewModel = viewModel, activity = activity)() }
                )
            }
        }
    }
}
