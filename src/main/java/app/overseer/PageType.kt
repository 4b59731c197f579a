/*
 * Maps an integer page code to one of two page kinds.
 */
package app.overseer

sealed class PageType(val value: Int) {
    object Terminal : PageType(0)
    object Route : PageType(1)

    companion object Factory {
        /**
         * Null or any unknown code falls back to Terminal, so this never fails.
         */
        fun fromType(type: Int?): PageType {
            return when (type) {
                Terminal.value -> Terminal
                Route.value -> Route
                else -> Terminal
            }
        }
    }
}
