/*
 * Reducer that deletes one image, matched by image_id, from the SKU whose sku_no matches the
 * delete request. It works on copied lists and writes the rebuilt SKU back into sku_list.
 */
package app.overseer

import com.valtaza.agent.api.data.DeleteListImgParOverseer

class RemoveSkuImage(private val overseer: DeleteListImgParOverseer) :
        (TerminalVerificationContentState) -> TerminalVerificationContentState {
    override fun invoke(setState: TerminalVerificationContentState): TerminalVerificationContentState {
        val skuList = setState.contentResult?.sku_list.orEmpty().toMutableList()
        run breaking@{
            val iterator = skuList.listIterator()
            while (iterator.hasNext()) {
                val sku = iterator.next()
                if (sku.sku_no == overseer.sku_no) {
                    val imageList = sku.image_list.orEmpty().toMutableList()
                    // This label shadows the outer one, so return@breaking inside only ends the
                    // image scan after the first matching id is removed.
                    run breaking@{
                        val iteratorImage = imageList.listIterator()
                        while (iteratorImage.hasNext()) {
                            val image = iteratorImage.next()
                            if (image.id == overseer.image_id) {
                                iteratorImage.remove()
                                return@breaking
                            }
                        }
                    }

                    // Runs even when no image matched, storing an equal copy. The outer
                    // return@breaking then stops at the first SKU with that sku_no, so later
                    // duplicates are left alone.
                    iterator.set(sku.copy(image_list = imageList))
                    return@breaking
                }
            }
        }



        // A null contentResult stays null, leaving the state unchanged.
        return setState.copy(contentResult = setState.contentResult?.copy(sku_list = skuList))
    }
}
