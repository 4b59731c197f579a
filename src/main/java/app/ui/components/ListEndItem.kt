/*
 * Shows the closing row of a list as one Text, filling the width with fixed padding, in a palette
 * colour and small size.
 */
package app.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.R

/**
 * The row that closes a list: a centred "no more" label.
 */
@Composable
fun ListEndItem(modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so fillMaxWidth and padding are added after it;
    // TextAlign.Center centres the label only because the text spans the full width.
    Text(
        text = stringResource(R.string.label_no_more),
        modifier = modifier.fillMaxWidth().padding(Dimens.dp10),
        textAlign = TextAlign.Center,
        color = ColorPalette.argb4285098350,
        fontSize = TextSizes.sp12,
    )
}
