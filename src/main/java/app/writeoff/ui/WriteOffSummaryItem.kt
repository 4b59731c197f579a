/*
 * Draws the header at the top of the write-off list: a bold filter label on one side and a refresh
 * control on the other, with spacing above and below. Because RenderSummary extends LazyItemScope,
 * it can only be called from inside a lazy list item, and the view model is used only to build the
 * refresh callback.
 */
package app.writeoff.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.compose.checkbox.RefreshCompose
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.activity.writeOff.viewModels.ScantToStoreWriteOffViewModel
import modifier.HeightSpacer
import modifier.paddingHorizontal
import com.valtaza.agent.R

class WriteOffSummaryItem(private val model: ScantToStoreWriteOffViewModel){
    @Composable
    fun LazyItemScope.RenderSummary(){
        // Full-width column whose height follows the minimum intrinsic height of its children.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .paddingHorizontal(Dimens.dp10),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            HeightSpacer(Dimens.dp20)
            // SpaceBetween pushes the label to the start edge and the refresh control to the end
            // edge, with both centred vertically.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,

                ) {
                Text(
                    text = stringResource(id = R.string.label_filter),
                    style = TextStyle(
                        color = colorResource(id = R.color.color_181818),
                        fontSize = TextSizes.sp16,
                        fontWeight = FontWeight.Bold
                    )
                )
                // A new OtherHeaderActionHandler is built around the model, and its invoke is the
                // callback that RefreshCompose receives.
                RefreshCompose(OtherHeaderActionHandler(model)::invoke)
            }
            HeightSpacer(Dimens.dp5)
        }

    }
}
