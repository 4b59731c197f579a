package app.floaticon

/**
 * The float icon's state rules: when it shows, what a click does, and what the auto-hide turns an
 * expanded icon into.
 */
object ReviewSection {

    /** Hidden while there is no visit url to open; otherwise it starts collapsed. */
    fun resolveVisibility(activityClass: Class<*>, url: String?): FloatIconVisibility =
        if (url.isNullOrBlank()) FloatIconVisibility.HIDDEN else FloatIconVisibility.COLLAPSED

    /** An expanded icon slides back to its collapsed place; other states stay. */
    fun autoHideState(state: FloatIconVisibility): FloatIconVisibility =
        if (state == FloatIconVisibility.EXPANDED) FloatIconVisibility.COLLAPSED else state

    /** The first click on a collapsed icon expands it; a click on the expanded icon navigates. */
    fun clickResult(state: FloatIconVisibility): GlobalFloatIconClickResult = when (state) {
        FloatIconVisibility.HIDDEN -> GlobalFloatIconClickResult(FloatIconVisibility.HIDDEN, false)
        FloatIconVisibility.COLLAPSED -> GlobalFloatIconClickResult(FloatIconVisibility.EXPANDED, false)
        FloatIconVisibility.EXPANDED -> GlobalFloatIconClickResult(FloatIconVisibility.EXPANDED, true)
    }
}
