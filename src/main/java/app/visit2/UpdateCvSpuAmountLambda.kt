/*
 * Reducer that sets the amount of one SKU inside the CV noodles list, finding it through its
 * display position in cvItemsWithSkus. The three indexes pick a SnakeModel. Its item selects the
 * noodles entry, and its sku selects the SPU record, which is then updated or appended.
 */
package app.visit2

import app.util.AppUtils2
import com.valtaza.agent.activity.kpi.mileMex.SnakeModel
import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu

class UpdateCvSpuAmountLambda(
    private val displayIndex: Int,
    private val groupIndex: Int,
    private val spuIndex: Int,
    private val amount: String
) : (ScreenState) -> ScreenState {
    override fun invoke(state: ScreenState): ScreenState {
        val displayItem = state.cvItemsWithSkus[displayIndex]
        val skuModel = displayItem.snakeGroups[groupIndex][spuIndex] as SnakeModel
        var updated = state.layoutPhotographyNoodlesCVList.toMutableList()
        // Precondition: layoutPhotographyNoodlesCVList already holds an entry whose item equals
        // the display item's item.
        val itemIdx = updated.indexOfFirst { it.item == displayItem.item }
        val item = updated[itemIdx]
        val spuList = (item.spu_list ?: emptyList()).toMutableList()
        val spuIdx = spuList.indexOfFirst { it.sku_no == skuModel.sku }
        if (spuIdx != -1) {
            // toIntOrNull maps an empty or non-numeric amount to null; for example "7" gives 7 and
            // "" gives null.
            spuList[spuIdx] = spuList[spuIdx].copy(spu_amount = amount.toIntOrNull())
        } else {
            // The SPU is the part of the SKU before the first "-"
            spuList.add(
                UpLoadImgDeliveryProviderAISpu(
                    item = displayItem.item,
                    spu_no = AppUtils2.normalizeSkuNo(skuModel.sku.split("-").firstOrNull()),
                    spu_amount = amount.toIntOrNull(),
                    sku_no = skuModel.sku,
                )
            )
        }
        updated[itemIdx] = item.copy(spu_list = spuList)
        return state.copy(layoutPhotographyNoodlesCVList = updated)
    }
}
