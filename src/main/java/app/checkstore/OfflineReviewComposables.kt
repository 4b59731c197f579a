/*
 * Holds composable lambdas for a lazy list screen: a loading image, a row showing a filter item's
 * name, and a list header that shows a loading dialog. Parameters named with underscores are
 * ignored, so each lambda draws the same layout whatever flags or index its caller passes.
 */
package app.checkstore

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.valtaza.agent.R
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.api.data.FilterItem
import modifier.LoadingDialog
import modifier.paddingStart

object OfflineReviewComposables {
    /**
     * The Boolean argument is ignored, so the same image is drawn in every state, and the empty
     * content description gives it no accessibility text.
     */
    val loadingIconLambda = @Composable { _: Boolean ->
        Image(
            painter = painterResource(R.mipmap.ggjiazai),
            contentDescription = "",
        )
    }

    /**
     * Only the item is read; index and flag are ignored, so rows differ only by name, indented 15
     * from the start with 5 above and below.
     */
    val itemLambda = @Composable { _: Int, t: FilterItem, _: Boolean ->
        Box(
            Modifier
                .fillMaxWidth()
                .padding(vertical = Dimens.dp5)
                .paddingStart(Dimens.dp15),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = t.name,
                style = TextStyle(
                    color = ColorPalette.colorTxtColor,
                    fontSize = TextSizes.sp11,
                    fontWeight = FontWeight.Medium
                )
            )
        }
    }

    /**
     * The LazyItemScope receiver lets this be passed where a lazy list header item is expected.
     */
    val headerLambda: @Composable LazyItemScope.() -> Unit = {
        LoadingDialog()
    }
}
