/*
 * Draws a 30-dp footer row for loading more items, as an extension on RefreshState so it can read
 * the indicator offset. The offset decides whether the loading icon spins. When noMoreData is
 * true, the icon and its spacer are dropped and the no-more text replaces the loading text.
 */
package refresh.bottom

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.Dimens
import refresh.RefreshState
import refresh.resources.RefreshResources
import modifier.WidthSpacer
import com.valtaza.agent.R

/**
 * Defaults to the loading state; pass true once nothing is left to load.
 */
@Composable
fun RefreshState.LoadMoreRefreshContent(noMoreData: Boolean = false) {

    // The loading icon only spins while more data can still be loaded and the indicator is visible
    val degree = with(indicatorOffset()) {
        return@with if (noMoreData || this == 0f) {
            0f
        } else {
            // The transition is remembered only inside this branch, so the spin starts again from
            // 0 each time the branch is entered. A turn of 0 to 360 degrees takes 1000 ms at a
            // linear rate and restarts, which gives a steady 360 degrees per second.
            rememberInfiniteTransition("").animateFloat(initialValue = 0f,
                targetValue = 360f, animationSpec = infiniteRepeatable(
                    animation = tween(1000, easing = LinearEasing), repeatMode = RepeatMode.Restart
                ), label = ""
            ).value
        }

    }

    Row(modifier = Modifier
        .fillMaxWidth()
        .height(30.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {

        if (!noMoreData) {
            Image(painter = RefreshResources.loadingIcon(),
                contentDescription = "",
                modifier = Modifier
                    .size(20.dp)
                    .rotate(degree))

            // The spacer sits inside the same check as the icon, so no gap is left before the text
            // when the icon is hidden.
            WidthSpacer(width = Dimens.instance.dp10)
        }

        // One text is always shown, so the row is never empty in either state.
        val text = if (noMoreData) RefreshResources.noMoreText() else RefreshResources.loadingText()
        Text(text = text, color = colorResource(id = R.color.text_30), fontSize = 14.sp)
    }
}
