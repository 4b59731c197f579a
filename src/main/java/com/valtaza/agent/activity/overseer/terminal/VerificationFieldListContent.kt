/*
 * Composable body that draws one option row per item of a material verification's list, inside a
 * full-width column padded by dp15 at the sides and bottom and spaced dp20 between rows. Each row
 * is wired to fresh handler objects: two regex validators built from its own item, a text-change
 * handler, the shared no-op submit listener, and a selection handler fixed to the row's index. As
 * a result, selections report the list index to the view model rather than the position the row
 * widget passes back.
 */
package com.valtaza.agent.activity.overseer.terminal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.overseer.TerminalVerification
import app.overseer.TerminalVerificationContentViewModel
import overseer.optCompose
import app.theme.Dimens
import modifier.paddingBottom
import modifier.paddingHorizontal

internal class VerificationFieldListContent(
    private val verification: TerminalVerification,
    private val viewModel: TerminalVerificationContentViewModel,
) {
    @Composable
    fun ColumnScope.invoke() {
        // The verification must be the material variant, or the cast in this column's body throws;
        // a null list yields an empty column.
        Column(
            modifier = Modifier.fillMaxWidth()
                .paddingHorizontal(Dimens.instance.dp15)
                .paddingBottom(Dimens.instance.dp15),
            verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp20),
            horizontalAlignment = Alignment.Start,
        ) {
            (verification as TerminalVerification.MaterialTerminalVerification).list.orEmpty().forEachIndexed { index, item ->
                optCompose(
                    modifier = Modifier.fillMaxWidth(),
                    item = item,
                    desPatternFilter = FieldTextValidator(item),
                    reasonPatternFilter = FieldPatternValidator(item),
                    onOptDesTextChange = FieldTextChangeHandler(viewModel, verification),
                    onOptionTextFieldSubmit = FieldNoOpListener,
                    onItemSelected = OptionSelectHandler(viewModel, verification, index),
                )
            }
        }
    }
}
