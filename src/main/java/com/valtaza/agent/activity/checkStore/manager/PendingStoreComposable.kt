/*
 * Draws the review screen's bottom action bar from the view model's state. It observes isEmpty and
 * checkedValue through the property-reference objects, and each clickable part calls back into the
 * same view model through a callback object. The whole bar is left out while the state is empty.
 * The select-all icon, the count text and both buttons all read one collected checkedValue, so
 * they update together. The two buttons respond only while that value's isEnable is true.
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
import androidx.compose.runtime.getValue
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
import app.checkstore.PendingStoreReviewViewModel
import app.checkstore.PendingStoreState
import com.valtaza.agent.R
import com.valtaza.agent.api.data.CheckTextValue
import kotlin.reflect.KProperty1
import modifier.click
import modifier.paddingHorizontal
import modifier.paddingVertical
import com.airbnb.mvrx.compose.collectAsState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

class PendingStoreComposable(
    private val viewModel: PendingStoreReviewViewModel,
) {
    // Bottom bar with the select-all toggle, the checked count and the refuse/pass buttons
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun Content() {
        // isEmpty is collected separately from checkedValue, so the Row below is added or removed
        // as that flag changes; while it is true nothing at all is emitted.
        val isEmpty by viewModel.collectAsState(EmptyProperty as KProperty1<PendingStoreState, Boolean>)
        if (!isEmpty) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(ColorPalette.barBackground)
                    .paddingVertical(Dimens.barPaddingVertical)
                    .paddingHorizontal(Dimens.itemSpacing),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Kept as a State rather than unwrapped with by, because ToggleCheckedAction needs
                // the State object itself to read the flag when the click happens rather than the
                // value seen during composition.
                val checkedState = viewModel.collectAsState(
                    CheckedValueProperty as KProperty1<PendingStoreState, CheckTextValue>
                )
                // Left group: the select-all icon followed by the checked count.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Dimens.itemSpacing),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Clicking the icon runs ToggleCheckedAction; the current checked value and
                    // both drawables go to CheckTextCompose, which draws it.
                    CheckTextCompose(
                        Modifier.click(onClick = ToggleCheckedAction(viewModel, checkedState)),
                        checkedState.value,
                        checkedRes = R.drawable.icon_checked,
                        uncheckedRes = R.drawable.icon_no_check,
                    )
                    // The count is built from three spans in one color, with the prefix and unit
                    // at label size around the number at body size; for example, with checkedCount
                    // 3 it reads prefix, then 3 in the larger size, then the unit.
                    Text(
                        buildAnnotatedString {
                            withStyle(SpanStyle(color = ColorPalette.countTextColor, fontSize = TextSizes.labelSize)) {
                                append(stringResource(R.string.checked_store_count_prefix))
                            }
                            withStyle(SpanStyle(color = ColorPalette.countTextColor, fontSize = TextSizes.bodySize)) {
                                // checkedCount goes through plain toString, so no locale
                                // formatting or plural form is applied.
                                append(checkedState.value.checkedCount.toString())
                            }
                            withStyle(SpanStyle(color = ColorPalette.countTextColor, fontSize = TextSizes.labelSize)) {
                                append(stringResource(R.string.label_unit_shop))
                            }
                        }
                    )
                }
                // Right group: the refuse and pass buttons, spaced by buttonSpacing.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Dimens.buttonSpacing),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Refuse button: a circle-clipped pill outlined in refuseColor that is
                    // clickable only while isEnable is true; padding comes after border, so the
                    // border sits at the outer edge and the padding lies inside it.
                    Text(
                        stringResource(R.string.checked_store_selected),
                        Modifier
                            .clip(CircleShape)
                            .click(enabled = checkedState.value.isEnable, onClick = RefuseClickAction(viewModel))
                            .border(Dimens.borderWidth, ColorPalette.refuseColor, CircleShape)
                            .padding(horizontal = Dimens.buttonPaddingHorizontal, vertical = Dimens.buttonPaddingVertical),
                        style = TextStyle(
                            color = ColorPalette.refuseColor,
                            fontSize = TextSizes.bodySize,
                            fontWeight = FontWeight.Normal,
                        ),
                    )
                    // Pass button: the same pill shape filled with passBackground instead of
                    // outlined, gated by the same isEnable flag, and it submits CheckPass.
                    Text(
                        stringResource(R.string.check_store_pass),
                        Modifier
                            .clip(CircleShape)
                            .click(enabled = checkedState.value.isEnable, onClick = PassClickAction(viewModel))
                            .background(ColorPalette.passBackground)
                            .padding(horizontal = Dimens.buttonPaddingHorizontal, vertical = Dimens.buttonPaddingVertical),
                        style = TextStyle(
                            color = ColorPalette.passTextColor,
                            fontSize = TextSizes.bodySize,
                            fontWeight = FontWeight.Normal,
                        ),
                    )
                }
            }
        }
    }
}
