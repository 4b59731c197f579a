/*
 * Draws a header row inside a lazy list item: two centered text labels followed by a wide area
 * filled by the activity's RankingList over the view model's header items. That area uses the
 * scroll state passed in by the caller. Header selections go through HeaderItemSelectCallback,
 * which sends a sort action to the view model.
 */
package com.valtaza.agent.compose.activity

import com.valtaza.agent.R
import theme.AppSpacing
import theme.AppTextStyles
import extensions.withSpacing

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign

/**
 * scrollState feeds both RankingList and the visibility check below; activity supplies the view
 * model and RankingList.
 */
class StickyHeaderContent(
    private val scrollState: ScrollState,
    private val activity: WepRankingsActivity
) {
    /**
     * Being an extension on LazyItemScope, it can only be called from within a lazy list item.
     */
    @Composable
    fun LazyItemScope.composeHeader() {
        // IntrinsicSize.Min sizes the row to its children's minimum intrinsic height, so all three
        // cells share one height.
        Row(
            modifier = Modifier
                .background(colorResource(R.color.primary_light_background))
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Weights split the row as 1/2 : 3/2 : 3, a total of 5. For a 1000 px row, the
            // merchant label gets 100 px, the ranking label 300 px and the ranking area 600 px.
            Text(
                text = stringResource(R.string.merchant),
                modifier = withSpacing(
                    Modifier
                        .weight(1f / 2f),
                    AppSpacing.headerSpacing()
                ),
                style = TextStyle(
                    color = colorResource(R.color.primary_text),
                    fontSize = AppTextStyles.headerFontSize(),
                    textAlign = TextAlign.Center
                )
            )
            // Same style as the merchant label; only the text and the weight differ.
            Text(
                text = stringResource(R.string.ranking),
                modifier = withSpacing(
                    Modifier
                        .weight(3f / 2f),
                    AppSpacing.headerSpacing()
                ),
                style = TextStyle(
                    color = colorResource(R.color.primary_text),
                    fontSize = AppTextStyles.headerFontSize(),
                    textAlign = TextAlign.Center
                )
            )
            // Box stacks its children, so the AnimatedVisibility below is layered over the ranking
            // row and aligned to the end.
            Box(
                modifier = Modifier
                    .weight(3f)
                    .height(IntrinsicSize.Min),
                contentAlignment = Alignment.CenterEnd
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxSize(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // with(activity) resolves RankingList and viewModel against the activity.
                    with(activity) {
                        // A new HeaderItemSelectCallback is built on each recomposition; it holds
                        // only the activity reference.
                        RankingList(
                            viewModel.headerItems,
                            scrollState,
                            onItemSelected = HeaderItemSelectCallback(activity)
                        )
                    }
                }
                // Qualified so the RowScope overload of the outer Row is not picked.
                androidx.compose.animation.AnimatedVisibility(
                    visible = scrollState.value <= 0,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                }
            }
        }
    }
}
