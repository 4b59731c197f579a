/*
 * Immutable SKU entry; its text fields default to empty, and it is enabled by default.
 */
package app.visit

data class SitpSku(
    val title: String = "",
    val spu: String = "",
    val sku: String = "",
    val number: String = "",
    val hint: String = "",
    val isEnable: Boolean = true
)
