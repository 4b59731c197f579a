/*
 * Sets one SKU's quantity in the visit's own inventory list, starting from buildInventorySkus(0)
 * when that list is null or empty.
 */
package app.visit

internal class UpdateSecondInventoryQuantityState(
    private val quantity: String,
    private val skuNo: String,
) : (StoreVisitState) -> StoreVisitState {
    override fun invoke(s: StoreVisitState): StoreVisitState {
        val invList = s.visitResult?.inventory_list ?: emptyList()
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
        // If visitResult is null, it stays null and the edit is dropped.
        return s.copy(visitResult = s.visitResult?.copy(inventory_list = modifyList))
    }
}
