package com.valtaza.agent.activity.checkStore

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import app.checkstore.CheckTextCompose
import app.mvi.collectAsState
import app.review.state.CheckShopViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.api.data.CheckTextValue
import modifier.click
import modifier.horizontalPadding
import modifier.verticalPadding

/**
 * Bottom action bar for the review list: a toggle for all items, the checked count, and refuse and
 * pass buttons.
 */
class LauncherContentComposable(private val viewModel: CheckShopViewModel) {
    /**
     * Suppresses the casts of collectAsState results to typed State values.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    operator fun invoke() {
        // The bottom bar is only shown while the list has entries
        if (!readFlag(collectAsState(viewModel, IsEmptyProperty) as State<Boolean>)) {
            Row(
                modifier = Modifier.fillMaxWidth()
                    .background(ColorPalette.argb4294967295)
                    .horizontalPadding(Dimens.mDp24)
                    .verticalPadding(Dimens.mDp10),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Collected once inside the bar, so the toggle, the count and both buttons read
                // the same State.
                val checkedState = collectAsState(viewModel, CheckedValueProperty) as State<CheckTextValue>
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.mDp10)
                ) {
                    // Clicking sets every item to the opposite of the current checked flag.
                    CheckTextCompose(
                        Modifier.click(onClick = ToggleCheckedAction(viewModel, checkedState)),
                        checkedValueOf(checkedState),
                        checkedIcon = 2131689744,
                        uncheckedIcon = 2131689749
                    )
                    Text(
                        buildAnnotatedString {
                            // The count is drawn at 16sp between two 12sp strings, e.g. a
                            // checkedCount of 3 shows as "3".
                            withStyle(SpanStyle(color = ColorPalette.whiteAlias, fontSize = TextSizes.sp12)) {
                                append(stringResource(2131888017))
                            }
                            withStyle(SpanStyle(color = ColorPalette.argb4279728126, fontSize = TextSizes.sp16)) {
                                append(checkedValueOf(checkedState).checkedCount.toString())
                            }
                            withStyle(SpanStyle(color = ColorPalette.whiteAlias, fontSize = TextSizes.sp12)) {
                                append(stringResource(2131889678))
                            }
                        }
                    )
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.mDp15)
                ) {
                    // Refuse and pass share the isEnable flag, so they are enabled and disabled
                    // together. Clip comes first so the border is drawn inside the circle.
                    Text(
                        text = stringResource(2131886630),
                        style = TextStyle(
                            color = ColorPalette.argb4278190080,
                            fontSize = TextSizes.sp16,
                            fontWeight = FontWeight.Normal
                        ),
                        modifier = Modifier.clip(CircleShape)
                            .click(
                                enabled = checkedValueOf(checkedState).isEnable,
                                onClick = RefuseStatusAction(viewModel)
                            )
                            .border(Dimens.mDp1, ColorPalette.argb4278190080, CircleShape)
                            .padding(vertical = Dimens.mDp9, horizontal = Dimens.mDp29)
                    )
                    // Background follows clip, so the fill is circular; padding comes last, so the
                    // fill also covers the padded area.
                    Text(
                        text = stringResource(2131887561),
                        style = TextStyle(
                            color = ColorPalette.onAccent,
                            fontSize = TextSizes.sp16,
                            fontWeight = FontWeight.Normal
                        ),
                        modifier = Modifier.clip(CircleShape)
                            .click(
                                enabled = checkedValueOf(checkedState).isEnable,
                                onClick = PassStatusAction(viewModel)
                            )
                            .background(ColorPalette.argb4279728126)
                            .padding(vertical = Dimens.mDp9, horizontal = Dimens.mDp29)
                    )
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun checkValueOf(state: State<CheckTextValue>): CheckTextValue {
            return checkedValueOf(state)
        }

        @JvmStatic
        fun readFlag(state: State<Boolean>): Boolean {
            return state.value
        }

        @JvmStatic
        fun checkedValueOf(state: State<CheckTextValue>): CheckTextValue {
            return state.value
        }
    }
}
