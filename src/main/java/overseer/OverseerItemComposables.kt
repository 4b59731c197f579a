/*
 * Draws one statistic cell: the number on top, then a row holding its description and unit, with
 * all texts and styles taken from the given OverseerItemDataSub.
 */
package overseer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.Dimens

object OverseerItemComposables {

    @Composable
    fun ItemDataContent(modifier: Modifier = Modifier, data: OverseerItemDataSub) {
        // Children are spaced by Dimens.dp6 and centred horizontally, so the number sits centred
        // above the description row.
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(Dimens.dp6),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = data.number, style = data.numberStyle)

            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {

                Text(text = data.numberDes, style = data.numberDesStyle)

                Text(text = data.numberUnit, style = data.numberUnitStyle)
            }
        }
    }
}
