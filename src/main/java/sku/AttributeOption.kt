package sku

/**
 * One value of an attribute row: the row it belongs to, its id within the row (the number the
 * rule strings hold), its text and the product code of the SKU at its position. isSelected and
 * isEnabled are the option's state in the selector.
 */
data class AttributeOption(
    var rowIndex: Int,
    var id: Int,
    var valueName: String,
    var isSelected: Boolean = false,
    var isEnabled: Boolean = true,
    var codename: String = "",
)
