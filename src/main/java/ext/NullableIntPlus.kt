package ext

/**
 * Adds two counts that may be missing; a missing count counts as 0.
 */
operator fun Int?.plus(other: Int?): Int = (this ?: 0) + (other ?: 0)
