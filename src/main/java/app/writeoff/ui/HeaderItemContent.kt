/*
 * Renders the header of a lazy write-off result list: a bold title at the start and a refresh
 * control at the end, with spacing above and below. Clicking the refresh control sends
 * WriteOffEvent.Cancel to the view model through handleAction. The header keeps no state of its
 * own.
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
import com.valtaza.agent.R
import com.valtaza.agent.activity.writeOff.viewModels.ScantToStoreWriteOffViewModel
import app.compose.checkbox.RefreshCompose
import app.returnflow.WriteOffEvent
import app.theme.Dimens
import app.theme.TextSizes
import modifier.HeightSpacer
import modifier.paddingHorizontal

// Compose lambda for header item
class HeaderItemContent(
    private val model: ScantToStoreWriteOffViewModel
) {
    /**
     * The LazyItemScope argument is not read, so the header draws the same content wherever it is
     * placed.
     */
    @Composable
    fun Content(item: LazyItemScope) {
        // IntrinsicSize.Min sizes the column to its content's minimum intrinsic height instead of
        // the space offered.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .paddingHorizontal(Dimens.instance.dp10),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A dp20 gap separates the header from whatever sits above it.
            HeightSpacer(Dimens.instance.dp20)
            // SpaceBetween pushes the title and the refresh control to opposite ends, and
            // CenterVertically lines up their different heights.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = stringResource(R.string.text_write_off_result_list),
                    style = TextStyle(
                        color = colorResource(R.color.dark_1A1A1A),
                        fontSize = TextSizes.instance.sp16,
                        fontWeight = FontWeight.Bold
                    )
                )
                // 刷新组件（使用信号通知ViewModel处理业务逻辑）
                RefreshCompose(
                    onClick = {
                        model.handleAction(WriteOffEvent.Cancel)
                    }
                )
            }
            // A smaller dp5 gap keeps the header close to the first item below it.
            HeightSpacer(Dimens.instance.dp5)
        }
    }
}
