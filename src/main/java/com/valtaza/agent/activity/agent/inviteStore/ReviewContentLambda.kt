/*
 * Draws the body of the invite store review screen as a composable lambda that takes the
 * scaffold's padding. It stacks a toolbar, a search field, a row with today's invite count, and a
 * pull-to-refresh list. Search text, total count and the load-more flag are each read from
 * SpecialStoreViewModel state through collectAsState, so a change to any one of them recomposes
 * this body. Search edits go to a SearchHandler built on the same view model, and the list content
 * comes from ReviewList.
 */
package com.valtaza.agent.activity.agent.inviteStore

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.valtaza.agent.R
import modifier.HeightSpacer
import modifier.paddingStart
import refresh.PullRefreshLayout
import refresh.rememberRefreshState
import com.airbnb.mvrx.compose.collectAsState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.toolBarWithActions
import app.invite.store.InviteStoreReviewState
import app.invite.store.SpecialStoreViewModel
import search.searchAppCompatEditView

class ReviewContentLambda(
    private val activity: InviteStoreReviewActivity,
    private val viewModel: SpecialStoreViewModel
) : @Composable (PaddingValues) -> Unit {

    /**
     * Applies the scaffold padding first, so no content sits under the bars that the host
     * reserves.
     */
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        // The dimension, colour and text-size singletons are read once here and shared by every
        // child below.
        val dims = Dimens.instance
        val palette = ColorPalette.instance
        val textSizes = TextSizes.instance
        Column(
            Modifier
                .padding(paddingValues)
                .fillMaxSize(),
            Arrangement.Top,
            Alignment.Start
        ) {
            // The toolbar is outside the inner padded column, so it spans the full width. Its
            // actions are ToolbarContent composed for the activity, and back presses go to
            // FinishAction.
            toolBarWithActions(
                stringResource(R.string.invite_store_review),
                actions = { with(ToolbarContent(activity)) { invoke() } },
                onBack = FinishAction(activity)
            )
            // The inner column adds dp10 padding on every side around the search field, count row
            // and list.
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(dims.dp10),
                Arrangement.Top,
                Alignment.Start
            ) {
                // This collects only searchText, so reading search.value below ties this part to
                // that one property.
                val search = viewModel.collectAsState(InviteStoreReviewState::searchText)

                // The field shows the view model's text rather than local state. In the modifier,
                // clip comes before background so the white fill takes the rounded corners. The
                // border uses the same dp16 shape, and the padding comes last so the text sits
                // inside the border.
                searchAppCompatEditView(
                    text = search.value,
                    hint = stringResource(R.string.hint_search_store_phone),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .clip(RoundedCornerShape(dims.dp16))
                        .background(Color.White)
                        .border(
                            dims.dp0_5,
                            colorResource(R.color.app_black_7),
                            RoundedCornerShape(dims.dp16)
                        )
                        .padding(horizontal = dims.dp10, vertical = dims.dp5),
                    onValueChange = SearchHandler(viewModel)
                )

                HeightSpacer(dims.dp8)

                // The collected totalCount is shown as the text of the bold value in the row
                // below.
                val total = viewModel.collectAsState(InviteStoreReviewState::totalCount)

                // Items in this row are dp5 apart and vertically centred, so the sp12 label lines
                // up with the sp16 bold count.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .paddingStart(dims.dp12),
                    Arrangement.spacedBy(dims.dp5),
                    Alignment.CenterVertically
                ) {
                    Text(
                        stringResource(R.string.store_all_today_invite),
                        style = TextStyle(
                            palette.argb4283321682,
                            fontSize = textSizes.sp12,
                            fontWeight = FontWeight.Normal
                        )
                    )
                    Text(
                        text = total.value,
                        style = TextStyle(
                            palette.argb4278190104,
                            fontSize = textSizes.sp16,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }

                HeightSpacer(dims.dp10)

                // Pull-to-refresh and load-more each get their own remembered state, built from a
                // stop action that the view model supplies.
                val refreshState = rememberRefreshState(viewModel.createFailureStopAction())
                val loadMoreState = rememberRefreshState(viewModel.createSuccessStopAction())
                // This flag is passed straight to PullRefreshLayout as loadMoreEnable.
                val loadMoreEnable =
                    viewModel.collectAsState(InviteStoreReviewState::loadMoreEnable)

                // weight(1f) gives the list whatever height is left after the toolbar, search
                // field and count row. The content builds a ReviewList and invokes it on each
                // composition.
                PullRefreshLayout(
                    refreshState = refreshState,
                    loadMoreState = loadMoreState,
                    loadMoreEnable = loadMoreEnable.value,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    content = { ReviewList(viewModel, activity)() }
                )
            }
        }
    }
}
