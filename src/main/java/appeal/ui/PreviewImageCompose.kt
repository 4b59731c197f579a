/*
 * Shows an image, loaded from a path string, inside a dialog. PreviewImageDialog draws it only
 * while the model's open flag is true. Both the dialog's dismiss request and the image's
 * clickNoEffect modifier call the same onDismiss callback. The caller must set open back to false
 * in that callback, since nothing here changes the model.
 */
package appeal.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.window.Dialog
import app.theme.ColorPalette
import coil.compose.AsyncImage
import modifier.clickNoEffect

@Composable
fun PreviewImageCompose(modifier: Modifier = Modifier, path: String) {
    Box(modifier, contentAlignment = Alignment.Center) {
        AsyncImage(
            model = path,
            contentDescription = "",
            modifier = Modifier.wrapContentSize(),
            placeholder = painterResource(com.valtaza.network.R.mipmap.ic_launcher),
            error = painterResource(com.valtaza.network.R.mipmap.ic_launcher),
        )
    }
}

@Composable
fun PreviewImageDialog(
    model: PreviewImageModel,
    modifier: Modifier = Modifier
        .background(ColorPalette.argb4278190080)
        .wrapContentSize(),
    onDismiss: () -> Unit,
) {
    if (model.open) {
        Dialog(
            onDismissRequest = onDismiss
        ) {
            Box(modifier, contentAlignment = Alignment.Center) {
                PreviewImageCompose(
                    Modifier.clickNoEffect { onDismiss() },
                    model.path,
                )
            }
        }
    }
}
