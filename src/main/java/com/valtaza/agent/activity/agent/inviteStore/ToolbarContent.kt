/*
 * Draws the toolbar's history link, a row holding a label and a right-arrow icon, as BoxScope
 * content. Tapping the row builds and runs an OpenHistoryAction for the activity through
 * clickNoEffect. The label text is taken from the string resources.
 */
package com.valtaza.agent.activity.agent.inviteStore

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.valtaza.agent.R
import app.theme.ColorPalette
import app.theme.TextSizes
import modifier.clickNoEffect

internal class ToolbarContent(
    private val activity: InviteStoreReviewActivity
) {

    @Composable
    operator fun BoxScope.invoke() {
        // The click modifier sits on the Row, so the text and the arrow share one touch target.
        Row(
            modifier = Modifier.clickNoEffect {
                OpenHistoryAction(activity)()
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The label uses the theme's primary variant colour, the 12sp size entry and normal
            // weight.
            Text(
                text = stringResource(R.string.info_inviteStoreReviewHistory),
                style = TextStyle(
                    color = ColorPalette.instance.primaryVariant,
                    fontSize = TextSizes.instance.sp12,
                    fontWeight = FontWeight.Normal,
                )
            )
            Image(painter = painterResource(id = R.drawable.svg_arrow2_right), contentDescription = "")
        }
    }
}
