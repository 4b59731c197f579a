/*
 * Provides ready-made composable lambdas for a toolbar, a badge and feed items, so callers can
 * pass them as slot content without defining them inline.
 */
package overseer2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.text.watcher.CustomerServeCompose
import app.theme.ColorPalette
import app.theme.TextSizes
import app.util.AppUtils2
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ItemSystemMsg

object OverseerComposables {
    /**
     * Shows the customer service entry sized to its content, using the app's default customer
     * service state.
     */
    val toolBarContent: @Composable BoxScope.() -> Unit = {
        CustomerServeCompose(
            modifier = Modifier.wrapContentSize(),
            state = AppUtils2.defaultCustomerServeState()
        )
    }

    /**
     * Shows a decorative image with an empty content description.
     */
    val badgeContent: @Composable BoxScope.() -> Unit = {
        Image(
            painter = painterResource(id = R.mipmap.img_picture_popup_bg),
            contentDescription = ""
        )
    }

    /**
     * Renders only the message title; a null title becomes an empty string, so the Text always
     * gets a value.
     */
    val feedItemContent: @Composable AnimatedVisibilityScope.(ItemSystemMsg) -> Unit = { item ->
        Text(
            text = item.title.orEmpty(),
            style = TextStyle(
                color = ColorPalette.argb4278190104,
                fontSize = TextSizes.sp14,
                fontWeight = FontWeight.Normal
            )
        )
    }
}
