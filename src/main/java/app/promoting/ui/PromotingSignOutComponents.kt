/*
 * Builds two pieces of a sign-out form in Compose: a white card with a multi-line summary field
 * and a footer bar holding a rounded submit button. SignOutSummary keeps a local copy of the text
 * that the caller can replace by passing a new summary, and it reports each edit through
 * onSummaryChanged. The editable flag switches the field to read-only and hides both the
 * placeholder and the character counter. SignOutSubmitButton always draws the button, dimming it
 * and dropping taps while canSubmit is false.
 */
package app.promoting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.R
import appeal.ui.BasicTextFieldPlaceholder
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import modifier.clickNoEffect

/**
 * Shows the operation-record label above a bordered input box that is at least dp120 tall; the
 * field wraps onto at most 8 lines.
 */
@Composable
fun SignOutSummary(
    summary: String,
    editable: Boolean,
    onSummaryChanged: (String) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape = ShapeTheme.shape3)
            .background(color = ColorPalette.whiteAlias)
            .padding(all = Dimens.dp15),
        verticalArrangement = Arrangement.spacedBy(space = Dimens.dp10),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.label_operation_record),
            style = TextStyle(
                color = ColorPalette.argb4278190104,
                fontSize = TextSizes.sp18,
                fontWeight = FontWeight.Normal
            )
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = Dimens.dp120)
                .clip(shape = ShapeTheme.shape2)
                .border(
                    width = Dimens.dp0_5,
                    color = ColorPalette.argb4292203989,
                    shape = ShapeTheme.shape2,
                )
                .padding(
                    horizontal = Dimens.dp8,
                    vertical = Dimens.dp6
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Keyed on summary, so whenever the caller passes a different string the local state
            // is rebuilt from it, dropping any edits that the caller has not passed back.
            var activeSummary by remember(summary) {
                mutableStateOf(value = summary)
            }
            // Each edit updates the local state first, so the field redraws at once, then forwards
            // the same text to the caller.
            BasicTextFieldPlaceholder(
                value = activeSummary,
                onValueChange = { v ->
                    activeSummary = v
                    onSummaryChanged(v)
                },
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = Dimens.dp12),
                enabled = true,
                textStyle = TextStyle(
                    color = ColorPalette.argb4278190104,
                    fontSize = TextSizes.sp15
                ),
                singleLine = false,
                maxLines = 8,
                readOnly = !editable,
                placeholder = if (editable) IconHolder.summaryPlaceholder() else null
            )
            // The counter reads the summary parameter, not activeSummary, so it changes only when
            // the caller passes the edited text back; for example, a summary of "hello" gives
            // "5/200".
            if (editable) {
                Text(
                    modifier = Modifier.align(alignment = Alignment.BottomEnd),
                    text = summary.length.toString() + "/200",
                    style = TextStyle(
                        color = ColorPalette.argb4288190616,
                        fontSize = TextSizes.sp13
                    )
                )
            }
        }
    }
}

/**
 * The button stays clickable in both states; canSubmit is checked inside the click lambda, so a
 * tap on a dimmed button does nothing.
 */
@Composable
fun SignOutSubmitButton(
    canSubmit: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = ColorPalette.whiteAlias)
            .padding(
                horizontal = Dimens.dp25,
                vertical = Dimens.dp15
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape = CircleShape)
                .background(
                    color = if (canSubmit)
                        ColorPalette.primary
                    else ColorPalette.primary
                        .copy(alpha = 0.3f)
                )
                .clickNoEffect { if (canSubmit) onClick() }
                .padding(vertical = Dimens.dp14),
            text = stringResource(id = R.string.submit),
            style = TextStyle(
                color = ColorPalette.whiteAlias,
                fontSize = TextSizes.sp18,
                fontWeight = FontWeight.W400,
                textAlign = TextAlign.Center
            )
        )
    }
}

/** The sign-out summary's placeholder, in the hint colour. */
private object IconHolder {
    /**
     * Held as a single stored lambda, so every call to summaryPlaceholder returns this same
     * function instance.
     */
    private val summaryPlaceholderLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(com.valtaza.agent.R.string.someone_promoting_sign_out_summary_hint),
            style = TextStyle(color = ColorPalette.textHint, fontSize = TextSizes.sp15)
        )
    }

    /**
     * SignOutSummary calls this only when editable is true, passing the result as the field's
     * placeholder.
     */
    fun summaryPlaceholder(): @Composable () -> Unit = summaryPlaceholderLambda
}
