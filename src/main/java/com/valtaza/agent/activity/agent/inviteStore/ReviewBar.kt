/*
 * Draws a full-width review bar with a check-all control, a count of checked entries, and refuse
 * and pass buttons. Data comes from the view model through collectState, using the property
 * references in EmptyProperty and CheckedValueProperty. Taps are passed to ToggleCheckAction,
 * RefuseAction and PassAction, each of which calls back into the same view model. The bar draws
 * nothing while the empty flag is true. Both buttons share one enable condition, taken from the
 * checked value.
 */
package com.valtaza.agent.activity.agent.inviteStore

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
import app.checkstore.CheckTextCompose
import modifier.click
import modifier.paddingHorizontal
import modifier.paddingVertical
import app.invite.store.SpecialStoreViewModel
import viewstate.collectState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

/**
 * Keeps only the view model, and each composition creates new action objects from it.
 */
internal class ReviewBar(private val viewModel: SpecialStoreViewModel) {

    @Composable
    fun Content() {
        // Reading this State's value in Content makes a later change to the flag recompose the
        // bar, so it can reappear after it returned early.
        val isEmpty = collectState(viewModel, EmptyProperty.emptyRef)
        // This returns before any layout, so while the state is empty the bar takes up no space at
        // all.
        if (isTrue(isEmpty)) return

        val colorPalette = ColorPalette.instance
        val dimens = Dimens.instance
        val textSizes = TextSizes.instance
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorPalette.getArgb4294967295())
                .paddingVertical(dimens.getDp24())
                .paddingHorizontal(dimens.getDp10()),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The State object itself goes to ToggleCheckAction rather than its value, so the
            // toggle reads the checked flag when it is clicked, not when it was composed.
            val checkedValue = collectState(viewModel, CheckedValueProperty.checkedValueRef)
            Row(
                horizontalArrangement = Arrangement.spacedBy(dimens.getDp10()),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Tapping the check control flips every entry at once, starting from the current
                // check-all flag.
                CheckTextCompose(
                    model = checkedValue.value,
                    modifier = Modifier.click(onClick = ToggleCheckAction(viewModel, checkedValue)),
                )
                // The text is built from three spans with no spaces between them: a small label,
                // the count in the larger size and the pass button's color, and a second small
                // label. For example, a checkedCount of 3 renders as label, 3, label.
                Text(
                    text = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = colorPalette.getArgb4288914088(),
                                fontSize = textSizes.getSp12(),
                            )
                        ) {
                            append("已选")
                        }
                        withStyle(
                            style = SpanStyle(
                                color = colorPalette.getArgb4279728126(),
                                fontSize = textSizes.getSp16(),
                            )
                        ) {
                            // A count of zero still shows as 0, because the bar is hidden only by
                            // the empty flag and not by the count.
                            append(checkedValue.value.checkedCount.toString())
                        }
                        withStyle(
                            style = SpanStyle(
                                color = colorPalette.getArgb4288914088(),
                                fontSize = textSizes.getSp12(),
                            )
                        ) {
                            append("家")
                        }
                    },
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(dimens.getDp15()),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Modifier order matters here. The clip comes first so everything drawn by the
                // later modifiers stays inside the circle shape. The padding comes last so it sits
                // inside the border.
                Text(
                    text = "拒绝",
                    modifier = Modifier
                        .clip(CircleShape)
                        .click(enabled = checkedValue.value.isEnable, onClick = RefuseAction(viewModel))
                        .border(dimens.getDp1(), colorPalette.getArgb4278190080(), CircleShape)
                        .padding(
                            horizontal = dimens.getDp29(),
                            vertical = dimens.getDp9()
                        ),
                    style = TextStyle(
                        color = colorPalette.getArgb4278190080(),
                        fontSize = textSizes.getSp16(),
                        fontWeight = FontWeight.Normal,
                    )
                )
                // This button uses a filled background where the refuse button uses an outline. It
                // reads the same isEnable value, so the two buttons are always enabled or disabled
                // together.
                Text(
                    text = "通过",
                    modifier = Modifier
                        .clip(CircleShape)
                        .click(enabled = checkedValue.value.isEnable, onClick = PassAction(viewModel))
                        .background(colorPalette.getArgb4279728126())
                        .padding(
                            horizontal = dimens.getDp29(),
                            vertical = dimens.getDp9()
                        ),
                    style = TextStyle(
                        color = colorPalette.whiteAlias(),
                        fontSize = textSizes.getSp16(),
                        fontWeight = FontWeight.Normal,
                    )
                )
            }
        }
    }

    companion object {
        /**
         * Reads the current value of the State, which also subscribes the calling composable to
         * changes in it.
         */
        private fun isTrue(state: State<Boolean>): Boolean = state.value
    }
}
