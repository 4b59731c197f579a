/*
 * Composable body with a tappable text label aligned to the end of a top bar, above a wrapping row
 * of filter items. The label's click runs ProListClickAction with the view model. The row's
 * content is FilterItemListContent, built from the same verification and view model and then
 * invoked.
 */
package com.valtaza.agent.activity.overseer.terminal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.overseer.TerminalVerification
import app.overseer.TerminalVerificationContentViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import modifier.click
import modifier.paddingBottom
import modifier.paddingEnd
import modifier.paddingHorizontal
import modifier.paddingStart
import modifier.paddingTop

internal class ViewActivityButtonContent(
    private val viewModel: TerminalVerificationContentViewModel,
    private val verification: TerminalVerification,
) {
    /**
     * FlowRow needs the ExperimentalLayoutApi opt-in, which this annotation grants for the whole
     * body.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun ColumnScope.invoke() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The box fills the width so that CenterEnd alignment pushes the label to the trailing
            // edge, inside dp15 horizontal padding.
            Box(
                modifier = Modifier.fillMaxWidth().paddingHorizontal(Dimens.instance.dp15),
                contentAlignment = Alignment.TopStart,
            ) {
                // Because clip precedes click in the chain, the clickable area is clipped to
                // ShapeTheme.shape10.
                Text(
                    text = "查看活动",
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .clip(ShapeTheme.shape10)
                        .click(block = ProListClickAction(viewModel)),
                    style = TextStyle(
                        color = ColorPalette.instance.argb4279728126,
                        fontSize = TextSizes.instance.sp12,
                        fontWeight = FontWeight.Normal,
                    ),
                )
            }
            // Items wrap to a new line when a line fills, with dp10 gaps both across and down. The
            // end padding is dp8 against dp15 at the start. FilterItemListContent is constructed
            // anew and called each time this content lambda runs.
            FlowRow(
                modifier = Modifier.fillMaxWidth()
                    .paddingTop(Dimens.instance.dp10)
                    .paddingStart(Dimens.instance.dp15)
                    .paddingEnd(Dimens.instance.dp8)
                    .paddingBottom(Dimens.instance.dp15),
                horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp10),
                verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp10),
                content = { FilterItemListContent(verification, viewModel)() },
            )
        }
    }
}
