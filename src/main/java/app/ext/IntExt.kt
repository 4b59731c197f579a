package app.ext

/**
 * The larger of the two counts; a null side gives way to the other, and two nulls stay null.
 */
fun Int?.updateMax(other: Int?): Int? = when {
    this == null -> other
    other == null -> this
    else -> maxOf(this, other)
}
