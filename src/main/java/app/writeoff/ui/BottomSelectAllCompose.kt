/*
 * Draws a bottom bar with a select-all checkbox on the left, a fixed gap, and a rounded action
 * button that fills the remaining width. The caller owns the checkbox state: it passes `checked`
 * in and receives toggles through `onCheckChange`. Button taps reach `onClick` only while
 * `enabled` is true. The default texts and colors are read from resources when the function is
 * composed.
 */
package app.writeoff.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import app.order.ui.WriteOffCheckBox
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.R
import modifier.WidthSpacer
import modifier.click
import modifier.paddingVertical

@Composable
fun BottomSelectAllCompose(
    checked: Boolean,
    checkText: String = stringResource(id = R.string.str_select_all),
    text: String = stringResource(id = R.string.str_next_step_2),
    checkStyle: TextStyle = TextStyle(
        colorResource(id = R.color.color_333),
        fontSize = TextSizes.sp9
    ),
    textStyle: TextStyle = TextStyle(
        colorResource(id = R.color.color_ffffff),
        fontSize = TextSizes.sp15,
        textAlign = TextAlign.Center
    ),
    backgroundColor: Color = colorResource(id = com.valtaza.network.R.color.color_e3001b),
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    onCheckChange: (Boolean) -> Unit,
    onClick: () -> Unit
) {
    // Both children are centered vertically, so the checkbox and the button line up even when
    // their heights differ.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The caller's flag and callback are passed straight through, so this composable keeps no
        // selection state of its own.
        WriteOffCheckBox(
            title = checkText,
            selected = checked,
            style = checkStyle,
            onSelectedClick = onCheckChange
        )
        WidthSpacer(Dimens.dp13)
        // Clipping comes before the background, so the fill is drawn inside the rounded shape.
        // When disabled, the button keeps the same color at 0.3 alpha and the click gets `enabled
        // = false`. The weight gives it all the width left after the checkbox and the dp13 spacer.
        Text(
            text = text,
            modifier = Modifier
                .clip(RoundedCornerShape(Dimens.dp26))
                .click(enabled = enabled, onClick = onClick)
                .background(if (enabled) backgroundColor else backgroundColor.copy(0.3f))
                .weight(1f)
                .height(IntrinsicSize.Min)
                .paddingVertical(Dimens.dp3),
            style = textStyle
        )
    }
}
