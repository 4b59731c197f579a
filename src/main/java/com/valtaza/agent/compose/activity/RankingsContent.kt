/*
 * Renders the rankings as one rounded, bordered lazy list. A header item comes first, then one row
 * for each entry in the activity's rank model, with a divider line after every row. The class
 * keeps the activity and a ScrollState, and hands the same state to the header and to each row's
 * detail cells. Invoking an instance inside composition draws the list.
 */
package com.valtaza.agent.compose.activity

import theme.AppSpacing
import theme.AppTextStyles
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import com.valtaza.agent.modules.WqfRank
import components.AppDivider
import components.AppModifiers
import com.valtaza.agent.R

class RankingsContent(
    private val activity: WepRankingsActivity,
    private val state: ScrollState
) {

    @Composable
    operator fun invoke() {
        // padding1 is the AppSpacing object itself, and it supplies the corner radius, row
        // padding, gap and line width used below.
        val padding1 = AppSpacing

        // Clip and border use the same corner radius, so rows are cut off along the same rounded
        // edge the border draws.
        LazyColumn(
            modifier = Modifier
                .clip(RoundedCornerShape(padding1.cornerRadius()))
                .border(
                    shape = RoundedCornerShape(padding1.cornerRadius()),
                    width = AppSpacing.lineWidth(),
                    color = colorResource(id = R.color.color_ECECEC)
                )
                .fillMaxSize(), verticalArrangement = Arrangement.Top
        ) {
            // The header fills the first slot of the list, ahead of every rank row, and receives
            // the item scope and the shared scroll state.
            item { StickyHeaderContent(state, activity).composeHeader(this) }

            // The list is read again on every composition. If it is empty, only the header and the
            // border are shown.
            val data = activity.rankModel().rankList()
            // The index is the position in the list, so the third entry (index 2) shows "3". The
            // displayed rank follows the list order exactly as the model returns it.
            itemsIndexed(data) { index, item: WqfRank ->
                Row(
                    modifier = AppModifiers.withPadding(
                        Modifier.fillMaxWidth().height(IntrinsicSize.Min),
                        padding1.rowPadding()
                    ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Position in the ranking, 1-based
                    Text(
                        text = "${index + 1}",
                        style = TextStyle(
                            color = colorResource(id = R.color.color_4D4C50),
                            fontSize = AppTextStyles.bodySize(),
                            textAlign = TextAlign.Center
                        ),
                        modifier = Modifier.weight(0.5f)
                    )

                    // Name sits above office. A weight of 1.5 makes this column three times as
                    // wide as the 0.5 rank column, with the detail cells taking the rest.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = Modifier.weight(1.5f).height(IntrinsicSize.Min)
                    ) {
                        Text(
                            text = item.salesmanName,
                            style = TextStyle(
                                color = colorResource(id = R.color.color_4D4C50),
                                fontSize = AppTextStyles.bodySize(),
                            )
                        )
                        AppDivider.verticalGap(padding1.smallGap())
                        Text(
                            text = item.salesmanOffice,
                            style = TextStyle(
                                color = colorResource(id = R.color.color_9e6319),
                                fontSize = AppTextStyles.smallSize()
                            )
                        )
                    }
                    // The RowScope is passed so the cells can size themselves inside this row. The
                    // model total is fetched once for each row.
                    activity.RankDetailCells(
                        this,
                        item,
                        activity.rankModel().rankTotal(),
                        state
                    )
                }
                // Drawn after every row, the last one included.
                AppDivider.line(padding1.lineWidth(), colorResource(id = R.color.color_ECECEC))
            }
        }
    }
}
