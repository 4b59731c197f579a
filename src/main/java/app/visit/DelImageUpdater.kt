/*
 * Builds the next StoreVisitState after an image has been deleted, working as a function from the
 * old state to the new one. The single invoke first checks whether the image belongs to the SDH
 * item type, then whether some AI result in visitAiResults references the image. Each of the four
 * resulting paths returns a copy of the state with only the fields it handles replaced. Depending
 * on the path, item entries in visitResult lose the image and take new per-SKU counts from
 * delResult, the SDH entry is synced to delResult.vivid, and skuInputValue is recomputed through
 * the view model. Lists taken from the old state are copied with toMutableList before editing, so
 * the input state's lists are not changed.
 */
package app.visit

import app.util.AppUtils2
import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.activity.kpi.visit.model.DelImageResult
import com.valtaza.agent.activity.kpi.visit.model.ProjectType

/**
 * Because it is a (StoreVisitState) -> StoreVisitState, an instance can be applied like any state
 * reducer. itemType is compared against ProjectType ordinals, imageId identifies the removed
 * image, and delResult supplies the item, SPU counts and vivid entry that replace the local ones.
 */
class DelImageUpdater(
    private val itemType: Int,
    private val viewModel: StoreVisitViewModel,
    private val delResult: DelImageResult,
    private val imageId: Int
) : (StoreVisitState) -> StoreVisitState {
    /**
     * The parameter is the current state despite its name, and the return value is the state to
     * use next.
     */
    override fun invoke(setState: StoreVisitState): StoreVisitState {
        // 删除后，找到对应的结果同步UI
        // 在结果中移除对应的图片
        // 替换掉对应商品
        // Card结果中 需要删除对应的Card结果
        // SDH 删除的是Vivid，如果上传的是Vivid 需要根据具体情况逻辑

        if (itemType == ProjectType.ITEM_SDH.ordinal) {
            // True when some AI result's vivid id, passed through AppUtils2.intOrDefault with -1,
            // equals imageId.
            val hasVividEmpty = setState.visitAiResults.any {
                AppUtils2.intOrDefault(it.vivid?.id, -1) == imageId
            }
            // When the deleted image is an AI result's vivid, only that link is cleared, and
            // visitResult and skuInputValue are returned as they were.
            if (hasVividEmpty) {
                // 只存在SDH 则 在结果中过滤需要改变Vivid
                val visitAiResults = setState.visitAiResults.toMutableList()
                visitAiResults.forEachIndexed { _, situation ->
                    if (AppUtils2.intOrDefault(situation.vivid?.id, -1) == imageId) {
                        // Replacing by index keeps the list size fixed while forEachIndexed is
                        // still walking it.
                        visitAiResults[visitAiResults.indexOf(situation)] =
                            situation.copy(vivid = null)
                    }
                }
                return setState.copy(visitAiResults = visitAiResults)
            } else {
                // Otherwise the deletion is applied to the item list; a state without visitResult
                // keeps a null visitResult.
                val visitResult = setState.visitResult?.let { result ->
                    result.copy(
                        list = result.list.orEmpty().toMutableList().apply {
                            // With delResult.items present, only the first entry of that item is
                            // edited; without it, the first entry of this item type is dropped
                            // outright.
                            if (delResult.items != null) {
                                for ((index, situation) in withIndex()) {
                                    // Entries are matched against the item named in delResult, not
                                    // against itemType.
                                    if (situation.item == delResult.items!!.item) {
                                        val imageList = situation.image_list.orEmpty().toMutableList()
                                        // Removes every image with the deleted id from this entry.
                                        imageList.removeAll { it.id == imageId }
                                        val situationSpuList = situation.spu_list.orEmpty().toMutableList()
                                        val newSpuList =
                                            delResult.items!!.spu_list.orEmpty().toMutableList()
                                        // Each existing SPU whose sku_no appears in delResult
                                        // takes all seven count fields from it; unmatched SPUs
                                        // keep their counts, and SPUs found only in delResult are
                                        // not added. For example, local [A poster 2, B poster 1]
                                        // with delResult [A poster 1] becomes [A poster 1, B
                                        // poster 1].
                                        situationSpuList.forEachIndexed { _, spuIt ->
                                            val find = newSpuList.find { it.sku_no == spuIt.sku_no }
                                            if (find != null) {
                                                situationSpuList[situationSpuList.indexOf(spuIt)] =
                                                    spuIt.copy(
                                                        poster_num = find.poster_num,
                                                        fence_num = find.fence_num,
                                                        price_tag_num = find.price_tag_num,
                                                        tool_num = find.tool_num,
                                                        row_num = find.row_num,
                                                        explosive_num = find.explosive_num,
                                                        stack_num = find.stack_num
                                                    )
                                            }
                                        }

                                        set(
                                            index, element = situation.copy(
                                                image_list = imageList,
                                                spu_list = situationSpuList
                                            )
                                        )
                                        // Only the first matching entry is updated.
                                        break
                                    }
                                }

                            } else {
                                for (situation in this) {
                                    if (situation.item == itemType) {
                                        // Breaking right after remove stops the loop before its
                                        // iterator moves over the changed list, which would throw
                                        // ConcurrentModificationException.
                                        remove(situation)
                                        break
                                    }
                                }
                            }
                        }
                    )
                }

                // Drops SDH AI results linked to the image through their vivid.
                val visitAiResults = setState.visitAiResults.toMutableList()
                visitAiResults.removeAll {
                    AppUtils2.intOrDefault(it.vivid?.id, -1) == imageId &&
                        it.item == ProjectType.ITEM_SDH.ordinal
                }

                // skuInputValue is left unchanged on this path.
                return setState.copy(
                    visitResult = visitResult,
                    visitAiResults = visitAiResults.toList()
                )
            }
        } else {
            // For the other item types the image is looked up by each AI result's own image id
            // rather than by its vivid.
            val haveExit = setState.visitAiResults.any {
                AppUtils2.intOrDefault(it.image?.id, -1) == imageId
            }
            LogUtils.d("delImageAfter: haveExit => $haveExit")
            // When an AI result held the image, only the AI results and SKU inputs change, and
            // visitResult is returned as it was.
            if (haveExit) {
                val visitAiResults = setState.visitAiResults.toMutableList()
                visitAiResults.removeAll {
                    AppUtils2.intOrDefault(it.image?.id, -1) == imageId
                }
                val skuInputValue = setState.skuInputValue

                val newSkuInputList =
                    if (itemType == ProjectType.ITEM_DX.ordinal) {
                        // This checks the AI results after the removal above, so the deleted
                        // entry no longer counts as a DX entry. If no DX entry exists
                        // anywhere, the sku inputs are cleared.
                        if (visitAiResults.any { it.item != null && it.item == ProjectType.ITEM_DX.ordinal } || setState.visitResult?.list?.any { it.item == ProjectType.ITEM_DX.ordinal } == true) {
                            // with(viewModel) brings the view model's members into scope so that
                            // mergeSpuListDefault can be called on skuInputValue with delResult.
                            with(viewModel) { skuInputValue.mergeSpuListDefault(delResult) }
                        } else emptyList()
                    } else {
                        // Item types other than DX always recompute the SKU inputs.
                        with(viewModel) { skuInputValue.mergeSpuListDefault(delResult) }
                    }

                return setState.copy(
                    visitAiResults = visitAiResults,
                    skuInputValue = newSkuInputList
                )

            } else {
                // No AI result held the image, so it is removed from visitResult's item list
                // instead. The SDH entries and the vivid entry are reconciled afterwards.
                val visitResult = setState.visitResult?.let { result ->
                    result.copy(
                        list = result.list.orEmpty().toMutableList().apply {
                            if (delResult.items != null) {
                                for ((index, situation) in withIndex()) {
                                    if (situation.item == delResult.items!!.item) {
                                        val imageList = situation.image_list.orEmpty().toMutableList()
                                        // Only the first image with this id is removed, and the
                                        // break also ends the loop right after the removal, so the
                                        // iterator never advances over the modified list.
                                        for (imgIt in imageList) {
                                            if (imgIt.id == imageId) {
                                                imageList.remove(imgIt)
                                                break
                                            }
                                        }
                                        val situationSpuList = situation.spu_list.orEmpty().toMutableList()
                                        val newSpuList =
                                            delResult.items!!.spu_list.orEmpty().toMutableList()
                                        situationSpuList.forEachIndexed { _, spuIt ->
                                            val find = newSpuList.find { it.sku_no == spuIt.sku_no }
                                            if (find != null) {
                                                situationSpuList[situationSpuList.indexOf(spuIt)] =
                                                    spuIt.copy(
                                                        poster_num = find.poster_num,
                                                        fence_num = find.fence_num,
                                                        price_tag_num = find.price_tag_num,
                                                        tool_num = find.tool_num,
                                                        row_num = find.row_num,
                                                        explosive_num = find.explosive_num,
                                                        stack_num = find.stack_num
                                                    )
                                            }
                                        }

                                        set(
                                            index, element = situation.copy(
                                                image_list = imageList,
                                                spu_list = situationSpuList
                                            )
                                        )
                                        break
                                    }
                                }
                                // 处理SDH
                                forEachIndexed { index, situation ->
                                    if (situation.item == ProjectType.ITEM_SDH.ordinal && situation.image_list?.any { it.id == imageId } == true) {
                                        // Every SDH entry still holding the deleted image, not
                                        // only the first, loses it and takes the same delResult
                                        // SPU counts. If delResult.items.item is the SDH type, the
                                        // loop above has already removed the image, and this pass
                                        // finds nothing to change.
                                        val imageList = situation.image_list.orEmpty().toMutableList()
                                        imageList.removeAll { it.id == imageId }
                                        val situationSpuList = situation.spu_list.orEmpty().toMutableList()
                                        val newSpuList =
                                            delResult.items!!.spu_list.orEmpty().toMutableList()
                                        situationSpuList.forEachIndexed { _, spuIt ->
                                            val find = newSpuList.find { it.sku_no == spuIt.sku_no }
                                            if (find != null) {
                                                situationSpuList[situationSpuList.indexOf(spuIt)] =
                                                    spuIt.copy(
                                                        poster_num = find.poster_num,
                                                        fence_num = find.fence_num,
                                                        price_tag_num = find.price_tag_num,
                                                        tool_num = find.tool_num,
                                                        row_num = find.row_num,
                                                        explosive_num = find.explosive_num,
                                                        stack_num = find.stack_num
                                                    )
                                            }
                                        }

                                        set(
                                            index, element = situation.copy(
                                                image_list = imageList,
                                                spu_list = situationSpuList
                                            )
                                        )
                                    }
                                }
                            } else {
                                // Without delResult.items the first entry of this item type is
                                // removed whole, and the break again keeps the iterator off the
                                // changed list.
                                for (situation in this) {
                                    if (situation.item == itemType) {
                                        remove(situation)
                                        break
                                    }
                                }
                            }
                            // For a vivid action the SDH entry is synced to delResult.vivid: a
                            // null vivid drops every SDH entry, otherwise the first SDH entry is
                            // replaced, or vivid is appended when none exists. For example, [DX,
                            // SDH old] with vivid V gives [DX, V], with a null vivid gives [DX],
                            // and [DX] alone with V gives [DX, V].
                            if (delResult.isActionVivid()) {
                                // 判断Sdh与删除之前的状态
                                if (delResult.vivid == null) {
                                    this.removeAll { it.item == ProjectType.ITEM_SDH.ordinal }
                                } else if (this.any { it.item == ProjectType.ITEM_SDH.ordinal }) { // 存在VIVID
                                    for ((index, situation) in this.withIndex()) {
                                        if (situation.item == ProjectType.ITEM_SDH.ordinal) {
                                            this[index] = delResult.vivid!!
                                            break
                                        }
                                    }
                                } else { // 不存在需要直接易位
                                    this.add(delResult.vivid!!)
                                }

                            }
                        }
                    )
                }

                val visitAiResults = setState.visitAiResults.toMutableList()
                visitAiResults.removeAll {
                    AppUtils2.intOrDefault(it.image?.id, -1) == imageId
                }
                val nCardResult =
                    visitAiResults.toList()

                val skuInputValue = setState.skuInputValue

                val newSkuInputList =
                    if (itemType == ProjectType.ITEM_DX.ordinal) {
                        // True when the updated visitResult still contains a DX entry. DX SKU
                        // inputs are then merged, and they are cleared when no DX entry remains or
                        // visitResult is null.
                        val dxNonExistent =
                            visitResult?.list?.any { it.item == ProjectType.ITEM_DX.ordinal } == true
                        LogUtils.d("SitpViewModel=>delImageAfter: dxNonExistent= $dxNonExistent")
                        if (dxNonExistent) {
                            with(viewModel) { skuInputValue.mergeSpuListDefault(delResult) }
                        } else emptyList()
                    } else {
                        with(viewModel) { skuInputValue.mergeSpuListDefault(delResult) }
                    }

                // Unlike the other paths, this one replaces all three fields: AI results, item
                // list and SKU inputs.
                return setState.copy(
                    visitAiResults = nCardResult,
                    visitResult = visitResult,
                    skuInputValue = newSkuInputList
                )
            }
        }
    }

}
