/*
 * Maps a selection flag to a drawable id: the check icon when true, otherwise the home icon.
 */
package app.callelio.ui

import com.valtaza.agent.R

object BooleanToResIdMapper : (Boolean) -> Int {
    private fun toResId(selected: Boolean): Int = if (selected) R.drawable.ic_check_black_24dp else R.drawable.ic_baseline_home_24
    override fun invoke(value: Boolean): Int = toResId(value)
}
