/*
 * Draws a Compose dialog card that asks for an email address, with a centered title, a labeled
 * input field, a description line and a cancel/send button pair. The caller fixes the callbacks at
 * construction and passes the current InputEmailState on each render. Typed text is not kept
 * locally: it is handed to onEmailChanged, and the field shows whatever value the next state
 * carries. The input's isEnable flag decides both whether the field can be edited and whether it
 * gets a bordered box or a plain padded layout.
 */
package com.valtaza.agent.activity.quarterly

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import modifier.HeightSpacer
import modifier.click
import app.quarterly.InputEmailState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import appeal.ui.InputText

/**
 * renderContent wires onEmailChanged to edits in the input field, onCancel to the left button and
 * onConfirm to the right button.
 */
class InputEmailDialogContent(private val onEmailChanged: (String) -> Unit, private val extra: Int, private val onCancel: () -> Unit, private val onConfirm: () -> Unit) {

    @Composable
    fun renderContent(state: InputEmailState?) {
        // A null state means there is nothing to show, so the composable emits no UI at all rather
        // than an empty card.
        if (state == null) {
            return
        }
        val colors = ColorPalette
        val dimens = Dimens
        val textSizes = TextSizes
        val shapeTheme = ShapeTheme

        val inputState = state.input
        // A disabled field also loses its border and fill, so it reads as a plain value next to
        // its label instead of an input box.
        val hasBorder = inputState.isEnable

        // IntrinsicSize.Min sizes the column to its content's minimum intrinsic height. clip comes
        // before background, so the rounded shape7 corners also cut the white fill.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .clip(shape = shapeTheme.shape7)
                .background(colors.whiteAlias)
                .padding(horizontal = dimens.dp17, vertical = dimens.dp20),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The column aligns children to Start, so the title is centered by its own align
            // modifier.
            Text(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                text = state.title,
                style = TextStyle(
                    color = colors.argb4278190104,
                    fontSize = textSizes.sp18,
                    fontWeight = FontWeight.Normal,
                )
            )

            HeightSpacer(height = dimens.dp28)

            // The label keeps its natural width, and weight(1f) gives the field all the width that
            // is left after the label and the dp6 gap.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(dimens.dp6),
                verticalAlignment = Alignment.CenterVertically
            ) {

                Text(
                    text = inputState.title,
                    style = TextStyle(
                        color = colors.argb4278190104,
                        fontSize = textSizes.sp14,
                        fontWeight = FontWeight.Medium,
                    )
                )

                InputText(
                    modifier = if (hasBorder) {
                        Modifier
                            .weight(1f)
                            .clip(shapeTheme.shape10)
                            .background(colors.whiteAlias)
                            .border(
                                width = dimens.dp1,
                                color = colors.argb4292796126,
                                shape = shapeTheme.shape10
                            )
                            .padding(dimens.dp10)
                    } else {
                        Modifier
                            .weight(1f)
                            .padding(vertical = dimens.dp10)
                    },
                    value = inputState.value,
                    onTextChange = remember(onEmailChanged) { { value: String -> onEmailChanged(value) } },
                    enabled = inputState.isEnable,
                    textStyle = TextStyle(
                        color = colors.argb4278190104,
                        fontSize = textSizes.sp14,
                        fontWeight = FontWeight.Normal,
                    ),
                    placeholder = inputState.hint,
                    placeholderStyle = TextStyle(
                        color = colors.argb4287993237,
                        fontSize = textSizes.sp14,
                        fontWeight = FontWeight.Normal,
                    )
                )
            }

            // Helper line under the field, full width, with small top and larger bottom spacing
            // before the buttons.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimens.dp6, bottom = dimens.dp10),
                text = state.des,
                style = TextStyle(
                    color = colors.argb4293066779,
                    fontSize = textSizes.sp11,
                    fontWeight = FontWeight.Normal,
                )
            )

            // Both buttons have weight 1f, so each gets half of the row width that remains after
            // the dp35 gap.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(dimens.dp35),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Outlined cancel pill. Clip is applied first so the border and content that
                // follow are drawn within the circle shape. Text color matches the border.
                Text(
                    modifier = Modifier
                        .clip(shape = CircleShape)
                        .weight(1f)
                        .click(block = remember(onCancel) { { onCancel() } })
                        .border(
                            width = dimens.dp0_5,
                            color = colors.argb4284703334,
                            shape = CircleShape
                        )
                        .padding(vertical = dimens.dp16),
                    text = state.closeText,
                    style = TextStyle(
                        color = colors.argb4284703334,
                        fontSize = textSizes.sp16,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    )
                )

                // Filled send pill in the accent color with white text. Unlike cancel, it has no
                // border. Its click callback is remembered on onConfirm in the same way.
                Text(
                    modifier = Modifier
                        .clip(shape = CircleShape)
                        .weight(1f)
                        .click(block = remember(onConfirm) { { onConfirm() } })
                        .background(color = colors.argb4293066779)
                        .padding(vertical = dimens.dp16),
                    text = state.sendText,
                    style = TextStyle(
                        color = colors.whiteAlias,
                        fontSize = textSizes.sp16,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
    }
}
