/*
 * Groups SKU entries under an integer icon, a title and a SKU, in a list that can be changed in
 * place.
 */
package app.visit

data class SitpSkuGroup(
    val icon: Int,
    val title: String,
    val sku: String,
    val list: MutableList<SitpSku>,
)
