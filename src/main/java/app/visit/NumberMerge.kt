package app.visit

/**
 * Merges a typed count with a recognised one: the larger of the two, or whichever is present
 * when the other is null.
 */
object NumberMerge {
    fun larger(a: Int?, b: Int?): Int? = if (a == null) b else if (b == null) a else maxOf(a, b)
}
