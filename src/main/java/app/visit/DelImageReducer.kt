/*
 * Computes the next StoreVisitState after a visit image is deleted. It returns a copy whose AI
 * results, visit result list and SKU input follow the server's DelImageResult. invoke hands over
 * to getNewState, which first checks whether the project type is the SDH assist type. It then
 * checks whether the deleted image id appears among coVisitAiResults. If it does, only the AI
 * results change, plus the SKU input for non-assist types. If it does not, the matching entry in
 * coVisitResult loses the image and takes its SPU counts from the response, and AI results for
 * that image are dropped. The state's lists are edited only through copies made here.
 */
package app.visit

import app.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.activity.kpi.visit.model.DelImageResult
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.activity.kpi.visit.model.StoreSituationResult

// 删除图片后更新拜访状态
internal class DelImageReducer(
    val type: Int,
    val viewModel: StoreVisitViewModel,
    val delImageResult: DelImageResult,
    val imageId: Int
) : (StoreVisitState) -> StoreVisitState {
    /**
     * The deleted image comes only from imageId and the server response from delImageResult.
     * Nothing outside the state is read except through viewModel.mergeSpuListWith.
     */
    override fun invoke(state: StoreVisitState): StoreVisitState = state.getNewState()

    /**
     * This is an extension on StoreVisitState, so the bare fields and copy calls below refer to
     * the incoming state. Every branch returns a new state built with copy.
     */
    private fun StoreVisitState.getNewState(): StoreVisitState {
        // type is compared with enum ordinals, so reordering the ProjectType entries changes which
        // branch a given type takes. No assist-type path touches coSkuInputValue.
        if (type == ProjectType.ITEM_SDH_ASSIST.ordinal) {
            // For the assist type the deleted image is matched against each AI result's vivid id,
            // not its image id. The id is read through AppUtils.intOrDefault with -1 as its
            // default.
            val haveExit =
                coVisitAiResults.any { AppUtils.intOrDefault(it.vivid?.id, -1) == imageId }
            if (haveExit) {
                // Matching AI results stay in place with vivid set to null, so their other data
                // and the list order survive. coVisitResult is left as it is in this path.
                val newList = coVisitAiResults.toMutableList()
                val listIterator = newList.listIterator()
                while (listIterator.hasNext()) {
                    val next = listIterator.next()
                    if (AppUtils.intOrDefault(next.vivid?.id, -1) == imageId) {
                        listIterator.set(
                            next.copy(
                                vivid = null
                            )
                        )
                    }
                }
                return copy(coVisitAiResults = newList)
            } else {
                // This stays null when coVisitResult is null. The final copy then writes null
                // back, which equals the old value.
                var newCoVisitResult: StoreSituationResult? = null
                coVisitResult?.let {
                    // A null item list becomes an empty one, so the copied result carries an empty
                    // list rather than null.
                    val newList = it.list?.toMutableList() ?: mutableListOf()
                    // When items is present, only the first entry whose item equals delItems.item
                    // is edited. When items is null, the fallback below instead removes the first
                    // entry whose item equals type, which is the assist entry here.
                    delImageResult.items?.let { delItems ->
                        val listIterator = newList.listIterator()
                        while (listIterator.hasNext()) {
                            val next = listIterator.next()
                            if (next.item == delItems.item) {
                                // 删除形象图在 item 中的数据
                                val currentImgList = next.image_list?.toMutableList() ?: mutableListOf()
                                // Every image with the deleted id is removed from this entry, not
                                // just the first.
                                val imgListIterator = currentImgList.listIterator()
                                while (imgListIterator.hasNext()) {
                                    val imgItem = imgListIterator.next()
                                    if (imgItem.id == imageId) {
                                        imgListIterator.remove()
                                    }
                                }
                                // 用删除结果中相同 sku_no 的 SPU 数量更新当前 SPU
                                val currentMainSpuList = next.spu_list?.toMutableList() ?: mutableListOf()
                                // Example: the entry has SPU sku_no A with poster_num 2 and sku_no
                                // B with poster_num 5, and delItems lists A with poster_num 1. A
                                // becomes 1 and B keeps 5. SPUs that exist only in delItems are
                                // not added.
                                val assistSpuList = delItems.spu_list?.toMutableList() ?: mutableListOf()
                                val currentMainSpuIterator = currentMainSpuList.listIterator()
                                while (currentMainSpuIterator.hasNext()) {
                                    val mainCurrentSpu = currentMainSpuIterator.next()
                                    // find returns the first match, so if delItems repeats a
                                    // sku_no, only its first counts are used.
                                    val targetSpu = assistSpuList.find { it.sku_no == mainCurrentSpu.sku_no }
                                    // Only the seven count fields are taken from the response.
                                    // Every other SPU field keeps its value from the state.
                                    if (targetSpu != null) {
                                        currentMainSpuIterator.set(
                                            mainCurrentSpu.copy(
                                                poster_num = targetSpu.poster_num,
                                                fence_num = targetSpu.fence_num,
                                                price_tag_num = targetSpu.price_tag_num,
                                                tool_num = targetSpu.tool_num,
                                                row_num = targetSpu.row_num,
                                                explosive_num = targetSpu.explosive_num,
                                                stack_num = targetSpu.stack_num
                                            )
                                        )
                                    }
                                }

                                listIterator.set(next.copy(image_list = currentImgList, spu_list = currentMainSpuList))
                                // The loop stops after the first matching entry, so a later entry
                                // with the same item value keeps the deleted image.
                                break
                            }
                        }
                    } ?: let {
                        val listIterator = newList.listIterator()
                        while (listIterator.hasNext()) {
                            val next = listIterator.next()
                            if (next.item == type) {
                                listIterator.remove()
                                break
                            }
                        }
                    }
                    newCoVisitResult = coVisitResult?.copy(list = newList)
                }

                // This removes AI results that both point at the deleted image id and belong to
                // the assist item. AI results of other items with the same image id stay.
                val newCoVisitAiResults = coVisitAiResults.toMutableList()
                val listIterator = newCoVisitAiResults.listIterator()
                while (listIterator.hasNext()) {
                    val next = listIterator.next()
                    if (AppUtils.intOrDefault(next.image?.id, -1) == imageId && next.item == ProjectType.ITEM_SDH_ASSIST.ordinal) {
                        listIterator.remove()
                    }
                }

                return copy(
                    coVisitResult = newCoVisitResult,
                    coVisitAiResults = newCoVisitAiResults.toList()
                )
            }
        } else {
            // Other types match the deleted image against each AI result's image id instead of its
            // vivid id.
            val haveExit =
                coVisitAiResults.any { AppUtils.intOrDefault(it.image?.id, -1) == imageId }
            LogUtils.d("SitpViewModel=>delImageAfter: Co haveExit = $haveExit")
            if (haveExit) {
                // Every AI result with that image id is removed. coVisitResult is returned
                // unchanged in this path, and only the AI results and SKU input are replaced.
                val newList = coVisitAiResults.toMutableList()
                val listIterator = newList.listIterator()
                while (listIterator.hasNext()) {
                    val next = listIterator.next()
                    if (AppUtils.intOrDefault(next.image?.id, -1) == imageId) {
                        listIterator.remove()
                    }
                }

                val newAiSpuList = if (type == ProjectType.ITEM_DX.ordinal) {
                    // Checks the AI results left after the removal above, so removed entries do not count.
                    // A DX entry left in either list triggers a merge, and having none clears the
                    // SKU input.
                    val dxNonExistent = newList.any { it.item == ProjectType.ITEM_DX.ordinal } ||
                            (coVisitResult?.list ?: emptyList()).any { it.item == ProjectType.ITEM_DX.ordinal }
                    LogUtils.d("SitpViewModel=>delImageAfter: Co dxNonExistent = $dxNonExistent")
                    if (dxNonExistent) {
                        viewModel.mergeSpuListWith(
                            origList = coSkuInputValue,
                            aiSpuList = delImageResult,
                            isUpdateLastModifyId = true
                        )
                    } else {
                        emptyList()
                    }
                } else {
                    // Every non-DX type merges the SKU input with the deletion response, with
                    // isUpdateLastModifyId set. The merged list becomes coSkuInputValue.
                    viewModel.mergeSpuListWith(
                        origList = coSkuInputValue, aiSpuList = delImageResult,
                        isUpdateLastModifyId = true
                    )
                }

                return copy(
                    coVisitAiResults = newList,
                    coSkuInputValue = newAiSpuList,
                )
            } else {
                // This path runs when no AI result holds the image. The deletion is then applied
                // to the visit result list, and the SKU input is recomputed afterwards.
                var newCoVisitResult: StoreSituationResult? = null
                coVisitResult?.let {
                    val newList = it.list?.toMutableList() ?: mutableListOf()
                    delImageResult.items?.let { delItems ->
                        val listIterator = newList.listIterator()
                        while (listIterator.hasNext()) {
                            val next = listIterator.next()
                            // This is the same per-entry update as the assist path, except the
                            // image loop stops at the first image with the deleted id. Any
                            // duplicates of that id stay in this entry.
                            if (next.item == delItems.item) {
                                // 删除该 item 中的数据
                                val currentImgList = next.image_list?.toMutableList() ?: mutableListOf()
                                val imgListIterator = currentImgList.listIterator()
                                while (imgListIterator.hasNext()) {
                                    val imgItem = imgListIterator.next()
                                    if (imgItem.id == imageId) {
                                        imgListIterator.remove()
                                        break
                                    }
                                }
                                // 用删除结果中相同 sku_no 的 SPU 数量更新当前 SPU
                                val currentMainSpuList = next.spu_list?.toMutableList() ?: mutableListOf()
                                // SPU counts are overwritten by sku_no exactly as in the assist
                                // path. SPUs missing from delItems keep their counts, and extra
                                // SPUs in delItems are ignored.
                                val assistSpuList = delItems.spu_list?.toMutableList() ?: mutableListOf()
                                val currentMainSpuIterator = currentMainSpuList.listIterator()
                                while (currentMainSpuIterator.hasNext()) {
                                    val mainCurrentSpu = currentMainSpuIterator.next()
                                    val targetSpu = assistSpuList.find { it.sku_no == mainCurrentSpu.sku_no }
                                    if (targetSpu != null) {
                                        currentMainSpuIterator.set(
                                            mainCurrentSpu.copy(
                                                poster_num = targetSpu.poster_num,
                                                fence_num = targetSpu.fence_num,
                                                price_tag_num = targetSpu.price_tag_num,
                                                tool_num = targetSpu.tool_num,
                                                row_num = targetSpu.row_num,
                                                explosive_num = targetSpu.explosive_num,
                                                stack_num = targetSpu.stack_num
                                            )
                                        )
                                    }
                                }

                                listIterator.set(next.copy(image_list = currentImgList, spu_list = currentMainSpuList))
                                break
                            }
                        }

                        // A second pass updates every assist entry that still holds the deleted
                        // image. If delItems.item is itself the assist item, the entry edited
                        // above is visited again and loses any further copies of the id.
                        val vividListIterator = newList.listIterator()
                        while (vividListIterator.hasNext()) {
                            val next = vividListIterator.next()
                            if (next.item == ProjectType.ITEM_SDH_ASSIST.ordinal) {
                                // A null image_list counts as not holding the image, so that entry
                                // is skipped untouched.
                                val isExit = next.image_list?.any { it.id == imageId } ?: false
                                if (isExit) {
                                    // 删除该 item 中的数据
                                    val currentImgList = next.image_list?.toMutableList() ?: mutableListOf()
                                    val imgListIterator = currentImgList.listIterator()
                                    while (imgListIterator.hasNext()) {
                                        val imgItem = imgListIterator.next()
                                        if (imgItem.id == imageId) {
                                            imgListIterator.remove()
                                        }
                                    }
                                    // 用删除结果中相同 sku_no 的 SPU 数量更新当前 SPU
                                    val currentMainSpuList = next.spu_list?.toMutableList() ?: mutableListOf()
                                    // Assist entries also take their SPU counts from delItems, the
                                    // same response used for the main entry, matched by sku_no.
                                    val assistSpuList = delItems.spu_list?.toMutableList() ?: mutableListOf()
                                    val currentMainSpuIterator = currentMainSpuList.listIterator()
                                    while (currentMainSpuIterator.hasNext()) {
                                        val mainCurrentSpu = currentMainSpuIterator.next()
                                        val targetSpu = assistSpuList.find { it.sku_no == mainCurrentSpu.sku_no }
                                        if (targetSpu != null) {
                                            currentMainSpuIterator.set(
                                                mainCurrentSpu.copy(
                                                    poster_num = targetSpu.poster_num,
                                                    fence_num = targetSpu.fence_num,
                                                    price_tag_num = targetSpu.price_tag_num,
                                                    tool_num = targetSpu.tool_num,
                                                    row_num = targetSpu.row_num,
                                                    explosive_num = targetSpu.explosive_num,
                                                    stack_num = targetSpu.stack_num
                                                )
                                            )
                                        }
                                    }

                                    vividListIterator.set(next.copy(image_list = currentImgList, spu_list = currentMainSpuList))
                                }
                            }
                        }
                    } ?: let {
                        // When the response has no items, the first entry whose item equals the
                        // deleted type is removed whole, and the assist pass above does not run.
                        val listIterator = newList.listIterator()
                        while (listIterator.hasNext()) {
                            val next = listIterator.next()
                            if (next.item == type) {
                                listIterator.remove()
                                break
                            }
                        }
                    }

                    // SDH辅助信息需要更新
                    if (delImageResult.isActionVivid) {
                        // This step runs after the item edits, so when isActionVivid is set it
                        // overrides whatever assist entry they left. A null vivid removes every
                        // assist entry.
                        if (delImageResult.vivid == null) {
                            val vividListIterator = newList.listIterator()
                            while (vividListIterator.hasNext()) {
                                val next = vividListIterator.next()
                                if (next.item == ProjectType.ITEM_SDH_ASSIST.ordinal) {
                                    vividListIterator.remove()
                                }
                            }
                        } else {
                            // A non-null vivid replaces the first assist entry, or is appended
                            // when there is none. Later assist entries, if any, are left in place.
                            val isExit = newList.any { it.item == ProjectType.ITEM_SDH_ASSIST.ordinal }
                            if (isExit) {
                                val vividListIterator = newList.listIterator()
                                while (vividListIterator.hasNext()) {
                                    val next = vividListIterator.next()
                                    if (next.item == ProjectType.ITEM_SDH_ASSIST.ordinal) {
                                        vividListIterator.set(delImageResult.vivid)
                                        break
                                    }
                                }
                            } else {
                                newList.add(delImageResult.vivid)
                            }
                        }
                    }
                    // All edits were made on newList, so this copy is the only point where they
                    // reach the state.
                    newCoVisitResult = coVisitResult?.copy(list = newList)
                }

                // Unlike the assist path, every AI result with the deleted image id is removed,
                // whatever its item. Example: AI image ids 7, 3, 7 with imageId 7 leave only the
                // entry with id 3.
                val newCoVisitAiResults = coVisitAiResults.toMutableList()
                val listIterator = newCoVisitAiResults.listIterator()
                while (listIterator.hasNext()) {
                    val next = listIterator.next()
                    if (AppUtils.intOrDefault(next.image?.id, -1) == imageId) {
                        listIterator.remove()
                    }
                }

                val newAiSpuList = if (type == ProjectType.ITEM_DX.ordinal) {
                    // Here the DX check reads only the rebuilt visit list, not the AI results. A
                    // null coVisitResult makes this false, so the SKU input is cleared for DX.
                    val dxNonExistent = newCoVisitResult?.list?.any { it.item == ProjectType.ITEM_DX.ordinal } ?: false
                    LogUtils.d("SitpViewModel=>delImageAfter: Co dxNonExistent = $dxNonExistent")
                    if (dxNonExistent) {
                        viewModel.mergeSpuListWith(
                            origList = coSkuInputValue,
                            aiSpuList = delImageResult,
                            isUpdateLastModifyId = true
                        )
                    } else {
                        emptyList()
                    }
                } else {
                    // Non-DX types merge the SKU input whether or not the visit list changed,
                    // because the merge is driven by the deletion response alone.
                    viewModel.mergeSpuListWith(
                        origList = coSkuInputValue, aiSpuList = delImageResult,
                        isUpdateLastModifyId = true
                    )
                }

                // The visit result, the AI results and the SKU input are replaced together in one
                // copy of the state.
                return copy(
                    coVisitResult = newCoVisitResult,
                    coVisitAiResults = newCoVisitAiResults.toList(),
                    coSkuInputValue = newAiSpuList
                )
            }
        }
    }

}
