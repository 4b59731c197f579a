/*
 * Lays out one settings row by placing two caller-supplied slots side by side in a single Row.
 */
package appeal.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.ColorPalette
import app.theme.Dimens

/**
 * Padding comes after background in the default modifier, so the background also covers the padded
 * area; passing any modifier replaces this whole chain.
 */
@Composable
fun SettingBaseItemCompose (
    firstContent : @Composable (RowScope.() -> Unit),
    lastContent : @Composable (RowScope.() -> Unit),
    modifier: Modifier = Modifier
        .background(ColorPalette.instance.argb4294967295)
        .padding(
            horizontal = Dimens.instance.dp15,
            vertical = Dimens.instance.dp14
        )
        .fillMaxWidth()
        .wrapContentHeight(),
    horizontalArrangement: Arrangement.Horizontal = Arrangement.SpaceBetween,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
){
    Row(
        modifier = modifier,
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = verticalAlignment
    ) {
        // firstContent is emitted before lastContent, so with the default SpaceBetween it sits at
        // the start edge and lastContent at the end edge.
        firstContent()
        lastContent()
    }

}
