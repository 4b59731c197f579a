/*
 * Pairs nullable search text with a hint string that defaults to empty.
 */
package app.compose.checkbox

data class SearchModel(
    val text: String? = null,
    val hint: String = "",
)
