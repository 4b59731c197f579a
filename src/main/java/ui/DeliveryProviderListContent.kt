/*
 * Lays out a white, padded column with each warning string as plain text, then a full-width
 * centred confirm text that acts as the button; an empty list leaves only the confirm text.
 */
package ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.R
import modifier.click

/**
 * The visit warnings, one line each, above a confirm button that calls [onConfirm] (the dialog
 * closes itself there).
 */
@Composable
fun deliveryProviderListContent(
    modifier: Modifier,
    list: List<String>,
    onConfirm: () -> Unit
) {
    // spacedBy puts the same gap between every child, the confirm text included.
    Column(
        modifier = modifier
            .background(Color.White)
            .padding(Dimens.dp15),
        verticalArrangement = Arrangement.spacedBy(Dimens.dp10)
    ) {
        // One Text per entry, in list order; duplicate entries show twice.
        list.forEach { warning ->
            Text(
                text = warning,
                style = TextStyle(color = ColorPalette.textBlack, fontSize = TextSizes.sp14)
            )
        }
        // The click modifier comes before the padding, so the tap area spans the full width and
        // includes the padding.
        Text(
            text = stringResource(R.string.confirm),
            modifier = Modifier
                .fillMaxWidth()
                .click { onConfirm() }
                .padding(Dimens.dp10),
            style = TextStyle(
                color = ColorPalette.primary,
                fontSize = TextSizes.sp16,
                textAlign = TextAlign.Center
            )
        )
    }
}
