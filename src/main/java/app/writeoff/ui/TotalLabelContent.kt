/*
 * Shows a full-width total notice label in the lazy list, but only when the view model's state has
 * isGuangdong set. In every other case the item renders nothing.
 */
package app.writeoff.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.valtaza.agent.R
import com.valtaza.agent.activity.writeOff.viewModels.ScantToStoreWriteOffViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import modifier.paddingHorizontal

// Compose lambda for total label
class TotalLabelContent(
    private val model: ScantToStoreWriteOffViewModel
) {
    @Composable
    fun Content(item: LazyItemScope) {
        // With isGuangdong false, no composable is emitted, so the item takes no space in the
        // list.
        if (model.state.isGuangdong) {
            // Small sp10 text with a taller sp19 line height spaces the lines apart, and start
            // alignment with dp10 horizontal padding matches the header's inset.
            Text(
                text = stringResource(R.string.text_write_off_total_txt),
                modifier = Modifier
                    .fillMaxWidth()
                    .paddingHorizontal(Dimens.instance.dp10),
                style = TextStyle(
                    color = ColorPalette.instance.argb4283058762,
                    fontSize = TextSizes.instance.sp10,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Start,
                    lineHeight = TextSizes.instance.sp19
                )
            )
        }
    }
}
