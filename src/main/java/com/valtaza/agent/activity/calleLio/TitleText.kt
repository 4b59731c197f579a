/*
 * Draws a read-only title box styled like the select fields, with a background fill. It falls back
 * to a prompt string when no title is given.
 */
package com.valtaza.agent.activity.calleLio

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

/**
 * title is a fixed constructor value, not observed state, so showing a different title needs a new
 * TitleText instance.
 */
internal class TitleText(private val title: String?) : @Composable() () -> Unit {
    @Composable
    override fun invoke() {
        // Null picks both the select_leader prompt and the argb4289243304 colour. An empty string
        // is not null, so it shows blank text in the argb4278190104 colour. Background comes after
        // border in the chain, so it is painted beneath the border stroke.
        Text(
            text = title ?: stringResource(id = R.string.select_leader),
            modifier = Modifier
                .fillMaxWidth()
                .clip(ShapeTheme.shape10)
                .border(
                    width = Dimens.instance.dp0_5,
                    color = ColorPalette.instance.argb4292203989,
                    shape = ShapeTheme.shape10
                )
                .background(ColorPalette.instance.argb4294440951)
                .padding(horizontal = Dimens.instance.dp10, vertical = Dimens.instance.dp12),
            style = TextStyle(
                color = if (title == null) ColorPalette.instance.argb4289243304 else ColorPalette.instance.argb4278190104,
                fontSize = TextSizes.instance.sp14,
                fontWeight = FontWeight.Normal
            )
        )
    }
}
