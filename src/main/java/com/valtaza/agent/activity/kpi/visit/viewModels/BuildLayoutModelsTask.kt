/*
 * Turns store situations into layout models for the visit screen and posts them through
 * coItemListEvent, or posts an empty list when there are none. A situation whose item equals
 * ProjectType.ITEM_SDH's ordinal becomes an AnimationsLayoutModel. Every other situation becomes a
 * LinearExpansionLayoutModel with its images, discount text, arrange grids and per-SPU product
 * counts. Whether a row can be edited depends on readDataVersion() together with editStatus or
 * model.edit_status. After posting, it loads the pro discount list and red result when the data is
 * editable and edit_status is 1. It then loads the static situation unless images are uploading.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.AnimationsLayoutModel
import com.valtaza.agent.activity.kpi.visit.model.ArrangeNoodle
import com.valtaza.agent.activity.kpi.visit.model.LayoutModel
import com.valtaza.agent.activity.kpi.visit.model.LinearExpansionItem
import com.valtaza.agent.activity.kpi.visit.model.LinearExpansionLayoutModel
import com.valtaza.agent.activity.kpi.visit.model.Model
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.activity.kpi.visit.model.RedModel
import com.valtaza.agent.activity.kpi.visit.model.Status
import com.valtaza.agent.activity.kpi.visit.model.StoreSituation
import com.valtaza.agent.activity.kpi.visit.model.StoreSituationResult
import com.valtaza.agent.activity.kpi.visit.model.Vivid
import com.valtaza.agent.activity.kpi.visit.model.Vivify
import app.util.AppUtils

/**
 * Runs as an extension on the view model, so it reads and posts view-model state directly.
 * situations may be null.
 */
private suspend fun StoreInfoTakePictureViewModel.BuildLayoutModelsTask(
    situations: List<StoreSituation>?, model: StoreSituationResult, storePosition: Int, taskId: Int, viewState: Model
) {
    // A null or empty list still posts an empty list, so observers drop old rows. The follow-up
    // loads at the end run in both cases.
    if (situations.isNullOrEmpty()) {
        coItemListEvent.postValue(ArrayList())
    } else {
        val nameList = mutableListOf<LayoutModel>()
        for (data in situations) {
            if (data.item == ProjectType.ITEM_SDH.ordinal) {
                val title = StringUtils.getString(R.string.vivifying_photography_visit)
                // Read-only when the data version is read-only or editStatus is 0. For example,
                // editStatus 1 with an editable version gives EDIT.
                val viewStatus =
                    if (AppUtils.isReadOnly(readDataVersion()) || editStatus == 0) Model.ONLY_READ.ordinal else Model.EDIT.ordinal
                val item = data.item
                val list = arrayListOf<LinearExpansionItem>()
                data.image_list?.forEach {
                    // Uses the thumbnail URL when it is non-empty and otherwise the full image
                    // URL. The status falls back from status to ai_status, then to UNKNOWN's
                    // ordinal.
                    list.add(
                        LinearExpansionItem(
                            (it.thumb_url.orEmpty()).ifEmpty { it.img_url },
                            it.status ?: it.ai_status ?: Status.UNKNOWN.ordinal,
                            null,
                            it
                        )
                    )
                }
                val vivifyList = mutableListOf<List<Vivid>>()
                val spuList = data.spu_list
                // With no SPU entries from the server, the view model's current vividList is
                // grouped by SPU number, giving one inner list per SPU.
                if (spuList.isNullOrEmpty()) {
                    vivifyList += vividList.groupBy(Vivid::spuNo).values
                } else {
                    // buildVividSubs expands each server SPU into several Vivid entries, and
                    // flatten merges them into one list for matching.
                    val vivids = spuList.map {
                        buildVividSubs(
                            it.spu_no,
                            it.sku_no.orEmpty(),
                            AppUtils.toStringOrDefault(it.poster_num),
                            AppUtils.toStringOrDefault(it.fence_num),
                            AppUtils.toStringOrDefault(it.price_tag_num),
                            AppUtils.toStringOrDefault(it.tool_num),
                            AppUtils.toStringOrDefault(it.explosive_num),
                            AppUtils.toStringOrDefault(it.stack_num)
                        )
                    }.flatten()
                    // Starts from the stored items and overwrites only the numbers the server
                    // supplies. Items and sub-entries without a match keep their stored numbers.
                    val itemList = readVividItems().toMutableList()
                    val itemIterator = itemList.listIterator()
                    while (itemIterator.hasNext()) {
                        val item = itemIterator.next()
                        // Matches on both SPU number and item type. Several entries can match, and
                        // each sub-entry below takes the first one with the same SKU.
                        val subList = vivids.filter {
                            it.spuNo == item.spuNo && it.itemType == item.itemType
                        }
                        if (subList.isNotEmpty()) {
                            val tempList = item.list.toMutableList()
                            val tempIterator = tempList.listIterator()
                            while (tempIterator.hasNext()) {
                                val old = tempIterator.next()
                                val new = subList.firstOrNull {
                                    it.skuNo == old.skuNo
                                } ?: continue
                                tempIterator.set(old.copy(number = new.number))
                            }
                            // set on the list iterator replaces the item in place, so the order of
                            // itemList is kept for the grouping below.
                            itemIterator.set(item.copy(list = tempList))
                        }
                    }
                    vivifyList += itemList.groupBy(Vivid::spuNo).values
                }
                nameList.add(
                    AnimationsLayoutModel(
                        title, viewStatus, 5, item, list, vivifyList
                    )
                )
            } else {
                var redStatus = data.red_status
                // Without a stored status, derive it from the images' AI results
                if (redStatus == null) {
                    // QUALIFIED wins if any image has it, even when other images are UNQUALIFIED.
                    // With no image list or no match, redStatus stays null.
                    redStatus = when {
                        data.image_list?.any {
                            it.red_ai_status == Status.QUALIFIED.ordinal
                        } == true -> Status.QUALIFIED.ordinal

                        data.image_list?.any {
                            it.red_ai_status == Status.UNQUALIFIED.ordinal
                        } == true -> Status.UNQUALIFIED.ordinal

                        else -> null
                    }
                }
                val title = readLayoutTitle(data.item)
                // This value comes from resolveQualifiedStatus over the images and is separate
                // from redStatus, which is passed as cg_qualified.
                val isQualified = resolveQualifiedStatus(data.image_list).ordinal
                val list = arrayListOf<LinearExpansionItem>()
                // Same mapping as the SDH branch, plus each image's red_ai_status as the last
                // argument.
                data.image_list?.forEach {
                    list.add(
                        LinearExpansionItem(
                            (it.thumb_url.orEmpty()).ifEmpty { it.img_url },
                            it.status ?: it.ai_status ?: Status.UNKNOWN.ordinal,
                            null,
                            it,
                            null,
                            it.red_ai_status
                        )
                    )
                }
                val vivifyList = mutableListOf<MutableList<Vivid>>()
                // Returns the discount text paired with whether dis_label is set. Example: a label
                // and two goods give the rule line, a newline, then both goods names joined by
                // '、'. No label and no goods give an empty string.
                val discountRule = with(StringBuilder()) {
                    val isRule = !data.dis_label.isNullOrEmpty()
                    if (data.goods_list.isNullOrEmpty()) {
                        if (!data.dis_label.isNullOrEmpty())
                            append(StringUtils.getString(R.string.discount_rule2, data.dis_label))
                    } else {
                        if (!data.dis_label.isNullOrEmpty()) {
                            append(StringUtils.getString(R.string.discount_rule2, data.dis_label))
                            append('\n')
                        }
                        // The !! holds because this branch runs only when goods_list is non-empty.
                        val join = data.goods_list!!.joinToString("、", transform = GoodsNameSelector)
                        append(StringUtils.getString(R.string.txt_selected_goods, join))
                    }
                    toString() to isRule
                }
                val titled = data.item
                // Unlike viewStatus in the SDH branch, this depends only on model.edit_status: 0
                // means read-only and any other value means edit.
                val isArrange = if (model.edit_status == 0) {
                    Model.ONLY_READ.ordinal
                } else {
                    Model.EDIT.ordinal
                }
                // Grids are built while images are uploading or when the version is editable.
                // Otherwise null is passed to the layout model.
                val grids = if (isImgUploading || !AppUtils.isReadOnly(readDataVersion())) {
                    val spus = mutableListOf<ArrangeNoodle>()
                    // With no SPU list, two placeholder entries with codes ND1 and ND2 are added,
                    // with null for both count arguments.
                    if (data.spu_list.isNullOrEmpty()) {
                        spus.add(
                            createArrangeNoodle(
                                "ND1", null, null, model.edit_status, data.item
                            )
                        )
                        spus.add(
                            createArrangeNoodle(
                                "ND2", null, null, model.edit_status, data.item
                            )
                        )
                    } else {
                        data.spu_list?.forEach {
                            spus.add(
                                createArrangeNoodle(
                                    it.spu_no,
                                    AppUtils.toStringOrDefault(it.num),
                                    AppUtils.toStringOrDefault(it.row_num),
                                    model.edit_status,
                                    data.item,
                                    it.sku_no.orEmpty()
                                )
                            )
                        }
                    }
                    spus
                } else {
                    null
                }
                // One Vivify per server SPU, named through getProductName. The list stays empty
                // when spu_list is null.
                val productItems = mutableListOf<Vivify>()
                data.spu_list?.forEach {
                    productItems.add(
                        Vivify(
                            it.spu_no,
                            getProductName(it.spu_no),
                            buildVivifyItems(
                                AppUtils.toStringOrDefault(it.poster_num),
                                AppUtils.toStringOrDefault(it.fence_num),
                                AppUtils.toStringOrDefault(it.price_tag_num),
                                AppUtils.toStringOrDefault(it.tool_num),
                                AppUtils.toStringOrDefault(it.explosive_num),
                                AppUtils.toStringOrDefault(it.stack_num)
                            )
                        )
                    )
                }
                // The boolean after productItems is true when either the normal or the red
                // discount label is present. discountRule.second checks only dis_label.
                val layoutModel = LinearExpansionLayoutModel(
                    title,
                    isQualified,
                    list,
                    vivifyList,
                    discountRule.second,
                    discountRule.first,
                    titled,
                    isArrange,
                    grids,
                    productItems,
                    !data.dis_label.isNullOrEmpty() || !data.red_dis_label.isNullOrEmpty(),
                    dis_id = data.dis_id,
                    subLayoutModel = RedModel(
                        data.red_dis_label, data.red_goods_list
                    ),
                    cg_qualified = redStatus
                )
                nameList.add(layoutModel)
            }
        }
        coItemListEvent.postValue(nameList)
    }
    // Runs after posting, whether or not situations were empty.
    if (!AppUtils.isReadOnly(readDataVersion()) && model.edit_status == 1) {
        loadProDisList(storePosition, 1)
        loadRedResult()
    }
    // Skipped while images are uploading.
    if (!isImgUploading) {
        loadCoVisitSituationStatic(taskId, viewState, storePosition)
    }
}
