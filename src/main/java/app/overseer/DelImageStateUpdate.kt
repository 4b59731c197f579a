/*
 * Builds the next TerminalStoreSituationState after an image delete. The class is itself a
 * function from the current state to a new one, and its constructor captures the item type, the
 * image id, the server's DelImageResult and the view model. Control first splits on whether the
 * item type is the SDH assist ordinal, then on whether the image is found among the co-visit AI
 * results, because those results and the per-item situation list in resultData hold images
 * separately. Each path copies the lists it edits with toMutableList, changes entries through a
 * ListIterator and returns current.copy with only the changed fields, so the incoming state's
 * lists are not modified. Outside the SDH assist path, the DX list is rebuilt by calling
 * viewModel.applyStoreSituation, and its return value is stored in coNewDxList.
 */
package app.overseer

import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.activity.kpi.visit.model.DelImageResult
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import app.util.intOrDefault

/**
 * State update applied after an image was deleted: removes the image from the store
 * situation list and from the co-visit AI results, and refreshes the DX list.
 */
internal class DelImageStateUpdate(
    private val itemType: Int,
    private val viewModel: StoreSituationViewModel,
    private val delImageResult: DelImageResult,
    private val imageId: Int
) : (TerminalStoreSituationState) -> TerminalStoreSituationState {
    /**
     * Returns a new state built from current; the only call outside this class is
     * viewModel.applyStoreSituation on the non-SDH-assist paths. When resultData is null, every
     * path leaves it null, because each rebuild of it goes through a ?. call.
     */
    override fun invoke(current: TerminalStoreSituationState): TerminalStoreSituationState =
        if (itemType == ProjectType.ITEM_SDH_ASSIST.ordinal) {
            // Removes the image from every situation whose item equals itemType, not only the
            // first one. A null list is treated as empty, which gives an empty newList.
            val newList = (current.resultData?.list ?: listOf())
                .toMutableList()
                .apply {
                    val type = itemType
                    val imageId = imageId
                    // Edits go through the ListIterator's set and remove, which act on the element
                    // last returned by next; removing from the list directly while looping over it
                    // would throw ConcurrentModificationException.
                    this.listIterator().apply {
                        while (this.hasNext()) {
                            val situation = this.next()
                            if (situation.item == type) {
                                val imgList = situation.image_list.orEmpty().toMutableList()
                                imgList.listIterator().apply {
                                    while (this.hasNext()) {
                                        // Removes every image with a matching id, so duplicates
                                        // are all dropped; a null image_list becomes an empty
                                        // list.
                                        if (this.next().id == imageId) this.remove()
                                    }
                                }
                                // Replaces the situation at its current index with a copy carrying
                                // the filtered images, so the list order is kept.
                                this.set(
                                    situation.copy(
                                        image_list = imgList
                                    )
                                )
                            }
                        }
                    }
                }
            val id = imageId
            val co = current.coVisitAIResults
            // Decides the sub-path: if any co-visit AI result has the deleted image as its vivid
            // image, those results are only cleared; otherwise situations are rebuilt from the
            // server result and co results are deleted.
            val imageExits = co.find { it.vivid?.id.intOrDefault(-1) == id } != null
            if (imageExits) {
                // The deleted image only was the vivid one: clear it on the matching results
                val coNewList =
                    current.coVisitAIResults.toMutableList().apply {
                        val imageId = imageId
                        listIterator().run {
                            while (this.hasNext()) {
                                val item = this.next()
                                if (item.vivid?.id.intOrDefault(-1) == imageId) {
                                    // The result stays in the list with vivid set to null, and
                                    // every matching result is changed, not just the first.
                                    this.set(item.copy(vivid = null))
                                }
                            }
                        }
                    }
                // On this sub-path the situation list only loses the image, and spu counts are not
                // touched.
                current.copy(
                    resultData = current.resultData?.copy(list = newList),
                    coVisitAIResults = coNewList
                )
            } else {
                // The situation list is rebuilt from the server result: when it carries items, the
                // first situation of this item type loses the image and takes new spu counts; when
                // items is null, that whole situation is dropped.
                val newRes = current.resultData?.run {
                    val bean = delImageResult
                    val type = itemType
                    val id = imageId
                    val list = (list ?: listOf())
                        .toMutableList()
                        .apply {
                            if (bean.items != null) {
                                this.listIterator().apply {
                                    while (this.hasNext()) {
                                        val situation = this.next()
                                        if (situation.item == type) {
                                            val imgList =
                                                situation.image_list.orEmpty().toMutableList()
                                            imgList.listIterator().apply {
                                                while (this.hasNext()) {
                                                    if (this.next().id == id) this.remove()
                                                }
                                            }
                                            // Each spu keeps its other fields but takes the seven
                                            // counts from the server spu with the same sku_no. For
                                            // example, a local spu with sku_no A and poster_num 3
                                            // becomes poster_num 2 when the server's A entry has
                                            // poster_num 2. An spu with no server match keeps its
                                            // old counts, as do all of them when the server
                                            // spu_list is null.
                                            val spuList = situation.spu_list.orEmpty()
                                                .toMutableList().apply {
                                                    val mSituation = bean.items
                                                    this.listIterator().apply {
                                                        while (this.hasNext()) {
                                                            val first = this.next()
                                                            val data =
                                                                mSituation.spu_list.orEmpty()
                                                                    .find {
                                                                        first.sku_no == it.sku_no
                                                                    }
                                                            if (data != null) this.set(
                                                                first.copy(
                                                                    poster_num = data.poster_num,
                                                                    fence_num = data.fence_num,
                                                                    price_tag_num = data.price_tag_num,
                                                                    tool_num = data.tool_num,
                                                                    row_num = data.row_num,
                                                                    explosive_num = data.explosive_num,
                                                                    stack_num = data.stack_num
                                                                )
                                                            )
                                                        }
                                                    }
                                                }
                                            // Writes the rebuilt situation back at the same index.
                                            this.set(
                                                situation.copy(
                                                    image_list = imgList,
                                                    spu_list = spuList
                                                )
                                            )
                                            // Leaves the while loop after the first situation of
                                            // this type, so any later situation with the same item
                                            // value stays as it was.
                                            break
                                        }
                                    }
                                }
                            } else
                                this.listIterator().apply {
                                    // With no items in the result, the first situation of this
                                    // item type is removed entirely, images and counts together;
                                    // later ones with the same item stay.
                                    while (this.hasNext()) {
                                        val situation = this.next()
                                        if (situation.item == type) {
                                            this.remove()
                                            break
                                        }
                                    }
                                }
                        }
                    copy(list = list)
                }
                // Drops co-visit AI results whose image is the deleted one, but only those of the
                // SDH assist item; results of other items with the same image id stay. toList then
                // gives a read-only List.
                val coNewList =
                    current.coVisitAIResults.toMutableList().apply {
                        val imageId = imageId
                        listIterator().run {
                            while (this.hasNext()) {
                                val item = this.next()
                                if (item.image?.id.intOrDefault(-1) == imageId &&
                                    item.item == ProjectType.ITEM_SDH_ASSIST.ordinal
                                ) this.remove()
                            }
                        }
                    }.toList()
                // Both resultData and the co-visit results are replaced here; coNewDxList is not
                // changed anywhere on the SDH assist path.
                current.copy(resultData = newRes, coVisitAIResults = coNewList)
            }
        } else {
            // Path for every other item type, where co-visit AI results are matched by their image
            // rather than their vivid image.
            val id = imageId
            val co = current.coVisitAIResults
            // When a co-visit AI result holds the image, only the co-visit list and the DX list
            // change, and resultData is left as it was.
            val haveExit = co.find { it.image?.id.intOrDefault(-1) == id } != null
            LogUtils.d("TerminalStoreSituationViewModel=>delImageAfter: Co haveExit = $haveExit")
            if (haveExit) {
                val coNewList =
                    current.coVisitAIResults.toMutableList().apply {
                        val imageId = imageId
                        listIterator().run {
                            while (this.hasNext()) {
                                val item = this.next()
                                // Removes all co results with that image id, whatever their item.
                                if (item.image?.id.intOrDefault(-1) == imageId) this.remove()
                            }
                        }
                    }
                // For the DX item the DX list is rebuilt only if DX data remains; otherwise it
                // becomes an empty list. For example, deleting the last DX co result while
                // resultData has no DX entry makes both checks false, so coNewDxList is empty.
                val dxCoList =
                    if (itemType == ProjectType.ITEM_DX.ordinal) {
                        val dxHas = coNewList.any {
                            it.item == ProjectType.ITEM_DX.ordinal
                        }
                        // Reads current.resultData, which this branch leaves unchanged, so a DX
                        // situation there still counts after the delete.
                        val dxApiHas = (current.resultData?.list ?: listOf()).find {
                            it.item == ProjectType.ITEM_DX.ordinal
                        } != null
                        // The co check runs against the list after removal, so a DX co result
                        // being removed in this same update no longer counts as present.
                        val dxNonExistent = dxHas || dxApiHas
                        LogUtils.d("TerminalStoreSituationViewModel=>delImageAfter: Co dxNonExistent = $dxNonExistent")
                        // When the flag is true, the DX list comes from applyStoreSituation with
                        // the co SKU input and the delete result; every call in this class passes
                        // true as the last argument.
                        if (dxNonExistent) viewModel.applyStoreSituation(current.coSkuInputValue, delImageResult, true
                        ) else listOf()
                    } else {
                        // For any item other than DX, the DX list is rebuilt on every delete that
                        // reaches this branch.
                        viewModel.applyStoreSituation(current.coSkuInputValue, delImageResult, true)
                    }
                current.copy(coVisitAIResults = coNewList, coNewDxList = dxCoList)
            } else {
                // No co result held the image, so the delete is applied to the situation list
                // using the server result.
                val newRes = current.resultData?.run {
                    val bean = delImageResult
                    val type = itemType
                    val id = imageId
                    val list = (list ?: listOf())
                        .toMutableList()
                        .apply {
                            if (bean.items != null) {
                                this.listIterator().apply {
                                    while (this.hasNext()) {
                                        val situation = this.next()
                                        // Here the situation is matched by the item of the
                                        // returned items, not by itemType as on the SDH assist
                                        // path.
                                        if (situation.item == bean.items.item) {
                                            val imgList =
                                                situation.image_list.orEmpty().toMutableList()
                                            imgList.listIterator().apply {
                                                while (this.hasNext()) {
                                                    // Only the first image with this id is removed from
                                                    // this situation, unlike the other loops, which
                                                    // remove all matches.
                                                    if (this.next().id == id) {
                                                        this.remove()
                                                        break
                                                    }
                                                }
                                            }
                                            // Merges the spu counts by sku_no in the same way as
                                            // the SDH assist path.
                                            val spuList = situation.spu_list.orEmpty()
                                                .toMutableList().apply {
                                                    val mSituation = bean.items
                                                    this.listIterator().apply {
                                                        while (this.hasNext()) {
                                                            val first = this.next()
                                                            val data =
                                                                mSituation.spu_list.orEmpty()
                                                                    .find {
                                                                        first.sku_no == it.sku_no
                                                                    }
                                                            if (data != null) this.set(
                                                                first.copy(
                                                                    poster_num = data.poster_num,
                                                                    fence_num = data.fence_num,
                                                                    price_tag_num = data.price_tag_num,
                                                                    tool_num = data.tool_num,
                                                                    row_num = data.row_num,
                                                                    explosive_num = data.explosive_num,
                                                                    stack_num = data.stack_num
                                                                )
                                                            )
                                                        }
                                                    }
                                                }
                                            this.set(
                                                situation.copy(
                                                    image_list = imgList,
                                                    spu_list = spuList
                                                )
                                            )
                                            // Only the first situation with that item is updated.
                                            break
                                        }
                                    }
                                }

                                // The image may also be attached to the vivid (SDH assist) entry
                                this.listIterator().apply {
                                    // There is no break in this loop, so every SDH assist entry
                                    // that holds the image is updated.
                                    while (this.hasNext()) {
                                        val next = this.next()
                                        // The any check skips entries whose image_list is null or
                                        // lacks the id; entries that pass lose every image with
                                        // that id.
                                        if (next.item == ProjectType.ITEM_SDH_ASSIST.ordinal &&
                                            next.image_list?.any { it.id == id } == true
                                        ) {
                                            val imgList =
                                                next.image_list.orEmpty().toMutableList()
                                            imgList.listIterator().apply {
                                                while (this.hasNext()) {
                                                    if (this.next().id == id) {
                                                        this.remove()
                                                    }
                                                }
                                            }
                                            // These entries also take their counts from bean.items
                                            // spu_list, matched by sku_no.
                                            val spuList = next.spu_list.orEmpty()
                                                .toMutableList().apply {
                                                    val mSituation = bean.items
                                                    this.listIterator().apply {
                                                        while (this.hasNext()) {
                                                            val first = this.next()
                                                            val data =
                                                                mSituation.spu_list.orEmpty()
                                                                    .find {
                                                                        first.sku_no == it.sku_no
                                                                    }
                                                            if (data != null) this.set(
                                                                first.copy(
                                                                    poster_num = data.poster_num,
                                                                    fence_num = data.fence_num,
                                                                    price_tag_num = data.price_tag_num,
                                                                    tool_num = data.tool_num,
                                                                    row_num = data.row_num,
                                                                    explosive_num = data.explosive_num,
                                                                    stack_num = data.stack_num
                                                                )
                                                            )
                                                        }
                                                    }
                                                }
                                            this.set(
                                                next.copy(
                                                    image_list = imgList,
                                                    spu_list = spuList
                                                )
                                            )
                                        }
                                    }
                                }
                            } else {
                                // As on the SDH assist path, null items removes the first
                                // situation of itemType.
                                this.listIterator().apply {
                                    while (this.hasNext()) {
                                        val situation = this.next()
                                        if (situation.item == type) {
                                            this.remove()
                                            break
                                        }
                                    }
                                }
                            }
                            // After the image edits, isActionVivid decides whether the SDH assist
                            // entries are also brought in line with bean.vivid.
                            if (bean.isActionVivid()) {
                                // A null vivid removes every SDH assist entry from the list.
                                if (bean.vivid == null) {
                                    this.listIterator().apply {
                                        while (this.hasNext()) {
                                            if (this.next().item == ProjectType.ITEM_SDH_ASSIST.ordinal) this.remove()
                                        }
                                    }
                                } else {
                                    // Otherwise only the first SDH assist entry is replaced by
                                    // bean.vivid, or bean.vivid is appended at the end when there
                                    // is none.
                                    val hasVivid = this.find {
                                        it.item == ProjectType.ITEM_SDH_ASSIST.ordinal
                                    } != null
                                    if (hasVivid) {
                                        this.listIterator().apply {
                                            while (this.hasNext()) {
                                                val item = this.next()
                                                if (item.item == ProjectType.ITEM_SDH_ASSIST.ordinal) {
                                                    this.set(bean.vivid)
                                                    break
                                                }
                                            }
                                        }
                                    } else this.add(bean.vivid)
                                }
                            }
                        }
                    // resultData keeps its other fields; only list is swapped.
                    copy(list = list)
                }
                // Copies the co results into a new read-only list, dropping any whose image id
                // equals the deleted one.
                val coNewList =
                    current.coVisitAIResults.toMutableList().apply {
                        val imageId = imageId
                        listIterator().run {
                            while (this.hasNext()) {
                                val item = this.next()
                                if (item.image?.id.intOrDefault(-1) == imageId) this.remove()
                            }
                        }
                    }.toList()
                val dxCoList =
                    if (itemType == ProjectType.ITEM_DX.ordinal) {
                        // This reads newRes, the list after deletion, as the co-visit path above
                        // reads its list after removal. The DX list is rebuilt only if a
                        // DX entry is still there after this delete.
                        val dxApiHas = (newRes?.list ?: listOf()).find {
                            it.item == ProjectType.ITEM_DX.ordinal
                        } != null
                        LogUtils.d("TerminalStoreSituationViewModel=>delImageAfter: Co dxNonExistent = $dxApiHas")
                        // Example: deleting the DX item's only situation with null items removes
                        // it, so dxApiHas is false and coNewDxList is empty; with items present
                        // the matched situation stays, and the list is rebuilt.
                        if (dxApiHas) viewModel.applyStoreSituation(current.coSkuInputValue, delImageResult, true
                        ) else listOf()
                    } else {
                        // For items other than DX the DX list is rebuilt unconditionally.
                        viewModel.applyStoreSituation(current.coSkuInputValue, delImageResult, true)
                    }
                // This path replaces resultData, the co results and the DX list together.
                current.copy(
                    resultData = newRes,
                    coVisitAIResults = coNewList,
                    coNewDxList = dxCoList
                )
            }
        }
}
