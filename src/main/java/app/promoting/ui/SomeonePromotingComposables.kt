/*
 * Builds the Compose screens for a list of promoting steps and for a cancel-confirmation dialog.
 * stepList shows a loading dialog while the step list is empty. Otherwise it lazily lays out one
 * stepItem card per step, passes the caller's isSelected result as that card's enabled flag, and
 * binds each card's click to its own step. cancelDialog keeps no state of its own, so the caller
 * owns the show flag and must turn it false for the dialog to close.
 */
package app.promoting.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.window.Dialog

import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import modifier.LoadingDialog
import modifier.click
import modifier.*
import com.valtaza.agent.R
import com.valtaza.agent.modules.SomeonePromotingStep

@Composable
public fun cancelDialog(show: Boolean, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // Returning before Dialog removes the dialog from composition whenever show is false. Nothing
    // here hides it by itself, so onDismiss and onConfirm must both lead to show becoming false.
    if (!show) return
    // onDismiss is used both as the dialog's dismiss-request handler for back presses and outside
    // taps and as the Cancel button's action, so both ways of backing out share one path.
    Dialog(onDismiss) {
        val dimens = Dimens
        val colors = ColorPalette
        val textSizes = TextSizes
        // Clipping before background gives the white fill rounded corners. Padding after
        // background keeps the inner spacing inside the white area.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(dimens.dp10))
                .background(colors.whiteAlias)
                .padding(dimens.dp28),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(painterResource(R.drawable.icon_dialog_cancel_someone_promoting), null)
            Text(
                stringResource(R.string.cancel_someone_promoting_dialog_content),
                modifier = Modifier.fillMaxWidth().padding(top = dimens.dp16),
                style = TextStyle(
                    color = colors.textPrimary,
                    fontSize = textSizes.sp18,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = textSizes.lineHeight
                )
            )
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = dimens.dp32),
                horizontalArrangement = Arrangement.spacedBy(dimens.dp25)
            ) {
                // Both buttons use weight(1f), so they split the row width equally after the dp25
                // gap. Padding comes after click, so the padded area is part of the tappable area.
                Text(
                    stringResource(R.string.dialog_cancle),
                    modifier = Modifier
                        .weight(1f)
                        .clip(CircleShape)
                        .border(dimens.borderWidth, colors.textSecondary, CircleShape)
                        .click(block = onDismiss)
                        .padding(vertical = dimens.buttonVerticalPadding),
                    style = TextStyle(
                        color = colors.textSecondary,
                        fontSize = textSizes.sp16,
                        textAlign = TextAlign.Center
                    )
                )
                // This button has the same weight and padding as Cancel, so the two are the same
                // size. It differs only in having an accent fill instead of an outline.
                Text(
                    stringResource(R.string.dialog_confirm),
                    modifier = Modifier
                        .weight(1f)
                        .clip(CircleShape)
                        .background(colors.accent)
                        .click(block = onConfirm)
                        .padding(vertical = dimens.buttonVerticalPadding),
                    style = TextStyle(
                        color = colors.whiteAlias,
                        fontSize = textSizes.sp16,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
    }
}

@Composable
public fun stepItem(step: SomeonePromotingStep, enabled: Boolean, onClick: () -> Unit) {
    val dimens = Dimens
    val colors = ColorPalette
    val textSizes = TextSizes
    // The shadow and the clip share this one shape, so the shadow follows the same rounded corners
    // as the card.
    val shape = RoundedCornerShape(dimens.dp8)
    // shadow runs before clip so the shadow is drawn outside the clipped bounds. The minimum
    // height of dp55 keeps every row at least that tall even though the name is limited to one
    // line.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(dimens.dp10, shape, ambientColor = colors.shadow, spotColor = colors.shadow)
            .clip(shape)
            .click(enabled = enabled, block = { onClick() })
            .background(colors.whiteAlias)
            .heightIn(min = dimens.dp55)
            .padding(horizontal = dimens.dp19),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Narrow leading slot that shows the mark for required steps
        Box(modifier = Modifier.width(dimens.dp8), contentAlignment = Alignment.CenterStart) {
            // Only a required value of exactly 1 shows the mark. Any other value leaves the slot
            // empty, but its dp8 width stays reserved, so the names of all rows stay aligned.
            if (step.required == 1) {
                Text(
                    stringResource(R.string.someone_promoting_step_required),
                    style = TextStyle(color = colors.accent, fontSize = textSizes.small)
                )
            }
        }
        // A null name shows as empty text. weight(1f) lets the name take all the remaining width,
        // and a long name is cut to one line with an ellipsis.
        Text(
            step.name ?: "",
            modifier = Modifier.weight(1f).padding(end = dimens.dp8),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(color = colors.textPrimary, fontSize = textSizes.sp16)
        )
        // The finished icon appears only when status is exactly 1. For any other value the row
        // ends with the name.
        if (step.status == 1) {
            Image(painterResource(R.drawable.icon_someone_promoting_step_finished), null)
        }
    }
}

@Composable
public fun stepList(
    steps: List<SomeonePromotingStep>,
    isSelected: (SomeonePromotingStep) -> Boolean,
    onStepClick: (SomeonePromotingStep) -> Unit
) {
    // An empty list is treated as still loading, so a LoadingDialog is shown in place of an empty
    // list.
    if (steps.isEmpty()) {
        LoadingDialog()
        return
    }
    val dimens = Dimens
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(dimens.dp10, dimens.dp19, dimens.dp10, dimens.dp19),
        verticalArrangement = Arrangement.spacedBy(dimens.dp10)
    ) {
        // No key is given, so items are tracked by position. Each click lambda captures its own
        // step, so onStepClick receives the step that was tapped.
        items(steps) { step ->
            stepItem(step, isSelected(step), onClick = { onStepClick(step) })
        }
    }
}
