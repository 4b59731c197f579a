/*
 * Turns store situations into layout models, appends them to a copy of the given layouts and posts
 * the combined list once through the view model's itemListEvent. A situation whose item equals the
 * ITEM_SDH ordinal becomes an AnimationsLayoutModel holding photos and vivid items grouped by
 * spuNo. Every other situation becomes an expanded LinearExpansionLayoutModel with photos,
 * optional arrange-noodle entries and a brand text. After posting, if the data version is enabled
 * and result.edit_status is 1, it calls model.loadProDisList(index, 2). A null or empty situations
 * list posts the layouts unchanged and makes the same follow-up check.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.AnimationsLayoutModel
import com.valtaza.agent.activity.kpi.visit.model.LayoutModel
import com.valtaza.agent.activity.kpi.visit.model.LinearExpansionItem
import com.valtaza.agent.activity.kpi.visit.model.LinearExpansionLayoutModel
import com.valtaza.agent.activity.kpi.visit.model.Model
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.activity.kpi.visit.model.Status
import com.valtaza.agent.activity.kpi.visit.model.StoreSituation
import com.valtaza.agent.activity.kpi.visit.model.StoreSituationResult
import com.valtaza.agent.activity.kpi.visit.model.Vivid
import app.util.isEnabled
import app.util.toStringOrDefault

internal class LayoutBuilder(
    private val situations: List<StoreSituation>?,
    private val model: StoreInfoTakePictureViewModel,
    private val layouts: MutableList<LayoutModel>,
    private val result: StoreSituationResult,
    private val index: Int,
) {
    /**
     * Suspending, so it must run inside a coroutine; results leave only through postValue, so
     * observers receive them asynchronously.
     */
    public suspend operator fun invoke() {
        if (situations == null || situations.isEmpty()) {
            // A fresh ArrayList is posted, so the caller's layouts list is never the object
            // observers receive.
            model.itemListEvent.postValue(ArrayList(layouts))
            if (readDataVersion(model).isEnabled() && result.edit_status == 1) {
                model.loadProDisList(index, 2)
            }
            return
        }
        // New models are appended to this copy; the layouts list passed in is not modified.
        val itemList = ArrayList(layouts)
        situations.forEach { situation ->
            if (situation.item == ProjectType.ITEM_SDH.ordinal) {
                val title = StringUtils.getString(R.string.vivifying_photography_assist)
                // An editMode of 0 gives ONLY_READ; any other value, including negatives, gives
                // EDIT.
                val editStatus = if (model.editMode == 0) Model.ONLY_READ.ordinal else Model.EDIT.ordinal
                val rowNumber = 5
                val itemType = ProjectType.ITEM_SDH_ASSIST.ordinal
                val imageList = ArrayList<LinearExpansionItem>()
                situation.image_list?.forEach { imageItem ->
                    val url = imageItem.thumb_url.orEmpty().ifEmpty { imageItem.img_url }
                    // Status falls back to ai_status, then to the UNKNOWN ordinal when both are
                    // null.
                    val status = imageItem.status ?: imageItem.ai_status ?: Status.UNKNOWN.ordinal
                    imageList.add(LinearExpansionItem(title = url, status = status, imageItem = imageItem))
                }
                val groupedVividItems = ArrayList<List<Vivid>>()
                val spuListData = situation.spu_list
                // Without reported SPU data, the view model's vividList is grouped as it stands,
                // with no numbers copied in.
                if (spuListData.isNullOrEmpty()) {
                    groupedVividItems.addAll(
                        model.vividList.groupBy { it.spuNo }.values
                    )
                } else {
                    // Each reported SPU entry is expanded by buildVividSubs into several items and
                    // flattened into one list; a null sku_no becomes an empty string.
                    val spuList = spuListData.map {
                        model.buildVividSubs(
                            spuId = it.spu_no,
                            skuId = it.sku_no ?: "",
                            posterNum = it.poster_num.toStringOrDefault(),
                            stencilNum = it.fence_num.toStringOrDefault(),
                            tagNum = it.price_tag_num.toStringOrDefault(),
                            toolNum = it.tool_num.toStringOrDefault(),
                            bombNum = it.explosive_num.toStringOrDefault(),
                            boxNum = it.stack_num.toStringOrDefault()
                        )

                    }.flatten()
                    // Copy the reported numbers onto the matching SKUs of each vivid item
                    val vividList = readVividItems(model).toMutableList()
                    // A list iterator is used so each element can be replaced in place with set
                    // while walking the list.
                    val vividListIterator = vividList.listIterator()
                    while (vividListIterator.hasNext()) {
                        val vividItem = vividListIterator.next()
                        val vividItemSpuNo = vividItem.spuNo
                        val vividItemType = vividItem.itemType
                        // Collects every reported item that matches both spuNo and itemType; a
                        // vivid item with no match is left untouched.
                        val spuItem = spuList.filter {
                            it.spuNo == vividItemSpuNo && it.itemType == vividItemType
                        }
                        if (spuItem.isNotEmpty()) {
                            val list = vividItem.list.toMutableList()
                            val subListIterator = list.listIterator()
                            while (subListIterator.hasNext()) {
                                val subItem = subListIterator.next()
                                // The first reported SKU with the same skuNo wins, and later
                                // duplicates are ignored. Example: sub SKUs X and Y, with a
                                // reported (same spuNo and itemType, skuNo X, number 3), give X
                                // the number 3 and leave Y as it was.
                                val skuItem = spuItem.firstOrNull {
                                    it.skuNo == subItem.skuNo
                                }
                                if (skuItem != null) {
                                    subListIterator.set(subItem.copy(number = skuItem.number))
                                }
                            }
                            // The vivid item is copied with its updated sub list rather than
                            // mutated.
                            vividListIterator.set(vividItem.copy(list = list))
                        }
                    }
                    // groupBy keeps the order in which each spuNo first appears, so groups follow
                    // the order of the vivid items.
                    groupedVividItems.addAll(
                        vividList.groupBy { it.spuNo }.values
                    )
                }
                itemList.add(
                    AnimationsLayoutModel(
                        title = title,
                        editStatus = editStatus,
                        rowNumber = rowNumber,
                        itemType = itemType,
                        photoList = imageList,
                        vividItems = groupedVividItems
                    )
                )
            } else {
                val itemTitle = readLayoutTitle(model, situation.item)
                // The qualified status is computed from the whole image list, which may be null.
                val itemQualifiedStatus = model.resolveQualifiedStatus(situation.image_list).ordinal
                val itemImageList = ArrayList<LinearExpansionItem>()
                situation.image_list?.forEach { imageItem ->
                    val url = imageItem.thumb_url.orEmpty().ifEmpty { imageItem.img_url }
                    val status = imageItem.status ?: imageItem.ai_status ?: Status.UNKNOWN.ordinal
                    itemImageList.add(LinearExpansionItem(title = url, status = status, imageItem = imageItem))
                }
                val disLabel = situation.dis_label
                // The stand flag is true only when dis_label is non-null and non-empty.
                val hasStand = disLabel.isNullOrEmpty().not()
                val itemType = situation.item
                // The layout's editMode argument is always ONLY_READ; only itemModel switches to
                // EDIT, and only when readEditMode returns exactly 1.
                val editMode = Model.ONLY_READ.ordinal
                val itemModel = if (readEditMode(model) == 1) {
                    Model.EDIT.ordinal
                } else {
                    editMode
                }
                // Arrange-noodle entries are built only when the data version is enabled;
                // otherwise null is passed to the layout.
                val spuList = if (readDataVersion(model).isEnabled()) {
                    ArrayList<ArrangeNoodleItem>().apply {
                        // With no reported SPUs, two placeholder entries with ids ND1 and ND2 and
                        // null number and row are created so there is still something to fill in.
                        if (situation.spu_list.isNullOrEmpty()) {
                            add(
                                model.createArrangeNoodle(
                                    id = "ND1",
                                    number = null,
                                    rowNum = null,
                                    model = readEditMode(model),
                                    layoutType = situation.item,
                                )
                            )
                            add(
                                model.createArrangeNoodle(
                                    id = "ND2",
                                    number = null,
                                    rowNum = null,
                                    model = readEditMode(model),
                                    layoutType = situation.item,
                                )
                            )
                        } else {
                            // One entry per reported SPU, with its number and row converted to
                            // strings and a null sku_no replaced by an empty string.
                            situation.spu_list?.forEach {
                                add(
                                    model.createArrangeNoodle(
                                        id = it.spu_no,
                                        number = it.num.toStringOrDefault(),
                                        rowNum = it.row_num.toStringOrDefault(),
                                        model = readEditMode(model),
                                        layoutType = situation.item,
                                        skuNo = it.sku_no ?: ""
                                    )
                                )
                            }
                        }
                    }
                } else null
                // Example: dis_label "L" and goods named a and b give the select text for L, a
                // line break, then the main-brand text with "a、b". With no goods, only the select
                // text appears, or nothing at all if dis_label is empty too.
                val itemBrand = buildString {
                    val brandList = situation.goods_list
                    val selectedBrand = situation.dis_label
                    if (brandList.isNullOrEmpty()) {
                        if (selectedBrand.isNullOrEmpty() == false) {
                            append(StringUtils.getString(R.string.string_text_please_select_wrap, situation.dis_label))
                        }
                    } else {
                        if (selectedBrand.isNullOrEmpty() == false) {
                            append(StringUtils.getString(R.string.string_text_please_select_wrap, situation.dis_label))
                            appendLine()
                        }
                        // A null goods_name adds an empty string between separators instead of
                        // failing.
                        append(StringUtils.getString(R.string.string_text_main_brand_wrap, brandList.joinToString("、") { iconItem ->
                            iconItem.goods_name ?: ""
                        }))
                    }
                }
                val itemDisId = situation.dis_id
                // Every non-ITEM_SDH layout starts expanded.
                itemList.add(
                    LinearExpansionLayoutModel(
                        itemTitle,
                        itemQualifiedStatus,
                        ArrayList(),
                        itemImageList,
                        hasStand,
                        null,
                        itemType,
                        editMode,
                        spuList,
                        remark = null,
                        model = itemModel,
                        marqueeMessage = itemBrand,
                        disId = itemDisId,
                        isExpand = true
                    )
                )
            }
        }
        // Posted once after all situations, so observers see either the full list or nothing from
        // this call.
        model.itemListEvent.postValue(itemList)
        if (readDataVersion(model).isEnabled() && result.edit_status == 1) {
            model.loadProDisList(index, 2)
        }
    }
}
