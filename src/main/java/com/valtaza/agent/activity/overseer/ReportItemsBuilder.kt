/*
 * Fills a lazy list with one item per entry of the report's list, each drawn by
 * ReportItemsContent. A cell tap is forwarded with the channel's channel value, or with null when
 * no channel is given.
 */
package com.valtaza.agent.activity.overseer

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.text.TextStyle
import overseer.InspectionItem
import overseer.InspectionReport

internal class ReportItemsBuilder(
    private val section: InspectionReport,
    private val scrollState: ScrollState,
    private val textStyle: TextStyle,
    private val titleStyle: TextStyle,
    private val unitStyle: TextStyle,
    private val onCellClick: (InspectionItem, Int?) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(
        lazyColumn: LazyListScope,
    ) {
        val rows = section.list
        // A null key makes items keyed by position, and ItemAccessor(rows) serves as the per-index
        // content type function.
        lazyColumn.items(
            count = rows.size,
            key = null,
            contentType = ItemAccessor(rows),
            itemContent = { index ->
                ReportItemsContent(
                    rows, scrollState, textStyle, titleStyle, unitStyle
                ) { item, channel -> onCellClick(item, channel?.channel) }.invoke(this, index)
            }
        )
    }
}
