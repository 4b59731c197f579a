package sku

/**
 * One SKU attribute (a row of the selector): its title, its position among the rows and its
 * options.
 */
data class AttributeGroup(
    var name: String,
    var index: Int,
    var options: List<AttributeOption>,
)
