/*
 * Renders one row of a tabular inspection report, chosen by index from a list of rows, as a
 * Compose row followed by a divider. The first item of each row is drawn as a fixed label cell
 * with an optional unit line. The remaining items sit in a horizontally scrolling strip. All rows
 * drawn through one instance share a single ScrollState, so scrolling any row moves every other
 * row by the same offset. Clicks on value cells are passed to the caller's onClick with the tapped
 * item and, for multi-line cells, the tapped entry.
 */
package com.valtaza.agent.activity.overseer

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.ScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

import app.util.formatNumber
import app.theme.ColorPalette
import app.theme.Dimens

import com.valtaza.agent.api.data.ReportChannel

import modifier.HorSpacerLine
import modifier.paddingHorizontal
import modifier.paddingStart
import modifier.click

import overseer.InspectionItem
import overseer.InspectionType

/**
 * Holds the row data, the shared scroll position, three text styles and the click callback. Each
 * call to invoke reads from these without changing them.
 */
internal class ReportItemsContent(
    private val rows: List<List<InspectionItem>>,
    private val scrollState: ScrollState,
    private val headerStyle: TextStyle,
    private val unitStyle: TextStyle,
    private val valueStyle: TextStyle,
    private val onClick: (InspectionItem, ReportChannel?) -> Unit,
) {
    @Composable
    fun invoke(itemScope: LazyItemScope, index: Int) {
        // index must be a valid index into rows, and every row needs at least one item because row[0]
        // is read unconditionally.
        val row = rows[index]
        // IntrinsicSize.Min sets the row's height to its tallest child, so each cell's
        // fillMaxHeight resolves to that height and all cells line up vertically.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .padding(vertical = Dimens.itemVerticalPadding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The first cell stays fixed; the remaining cells scroll horizontally.
            Box(
                modifier =
                Modifier.width(row[0].widthDp)
                    .fillMaxHeight()
                    .paddingStart(Dimens.horizontalPadding),
                contentAlignment = row[0].alignment
            ) {
                Column(
                    horizontalAlignment = when (row[0].alignment) {
                        // Converts the label cell's alignment into a horizontal alignment for the
                        // column. Any value not matched here falls back to Start.
                        Alignment.Start -> Alignment.Start
                        Alignment.Center -> Alignment.CenterHorizontally
                        Alignment.End -> Alignment.End
                        else -> Alignment.Start
                    }
                ) {
                    Text(
                        text = row[0].text ?: "",
                        modifier = Modifier.wrapContentSize(),
                        style = headerStyle
                    )
                    // The unit line is added only when the unit is neither null nor empty, so a
                    // label without a unit takes a single text line.
                    if (!row[0].unit.isNullOrEmpty()) {
                        Text(
                            text = row[0].unit ?: "",
                            modifier = Modifier.wrapContentSize(),
                            style = unitStyle
                        )
                    }
                }
            }

            // weight(1f) gives this strip all the width left after the fixed label cell.
            // horizontalScroll then lets wider content scroll inside that width.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .horizontalScroll(scrollState),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Skips the label item. For a row of 4 items, items holds 3 and lastIndex is 2, so
                // only row[3] gets the bold style below. A one-item row gives an empty list and an
                // empty strip.
                val items = row.subList(1, row.size)
                items.forEachIndexed { i, c ->
                    Box(
                        modifier = Modifier.width(c.widthDp).fillMaxHeight(),
                        contentAlignment = c.alignment
                    ) {
                        // The cell's type chooses how it is drawn: TypeOne as one clickable value,
                        // TypeTwo as plain header-styled text with no click, and any other type as
                        // a stack of name and number lines.
                        when (c.type) {
                            InspectionType.TypeOne -> {
                                // A click passes null as the second argument, because this cell
                                // has no separate entry to report.
                                Text(
                                    text = c.text ?: "",
                                    modifier = Modifier
                                        .wrapContentSize()
                                        .click { onClick(c, null) },
                                    style = if (i == items.lastIndex) valueStyle.copy(fontWeight = FontWeight.Bold) else valueStyle,
                                )
                            }

                            InspectionType.TypeTwo -> {
                                Text(
                                    text = c.text ?: "",
                                    modifier = Modifier.wrapContentSize(),
                                    style = headerStyle
                                )
                            }

                            else -> {
                                // fillMaxSize with centered arrangement keeps the stacked lines
                                // centered in the cell's fixed width and the shared row height.
                                Column(
                                    modifier = Modifier.fillMaxSize(),
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.Center,
                                ) {
                                    // A null texts list draws an empty cell. Each entry becomes
                                    // its own line with its own click target.
                                    c.texts?.forEach { z ->
                                        Text(
                                            text = buildAnnotatedString {
                                                withStyle(headerStyle.toSpanStyle()) {
                                                    append(z.name ?: "")
                                                }
                                                // The number part is bold only in the last column,
                                                // matching the rule used for TypeOne cells.
                                                withStyle(
                                                    if (i == items.lastIndex) valueStyle.copy(
                                                        fontWeight = FontWeight.Bold
                                                    ).toSpanStyle()
                                                    else valueStyle.toSpanStyle()
                                                ) {
                                                    // The entry's num is formatted with formatNumber and
                                                    // placed right after the name, with no separator
                                                    // added here.
                                                    append(z.num.formatNumber())
                                                }
                                            },
                                            modifier = Modifier.wrapContentSize()
                                                .click { onClick(c, z) },
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // A divider is drawn under every row, including the last, and is inset by the same
        // horizontal padding as the label cell.
        HorSpacerLine(
            Dimens.dividerThickness,
            color = ColorPalette.dividerColor,
            modifier = Modifier.paddingHorizontal(Dimens.horizontalPadding)
        )
    }
}
