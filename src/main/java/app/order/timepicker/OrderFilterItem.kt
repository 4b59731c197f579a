/*
 * Filter option: label, selection state, colours and type, defaulting to -1.
 */
package app.order.timepicker

data class OrderFilterItem(
    val text: String,
    val selected: Boolean = false,
    val textColor: Int = 0,
    val bgSelect: Int = 0,
    val type: Int = -1
)
