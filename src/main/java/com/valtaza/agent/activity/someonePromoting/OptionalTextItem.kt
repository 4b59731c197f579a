/*
 * Shows an optional, read-only value in the same bordered style as the form's input fields. When
 * the value is null, it shows the localized optional placeholder in the hint colour. Otherwise it
 * shows the value itself in the normal value colour.
 */
package com.valtaza.agent.activity.someonePromoting

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.valtaza.agent.R
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes

internal class OptionalTextItem(
    private val value: String?,
) {

    @Composable
    operator fun invoke() {
        // Only null triggers the placeholder, and the same null check picks the text colour below,
        // so text and colour always switch together. There is no click handler, so the field only
        // displays.
        Text(
            text = value ?: stringResource(R.string.optional),
            modifier = Modifier
                .fillMaxWidth()
                .clip(ShapeTheme.instance.fieldShape)
                .border(
                    Dimens.instance.fieldBorderWidth,
                    ColorPalette.instance.fieldBorderColor,
                    ShapeTheme.instance.fieldShape
                )
                .background(ColorPalette.instance.fieldBackgroundColor)
                .padding(
                    horizontal = Dimens.instance.fieldHorizontalPadding,
                    vertical = Dimens.instance.fieldVerticalPadding
                ),
            style = TextStyle(
                color = if (value == null) ColorPalette.instance.hintTextColor else ColorPalette.instance.valueTextColor,
                fontSize = TextSizes.instance.fieldTextSize,
                fontWeight = FontWeight.Normal,
            ),
        )
    }
}
