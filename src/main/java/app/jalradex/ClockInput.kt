/*
 * Renders a card showing a label above an editable, multi-line text field bound to a Note. The
 * field starts from the note's text, or empty when that is null, and keeps each edit in local
 * state before passing the new text to the caller. The note's enable flag decides whether the
 * field accepts input, and its hint, or an empty string, becomes the placeholder.
 */
package app.jalradex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp

import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes

import appeal.ui.BasicTextFieldPlaceholder

import com.valtaza.agent.api.data.Note

/**
 * Only the outer card can be restyled through modifier, because the inner field's modifier is
 * built inside. The height parameter sets the field's height, not the card's.
 */
@Composable
fun ClockInputCompose(
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .clip(ShapeTheme.shape3)
        .background(ColorPalette.CARD_BACKGROUND)
        .padding(horizontal = Dimens.spacing, vertical = Dimens.cardVerticalPadding),
    note: Note,
    height: Dp = Dimens.inputHeight,
    label: @Composable () -> Unit = JalraDexOComposables.firstLabelComposable,
    onValueChange: (String) -> Unit
) {
    // The label and the field stack vertically, left-aligned, with Dimens.spacing between them.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Dimens.spacing),
        horizontalAlignment = Alignment.Start
    ) {
        // The label runs inside the card, so its slot lambda decides what sits above the field.
        label()
        // Local text is reset whenever the note's text changes
        var value by remember(note.text ?: "") { mutableStateOf(note.text ?: "") }

        // Each keystroke sets the local value first, then calls the callback, so the field updates
        // even if the caller never writes back. If the caller later stores different text in
        // note.text, for example "ab" becoming "abc", the remember key changes and the field
        // resets to that text.
        BasicTextFieldPlaceholder(
            value = value,
            onValueChange = {
                value = it
                onValueChange(value)
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .clip(ShapeTheme.shape3)
                .background(ColorPalette.BACKGROUND)
                .padding(horizontal = Dimens.spacing, vertical = Dimens.fieldVerticalPadding),
            enabled = note.enable,
            textStyle = TextStyle(
                color = ColorPalette.PRIMARY_TEXT,
                fontSize = TextSizes.smallText,
                fontWeight = FontWeight.Normal
            ),
            placeholder = {
                Text(
                    text = note.hint ?: "",
                    style = TextStyle(
                        color = ColorPalette.SECONDARY_TEXT,
                        fontSize = TextSizes.smallText,
                        fontWeight = FontWeight.Normal
                    )
                )
            },
            singleLine = false,
            maxLines = Int.MAX_VALUE
        )
    }
}
