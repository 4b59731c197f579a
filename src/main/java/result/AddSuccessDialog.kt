/*
 * Renders a modal confirmation card for a finished staff addition, built from theme tokens and app
 * resources. The dialog keeps no state of its own: it stays on screen until the caller sets show
 * to false, and onConfirm is the only way the dialog can prompt that.
 */
package result

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import com.valtaza.agent.R
import modifier.click

/**
 * Shown while show is true: the staff member was added. It closes only through its button, which
 * runs onConfirm.
 */
@Composable
fun AddSuccessDialog(show: Boolean, onConfirm: () -> Unit) {
    // Returning early leaves the Dialog out of composition entirely, which is what removes its
    // window once show turns false.
    if (!show) return
    // The empty onDismissRequest and both dismiss flags set to false mean back presses and outside
    // taps do nothing.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        // The card takes 80% of the dialog window's width. The clip comes before the background,
        // so the white fill follows the rounded shape.
        Column(
            modifier = Modifier
                .fillMaxWidth(0.8f)
                .clip(ShapeTheme.shape10)
                .background(ColorPalette.whiteAlias)
                .padding(Dimens.dp20),
            verticalArrangement = Arrangement.spacedBy(Dimens.dp12),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(painter = painterResource(id = R.mipmap.employee_add_success), contentDescription = null)
            Text(
                text = stringResource(id = R.string.employee_add_success_text),
                style = TextStyle(color = ColorPalette.textColor, fontSize = TextSizes.sp18, fontWeight = FontWeight.Bold)
            )
            Text(
                text = stringResource(id = R.string.employee_add_tip),
                style = TextStyle(color = ColorPalette.gray, fontSize = TextSizes.sp14, textAlign = TextAlign.Center)
            )
            // The confirm button is a styled Text: clip and background make the round primary
            // pill, and the padding after click puts the vertical space inside the tappable area.
            Text(
                text = stringResource(id = R.string.confirm),
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(CircleShape)
                    .background(ColorPalette.primary)
                    .click { onConfirm() }
                    .padding(vertical = Dimens.dp10),
                style = TextStyle(color = ColorPalette.whiteAlias, fontSize = TextSizes.sp16, textAlign = TextAlign.Center)
            )
        }
    }
}
