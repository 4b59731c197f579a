/*
 * Maps status codes to levels: 2, 1, otherwise -1.
 */
package app.livedata

fun Int.codeToLevel() =
    when (this) {
        4,
        0 -> 2

        7,
        8,
        81,
        82 -> 1

        else -> -1
    }
