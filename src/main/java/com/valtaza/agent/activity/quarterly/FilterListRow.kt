/*
 * Renders one row of a filter list, using the shared filter model to decide whether the row is the
 * selected one and whether a divider follows it. Each row is a full-width column holding a padded
 * text box and, optionally, a thin line beneath. The selected and unselected branches differ only
 * in the box background and the text colour; padding, font and divider rules match.
 */
package com.valtaza.agent.activity.quarterly

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import modifier.HorSpacerLine
import modifier.paddingStart
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.FilterModel

class FilterListRow(private val filterState: State<FilterModel>) {
    @Composable
    fun renderRow(index: Int, it: FilterItem, isLast: Boolean) {
        // Selection is matched by position: the row is highlighted when its index equals the
        // model's stored index, so model index 2 highlights the third row whatever its item is.
        val isSelect = index == filterState.value.index

        // Selected branch: the box gets a background fill and the text a palette colour different
        // from the unselected branch.
        if (isSelect) {
            Column(modifier = Modifier.fillMaxWidth()) {
                Box(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .background(ColorPalette.instance.argb4294898418)
                            .padding(vertical = Dimens.instance.dp8)
                            .paddingStart(Dimens.instance.dp15),
                ) {
                    Text(
                        it.name,
                        style =
                            TextStyle(
                                color = ColorPalette.instance.argb4293066779,
                                fontSize = TextSizes.instance.sp14,
                                fontWeight = FontWeight.Normal,
                            ),
                    )
                }

                // A 0.5dp line is drawn only when the model enables dividers and this row is not
                // the last, so the final row never ends with a line.
                if (filterState.value.isDivider) {
                    if (!isLast) {
                        HorSpacerLine(
                            height = Dimens.instance.dp0_5,
                            color = ColorPalette.instance.argb4293651435,
                        )
                    }
                }
            }
        } else {
            // Unselected branch: no background and the default text colour, otherwise the same
            // layout; changes to padding or divider rules must be made in both branches.
            Column(modifier = Modifier.fillMaxWidth()) {
                Box(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(vertical = Dimens.instance.dp8)
                            .paddingStart(Dimens.instance.dp15),
                ) {
                    Text(
                        it.name,
                        style =
                            TextStyle(
                                color = ColorPalette.instance.argb4281545523,
                                fontSize = TextSizes.instance.sp14,
                                fontWeight = FontWeight.Normal,
                            ),
                    )
                }

                if (filterState.value.isDivider) {
                    if (!isLast) {
                        HorSpacerLine(
                            height = Dimens.instance.dp0_5,
                            color = ColorPalette.instance.argb4293651435,
                        )
                    }
                }
            }
        }
    }
}
