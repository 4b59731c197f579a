package app.writeoff.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object WriteOffTitles {
    @Composable
    fun forDesTitle(type: Int?): String =
        when (type) {
            1 -> stringResource(id = 2131888038)
            2 -> stringResource(id = 2131888045)
            else -> stringResource(id = 2131888045)
        }

}
