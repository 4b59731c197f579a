package com.valtaza.agent.activity.checkStore.manager

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import app.theme.ColorPalette
import app.theme.TextSizes
import com.valtaza.agent.R

/**
 * The empty-list placeholder: the empty-data picture with its label below.
 */
@Composable
fun EmptyCompose(
    modifier: Modifier = Modifier.fillMaxWidth(),
    imageWidth: Dp,
    imageHeight: Dp,
    textMarginTop: Dp,
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Image(
            painter = painterResource(R.mipmap.icon_empty_data),
            contentDescription = "",
            modifier = Modifier.size(imageWidth, imageHeight)
        )
        Text(
            text = stringResource(R.string.label_empty_data),
            modifier = Modifier.padding(top = textMarginTop),
            style = TextStyle(color = ColorPalette.argb4285098350, fontSize = TextSizes.sp12)
        )
    }
}
