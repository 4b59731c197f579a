/*
 * Sets one SKU's quantity in the co-visit inventory list, starting from buildInventorySkus(0) when
 * that list is null or empty.
 */
package app.visit

internal class UpdateInventoryQuantityState(
    private val quantity: String,
    private val skuNo: String,
) : (StoreVisitState) -> StoreVisitState {
    override fun invoke(s: StoreVisitState): StoreVisitState {
        val invList = s.coVisitResult?.inventory_list ?: emptyList()
        val modifyList = invList.ifEmpty {
            buildInventorySkus(0)
        }
            .toMutableList()
        val index = modifyList.indexOfFirst { it.sku_no == skuNo }
        // An unknown skuNo leaves the list unchanged.
        if (index != -1) {
            val item = modifyList[index]
            // Parsed as a decimal and then truncated: "3.7" gives 3, and non-numeric text gives a
            // null num.
            modifyList[index] = item.copy(num = quantity.toBigDecimalOrNull()?.toInt())
        }
        // If coVisitResult is null, it stays null and the edit is dropped.
        return s.copy(coVisitResult = s.coVisitResult?.copy(inventory_list = modifyList))
    }
}
