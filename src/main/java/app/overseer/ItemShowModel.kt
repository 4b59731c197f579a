/*
 * Immutable display record whose defaults are empty strings, value -1, both flags false and null
 * reason and option.
 */
package app.overseer

data class ItemShowModel(
    val name: String = "",
    val value: Int = -1,
    val showReason: Boolean = false,
    val reason: String? = null,
    val hint: String = "",
    val field: String = "",
    val showSecondaryOpt: Boolean = false,
    val opt: OptionItem? = null
)
