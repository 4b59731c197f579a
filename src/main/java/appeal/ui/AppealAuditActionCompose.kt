/*
 * Draws two stateless pieces of the appeal audit screen: a bottom bar of equal-width action
 * buttons and a confirmation dialog with an optional text field and an optional time picker row.
 * Both take read-only models and report user input only through callbacks. Nothing they display
 * changes until the caller passes in a new model. Two private helpers style the buttons: the
 * action bar uses one, and the dialog's cancel/confirm pair uses the other.
 */
package appeal.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.theme.ColorPalette
import com.valtaza.agent.R
import app.theme.Dimens
import app.theme.TextSizes
import modifier.click

/**
 * Draws one pill-shaped action. A primary action gets a solid fill with light text, and any other
 * action is outlined. Width comes from the caller's modifier; the row passes weight(1f).
 */
@Composable
private fun AppealAuditActionButton(
    item: AppealAuditActionItem,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(Dimens.dp22)
    // EXTEND_EXPIRE always gets the filled style, even when filled is false. Every other type
    // follows filled.
    val isPrimary = item.filled || item.type == AuditActionType.EXTEND_EXPIRE
    // The two colours swap between the styles, so the fill of one style is the text colour of the
    // other.
    val backgroundColor = if (isPrimary) ColorPalette.argb4279728126 else ColorPalette.argb4294967295
    val textColor = if (isPrimary) ColorPalette.argb4294967295 else ColorPalette.argb4279728126
    // The outline uses the same colour as the primary fill. For a primary action an empty Modifier
    // is used instead, so the then() call below adds nothing.
    val borderModifier = if (isPrimary) {
        Modifier
    } else {
        Modifier.border(Dimens.dp1, ColorPalette.argb4279728126, shape)
    }

    // Background and border come before padding, so they cover the whole padded pill and not just
    // the text.
    Box(
        modifier = modifier
            .background(backgroundColor, shape)
            .then(borderModifier)
            .padding(vertical = Dimens.dp10)
            .click(block = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = item.text,
            color = textColor,
            fontSize = TextSizes.sp14,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Shows nothing at all when there are no actions, so no white bar or padding is left behind. Each
 * button is weighted equally. For example, three actions in a 360dp row leave 332dp after the 14dp
 * side padding, then 300dp after two 16dp gaps, so each button is 100dp wide.
 */
@Composable
fun AppealAuditActionCompose(
    model: AppealAuditActionModel,
    onActionClick: (AuditActionType) -> Unit,
    modifier: Modifier = Modifier
) {
    if (model.actions.isEmpty()) return
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(ColorPalette.argb4294967295)
            .padding(vertical = Dimens.dp15)
            .padding(horizontal = Dimens.dp14),
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp16),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each click lambda captures its own action, so the caller gets the tapped action's type
        // rather than an index.
        model.actions.forEach { action ->
            AppealAuditActionButton(
                item = action,
                modifier = Modifier.weight(1f),
                onClick = { onActionClick(action.type) }
            )
        }
    }
}

/**
 * The text field is controlled by the caller. It always shows model.inputText, and each edit is
 * only reported through onInputChange. Typed text appears only once the caller sends back an
 * updated model. Cancel and confirm only invoke their callbacks and never close anything here.
 */
@Composable
fun AppealAuditConfirmDialogCompose(
    model: AppealAuditConfirmModel,
    onInputChange: (String) -> Unit,
    onSelectTimeClick: () -> Unit,
    onCancelClick: () -> Unit,
    onConfirmClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // The first padding sits outside the white background and gives an 18dp margin on each
        // side. The second sits inside the rounded card. Swapping the two would change both the
        // margin and the card size.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimens.dp18)
                .background(ColorPalette.argb4294967295, RoundedCornerShape(Dimens.dp18))
                .padding(horizontal = Dimens.dp18, vertical = Dimens.dp26),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = model.title,
                color = ColorPalette.argb4278190104,
                fontSize = TextSizes.sp16,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            // The input section exists only when inputHint is non-null. The same hint is then used
            // as the field's placeholder.
            if (model.inputHint != null) {
                Spacer(modifier = Modifier.height(Dimens.dp18))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(Dimens.dp96)
                        .border(
                            width = Dimens.dp1,
                            color = ColorPalette.argb4293059298,
                            shape = RoundedCornerShape(Dimens.dp4)
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    TextField(
                        value = model.inputText,
                        onValueChange = { value ->
                            onInputChange(value.take(model.maxLength))
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(Dimens.dp96),
                        textStyle = androidx.compose.ui.text.TextStyle(
                            color = ColorPalette.argb4278190104,
                            fontSize = TextSizes.sp14
                        ),
                        placeholder = {
                            Text(
                                text = model.inputHint,
                                color = ColorPalette.argb4288914088,
                                fontSize = TextSizes.sp14
                            )
                        },
                        maxLines = 3,
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = Color.Transparent,
                            unfocusedContainerColor = Color.Transparent,
                            disabledContainerColor = Color.Transparent,
                            cursorColor = ColorPalette.argb4279728126,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                            disabledIndicatorColor = Color.Transparent
                        )
                    )
                    // The counter is overlaid on the bottom-end corner of the same Box as the
                    // field. It uses the same character count that take limits, giving for example
                    // "12/200".
                    Text(
                        text = "${model.inputText.length}/${model.maxLength}",
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(end = Dimens.dp8, bottom = Dimens.dp8),
                        color = ColorPalette.argb4285558896,
                        fontSize = TextSizes.sp12
                    )
                }
            }

            // The whole bordered row is one click target for onSelectTimeClick. The time it shows
            // comes only from model.selectedTime.
            if (model.showTimeSelector) {
                Spacer(modifier = Modifier.height(Dimens.dp20))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(Dimens.dp36)
                        .border(
                            width = Dimens.dp1,
                            color = ColorPalette.argb4293059298,
                            shape = RoundedCornerShape(Dimens.dp4)
                        )
                        .clickable(onClick = onSelectTimeClick)
                        .padding(horizontal = Dimens.dp12),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.icon_arrow_round),
                        contentDescription = ""
                    )
                    Spacer(modifier = Modifier.width(Dimens.dp8))
                    // A blank selectedTime shows the placeholder literal in the hint colour, and
                    // any other value uses the title colour. weight(1f) lets the text fill the
                    // row, which pushes the trailing icon to the right edge.
                    Text(
                        text = model.selectedTime.ifBlank { "选择时间" },
                        modifier = Modifier.weight(1f),
                        color = if (model.selectedTime.isBlank()) ColorPalette.argb4288914088 else ColorPalette.argb4278190104,
                        fontSize = TextSizes.sp13
                    )
                    Image(
                        painter = painterResource(id = R.drawable.ary_dowc_icon),
                        contentDescription = ""
                    )
                }
            }

            // With neither the input nor the time section shown, a 72dp gap separates the title
            // from the buttons. Otherwise the gap is 24dp.
            Spacer(
                modifier = Modifier.height(
                    if (model.inputHint == null && !model.showTimeSelector) Dimens.dp72 else Dimens.dp24
                )
            )
            // Both buttons are weighted equally, so they split the width left after the 28dp gap.
            // The non-primary button is wired to onCancelClick and the primary one to
            // onConfirmClick.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp28),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppealDialogButton(
                    text = "取消",
                    isPrimary = false,
                    modifier = Modifier.weight(1f),
                    onClick = onCancelClick
                )
                AppealDialogButton(
                    text = "确定",
                    isPrimary = true,
                    modifier = Modifier.weight(1f),
                    onClick = onConfirmClick
                )
            }
        }
    }
}

/**
 * Dialog button with a minimum height of 38dp. The primary style is a solid fill with light text
 * and no border. The other style is white with a grey outline and grey text. It uses the standard
 * clickable, whereas the action bar buttons use the project's click modifier.
 */
@Composable
private fun AppealDialogButton(
    text: String,
    isPrimary: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(Dimens.dp20)
    Box(
        modifier = modifier
            .heightIn(min = Dimens.dp38)
            .background(
                color = if (isPrimary) ColorPalette.argb4279728126 else ColorPalette.argb4294967295,
                shape = shape
            )
            .then(
                if (isPrimary) Modifier else Modifier.border(
                    width = Dimens.dp1,
                    color = ColorPalette.argb4288914088,
                    shape = shape
                )
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = if (isPrimary) ColorPalette.argb4294967295 else ColorPalette.argb4285558896,
            fontSize = TextSizes.sp14,
            fontWeight = FontWeight.Bold
        )
    }
}
