/*
 * Draws the batch review bar for the special store list as a Compose row, shown only while the
 * view model's state is not empty. The isEmpty and checkedValue properties are collected as
 * Compose state, and checkedValue drives the select-all check, the selected count and whether the
 * two buttons react to taps. Taps go back to the view model through setAllChecked and
 * submitBatchStatus, so the bar keeps no state of its own.
 */
package com.valtaza.agent.activity.checkStore.manager

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

import com.valtaza.agent.api.data.CheckTextValue
import com.valtaza.agent.api.data.SpecialStoreStatus

import app.checkstore.CheckTextCompose
import app.checkstore.SpecialStoreReviewViewModel
import app.checkstore.SpecialStoreState

import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

import modifier.click
import modifier.paddingHorizontal
import modifier.paddingVertical

import com.airbnb.mvrx.compose.collectAsState

/**
 * Holds only the view model, and an instance is called like a composable function through invoke.
 */
class SpecialStoreContent(
    private val viewModel: SpecialStoreReviewViewModel,
) {
    /**
     * Reads the current value of a collected state, so a read inside a click lambda sees the value
     * at tap time rather than at composition.
     */
    private fun readFlag(state: State<Boolean>): Boolean = state.value

    private fun readCheckedValue(state: State<CheckTextValue>): CheckTextValue = state.value

    @Composable
    operator fun invoke() {
        val colors = ColorPalette
        val dimens = Dimens
        val textSizes = TextSizes
        // When isEmpty is true nothing is emitted at all, so the bar disappears instead of showing
        // a zero count.
        if (!readFlag(viewModel.collectAsState(SpecialStoreState::isEmpty))) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colors.barBackground)
                    .paddingVertical(dimens.dp24)
                    .paddingHorizontal(dimens.dp10),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // One collected checkedValue feeds the check mark, the count text and both
                // buttons, so they all recompose together when it changes.
                val state = viewModel.collectAsState(SpecialStoreState::checkedValue)
                Row(
                    horizontalArrangement = Arrangement.spacedBy(dimens.dp10),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CheckTextCompose(
                        Modifier.click {
                            // Toggles the whole selection: if checked is currently true it sends
                            // false, otherwise it sends true.
                            viewModel.setAllChecked(!readCheckedValue(state).checked)
                        },
                        readCheckedValue(state),
                    )
                    // The prefix and suffix spans share one colour at sp12, while the count
                    // between them is larger at sp16 in the same accent colour as the pass button.
                    Text(
                        buildAnnotatedString {
                            withStyle(SpanStyle(color = colors.colorE1E1E8, fontSize = textSizes.sp12)) {
                                append("已选")
                            }
                            withStyle(SpanStyle(color = colors.color33D27E, fontSize = textSizes.sp16)) {
                                // checkedCount is written as a plain integer, so three selected
                                // stores show as the prefix, then 3, then the suffix.
                                append(readCheckedValue(state).checkedCount.toString())
                            }
                            withStyle(SpanStyle(color = colors.colorE1E1E8, fontSize = textSizes.sp12)) {
                                append("家")
                            }
                        },
                    )
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(dimens.dp15),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Outlined button whose text uses the outline colour; clip comes first, so
                    // content drawn later in the chain is confined to the circle.
                    Text(
                        text = "拒绝",
                        modifier = Modifier
                            .clip(CircleShape)
                            .click(enabled = readCheckedValue(state).isEnable) {
                                viewModel.submitBatchStatus(SpecialStoreStatus.CheckRefuse)
                            }
                            .border(dimens.dp1, colors.outlineColor, CircleShape)
                            .padding(horizontal = dimens.dp29, vertical = dimens.dp9),
                        style = TextStyle(
                            color = colors.outlineColor,
                            fontSize = textSizes.sp16,
                            fontWeight = FontWeight.Normal,
                        ),
                    )
                    // Filled button; background comes before padding, so the accent fill covers
                    // the padded area as well as the text.
                    Text(
                        text = "通过",
                        modifier = Modifier
                            .clip(CircleShape)
                            .click(enabled = readCheckedValue(state).isEnable) {
                                viewModel.submitBatchStatus(SpecialStoreStatus.CheckPass)
                            }
                            .background(colors.color33D27E)
                            .padding(horizontal = dimens.dp29, vertical = dimens.dp9),
                        style = TextStyle(
                            color = colors.onAccentColor,
                            fontSize = textSizes.sp16,
                            fontWeight = FontWeight.Normal,
                        ),
                    )
                }
            }
        }
    }
}
