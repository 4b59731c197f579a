/*
 * Draws a horizontal customer-service entry from a CustomerServeUiState. It shows the state's icon
 * on the left, then a column with the title and an optional subtitle, each in the style the state
 * supplies.
 */
package app.text.watcher

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import app.theme.Dimens

/*
* 客服横向布局
*/
@Composable
fun CustomerServeCompose(modifier: Modifier,state: CustomerServeUiState) {
    Row(modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp6),) {
        Image(painterResource(state.icon),contentDescription = state.title)
        Column(verticalArrangement = Arrangement.Top,horizontalAlignment = Alignment.Start) {
            Text(text = state.title,style = state.titleStyle)
            // isNullOrBlank hides the subtitle for null, empty or whitespace-only text, and it
            // smart-casts subtitle to a non-null String for Text.
            if(!state.subtitle.isNullOrBlank()) {
                Text(text = state.subtitle,style = state.subtitleStyle)
            }
        }
    }
}
