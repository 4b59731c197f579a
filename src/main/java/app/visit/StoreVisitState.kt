/*
 * Builds the immutable state for the store visit screen. The init block takes the per-item list
 * from buildProjectItems and layers data onto it in a fixed order: server situations, label
 * configs, RED configs, AI recognition results and the user's SKU input. It does this first for
 * the visit fields and then for the co-visit (coBy*) fields. Each pass walks the same mutable list
 * with a ListIterator and replaces entries with copies, so later passes see and can override
 * earlier ones. It then derives inventory groups, the two qualified models and the delete
 * parameters, while private helpers merge AI counts into tables and SPU lists.
 */
package app.visit

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import app.mvi.ScreenState
import app.qualify.state.StoreVisitUtils
import app.theme.ColorPalette
import app.theme.TextSizes
import app.util.AppUtils2
import app.visit2.buildSnakeRow
import app.visit2.buildSnakeRowLoop
import app.visit2.formatNumOrDefault
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.mileMex.SnakeModel
import com.valtaza.agent.activity.kpi.visit.model.DeleteItemImgPar
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.activity.kpi.visit.model.RedModel
import com.valtaza.agent.activity.kpi.visit.model.StoreSituation
import com.valtaza.agent.activity.kpi.visit.model.StoreSituationResult
import com.valtaza.agent.activity.kpi.visit.model.ToReview
import com.valtaza.agent.activity.kpi.visit.model.VisitAIResult
import com.valtaza.agent.api.datamodule.QualifiedItemType
import com.valtaza.agent.api.datamodule.QualifiedModel
import com.valtaza.agent.api.datamodule.QualifiedState
import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.toQualifiedState

/**
 * Every property declared in the body is computed once, in init, from these constructor values. A
 * copy() with new inputs therefore rebuilds itemList and every other derived value from scratch.
 * maxPhotoCount is the size at which an image list stops getting a trailing add slot.
 */
data class StoreVisitState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val maxPhotoCount: Int = 5,
    val userType: Int = 0,
    val mStoreID: Int = 0,
    val mVisitID: Int = 0,
    val mCoVisitID: Int = 0,
    val mLat: String = "",
    val mLng: String = "",
    val isFakeProbability: Int? = null,
    val mVisitRecord: Boolean = false,
    val mVisitSituation: Boolean = false,
    val visitResult: StoreSituationResult? = null,
    val coVisitResult: StoreSituationResult? = null,
    val visitLabels: List<Triple<Int, LabelModel, Int>> = emptyList(),
    val coVisitLabels: List<Triple<Int, LabelModel, Int>> = emptyList(),
    val redVisits: List<RedModel>? = emptyList(),
    val visitAIResults: List<VisitAIResult> = emptyList(),
    val coVisitAIResults: List<VisitAIResult> = emptyList(),
    val skuInputValue: List<SituationsConfig> = emptyList(),
    val coSkuInputValue: List<SituationsConfig> = emptyList(),
    val showDelDialog: DelPicture = DelPicture(),
    val visitDelList: List<StoreSituation> = emptyList(),
    val toReviewModelList: List<ToReviewModel> = emptyList(),
) : ScreenState {
    /**
     * isCoVisit needs three conditions: the extended condition on userType, a non-negative
     * mVisitID and a positive mCoVisitID. For example, mVisitID 0 with mCoVisitID 12 qualifies
     * when the userType check passes, but mCoVisitID 0 never does.
     */
    val isCoVisit: Boolean = AppUtils2.isExtendedCondition(userType) && mVisitID >= 0 && mCoVisitID > 0
    val title: String = if (isCoVisit) StringUtils.getString(R.string.co_visit) else StringUtils.getString(R.string.visit)
    /**
     * Only an edit_status of exactly 1 counts. editedVisit reads the visit result, while editable
     * reads the co-visit result and governs every coBy* field below.
     */
    val editedVisit: Boolean = AppUtils2.intOrDefault(visitResult?.edit_status) == 1
    val editable: Boolean = AppUtils2.intOrDefault(coVisitResult?.edit_status) == 1
    val anyEdited: Boolean = editedVisit || editable
    /**
     * A null visitResult gives an empty list here, which sends init down the branch that keeps the
     * builder's own images and tables.
     */
    val visitSituationList: List<StoreSituation> = visitResult?.list ?: emptyList()
    val coVisitSituationList: List<StoreSituation> = coVisitResult?.list ?: emptyList()
    /**
     * itemList is the snapshot of the working list after every pass in init has run.
     */
    val itemList: List<SituationsConfig>
    /**
     * visitInventoryList stays null when the server sent no inventory and the default-report
     * condition does not hold.
     */
    val visitInventoryList: List<SitpSkuGroup>?
    val coVisitInventoryList: List<SitpSkuGroup>?
    val hasInventory: Boolean
    /**
     * qualifiedModelList always holds exactly two entries, DIS then PUR, both taken from the
     * co-visit result.
     */
    val qualifiedModelList: List<QualifiedModel>
    val deleteItemImgPar: DeleteItemImgPar

    init {
        // The passes below only ever replace entries through set and never add or remove any. The
        // item count and order fixed here therefore carry through unchanged to itemList.
        val list = buildProjectItems(isCoVisit)
        val ca = ColorPalette.instance
        val ts = TextSizes.instance
        // headerStyle is used for data cells and headerStyle2 only for the header rows produced by
        // pmHeader and stackedHeader.
        val headerStyle = TextStyle(color = ca.textColor, fontSize = ts.sp12, textAlign = TextAlign.Center)
        val headerStyle2 = TextStyle(color = ca.hintColor, fontSize = ts.sp14, textAlign = TextAlign.Center)
        // A code's position in this list is its sort rank for table rows.
        val groupOrder = listOf("ND1-1", "ND1-2", "ND2-1", "ND2-3", "ND2-11", "ND2-7", "ND2-9", "ND2-2", "ND3-3", "ND3-2")
        // The map is keyed by productNameOf(code) because a row's first cell holds the product
        // name, not the code. For example, the first code gets rank 0 and the last gets rank 9.
        val groupOrderMap = groupOrder.mapIndexed { i, code -> AppUtils2.productNameOf(code) to i }.toMap()
        // The DX table variant drops "ND2-1", so later codes shift down one rank in
        // groupOrderMapLoop. "ND2-3" is rank 3 in groupOrderMap but rank 2 here.
        val groupOrderLoop = groupOrder.filter { it != "ND2-1" }
        val groupOrderMapLoop = groupOrderLoop.mapIndexed { i, code -> AppUtils2.productNameOf(code) to i }.toMap()

        // This is the three-column header used for every non-DX table.
        fun pmHeader() = listOf(
            SnakeModel(headerStyle2, StringUtils.getString(R.string.product_sku)),
            SnakeModel(headerStyle2, StringUtils.getString(R.string.pm_number)),
            SnakeModel(headerStyle2, StringUtils.getString(R.string.pm_number_str))
        )

        // This is the three-column header used for every DX table.
        fun stackedHeader() = listOf(
            SnakeModel(headerStyle2, StringUtils.getString(R.string.product_sku)),
            SnakeModel(headerStyle2, StringUtils.getString(R.string.ai_recognizes_stacked_boxes)),
            SnakeModel(headerStyle2, StringUtils.getString(R.string.enter_stacked_boxes))
        )

        // 服务端返回的SKU数据组织成表格，首行为表头
        fun serverRows(
            serverSpus: List<UpLoadImgDeliveryProviderAISpu>,
            item: Int,
            hide: Boolean,
            editableNum2: Boolean
        ): List<List<SnakeModel>> {
            // A hidden table is returned as an empty list with no header row at all.
            if (hide) return emptyList()
            // Non-DX items use only the SPUs whose item is not DX. If every server SPU is DX, the
            // default table from groupOrder is used instead.
            if (item != ProjectType.ITEM_DX.ordinal) {
                val others = serverSpus.filter { it.item != ProjectType.ITEM_DX.ordinal }
                val rows = if (others.isEmpty()) {
                    buildSnakeLists(groupOrder, headerStyle, groupOrderMap, maxCount = 3)
                } else {
                    // Each SPU becomes one row of name, num and row_num. Every cell is tagged with
                    // sku_no, or "" when it is null, so aiRows can later match rows by the first
                    // cell's sku.
                    val rows = others.map { spu ->
                        listOf(
                            SnakeModel(headerStyle, AppUtils2.productNameOf(spu.sku_no), sku = spu.sku_no ?: ""),
                            SnakeModel(headerStyle, AppUtils2.numText(spu.num), sku = spu.sku_no ?: ""),
                            SnakeModel(headerStyle, AppUtils2.numText(spu.row_num), sku = spu.sku_no ?: "")
                        )
                    }.toMutableList()
                    // For each group code, whatever non-empty row buildSnakeRow returns for the
                    // current rows is appended. That row is sorted along with the server rows
                    // below.
                    for (code in groupOrder) {
                        val newRows = rows.buildSnakeRow(code, headerStyle)
                        if (!newRows.isNullOrEmpty()) {
                            rows.add(newRows)
                        }
                    }
                    // GroupOrderComparator puts rows with a higher rank first, and names missing
                    // from the map rank 0. Because the sort is stable, rows with equal rank keep
                    // their relative order.
                    if (rows.size > 1) {
                        rows.sortWith(GroupOrderComparator(groupOrderMap))
                    }
                    rows
                }
                // The header is inserted only after sorting, so it always stays at index 0.
                rows.add(0, pmHeader())
                return rows
            }
            // DX items use only DX SPUs. Column two defaults to "0", and column three is editable
            // only when editableNum2 is true, in which case its empty value shows as "" rather
            // than "0".
            val dxSpus = serverSpus.filter { it.item == ProjectType.ITEM_DX.ordinal }
            val rows = if (dxSpus.isNotEmpty()) {
                val rows = dxSpus.map { spu ->
                    listOf(
                        SnakeModel(headerStyle, AppUtils2.productNameOf(spu.sku_no), sku = spu.sku_no ?: ""),
                        SnakeModel(headerStyle, spu.num.formatNumOrDefault("0"), sku = spu.sku_no ?: ""),
                        SnakeModel(headerStyle, spu.num2.formatNumOrDefault(if (editableNum2) "" else "0"), editableNum2, sku = spu.sku_no ?: "")
                    )
                }.toMutableList()
                // This is the same row completion as the non-DX path, but it uses the DX code
                // list, passes the edit flag through and uses a count of 3.
                for (code in groupOrderLoop) {
                    val newRows = rows.buildSnakeRowLoop(code, headerStyle, editableNum2, 3)
                    if (!newRows.isNullOrEmpty()) {
                        rows.add(newRows)
                    }
                }
                // DX rows are ordered by the first sku-carrying cell against the loop ranks rather
                // than by the first cell.
                if (rows.size > 1) {
                    rows.sortWith(SkuCellGroupOrderComparator(groupOrderMapLoop))
                }
                rows
            } else {
                // When there are no DX SPUs, the default DX table is built with the same edit
                // flag.
                buildSnakeLists(groupOrderLoop, headerStyle, groupOrderMapLoop, editableNum2, 3, true)
            }
            rows.add(0, stackedHeader())
            return rows
        }

        // 无服务端SKU数据时使用已有表格或默认表格
        fun fallbackRows(current: List<List<SnakeModel>>?, item: Int, hide: Boolean): List<List<SnakeModel>>? =
            if (current.isNullOrEmpty()) {
                // A non-empty existing table is returned as is, so a previous table survives when
                // the server sends no spu_list. Only an empty or null table falls back: an empty
                // list when hidden, otherwise a default table with the matching header.
                if (hide) {
                    emptyList()
                } else if (item != ProjectType.ITEM_DX.ordinal) {
                    buildSnakeLists(groupOrder, headerStyle, groupOrderMap, maxCount = 3).apply { add(0, pmHeader()) }
                } else {
                    buildSnakeLists(groupOrderLoop, headerStyle, groupOrderMapLoop, maxCount = 3, isDx = true).apply { add(0, stackedHeader()) }
                }
            } else current

        // A hidden list is empty. An empty server list yields buildSpuList(edit). Otherwise the
        // server SPUs, marked editStatus true when edit is set, go through createVivifyModel.
        fun spusFor(serverSpus: List<UpLoadImgDeliveryProviderAISpu>, show: Boolean, edit: Boolean): List<UpLoadImgDeliveryProviderAISpu> =
            if (show) {
                if (serverSpus.isEmpty()) {
                    buildSpuList(edit)
                } else {
                    createVivifyModel(if (edit) serverSpus.map { it.copy(editStatus = true) } else serverSpus)
                }
            } else emptyList()

        // Server situations for the visit side replace labels, images, tables, SPUs and review
        // state item by item, matching on item.
        if (visitSituationList.isNotEmpty()) {
            val iterator = list.listIterator()
            while (iterator.hasNext()) {
                val value = iterator.next()
                // An item with no matching situation gets null here, so every fallback below keeps
                // the builder's current value for that item.
                val situation = visitSituationList.firstOrNull { it.item == value.item }
                // An empty dis_label keeps the existing label. SDH and SDH_ASSIST items get a
                // single text line. Other items get two lines, the second joining goods names with
                // "、". In every case the state comes from dis_status.
                val disLabel = if (situation?.dis_label.isNullOrEmpty()) {
                    value.disLabels
                } else if (value.item != ProjectType.ITEM_SDH.ordinal && value.item != ProjectType.ITEM_SDH_ASSIST.ordinal) {
                    LabelModel(
                        listOf("活动陈列标准:${situation?.dis_label}", "陈列商品:${situation?.goods_list?.joinToString("、") { it.name ?: "" }}"),
                        situation?.dis_status.toQualifiedState(),
                        type = LabelType.DIS
                    )
                } else {
                    LabelModel(
                        listOf("活动生动化标准:${situation?.dis_label}"),
                        situation?.dis_status.toQualifiedState(),
                        type = LabelType.DIS
                    )
                }
                // The RED label is rebuilt only when red_dis_label is non-empty. It uses
                // red_goods_list and red_status, and it applies to every item type.
                val redLabel = if (situation?.red_dis_label.isNullOrEmpty()) {
                    value.redLabels
                } else {
                    LabelModel(
                        listOf("RED陈列标准:${situation?.red_dis_label}", "陈列商品:${situation?.red_goods_list?.joinToString("、") { it.name }}"),
                        situation?.red_status.toQualifiedState(),
                        type = LabelType.RED
                    )
                }
                // A photo gets a dis or RED state only when the matching label exists and has
                // text; otherwise it is UNKNOWN. A null image_list keeps the builder's images.
                val mapped: List<VisitItem>? = situation?.image_list?.map { image ->
                    VisitItem(
                        image.id, image.img_url, image.thumb_url ?: "", image.address, image.create_time,
                        status = if (disLabel != null && !disLabel.isListEmpty()) StoreVisitUtils.getQualifiedState(image) else QualifiedState.UNKNOWN,
                        redStatus = if (redLabel != null && !redLabel.isListEmpty()) StoreVisitUtils.getRedQualifiedState(image) else QualifiedState.UNKNOWN,
                        aiCause = image.ai_cause,
                        redAiCause = image.red_ai_cause
                    )
                } ?: value.imageList
                // In edit mode every photo becomes deletable and an add slot is appended below
                // maxPhotoCount. With a limit of 5, three photos give four entries, while five
                // photos get no slot. Outside edit mode an empty list gets one placeholder item.
                val images: List<VisitItem> = if (editedVisit) {
                    val edited = (mapped ?: emptyList()).map { it.copy(delEnable = editedVisit) }
                    if (edited.size < maxPhotoCount) edited + VisitItem(defData = true, previewNotSupported = true) else edited
                } else if (mapped.isNullOrEmpty()) {
                    (mapped ?: emptyList()) + StoreVisitUtils.createPlaceholderItem()
                } else mapped
                // The DX third column becomes editable only in edit mode when the image list is
                // non-empty. A null spu_list falls back to the existing or default table.
                val skuRows = situation?.spu_list?.let { serverSpus ->
                    val editableNum2 = editedVisit && value.item == ProjectType.ITEM_DX.ordinal && images.isNotEmpty()
                    serverRows(serverSpus, value.item, value.hideSkuRows, editableNum2)
                } ?: fallbackRows(value.skuList, value.item, value.hideSkuRows)
                val spus = spusFor(situation?.spu_list ?: emptyList(), value.showSpuList, editedVisit)
                // 非协访且已拍满5张时才可送审
                val review = if (!isCoVisit) {
                    // Only entries with defData false are counted, so the add slot and placeholder
                    // never count toward the five.
                    if (images.count { !it.defData } >= 5) ToReview.of(situation?.apply_status) else null
                } else null
                iterator.set(
                    value.copy(
                        disLabels = disLabel,
                        redLabels = redLabel,
                        imageList = images,
                        skuList = skuRows,
                        vivifys = spus,
                        toReview = review
                    )
                )
            }
        } else {
            // With no server situations, items keep the images and tables the builder gave them,
            // adjusted only for edit mode.
            val iterator = list.listIterator()
            while (iterator.hasNext()) {
                val value = iterator.next()
                val images = (value.imageList ?: emptyList()).toMutableList()
                if (editedVisit) {
                    for (index in images.indices) {
                        images[index] = images[index].copy(delEnable = editedVisit)
                    }
                    if (images.size < maxPhotoCount) {
                        images.add(VisitItem(defData = true, previewNotSupported = true))
                    }
                } else if (images.isEmpty()) {
                    images.add(StoreVisitUtils.createPlaceholderItem())
                }
                // SDH items keep their table even when it is empty or null. Every other item with
                // no table gets the default one for its type.
                val skuRows = if (value.skuList.isNullOrEmpty() && value.item != ProjectType.ITEM_SDH.ordinal) {
                    if (value.item != ProjectType.ITEM_DX.ordinal) {
                        buildSnakeLists(groupOrder, headerStyle, groupOrderMap, maxCount = 3).apply { add(0, pmHeader()) }
                    } else {
                        buildSnakeLists(groupOrderLoop, headerStyle, groupOrderMapLoop, maxCount = 3, isDx = true).apply { add(0, stackedHeader()) }
                    }
                } else value.skuList
                // Only SDH items get an SPU list here; every other item's vivifys is cleared to an
                // empty list.
                iterator.set(
                    value.copy(
                        imageList = images,
                        skuList = skuRows,
                        vivifys = if (value.item == ProjectType.ITEM_SDH.ordinal) buildSpuList(editedVisit) else emptyList()
                    )
                )
            }
        }

        // Each Triple holds the item, a label and a dis_id. A label is applied only when the
        // item's disLabels is still null or empty, so labels from server situations take
        // precedence.
        if (visitLabels.isNotEmpty()) {
            val iterator = list.listIterator()
            while (iterator.hasNext()) {
                val value = iterator.next()
                val label = visitLabels.firstOrNull { it.first == value.item }
                if (label != null) {
                    val current = value.disLabels
                    if (current == null || current.isListEmpty()) {
                        // The label state is PASS if any current image already passed, otherwise
                        // UNKNOWN. A Triple whose label is empty still writes its dis_id.
                        val disLabel = if (label.second.isListEmpty()) {
                            current
                        } else {
                            LabelModel(
                                label.second.list,
                                value.imageList?.firstOrNull { it.status == QualifiedState.PASS }?.status ?: QualifiedState.UNKNOWN,
                                type = LabelType.DIS
                            )
                        }
                        iterator.set(value.copy(dis_id = label.third, disLabels = disLabel))
                    }
                }
            }
        }

        // The RED config's text always replaces the label text. An existing label keeps its state,
        // and a new label takes PASS only if some image has a PASS redStatus.
        if (!redVisits.isNullOrEmpty()) {
            val iterator = list.listIterator()
            while (iterator.hasNext()) {
                val value = iterator.next()
                val red = redVisits.firstOrNull { it.item == value.item }
                if (red != null) {
                    val texts = listOf(
                        StringUtils.getString(R.string.red_label_name, red.label),
                        StringUtils.getString(R.string.red_goods_list, red.goods_list?.joinToString("、") { it.name } ?: "")
                    )
                    val current = value.redLabels
                    val redLabel = if (current == null) {
                        LabelModel(
                            texts,
                            value.imageList?.firstOrNull { it.redStatus == QualifiedState.PASS }?.redStatus ?: QualifiedState.UNKNOWN,
                            type = LabelType.RED
                        )
                    } else {
                        current.copy(list = texts)
                    }
                    iterator.set(value.copy(redLabels = redLabel))
                }
            }
        }

        // AI results append recognized photos to each item, update label states through aiState
        // and raise table counts through aiRows.
        if (visitAIResults.isNotEmpty()) {
            val iterator = list.listIterator()
            while (iterator.hasNext()) {
                val value = iterator.next()
                // A photo's dis state is forced to UNKNOWN when the item ignores it. Its RED state
                // is computed only for non-SDH items that do not ignore RED. Results without an
                // image are skipped.
                val aiImages = visitAIResults
                    .filter { it.item == value.item && it.image != null }
                    .map { it.image!! }
                    .map { image ->
                        VisitItem(
                            image.id, image.img_url, image.thumb_url ?: "", image.address, image.create_time,
                            status = if (value.ignoreDisStatus) QualifiedState.UNKNOWN else StoreVisitUtils.getQualifiedState(image),
                            redStatus = if (value.item != ProjectType.ITEM_SDH.ordinal && !value.ignoreRedStatus) StoreVisitUtils.getRedQualifiedState(image) else QualifiedState.UNKNOWN,
                            aiCause = image.ai_cause,
                            redAiCause = image.red_ai_cause,
                            delEnable = editedVisit
                        )
                    }
                if (aiImages.isNotEmpty()) {
                    val images = (value.imageList ?: emptyList()).toMutableList()
                    // The trailing add slot is removed before appending and re-added only if there
                    // is still room. For example, [p1, p2, slot] plus two AI photos becomes [p1,
                    // p2, a1, a2, slot], while four AI photos give six entries and no slot.
                    if (images.isNotEmpty() && images.last().defData) {
                        images.removeLast()
                    }
                    images.addAll(aiImages)
                    if (images.size < maxPhotoCount) {
                        images.add(VisitItem(defData = true))
                    }
                    // Labels that are null stay null; aiState only ever upgrades an existing
                    // label.
                    val disLabel = value.disLabels?.let { aiState(it, aiImages.map { img -> img.status }) }
                    val redLabel = value.redLabels?.let { aiState(it, aiImages.map { img -> img.redStatus }) }
                    // These are all SPU lists from this item's AI images, concatenated in result
                    // order, so one sku can appear several times.
                    val aiSpus = visitAIResults
                        .filter { it.item == value.item && it.image != null && !it.image!!.spu_list.isNullOrEmpty() }
                        .map { it.image!!.spu_list ?: emptyList() }
                        .flatten()
                    // A null table stays null. The edit flag here counts only real photos, so an
                    // add slot alone does not enable column three.
                    val skuRows = value.skuList?.let { rows ->
                        val editableNum2 = editedVisit && value.item == ProjectType.ITEM_DX.ordinal && images.count { !it.defData } > 0
                        aiRows(rows, aiSpus, editableNum2)
                    }
                    iterator.set(value.copy(disLabels = disLabel, redLabels = redLabel, imageList = images, skuList = skuRows))
                }
            }
            // 生动化识别结果只合并到第一个活动生动化项
            val sdhIterator = list.listIterator()
            while (sdhIterator.hasNext()) {
                val value = sdhIterator.next()
                if (value.item == ProjectType.ITEM_SDH.ordinal) {
                    // aiVivid appends the AI vivid photos to the images and folds the AI SPU
                    // counts into vivifys. The break that follows limits this to the first SDH
                    // item.
                    val (images, spus) = aiVivid(value.imageList, value.vivifys, visitAIResults, ProjectType.ITEM_SDH.ordinal, editedVisit)
                    sdhIterator.set(value.copy(imageList = images, vivifys = spus))
                    break
                }
            }
        }

        // User-entered tables are applied after the server and AI passes, so they replace any
        // table built earlier for the same item.
        if (skuInputValue.isNotEmpty()) {
            val iterator = list.listIterator()
            while (iterator.hasNext()) {
                val value = iterator.next()
                val input = skuInputValue.firstOrNull { it.item == value.item }
                if (input != null) {
                    iterator.set(value.copy(skuList = input.skuList))
                }
            }
        }

        // Every item's tip is overwritten: SDH items get the SDH tip and all others get an empty
        // string.
        val tipIterator = list.listIterator()
        while (tipIterator.hasNext()) {
            val value = tipIterator.next()
            val tipText = if (value.item == ProjectType.ITEM_SDH.ordinal) StringUtils.getString(R.string.sdh_tip) else ""
            tipIterator.set(value.copy(tip = tipText))
        }

        // A matching review model overrides the toReview set from server situations. Non-co-visits
        // need at least five real photos, and in every other case toReview is set to null.
        val reviewIterator = list.listIterator()
        while (reviewIterator.hasNext()) {
            val value = reviewIterator.next()
            val model = toReviewModelList.firstOrNull { it.item == value.item }
            if (model != null) {
                val review = if (!isCoVisit) {
                    if ((value.imageList ?: emptyList()).count { !it.defData } >= 5) model.toReview else null
                } else null
                reviewIterator.set(value.copy(toReview = review))
            }
        }

        // The co-visit side mirrors the visit passes using the coBy* fields, the editable flag and
        // isCoSpuItem. It has no RED labels and no review state.
        if (coVisitSituationList.isNotEmpty()) {
            val iterator = list.listIterator()
            while (iterator.hasNext()) {
                val value = iterator.next()
                LogUtils.d("SitpState: value item => ${value.item}")
                val situation = coVisitSituationList.firstOrNull { it.item == value.item }
                LogUtils.d("SitpState: tempEntity => ${AppUtils2.toJson(situation)}")
                val coDisLabel = if (situation?.dis_label.isNullOrEmpty()) {
                    value.coByDisLabels
                } else if (value.item != ProjectType.ITEM_SDH.ordinal && value.item != ProjectType.ITEM_SDH_ASSIST.ordinal) {
                    LabelModel(
                        listOf("活动陈列标准:${situation?.dis_label}", "陈列商品:${situation?.goods_list?.joinToString("、") { it.name ?: "" }}"),
                        situation?.dis_status.toQualifiedState(),
                        type = LabelType.DIS
                    )
                } else {
                    LabelModel(
                        listOf("活动生动化标准:${situation?.dis_label}"),
                        situation?.dis_status.toQualifiedState(),
                        type = LabelType.DIS
                    )
                }
                // Co-visit photos get deletability from editable and a dis state only when the
                // co-visit label has text. Their redStatus is not set here.
                val mapped: List<VisitItem>? = situation?.image_list?.map { image ->
                    VisitItem(
                        image.id, image.img_url, image.thumb_url ?: "", image.address, image.create_time,
                        status = if (coDisLabel != null && !coDisLabel.isListEmpty()) StoreVisitUtils.getQualifiedState(image) else QualifiedState.UNKNOWN,
                        aiCause = image.ai_cause,
                        redAiCause = image.red_ai_cause,
                        delEnable = editable
                    )
                } ?: value.coByImageList
                // This follows the same slot rule as the visit side. A list already at
                // maxPhotoCount is returned as mapped, without a slot.
                val coImages: List<VisitItem>? = if (editable) {
                    val current = mapped ?: emptyList()
                    if (current.size < maxPhotoCount) current + VisitItem(defData = true, previewNotSupported = true) else mapped
                } else if (mapped.isNullOrEmpty()) {
                    (mapped ?: emptyList()) + StoreVisitUtils.createPlaceholderItem()
                } else mapped
                // isCoSpuItem is used both to hide the co-visit table and to show the co-visit SPU
                // list. An item flagged with it therefore gets SPUs but no table.
                val coSkuRows = situation?.spu_list?.let { serverSpus ->
                    val editableNum2 = editable && value.item == ProjectType.ITEM_DX.ordinal && !coImages.isNullOrEmpty()
                    serverRows(serverSpus, value.item, value.isCoSpuItem, editableNum2)
                } ?: fallbackRows(value.coBySkuList, value.item, value.isCoSpuItem)
                // Co-visit SPUs are marked editable by the editable flag rather than editedVisit.
                val coSpus = spusFor(situation?.spu_list ?: emptyList(), value.isCoSpuItem, editable)
                iterator.set(
                    value.copy(
                        coByImageList = coImages,
                        coByDisLabels = coDisLabel,
                        coBySkuList = coSkuRows,
                        coVivifys = coSpus
                    )
                )
            }
        } else {
            // With no co-visit situations, the builder's co-visit images and tables are kept and
            // adjusted only for edit mode.
            val iterator = list.listIterator()
            while (iterator.hasNext()) {
                val value = iterator.next()
                val coImages = (value.coByImageList ?: emptyList()).toMutableList()
                if (editable) {
                    for (index in coImages.indices) {
                        coImages[index] = coImages[index].copy(delEnable = editable)
                    }
                    if (coImages.size < maxPhotoCount) {
                        coImages.add(VisitItem(defData = true, previewNotSupported = true))
                    }
                } else if (coImages.isEmpty()) {
                    coImages.add(StoreVisitUtils.createPlaceholderItem())
                }
                // SDH_ASSIST items keep their co-visit table even when it is empty. Every other
                // item with no table gets the default table for its type.
                val coSkuRows = if (value.coBySkuList.isNullOrEmpty() && value.item != ProjectType.ITEM_SDH_ASSIST.ordinal) {
                    if (value.item != ProjectType.ITEM_DX.ordinal) {
                        buildSnakeLists(groupOrder, headerStyle, groupOrderMap, maxCount = 3).apply { add(0, pmHeader()) }
                    } else {
                        buildSnakeLists(groupOrderLoop, headerStyle, groupOrderMapLoop, maxCount = 3, isDx = true).apply { add(0, stackedHeader()) }
                    }
                } else value.coBySkuList
                iterator.set(
                    value.copy(
                        coByImageList = coImages,
                        coBySkuList = coSkuRows,
                        coVivifys = if (value.isCoSpuItem) buildSpuList(editable) else emptyList()
                    )
                )
            }
        }

        // This works the same way as the visit label pass. It fills coByDisLabels only when that
        // label is missing or empty, and it shares the dis_id field with the visit side.
        if (coVisitLabels.isNotEmpty()) {
            val iterator = list.listIterator()
            while (iterator.hasNext()) {
                val value = iterator.next()
                val label = coVisitLabels.firstOrNull { it.first == value.item }
                if (label != null) {
                    val current = value.coByDisLabels
                    if (current == null || current.isListEmpty()) {
                        val coDisLabel = if (label.second.isListEmpty()) {
                            current
                        } else {
                            LabelModel(
                                label.second.list,
                                value.coByImageList?.firstOrNull { it.status == QualifiedState.PASS }?.status ?: QualifiedState.UNKNOWN,
                                type = LabelType.DIS
                            )
                        }
                        iterator.set(value.copy(dis_id = label.third, coByDisLabels = coDisLabel))
                    }
                }
            }
        }

        // Co-visit AI photos are merged the same way as on the visit side, but only the dis state
        // is computed and deletability follows editable.
        if (coVisitAIResults.isNotEmpty()) {
            val iterator = list.listIterator()
            while (iterator.hasNext()) {
                val value = iterator.next()
                val aiImages = coVisitAIResults
                    .filter { it.item == value.item && it.image != null }
                    .map { it.image!! }
                    .map { image ->
                        VisitItem(
                            image.id, image.img_url, image.thumb_url ?: "", image.address, image.create_time,
                            status = if (value.coIgnoreDisStatus) QualifiedState.UNKNOWN else StoreVisitUtils.getQualifiedState(image),
                            aiCause = image.ai_cause,
                            redAiCause = image.red_ai_cause,
                            delEnable = editable
                        )
                    }
                if (aiImages.isNotEmpty()) {
                    val coImages = (value.coByImageList ?: emptyList()).toMutableList()
                    if (coImages.isNotEmpty() && coImages.last().defData) {
                        coImages.removeLast()
                    }
                    coImages.addAll(aiImages)
                    if (coImages.size < maxPhotoCount) {
                        coImages.add(VisitItem(defData = true))
                    }
                    val coDisLabel = value.coByDisLabels?.let { aiState(it, aiImages.map { img -> img.status }) }
                    val aiSpus = coVisitAIResults
                        .filter { it.item == value.item && it.image != null && !it.image!!.spu_list.isNullOrEmpty() }
                        .map { it.image!!.spu_list ?: emptyList() }
                        .flatten()
                    val coSkuRows = value.coBySkuList?.let { rows ->
                        val editableNum2 = editable && value.item == ProjectType.ITEM_DX.ordinal && coImages.count { !it.defData } > 0
                        aiRows(rows, aiSpus, editableNum2)
                    }
                    iterator.set(value.copy(coByImageList = coImages, coByDisLabels = coDisLabel, coBySkuList = coSkuRows))
                }
            }
            // Only the first SDH_ASSIST item receives the co-visit vivid results.
            val sdhIterator = list.listIterator()
            while (sdhIterator.hasNext()) {
                val value = sdhIterator.next()
                if (value.item == ProjectType.ITEM_SDH_ASSIST.ordinal) {
                    val (coImages, coSpus) = aiVivid(value.coByImageList, value.coVivifys, coVisitAIResults, ProjectType.ITEM_SDH_ASSIST.ordinal, editable)
                    sdhIterator.set(value.copy(coByImageList = coImages, coVivifys = coSpus))
                    break
                }
            }
        }

        // For a matching item, the user input's coBySkuList replaces the co-visit table.
        if (coSkuInputValue.isNotEmpty()) {
            val iterator = list.listIterator()
            while (iterator.hasNext()) {
                val value = iterator.next()
                val input = coSkuInputValue.firstOrNull { it.item == value.item }
                if (input != null) {
                    iterator.set(value.copy(coBySkuList = input.coBySkuList))
                }
            }
        }

        itemList = list.toList()

        // With no server inventory, a default report with "0" is built only for an edited
        // non-co-visit. The non-empty check guarantees the !! below finds a list.
        visitInventoryList = if (visitResult?.inventory_list.isNullOrEmpty()) {
            if (!isCoVisit && editedVisit) buildDefaultReport(editedVisit, "0") else null
        } else {
            visitResult?.inventory_list!!.buildReportGroups(editedVisit)
        }
        // This mirrors the visit side for co-visits, keyed on isCoVisit and editable.
        coVisitInventoryList = if (coVisitResult?.inventory_list.isNullOrEmpty()) {
            if (isCoVisit && editable) buildDefaultReport(editable, "0") else null
        } else {
            coVisitResult?.inventory_list!!.buildReportGroups(editable)
        }
        // hasInventory is true if either side has at least one group.
        hasInventory = !visitInventoryList.isNullOrEmpty() || !coVisitInventoryList.isNullOrEmpty()

        val models = ArrayList<QualifiedModel>()
        val disTitle = StringUtils.getString(R.string.display_situation)
        // A null co-visit dis_status falls back to the UNKNOWN ordinal before conversion. Both
        // models take their editability from editable.
        val disState = (AppUtils2.valueOr(coVisitResult?.dis_status, QualifiedState.UNKNOWN.ordinal)).toQualifiedState()
        models.add(QualifiedModel(disTitle, QualifiedItemType.DIS, disState, editable))
        val purTitle = StringUtils.getString(R.string.purchase_situation)
        val purState = (AppUtils2.valueOr(coVisitResult?.pur_status, QualifiedState.UNKNOWN.ordinal)).toQualifiedState()
        models.add(QualifiedModel(purTitle, QualifiedItemType.PUR, purState, editable))
        qualifiedModelList = models.toList()

        // The ID comes from the co-visit when isCoVisit is true, otherwise from the visit. A
        // missing dialog model or item yields 0 for item and image id.
        deleteItemImgPar = DeleteItemImgPar(
            if (isCoVisit) mCoVisitID else mVisitID,
            showDelDialog.model?.item ?: 0,
            showDelDialog.item?.id ?: 0
        )
    }

    // 根据识别图片的结果更新未达标的标准状态
    private fun aiState(label: LabelModel, states: List<QualifiedState?>): LabelModel {
        // PASS wins over NG, and no PASS or NG at all gives UNKNOWN. For example, [NG, PASS] gives
        // PASS, [NG, null] gives NG and [] gives UNKNOWN.
        val hasNg = states.count { it == QualifiedState.NG } > 0
        val hasPass = states.count { it == QualifiedState.PASS } > 0
        val state = if (!hasNg && !hasPass) {
            QualifiedState.UNKNOWN
        } else if (hasPass) {
            QualifiedState.PASS
        } else {
            QualifiedState.NG
        }
        // A label already at PASS is never changed, and an UNKNOWN result leaves any label
        // unchanged. So an NG label with [PASS] becomes PASS, while a PASS label with [NG] stays
        // PASS.
        return if (label.state != QualifiedState.PASS && state != QualifiedState.UNKNOWN) label.copy(state = state) else label
    }

    // 表格中每个SKU取已填值与识别值中的较大者
    private fun aiRows(
        rows: List<List<SnakeModel>>,
        aiSpus: List<UpLoadImgDeliveryProviderAISpu>,
        editableNum2: Boolean
    ): List<List<SnakeModel>> {
        // This works on a copy of the rows. Rows whose first cell carries no sku are left as they
        // are.
        val newRows = rows.toMutableList()
        val rowIterator = newRows.listIterator()
        while (rowIterator.hasNext()) {
            val row = rowIterator.next()
            val cells = row.toMutableList()
            val first = cells.first()
            if (first.sku.isNotEmpty()) {
                // numOrZero is applied to the highest AI num among SPUs with this sku. The cell
                // keeps the larger of that and its own value: a cell "3" with AI nums 2 and 5
                // becomes "5", while a cell "7" stays 7.
                val maxNum = AppUtils2.numOrZero(
                    aiSpus.filter { it.sku_no == first.sku }.maxByOrNull { AppUtils2.numOrZero(it.num) }?.num
                )
                val numCell = cells[1]
                // An empty cell is read as 0 before the comparison.
                val numText = numCell.text.ifEmpty { "0" }
                cells[1] = numCell.copy(text = maxOf(numText.toInt(), maxNum).formatNumOrDefault("0"))
                // The third column is updated only in rows with more than two cells. It takes the
                // larger row_num, and its edit flag is set to editableNum2, which also controls
                // whether an empty value shows "" or "0".
                if (row.size > 2) {
                    val maxRowNum = AppUtils2.numOrZero(
                        aiSpus.filter { it.sku_no == first.sku }.maxByOrNull { AppUtils2.numOrZero(it.row_num) }?.row_num
                    )
                    val rowCell = cells[2]
                    val rowText = rowCell.text.ifEmpty { "0" }
                    cells[2] = rowCell.copy(
                        text = maxOf(rowText.toInt(), maxRowNum).formatNumOrDefault(if (editableNum2) "" else "0"),
                        edit = editableNum2
                    )
                }
                rowIterator.set(cells)
            }
        }
        return newRows
    }

    // 合并生动化识别的图片与SKU数据
    private fun aiVivid(
        current: List<VisitItem>?,
        spuList: List<UpLoadImgDeliveryProviderAISpu>,
        results: List<VisitAIResult>,
        item: Int,
        edit: Boolean
    ): Pair<List<VisitItem>, List<UpLoadImgDeliveryProviderAISpu>> {
        // The add slot is dropped before appending and re-added only if there is still room,
        // matching the AI pass in init.
        val images = (current ?: emptyList()).toMutableList()
        if (images.isNotEmpty() && images.last().defData) {
            images.removeLast()
        }
        // Every result that has a vivid image contributes a photo, whatever its item. Each photo's
        // state comes from the vivid status, and its deletability from edit.
        images.addAll(results.filter { it.vivid != null }.map {
            val vivid = it.vivid!!
            VisitItem(
                vivid.id, vivid.img_url, vivid.thumb_url ?: "", vivid.address, vivid.create_time,
                status = vivid.status.toQualifiedState(),
                delEnable = edit
            )
        })
        if (images.size < maxPhotoCount) {
            images.add(VisitItem(defData = true))
        }
        // Vivid SPUs are collected from all results, but image SPUs only from results for the
        // given item. Every SPU is marked with edit before merging.
        val vividSpus = results
            .filter { it.vivid != null && !it.vivid!!.spu_list.isNullOrEmpty() }
            .map { result -> (result.vivid!!.spu_list ?: emptyList()).map { it.copy(editStatus = edit) } }
            .flatten()
        val imageSpus = results
            .filter { it.item == item && it.image != null && !it.image!!.spu_list.isNullOrEmpty() }
            .map { it.image!!.spu_list ?: emptyList() }
            .flatten()
            .map { it.copy(editStatus = edit) }
        val aiSpus = vividSpus + imageSpus
        // With no AI SPUs, the current list is returned untouched.
        val spus = if (aiSpus.isNotEmpty()) mergeAiSpus(spuList, aiSpus) else spuList
        return images to spus
    }

    private fun mergeAiSpus(
        spuList: List<UpLoadImgDeliveryProviderAISpu>,
        aiSpus: List<UpLoadImgDeliveryProviderAISpu>
    ): List<UpLoadImgDeliveryProviderAISpu> {
        // The output has the same size and order as spuList. AI SPUs whose sku_no matches no
        // existing entry are not added.
        val merged = spuList.toMutableList()
        val iterator = merged.listIterator()
        while (iterator.hasNext()) {
            val spu = iterator.next()
            val same = aiSpus.filter { it.sku_no == spu.sku_no }
            // For each count field, the larger of the existing value and the highest AI value for
            // the same sku_no is kept. Every field, visit_id included, is merged the same way.
            iterator.set(
                spu.copy(
                    num = NumberMerge.larger(spu.num, same.maxByOrNull { AppUtils2.numOrZero(it.num) }?.num),
                    poster_num = NumberMerge.larger(spu.poster_num, same.maxByOrNull { AppUtils2.numOrZero(it.poster_num) }?.poster_num),
                    fence_num = NumberMerge.larger(spu.fence_num, same.maxByOrNull { AppUtils2.numOrZero(it.fence_num) }?.fence_num),
                    price_tag_num = NumberMerge.larger(spu.price_tag_num, same.maxByOrNull { AppUtils2.numOrZero(it.price_tag_num) }?.price_tag_num),
                    tool_num = NumberMerge.larger(spu.tool_num, same.maxByOrNull { AppUtils2.numOrZero(it.tool_num) }?.tool_num),
                    row_num = NumberMerge.larger(spu.row_num, same.maxByOrNull { AppUtils2.numOrZero(it.row_num) }?.row_num),
                    explosive_num = NumberMerge.larger(spu.explosive_num, same.maxByOrNull { AppUtils2.numOrZero(it.explosive_num) }?.explosive_num),
                    stack_num = NumberMerge.larger(spu.stack_num, same.maxByOrNull { AppUtils2.numOrZero(it.stack_num) }?.stack_num),
                    visit_id = NumberMerge.larger(spu.visit_id, same.maxByOrNull { AppUtils2.numOrZero(it.visit_id) }?.visit_id)
                )
            )
        }
        return merged
    }

    /**
     * Rows sort by the rank of their first cell's text in descending order, so rank 9 comes before
     * rank 2.
     */
    class GroupOrderComparator(map: Map<String, Int>) : Comparator<List<SnakeModel>> {
        private val groupOrderMap = map
        override fun compare(o1: List<SnakeModel>, o2: List<SnakeModel>): Int {
            val first1 = o1.firstOrNull()
            val first2 = o2.firstOrNull()
            return if (first1 != null && first2 != null) {
                // Names missing from the map rank 0, the same as the first group code. A row with
                // no cells compares equal to every row.
                val order1 = groupOrderMap[first1.text] ?: 0
                val order2 = groupOrderMap[first2.text] ?: 0
                order2.compareTo(order1)
            } else 0
        }
    }

    /**
     * Same ordering as GroupOrderComparator, but keyed on the first cell that carries a sku
     * rather than the first cell. A row with no sku cell compares as equal to everything.
     */
    class SkuCellGroupOrderComparator(map: Map<String, Int>) : Comparator<List<SnakeModel>> {
        private val groupOrderMap = map
        override fun compare(o1: List<SnakeModel>, o2: List<SnakeModel>): Int {
            // A row whose cells all have an empty sku, for example one built from an SPU with a
            // null sku_no, falls into the equal case.
            val first1 = o1.firstOrNull { it.sku.isNotEmpty() }
            val first2 = o2.firstOrNull { it.sku.isNotEmpty() }
            return if (first1 != null && first2 != null) {
                val order1 = groupOrderMap[first1.text] ?: 0
                val order2 = groupOrderMap[first2.text] ?: 0
                order2.compareTo(order1)
            } else 0
        }
    }
}
