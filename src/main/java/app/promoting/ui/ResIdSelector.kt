/*
 * Maps a selection flag to the checked or unchecked checkbox drawable.
 */
package app.promoting.ui

import com.valtaza.agent.R

internal fun checkboxResId(selected: Boolean): Int {
    return if (selected) {
        R.drawable.ic_check_mark
    } else {
        R.drawable.unchecked
    }
}
