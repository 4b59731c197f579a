/*
 * Draws one row of a filter list in Compose and highlights the row whose name matches the report
 * filter's selected item. The selected row gets a blue background and white text. Any other row
 * keeps the default background and uses subtitle-coloured text. Both kinds share the same padding
 * and can end with a thin divider line.
 */
package com.valtaza.agent.activity.overseer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

import com.valtaza.agent.api.data.FilterItem

import modifier.HorSpacerLine
import modifier.paddingStart

import overseer.InspectionReport

class FilterItemRow(private val report: InspectionReport) {

    @Composable
    fun renderItem(index: Int, item: FilterItem, isLast: Boolean) {
        // Rows are matched by name, not by identity, so two items with the same name would both be
        // highlighted. A null filter or a null selection leaves every row unhighlighted.
        if (report.filter?.getSelectItem()?.name == item.name) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The background is applied before the padding, so the blue fill covers the padded
                // area as well as the text.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(ColorPalette.blue1)
                        .padding(vertical = Dimens.dp9)
                        .paddingStart(Dimens.dp15),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = item.name,
                        style = TextStyle(ColorPalette.white, TextSizes.sp12, FontWeight.Normal)
                    )
                }
                // The divider appears only when the filter asks for dividers. It is skipped after
                // the last row so the list ends without a trailing line.
                if (report.filter?.isDivider == true && !isLast) {
                    HorSpacerLine(height = Dimens.dp0_5, color = ColorPalette.line)
                }
            }
        } else {
            // The unselected row uses the same layout as above but has no background fill.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = Dimens.dp9)
                        .paddingStart(Dimens.dp15),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = item.name,
                        style = TextStyle(
                            ColorPalette.textSubTitle,
                            TextSizes.sp12,
                            FontWeight.Normal
                        )
                    )
                }
                if (report.filter?.isDivider == true && !isLast) {
                    HorSpacerLine(height = Dimens.dp0_5, color = ColorPalette.line)
                }
            }
        }
    }
}
