/*
 * Shows a blocking loading card only while the caller keeps show true; when it is false nothing is
 * composed, so hiding the dialog is done by flipping that flag. Inside a platform dialog window, a
 * dark rounded column stacks a white spinner above white text. A back press only calls onDismiss,
 * and the caller must then clear show.
 */
package modifier

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.R

/**
 * A modal spinner with [text] while [show] is true. Back dismisses it through [onDismiss]; a touch
 * outside does not.
 */
@Composable
fun LoadingDialog(
    show: Boolean = true,
    modifier: Modifier = Modifier,
    text: String = stringResource(R.string.refresh_loading),
    onDismiss: () -> Unit = {},
) {
    // Returning early takes the Dialog out of composition, which is what actually closes it;
    // onDismiss alone leaves it open.
    if (!show) return
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = false)
    ) {
        // The caller's modifier styles this card inside the dialog window, not the window itself;
        // 0xCC alpha makes the black backdrop about 80% opaque.
        Column(
            modifier = modifier
                .background(Color(0xCC000000), RoundedCornerShape(Dimens.dp10))
                .padding(Dimens.dp20),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(Dimens.dp10)
        ) {
            // No progress value is passed, so the spinner runs indeterminately; white keeps it
            // readable on the dark card.
            CircularProgressIndicator(color = Color.White, modifier = Modifier.size(Dimens.dp30))
            Text(text = text, color = Color.White, fontSize = TextSizes.sp14)
        }
    }
}
