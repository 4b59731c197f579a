/*
 * Builds the clickable title rows for two toolbars, each a label followed by an icon in a
 * horizontal row. OfflineToolbarTitleContent finishes its OfflineCustomerReviewActivity when the
 * row is tapped. ToolbarTitleContent hands taps to an OpenHistoryAction built with its
 * SpecialStoreActivity. Both are invoked as composables with the toolbar's BoxScope, and both read
 * their text and images from app resources.
 */
package com.valtaza.agent.activity.checkStore.manager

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
import modifier.click
import app.theme.ColorPalette
import app.theme.TextSizes

// Clickable toolbar content: a text label followed by the back icon.
class OfflineToolbarTitleContent(private val activity: OfflineCustomerReviewActivity) {
    @Composable
    operator fun invoke(box: BoxScope) {
        // The click handler sits on the whole Row, so tapping either the label or the icon
        // finishes the activity.
        Row(
            modifier = Modifier.click { activity.finish() },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                text = stringResource(R.string.return_btn_txt),
                style = TextStyle(
                    color = ColorPalette.argb4293066779,
                    fontSize = TextSizes.sp12,
                    fontWeight = FontWeight.Normal,
                ),
            )
            Image(painterResource(R.mipmap.icon_back_black), "")
        }
    }
}

class ToolbarTitleContent(
    private val activity: SpecialStoreActivity
) {
    // Toolbar title content, drawn inside the toolbar's BoxScope
    @Composable
    operator fun invoke(scope: BoxScope) {
        // A new OpenHistoryAction is created with the activity on each composition and passed in
        // as the click block.
        Row(
            modifier = Modifier.click(block = OpenHistoryAction(activity = activity)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,


            ) {
            Text(
                text = stringResource(id = R.string.huo_xun),
                style = TextStyle(
                    color = ColorPalette.whiteAlias,
                    fontSize = TextSizes.sp12,
                    fontWeight = FontWeight.Normal
                )
            )
            // The icon comes after the text because Row lays out its children in order from the
            // start edge.
            Image(
                painter = painterResource(id = R.drawable.shape_trangle_right),
                contentDescription = ""
            )
        }
    }
}
