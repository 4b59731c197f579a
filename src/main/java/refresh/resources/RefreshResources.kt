/*
 * Each getter is composable because painterResource and stringResource resolve against the current
 * composition's resources, so these can only be called from composable code.
 */
package refresh.resources

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.valtaza.agent.R

/** The pictures and texts of the pull indicators. */
object RefreshResources {
    @Composable
    fun loadingIcon(): Painter = painterResource(R.drawable.loading)

    @Composable
    fun loadingText(): String = stringResource(R.string.refresh_loading)

    @Composable
    fun noMoreText(): String = stringResource(R.string.refresh_no_more)
}
