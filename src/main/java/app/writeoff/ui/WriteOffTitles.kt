/*
 * Maps a write-off type code to its localized description title string.
 */
package app.writeoff.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.valtaza.agent.R

object WriteOffTitles {
    @Composable
    fun forDesTitle(type: Int?): String =
        when (type) {
            // Only 1 picks the first title; 2, every other value and null give the other one.
            1 -> stringResource(id = R.string.asset_des_title_first)
            2 -> stringResource(id = R.string.asset_des_title_other)
            else -> stringResource(id = R.string.asset_des_title_other)
        }

}
