/*
 * Builds one immutable screen state for a store photo page from a visit result and a co-visit
 * result. It works out whether the page runs in single mode or in multi mode, which shows visit
 * and co-visit side by side, which side may be edited, the title, and a list of photo configs, one
 * per project. Every derived value is a body property computed once, in declaration order, from
 * the constructor parameters, so visitEditable, coVisitEditable and photoState must stay above
 * itemList, and itemList must stay above pageModel. itemList handles the freezer, stacked-box,
 * shelf and other display projects in that order, then the vivify project, and, in multi mode
 * only, the co-visit vivify project. qualifiedModels and deleteItemImgPar read the co-visit result
 * and the pending delete dialog from the same state.
 */
package app.evvonor

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import app.evvonor.PhotoState.PhotoStateMulti
import app.evvonor.PhotoState.PhotoStateSingle
import app.mvi.ScreenState
import app.qualify.state.StoreVisitUtils
import app.theme.ColorPalette
import app.theme.TextSizes
import app.util.intToStringOr
import app.util.isExtendedCondition
import app.util.orDefault
import app.util.orElse
import app.util.productNameOf
import app.visit.DelPicture
import app.visit.LabelModel
import app.visit.LabelType
import app.visit.buildSpuList
import app.visit.createVivifyModel
import app.visit.SituationsConfig
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.mileMex.SnakeModel
import com.valtaza.agent.activity.kpi.visit.model.DeleteItemImgPar
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.activity.kpi.visit.model.StoreSituationResult
import com.valtaza.agent.activity.kpi.visit.model.ToReview
import com.valtaza.agent.api.datamodule.QualifiedItemType
import com.valtaza.agent.api.datamodule.QualifiedModel
import com.valtaza.agent.api.datamodule.QualifiedState
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.toQualifiedState

/**
 * Because this is a data class, each copy() call runs the constructor again and rebuilds title,
 * itemList and the other body properties from the new arguments, so replacing visitResult or
 * showDelDialog through copy refreshes everything derived from them. visitValid needs userType to
 * pass isExtendedCondition, mVisitID of at least 0 and mCoVisitID above 0. For example, mVisitID 0
 * with mCoVisitID 12 selects PhotoStateMulti, while mCoVisitID 0 falls back to PhotoStateSingle.
 * Each result counts as editable only when its edit_status, passed through orDefault, equals 1.
 */
data class StoreInfoTakePictureState(
    override val loading: Boolean = false,  // 加载状态
    override val loadMoreEnable: Boolean = false,  // 是否可以加载更多
    val maxPhotoCount: Int = 5,  // 每个类别允许的最大上传图片数量
    val userType: Int = 0,  // 用户类型
    val mStoreID: Int = 0,  // 门店id
    val mVisitID: Int = 0,  // 拜访 id
    val mCoVisitID: Int = 0,  // 协访 id
    val mLat: String = "",  // 当前纬度
    val mLng: String = "",  // 当前经度
    val mVisitRecord: Boolean = false,  // 是否有拜访记录
    val mVisitSituation: Boolean = false,  // 是否生动化
    val visitResult: StoreSituationResult = StoreSituationResult(),  // 拜访结果
    val coVisitResult: StoreSituationResult = StoreSituationResult(),  // 协访结果
    val showDelDialog: DelPicture = DelPicture(),  // 显示删除弹窗
) : ScreenState {
    // ----------------------------------------------------------------------------------------
    // 页面状态
    // ----------------------------------------------------------------------------------------
    /**
     * 校验数据
     */
    val visitValid: Boolean = userType.isExtendedCondition() && mVisitID >= 0 && mCoVisitID > 0

    /**
     * 页面状态 UI 类型
     */
    val photoState: PhotoState = if (visitValid) PhotoStateMulti else PhotoStateSingle

    /**
     * 拜访结果是否可编辑
     */
    private val visitEditable: Boolean = visitResult.edit_status.orDefault() == 1

    /**
     * 协访结果是否可编辑
     */
    private val coVisitEditable: Boolean = coVisitResult.edit_status.orDefault() == 1

    /**
     * 是否可进行提交操作
     */
    val hasEdit: Boolean = visitEditable || coVisitEditable

    /**
     * 页面标题
     * @return 单拜访/双拜访
     */
    val title: String = if (photoState == PhotoStateSingle) {
        // Single mode uses the picture-visit title resource, looked up during construction, so
        // every copy reads it again.
        StringUtils.getString(R.string.str_visit_pic_visit_title)
    } else {
        // Multi mode uses the report title resource instead.
        StringUtils.getString(R.string.visit_report_title)
    }

    // ----------------------------------------------------------------------------------------
    // 表格数据
    // ----------------------------------------------------------------------------------------
    // 需要显示的商品数据
    val itemList: List<SituationsConfig> = mutableListOf<SituationsConfig>().also { itemDataList ->
        // 垂直居中样式
        val snakeCenterModifier = TextStyle(
            color = ColorPalette.common_font_black,
            fontSize = TextSizes.sp12,
            textAlign = TextAlign.Center
        )
        // Despite the order of the two names, this gray 14sp style is applied to the header row of
        // every SKU table below, and the black 12sp style above is applied to the product rows.
        // Both center their text.
        val snakeCenterContentModifier = TextStyle(
            color = ColorPalette.font_darker_gray,
            fontSize = TextSizes.sp14,
            textAlign = TextAlign.Center
        )

        // ---------------------------------- 冰柜排面 ---------------------------------------
        // 拜访:冰柜排面
        val visitBG = visitResult.list?.firstOrNull { it.item == ProjectType.ITEM_BG.ordinal }
        // Activity label model for the visit freezer project. It is null when the project is
        // missing from the list or its dis_label is null or empty. Otherwise it holds two lines,
        // the standard and the goods names joined with 、, plus dis_status mapped through
        // toQualifiedState. The RED model below follows the same rule using the red_ fields.
        val visitBGDisModel = if (visitBG?.dis_label.isNullOrEmpty()) null else LabelModel(
            listOf(
                "活动陈列标准:${visitBG?.dis_label}",
                "陈列商品:${
                    visitBG?.goods_list?.joinToString(
                        "、"
                    ) {
                        it.name.orEmpty()
                    }
                }",
            ), visitBG?.dis_status.toQualifiedState(), LabelType.DIS
        )
        // RED陈列标准
        val visitBGRedModel = if (visitBG?.red_dis_label.isNullOrEmpty()) null else LabelModel(
            listOf(
                "RED陈列标准:${visitBG?.red_dis_label}",
                "陈列商品:${
                    visitBG?.red_goods_list?.joinToString(
                        "、"
                    ) {
                        it.name.orEmpty()
                    }
                }"
            ), visitBG?.red_status.toQualifiedState(), LabelType.RED
        )
        // 是否有已上传图片且可编辑
        val visitBGEditable = visitBG?.image_list.orEmpty().isNotEmpty() && visitEditable
        // 已上传数据
        val visitBGList = visitBG?.image_list.orEmpty().map {
            // One VisitItem per uploaded image, in the server's order. delEnable follows
            // visitEditable, so a locked visit result produces items with delEnable false.
            VisitItem(
                id = it.id,  // 图片id
                img_url = it.img_url,  // 图片路径
                thumb_url = it.thumb_url.orEmpty(),  // 图片缩略图路径
                address = it.address,  // 拍摄地点
                create_time = it.create_time,  // 创建时间
                // 回显活动符合状态
                status = if (visitBGDisModel != null && !visitBGDisModel.isListEmpty()) {
                    // The activity state is read from the image only when an activity label model
                    // exists and its list is not empty. Images in a project without activity
                    // labels get UNKNOWN.
                    StoreVisitUtils.getQualifiedState(it)
                } else {
                    QualifiedState.UNKNOWN
                },
                // 回显RED符合状态
                redStatus = if (visitBGRedModel != null && !visitBGRedModel.isListEmpty()) {
                    // RED uses the same gate. Without a non-empty RED label model, redStatus is
                    // UNKNOWN whatever the image holds.
                    StoreVisitUtils.getRedQualifiedState(it)
                } else {
                    QualifiedState.UNKNOWN
                },
                aiCause = it.ai_cause,  // 活动ai备注
                redAiCause = it.red_ai_cause,  // RED ai备注
                delEnable = visitEditable,
            )
        }.toMutableList().also {
            // Tail rule shared by every image list in this state. When the side is editable and
            // holds fewer than maxPhotoCount images, one add-button item (defData true,
            // previewNotSupported true) is appended. When the side is locked and holds no images,
            // one placeholder is appended. With the default cap of 5, three images give four
            // entries and five images give five entries with no add button. A locked project that
            // has images gets no extra entry.
            if (visitEditable) {
                // 添加按钮
                if (it.size < maxPhotoCount) {
                    it.add(VisitItem(previewNotSupported = true, defData = true))
                }
            } else {
                // 站位
                if (it.isEmpty()) {
                    // Keeps a locked project with no images from yielding an empty list.
                    it.add(StoreVisitUtils.createPlaceholderItem())
                }
            }
        }
        // 列表数据
        val visitBGSpus = visitBG?.spu_list.orEmpty()
        // SKU table with one header row followed by one row per fixed product code in the listed
        // order, giving eight rows of three cells. Each code is matched to the first spu_list
        // entry with the same sku_no, so later duplicates are ignored. Codes with no entry get the
        // fallback "0", and spu entries with codes outside the seven never appear.
        val visitBGSkus = listOf(
            listOf(
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.product_sku)),
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.pm_number)),
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.pm_number_str)),
            )
        ) + listOf("ND1-1", "ND1-2", "ND2-1", "ND2-3", "ND2-2", "ND3-3", "ND3-2").map { sku ->
            val numItem = visitBGSpus.firstOrNull { it.sku_no == sku }
            // The name cell comes from productNameOf on the listed code and is tagged with that
            // code. The two count cells are tagged with the matched entry's sku_no, which is empty
            // when the code had no match.
            listOf(
                SnakeModel(snakeCenterModifier, sku.productNameOf(), sku = sku),
                SnakeModel(snakeCenterModifier, numItem?.num.intToStringOr("0"), sku = numItem?.sku_no.orEmpty()),
                SnakeModel(
                    snakeCenterModifier,
                    numItem?.row_num.intToStringOr("0"),
                    sku = numItem?.sku_no.orEmpty()
                )
            )
        }
        // ToReview 审核状态
        val visitBgReview = if (visitBGList.count { it.defData.not() } >= maxPhotoCount) {
            // A review status is produced only once the real images, counted without the defData
            // add button, reach maxPhotoCount. With a cap of 5, five uploads pass apply_status to
            // ToReview.of and four leave toReview null. Only the visit side of each display
            // project feeds toReview.
            ToReview.of(visitBG?.apply_status)
        } else {
            // Below the cap there is nothing to review yet, so the config gets no review status.
            null
        }
        // 协访:冰柜排面
        val coVisitBG = coVisitResult.list?.firstOrNull { it.item == ProjectType.ITEM_BG.ordinal }
        // The co-visit side builds only an activity label model. No RED model is made here, so the
        // co-visit half of this config carries no RED labels.
        val coVisitBGDisModel = if (coVisitBG?.dis_label.isNullOrEmpty()) null else LabelModel(
            listOf(
                "活动陈列标准:${coVisitBG?.dis_label}",
                "陈列商品:${
                    coVisitBG?.goods_list?.joinToString(
                        "、"
                    ) {
                        it.name.orEmpty()
                    }
                }",
            ), coVisitBG?.dis_status.toQualifiedState(), LabelType.DIS
        )
        // 是否有已上传图片且可编辑
        val coBgEditable = coVisitEditable && coVisitBG?.image_list.orEmpty().isNotEmpty()
        // 已上传数据
        val coVisitBGList = coVisitBG?.image_list.orEmpty().map {
            // Co-visit images get no redStatus argument, so VisitItem's default applies. Their
            // activity state uses the same label gate as the visit images, and deletion is tied to
            // coVisitEditable.
            VisitItem(
                id = it.id,  // 图片id
                img_url = it.img_url,  // 图片路径
                thumb_url = it.thumb_url.orEmpty(),  // 图片缩略图路径
                address = it.address,  // 拍摄地点
                create_time = it.create_time,  // 创建时间
                // 回显数据
                status = if (coVisitBGDisModel != null && !coVisitBGDisModel.isListEmpty()) {
                    StoreVisitUtils.getQualifiedState(it)
                } else {
                    QualifiedState.UNKNOWN
                },
                aiCause = it.ai_cause,  // 活动ai备注
                redAiCause = it.red_ai_cause,  // RED ai备注
                delEnable = coVisitEditable,
            )
        }.toMutableList().also {
            // Same add-button or placeholder rule as the visit list, driven by coVisitEditable.
            if (coVisitEditable) {
                // 添加按钮
                if (it.size < maxPhotoCount) {
                    it.add(VisitItem(previewNotSupported = true, defData = true))
                }
            } else {
                // 站位
                if (it.isEmpty()) {
                    it.add(StoreVisitUtils.createPlaceholderItem())
                }
            }
        }
        // 列表数据
        val coVisitBGSpus = coVisitBG?.spu_list.orEmpty()
        // Co-visit freezer table, with the same layout, fixed code order and "0" fallbacks as the
        // visit table. Only the spu source differs.
        val coVisitBGSkus = listOf(
            listOf(
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.product_sku)),
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.pm_number)),
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.pm_number_str)),
            )
        ) + listOf("ND1-1", "ND1-2", "ND2-1", "ND2-3", "ND2-2", "ND3-3", "ND3-2").map { sku ->
            val numItem = coVisitBGSpus.firstOrNull { it.sku_no == sku }
            // Row cells built exactly like the visit rows, but matched against coVisitBGSpus.
            listOf(
                SnakeModel(snakeCenterModifier, sku.productNameOf(), sku = sku),
                SnakeModel(
                    snakeCenterModifier,
                    numItem?.num.intToStringOr("0"),
                    sku = numItem?.sku_no.orEmpty()
                ),
                SnakeModel(
                    snakeCenterModifier,
                    numItem?.row_num.intToStringOr("0"),
                    sku = numItem?.sku_no.orEmpty()
                )
            )
        }
        // 冰柜排面数据添加
        itemDataList += SituationsConfig(
            ProjectType.ITEM_BG.ordinal,  // 项目类型
            null,

            // 拜访配置
            disLabels = visitBGDisModel,  //活动陈列标准
            redLabels = visitBGRedModel,  //red陈列标准
            imageList = visitBGList,  //拜访结果
            skuList = visitBGSkus,  //拜访商品结果
            vivifys = emptyList(),
            title = "冰柜排面拍照",

            // 协访配置
            coByImageList = coVisitBGList,  //协访结果
            coByDisLabels = coVisitBGDisModel,  //活动陈列标准
            coBySkuList = coVisitBGSkus,  //协访商品结果
            coVivifys = emptyList(),

            // 审核状态
            toReview = visitBgReview
        )

        // ---------------------------------- 堆箱排面 ---------------------------------------
        // 拜访:堆箱排面
        val visitDX = visitResult.list?.firstOrNull { it.item == ProjectType.ITEM_DX.ordinal }
        // The stacked-box section repeats the freezer construction for ProjectType.ITEM_DX. It
        // differs only in the SKU table headers and the num2 column below.
        val visitDXDisModel = if (visitDX?.dis_label.isNullOrEmpty()) null else LabelModel(
            listOf(
                "活动陈列标准:${visitDX?.dis_label}",
                "陈列商品:${
                    visitDX?.goods_list?.joinToString("、") {
                        it.name.orEmpty()
                    }
                }"
            ), visitDX?.dis_status.toQualifiedState(), LabelType.DIS
        )
        // RED陈列标准
        val visitDXRedModel = if (visitDX?.red_dis_label.isNullOrEmpty()) null else LabelModel(
            listOf(
                "RED陈列标准:${visitDX?.red_dis_label}",
                "陈列商品:${
                    visitDX?.red_goods_list?.joinToString("、") {
                        it.name.orEmpty()
                    }
                }"
            ), visitDX?.red_status.toQualifiedState(), LabelType.RED
        )
        // 已上传数据
        val visitDXEditable = visitDX?.image_list.orEmpty().isNotEmpty() && visitEditable
        // Visit image list for stacked boxes. visitDXEditable, computed just above, is true only
        // when this project already has images and the visit is editable. It affects the SKU
        // table, not this list.
        val visitDXList = visitDX?.image_list.orEmpty().map {
            // Same image mapping as the freezer, gated on the stacked-box label models instead.
            VisitItem(
                id = it.id,  // 图片id
                img_url = it.img_url,  // 图片路径
                thumb_url = it.thumb_url.orEmpty(),  // 图片缩略图路径
                address = it.address,  // 拍摄地点
                create_time = it.create_time,  // 创建时间
                // 回显活动数据
                status = if (visitDXDisModel != null && !visitDXDisModel.isListEmpty()) {
                    StoreVisitUtils.getQualifiedState(it)
                } else {
                    QualifiedState.UNKNOWN
                },
                // 回显RED数据
                redStatus = if (visitDXRedModel != null && !visitDXRedModel.isListEmpty()) {
                    StoreVisitUtils.getRedQualifiedState(it)
                } else {
                    QualifiedState.UNKNOWN
                },
                aiCause = it.ai_cause,  // 活动ai备注
                redAiCause = it.red_ai_cause,  // RED ai备注
                delEnable = visitEditable,
            )
        }.toMutableList().also {
            // The add button depends only on visitEditable, so it also appears for a project with
            // no images yet. visitDXEditable, by contrast, needs at least one image.
            if (visitEditable) {
                // 添加按钮
                if (it.size < maxPhotoCount) {
                    it.add(VisitItem(previewNotSupported = true, defData = true))
                }
            } else {
                // 站位
                if (it.isEmpty()) {
                    it.add(StoreVisitUtils.createPlaceholderItem())
                }
            }
        }
        // 列表数据
        val visitDXSpus = visitDX?.spu_list.orEmpty()
        // This table swaps the last two headers for the AI-recognized and entered stacked-box
        // resources. num fills the second column and num2 fills the third.
        val visitDXSkus = listOf(
            listOf(
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.product_sku)),
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.ai_recognizes_stacked_boxes)),
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.enter_stacked_boxes)),
            )
        ) + listOf("ND1-1", "ND1-2", "ND2-1", "ND2-3", "ND2-2", "ND3-3", "ND3-2").map { sku ->
            val numItem = visitDXSpus.firstOrNull { it.sku_no == sku }
            // The third cell receives visitDXEditable positionally. When that flag holds, a
            // missing num2 falls back to "" instead of "0". For example, an editable project with
            // no entry for ND2-1 gets "0" in the num cell and "" in the num2 cell.
            listOf(
                SnakeModel(snakeCenterModifier, sku.productNameOf(), sku = sku),
                SnakeModel(snakeCenterModifier, numItem?.num.intToStringOr("0")),
                SnakeModel(
                    snakeCenterModifier,
                    numItem?.num2.intToStringOr(if (visitDXEditable) "" else "0"),
                    visitDXEditable,
                    sku = numItem?.sku_no.orEmpty()
                ),
            )
        }
        // ToReview 审核状态
        val visitDxReview = if (visitDXList.count { it.defData.not() } >= maxPhotoCount) {
            // Same review threshold as the freezer, reading the stacked-box apply_status.
            ToReview.of(visitDX?.apply_status)
        } else {
            null
        }
        // 协访:堆箱排面
        val coVisitDX = coVisitResult.list?.firstOrNull { it.item == ProjectType.ITEM_DX.ordinal }
        // Co-visit stacked boxes build activity labels only, as on the freezer co-visit side.
        val coVisitDXDisModel = if (coVisitDX?.dis_label.isNullOrEmpty()) null else LabelModel(
            listOf(
                "活动陈列标准:${coVisitDX?.dis_label}",
                "陈列商品:${
                    coVisitDX?.goods_list?.joinToString("、") {
                        it.name.orEmpty()
                    }
                }"
            ), coVisitDX?.dis_status.toQualifiedState(), LabelType.DIS
        )
        // 已上传数据
        val coDxEditable = coVisitEditable && coVisitDX?.image_list.orEmpty().isNotEmpty()
        // Co-visit image list. coDxEditable above requires coVisitEditable and at least one
        // co-visit image, and only the co-visit SKU table reads it.
        val coVisitDXList = coVisitDX?.image_list.orEmpty().map {
            VisitItem(
                id = it.id,  // 图片id
                img_url = it.img_url,  // 图片路径
                thumb_url = it.thumb_url.orEmpty(),  // 图片缩略图路径
                address = it.address,  // 拍摄地点
                create_time = it.create_time,  // 创建时间
                // 回显数据
                status = if (coVisitDXDisModel != null && !coVisitDXDisModel.isListEmpty()) {
                    StoreVisitUtils.getQualifiedState(it)
                } else {
                    QualifiedState.UNKNOWN
                },
                aiCause = it.ai_cause,  // 活动ai备注
                redAiCause = it.red_ai_cause,  // RED ai备注
                delEnable = coVisitEditable,
            )
        }.toMutableList().also {
            // Tail rule again, for the co-visit stacked-box images.
            if (coVisitEditable) {
                // 添加按钮
                if (it.size < maxPhotoCount) {
                    it.add(VisitItem(previewNotSupported = true, defData = true))
                }
            } else {
                // 站位
                if (it.isEmpty()) {
                    it.add(StoreVisitUtils.createPlaceholderItem())
                }
            }
        }
        // 列表数据
        val coVisitDXSpus = coVisitDX?.spu_list.orEmpty()
        // The co-visit stacked-box table mirrors the visit one. coDxEditable chooses the num2
        // fallback, "" or "0", and is passed to the third cell.
        val coVisitDXSkus = listOf(
            listOf(
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.product_sku)),
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.ai_recognizes_stacked_boxes)),
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.enter_stacked_boxes)),
            )
        ) + listOf("ND1-1", "ND1-2", "ND2-1", "ND2-3", "ND2-2", "ND3-3", "ND3-2").map { sku ->
            val numItem = coVisitDXSpus.firstOrNull { it.sku_no == sku }
            // Unlike the visit stacked-box row, the num cell here is also tagged with the matched
            // sku_no.
            listOf(
                SnakeModel(snakeCenterModifier, sku.productNameOf(), sku = sku),
                SnakeModel(snakeCenterModifier, numItem?.num.intToStringOr("0"), sku = numItem?.sku_no.orEmpty()),
                SnakeModel(
                    snakeCenterModifier,
                    numItem?.num2.intToStringOr(if (coDxEditable) "" else "0"),
                    coDxEditable,
                    sku = numItem?.sku_no.orEmpty()
                ),
            )
        }
        // 堆箱排面数据添加
        itemDataList += SituationsConfig(
            ProjectType.ITEM_DX.ordinal,  // 项目类型
            null,

            // 拜访配置
            disLabels = visitDXDisModel,  //活动陈列标准
            redLabels = visitDXRedModel,  //red陈列标准
            imageList = visitDXList,  //拜访结果
            skuList = visitDXSkus,  //拜访商品结果
            vivifys = emptyList(),
            title = "堆箱排面拍照",

            // 协访配置
            coByImageList = coVisitDXList,  //协访结果
            coByDisLabels = coVisitDXDisModel,  //活动陈列标准
            coBySkuList = coVisitDXSkus,  //协访商品结果
            coVivifys = emptyList(),

            // 审核状态
            toReview = visitDxReview
        )

        // ---------------------------------- 货架排面 ---------------------------------------
        // 拜访：货架排面
        val visitHJ = visitResult.list?.firstOrNull { it.item == ProjectType.ITEM_HJ.ordinal }
        // The shelf section has the same shape as the freezer section, for ProjectType.ITEM_HJ.
        // Its table uses the pm_number headers fed by num and row_num, with no editable column.
        val visitHJDisModel = if (visitHJ?.dis_label.isNullOrEmpty()) null else LabelModel(
            listOf(
                "活动陈列标准:${visitHJ?.dis_label}",
                "陈列商品:${
                    visitHJ?.goods_list?.joinToString("、") {
                        it.name.orEmpty()
                    }
                }"
            ), visitHJ?.dis_status.toQualifiedState(), LabelType.DIS
        )
        // RED陈列标准
        val visitHJRedModel = if (visitHJ?.red_dis_label.isNullOrEmpty()) null else LabelModel(
            listOf(
                "RED陈列标准:${visitHJ?.red_dis_label}",
                "陈列商品:${
                    visitHJ?.red_goods_list?.joinToString("、") {
                        it.name.orEmpty()
                    }
                }"
            ), visitHJ?.red_status.toQualifiedState(), LabelType.RED
        )
        // 是否有已上传图片且可编辑
        val visitHJEditable = visitHJ?.image_list.orEmpty().isNotEmpty() && visitEditable
        // 已上传数据
        val visitHJList = visitHJ?.image_list.orEmpty().map {
            // Shelf images are mapped as for the freezer, gated on the shelf label models.
            VisitItem(
                id = it.id,  // 图片id
                img_url = it.img_url,  // 图片路径
                thumb_url = it.thumb_url.orEmpty(),  // 图片缩略图路径
                address = it.address,  // 拍摄地点
                create_time = it.create_time,  // 创建时间
                // 回显活动数据
                status = if (visitHJDisModel != null && !visitHJDisModel.isListEmpty()) {
                    StoreVisitUtils.getQualifiedState(it)
                } else {
                    QualifiedState.UNKNOWN
                },
                // 回显RED数据
                redStatus = if (visitHJRedModel != null && !visitHJRedModel.isListEmpty()) {
                    StoreVisitUtils.getRedQualifiedState(it)
                } else {
                    QualifiedState.UNKNOWN
                },
                aiCause = it.ai_cause,  // 活动ai备注
                redAiCause = it.red_ai_cause,  // RED ai备注
                delEnable = visitEditable,
            )
        }.toMutableList().also {
            // Tail rule for the visit shelf images, under the same maxPhotoCount cap.
            if (visitEditable) {
                // 添加按钮
                if (it.size < maxPhotoCount) {
                    it.add(VisitItem(previewNotSupported = true, defData = true))
                }
            } else {
                // 站位
                if (it.isEmpty()) {
                    it.add(StoreVisitUtils.createPlaceholderItem())
                }
            }
        }
        // 列表数据
        val visitHJSpus = visitHJ?.spu_list.orEmpty()
        // Shelf table. Both count columns fall back to "0" whatever the editability.
        val visitHJSkus = listOf(
            listOf(
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.product_sku)),
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.pm_number)),
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.pm_number_str)),
            )
        ) + listOf("ND1-1", "ND1-2", "ND2-1", "ND2-3", "ND2-2", "ND3-3", "ND3-2").map { sku ->
            val numItem = visitHJSpus.firstOrNull { it.sku_no == sku }
            listOf(
                SnakeModel(snakeCenterModifier, sku.productNameOf(), sku = sku),
                SnakeModel(snakeCenterModifier, numItem?.num.intToStringOr("0"), sku = numItem?.sku_no.orEmpty()),
                SnakeModel(
                    snakeCenterModifier,
                    numItem?.row_num.intToStringOr("0"),
                    sku = numItem?.sku_no.orEmpty()
                )
            )
        }
        // ToReview 审核状态
        val visitHjReview = if (visitHJList.count { it.defData.not() } >= maxPhotoCount) {
            // The shelf review status comes from the shelf apply_status once five real images (at
            // the default cap) are present.
            ToReview.of(visitHJ?.apply_status)
        } else {
            null
        }
        // 协访:货架排面
        val coVisitHJ = coVisitResult.list?.firstOrNull { it.item == ProjectType.ITEM_HJ.ordinal }
        // The co-visit shelf side has an activity label model and no RED model.
        val coVisitHJDisModel = if (coVisitHJ?.dis_label.isNullOrEmpty()) null else LabelModel(
            listOf(
                "活动陈列标准:${coVisitHJ?.dis_label}",
                "陈列商品:${
                    coVisitHJ?.goods_list?.joinToString("、") {
                        it.name.orEmpty()
                    }
                }"
            ), coVisitHJ?.dis_status.toQualifiedState(), LabelType.DIS
        )
        // 是否有已上传图片且可编辑
        val coHjEditable = coVisitEditable && coVisitHJ?.image_list.orEmpty().isNotEmpty()
        // 已上传数据
        val coVisitHJList = coVisitHJ?.image_list.orEmpty().map {
            // Co-visit shelf images leave redStatus at its default, and deletion follows
            // coVisitEditable.
            VisitItem(
                id = it.id,  // 图片id
                img_url = it.img_url,  // 图片路径
                thumb_url = it.thumb_url.orEmpty(),  // 图片缩略图路径
                address = it.address,  // 拍摄地点
                create_time = it.create_time,  // 创建时间
                // 回显数据
                status = if (coVisitHJDisModel != null && !coVisitHJDisModel.isListEmpty()) {
                    StoreVisitUtils.getQualifiedState(it)
                } else {
                    QualifiedState.UNKNOWN
                },
                aiCause = it.ai_cause,  // 活动ai备注
                redAiCause = it.red_ai_cause,  // RED ai备注
                delEnable = coVisitEditable,
            )
        }.toMutableList().also {
            // Tail rule for the co-visit shelf images.
            if (coVisitEditable) {
                // 添加按钮
                if (it.size < maxPhotoCount) {
                    it.add(VisitItem(previewNotSupported = true, defData = true))
                }
            } else {
                // 站位
                if (it.isEmpty()) {
                    it.add(StoreVisitUtils.createPlaceholderItem())
                }
            }
        }
        // 列表数据
        val coVisitHJSpus = coVisitHJ?.spu_list.orEmpty()
        // Co-visit shelf table, the same layout as the visit shelf table.
        val coVisitHJSkus = listOf(
            listOf(
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.product_sku)),
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.pm_number)),
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.pm_number_str)),
            )
        ) + listOf("ND1-1", "ND1-2", "ND2-1", "ND2-3", "ND2-2", "ND3-3", "ND3-2").map { sku ->
            val numItem = coVisitHJSpus.firstOrNull { it.sku_no == sku }
            listOf(
                SnakeModel(snakeCenterModifier, sku.productNameOf(), sku = sku),
                SnakeModel(
                    snakeCenterModifier,
                    numItem?.num.intToStringOr("0"),
                    sku = numItem?.sku_no.orEmpty()
                ),
                SnakeModel(
                    snakeCenterModifier,
                    numItem?.row_num.intToStringOr("0"),
                    sku = numItem?.sku_no.orEmpty()
                )
            )
        }
        // 货架排面数据添加
        itemDataList += SituationsConfig(
            ProjectType.ITEM_HJ.ordinal,  // 项目类型
            null,

            // 拜访配置
            disLabels = visitHJDisModel,  //活动陈列标准
            redLabels = visitHJRedModel,  //RED陈列标准
            imageList = visitHJList,  //拜访结果
            skuList = visitHJSkus,  //拜访商品结果
            vivifys = emptyList(),
            title = "货架排面拍照",

            // 协访配置
            coByImageList = coVisitHJList,  //协访结果
            coByDisLabels = coVisitHJDisModel,  //活动陈列标准
            coBySkuList = coVisitHJSkus,  //协访商品结果
            coVivifys = emptyList(),

            // 审核状态
            toReview = visitHjReview
        )

        // ----------------------------------- 其他 ------------------------------------------
        // 拜访:其他
        val visitOther = visitResult.list?.firstOrNull { it.item == ProjectType.ITEM_OTHER.ordinal }
        // The "other" section repeats the display-project pattern for ProjectType.ITEM_OTHER, with
        // visit activity and RED labels and co-visit activity labels only.
        val visitOtherDisModel = if (visitOther?.dis_label.isNullOrEmpty()) null else LabelModel(
            listOf(
                "活动陈列标准:${visitOther?.dis_label}",
                "陈列商品:${
                    visitOther?.goods_list?.joinToString("、") {
                        it.name.orEmpty()
                    }
                }"
            ), visitOther?.dis_status.toQualifiedState(), LabelType.DIS
        )
        // RED陈列标准
        val visitOtherRedModel = if (visitOther?.red_dis_label.isNullOrEmpty()) null else LabelModel(
            listOf(
                "RED陈列标准:${visitOther?.red_dis_label}",
                "陈列商品:${
                    visitOther?.red_goods_list?.joinToString("、") {
                        it.name.orEmpty()
                    }
                }"
            ), visitOther?.red_status.toQualifiedState(), LabelType.RED
        )
        // 是否有已上传图片且可编辑
        val visitOtherEditable = visitOther?.image_list.orEmpty().isNotEmpty() && visitEditable
        // 已上传数据
        val visitOtherList = visitOther?.image_list.orEmpty().map {
            // Images for the other project, with states gated on its own label models.
            VisitItem(
                id = it.id,  // 图片id
                img_url = it.img_url,  // 图片路径
                thumb_url = it.thumb_url.orEmpty(),  // 图片缩略图路径
                address = it.address,  // 拍摄地点
                create_time = it.create_time,  // 创建时间
                // 回显活动数据
                status = if (visitOtherDisModel != null && !visitOtherDisModel.isListEmpty()) {
                    StoreVisitUtils.getQualifiedState(it)
                } else {
                    QualifiedState.UNKNOWN
                },
                // 回显RED数据
                redStatus = if (visitOtherRedModel != null && !visitOtherRedModel.isListEmpty()) {
                    StoreVisitUtils.getRedQualifiedState(it)
                } else {
                    QualifiedState.UNKNOWN
                },
                aiCause = it.ai_cause,  // 活动ai备注
                redAiCause = it.red_ai_cause,  // RED ai备注
                delEnable = visitEditable,
            )
        }.toMutableList().also {
            // Tail rule for the visit images of the other project.
            if (visitEditable) {
                // 添加按钮
                if (it.size < maxPhotoCount) {
                    it.add(VisitItem(previewNotSupported = true, defData = true))
                }
            } else {
                // 站位
                if (it.isEmpty()) {
                    it.add(StoreVisitUtils.createPlaceholderItem())
                }
            }
        }
        // 列表内容
        val visitOtherSpus = visitOther?.spu_list.orEmpty()
        // Table for the other project, using the pm_number headers and "0" fallbacks like the
        // shelf table.
        val visitOtherSkus = listOf(
            listOf(
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.product_sku)),
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.pm_number)),
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.pm_number_str)),
            )
        ) + listOf("ND1-1", "ND1-2", "ND2-1", "ND2-3", "ND2-2", "ND3-3", "ND3-2").map { sku ->
            val numItem = visitOtherSpus.firstOrNull { it.sku_no == sku }
            listOf(
                SnakeModel(snakeCenterModifier, sku.productNameOf(), sku = sku),
                SnakeModel(
                    snakeCenterModifier,
                    numItem?.num.intToStringOr("0"),
                    sku = numItem?.sku_no.orEmpty()
                ),
                SnakeModel(
                    snakeCenterModifier,
                    numItem?.row_num.intToStringOr("0"),
                    sku = numItem?.sku_no.orEmpty()
                )
            )
        }
        // ToReview 审核状态
        val visitOtherReview = if (visitOtherList.count { it.defData.not() } >= maxPhotoCount) {
            // The review status for the other project follows the same count-reaches-cap rule.
            ToReview.of(visitOther?.apply_status)
        } else {
            null
        }

        // 协访:其他
        val coVisitOther =
            coVisitResult.list?.firstOrNull { it.item == ProjectType.ITEM_OTHER.ordinal }
        // The co-visit side of the other project builds activity labels only.
        val coVisitOtherDisModel = if (coVisitOther?.dis_label.isNullOrEmpty()) null else LabelModel(
            listOf(
                "活动陈列标准:${coVisitOther?.dis_label}",
                "陈列商品:${
                    coVisitOther?.goods_list?.joinToString("、") {
                        it.name.orEmpty()
                    }
                }"
            ), coVisitOther?.dis_status.toQualifiedState(), LabelType.DIS
        )
        // 是否有已上传图片且可编辑
        val coOtherEditable = coVisitEditable && coVisitOther?.image_list.orEmpty().isNotEmpty()
        // 已上传数据
        val coVisitOtherList = coVisitOther?.image_list.orEmpty().map {
            // Co-visit images for the other project, with redStatus left at its default.
            VisitItem(
                id = it.id,  // 图片id
                img_url = it.img_url,  // 图片路径
                thumb_url = it.thumb_url.orEmpty(),  // 图片缩略图路径
                address = it.address,  // 拍摄地点
                create_time = it.create_time,  // 创建时间
                // 回显数据
                status = if (coVisitOtherDisModel != null && !coVisitOtherDisModel.isListEmpty()) {
                    StoreVisitUtils.getQualifiedState(it)
                } else {
                    QualifiedState.UNKNOWN
                },
                aiCause = it.ai_cause,  // 活动ai备注
                redAiCause = it.red_ai_cause,  // RED ai备注
                delEnable = coVisitEditable,
            )
        }.toMutableList().also {
            // Tail rule for the co-visit images of the other project.
            if (coVisitEditable) {
                // 添加按钮
                if (it.size < maxPhotoCount) {
                    it.add(VisitItem(previewNotSupported = true, defData = true))
                }
            } else {
                // 站位
                if (it.isEmpty()) {
                    it.add(StoreVisitUtils.createPlaceholderItem())
                }
            }
        }
        // 列表内容
        val coVisitOtherSpus = coVisitOther?.spu_list.orEmpty()
        // Co-visit table for the other project, built from coVisitOtherSpus.
        val coVisitOtherSkus = listOf(
            listOf(
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.product_sku)),
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.pm_number)),
                SnakeModel(snakeCenterContentModifier, StringUtils.getString(R.string.pm_number_str)),
            )
        ) + listOf("ND1-1", "ND1-2", "ND2-1", "ND2-3", "ND2-2", "ND3-3", "ND3-2").map { sku ->
            val numItem = coVisitOtherSpus.firstOrNull { it.sku_no == sku }
            listOf(
                SnakeModel(snakeCenterModifier, sku.productNameOf(), sku = sku),
                SnakeModel(
                    snakeCenterModifier,
                    numItem?.num.intToStringOr("0"),
                    sku = numItem?.sku_no.orEmpty()
                ),
                SnakeModel(
                    snakeCenterModifier,
                    numItem?.row_num.intToStringOr("0"),
                    sku = numItem?.sku_no.orEmpty()
                )
            )
        }
        // 其他数据类型添加
        itemDataList += SituationsConfig(
            ProjectType.ITEM_OTHER.ordinal,  // 项目类型
            null,

            // 拜访配置
            disLabels = visitOtherDisModel,  //活动陈列标准
            redLabels = visitOtherRedModel,  //RED陈列标准
            imageList = visitOtherList,  //拜访结果
            skuList = visitOtherSkus,  //拜访商品结果
            vivifys = emptyList(),
            title = "其他排面拍照",

            // 协访配置
            coByImageList = coVisitOtherList,  //协访结果
            coByDisLabels = coVisitOtherDisModel,  //活动陈列标准
            coBySkuList = coVisitOtherSkus,  //协访商品结果
            coVivifys = emptyList(),

            // 审核状态
            toReview = visitOtherReview
        )

        // ----------------------------------- 生动化 ------------------------------------------
        val visitSDH = visitResult.list?.firstOrNull { it.item == ProjectType.ITEM_SDH.ordinal }
        // Vivify images carry no qualification. No label models are built for this project, so
        // both states are fixed to UNKNOWN.
        val visitSDHList = visitSDH?.image_list.orEmpty().map {
            VisitItem(
                id = it.id,  // 图片id
                img_url = it.img_url,  // 图片路径
                thumb_url = it.thumb_url.orEmpty(),  // 图片缩略图路径
                address = it.address,  // 拍摄地点
                create_time = it.create_time,  // 创建时间
                status = QualifiedState.UNKNOWN,  // 活动
                redStatus = QualifiedState.UNKNOWN,  // RED
                aiCause = it.ai_cause,  // 活动ai备注
                redAiCause = it.red_ai_cause,  // RED ai备注
                delEnable = visitEditable,
            )
        }.toMutableList().also {
            // Same add-button or placeholder rule as the display projects, with the same cap.
            if (visitEditable) {
                // 添加按钮
                if (it.size < maxPhotoCount) {
                    it.add(VisitItem(previewNotSupported = true, defData = true))
                }
            } else {
                // 站位
                if (it.isEmpty()) {
                    it.add(StoreVisitUtils.createPlaceholderItem())
                }
            }
        }
        // 获取上传商品列表
        val visitSDHSpus = visitSDH?.spu_list.orEmpty().toMutableList().run {
            // toMutableList makes a new list, so rewriting it leaves the response's spu_list
            // unchanged. An empty or missing spu_list is replaced by buildSpuList(visitEditable).
            // Otherwise every entry gets editStatus set to visitEditable, and the result goes
            // through createVivifyModel, which fills in missing entries.
            if (isNullOrEmpty()) {
                // 创建新数据
                buildSpuList(visitEditable)
            } else {
                // 派发编辑权限
                val iterator = listIterator()
                // The list iterator's set replaces each element as it walks. Every entry ends up
                // with the same editStatus, whatever the server sent.
                while (iterator.hasNext()) {
                    iterator.set(iterator.next().copy(editStatus = visitEditable))
                }
                // 填充遗漏数据
                createVivifyModel(toList())
            }
        }
        // Only named arguments are passed, so labels, SKU tables, co-visit fields and toReview
        // keep SituationsConfig's defaults for the vivify project.
        itemDataList += SituationsConfig(
            item = ProjectType.ITEM_SDH.ordinal,
            imageList = visitSDHList,  //拜访结果
            vivifys = visitSDHSpus,
            title = "拜访生动化拍照",
        )

        // ----------------------------------- 协访生动化 ----------------------------------------
        // 协访:生动化
        if (photoState == PhotoStateMulti) {
            // The co-visit vivify config is added only in multi mode, so itemList holds five
            // configs in single mode and six in multi mode. The freezer config is always first,
            // which pageModel relies on.
            val coVisitSDH =
                coVisitResult.list?.firstOrNull { it.item == ProjectType.ITEM_SDH.ordinal }
            // Co-visit vivify images get both states as UNKNOWN, and deletion follows
            // coVisitEditable.
            val coVisitSDHList = coVisitSDH?.image_list.orEmpty().map {
                VisitItem(
                    id = it.id,  // 图片id
                    img_url = it.img_url,  // 图片路径
                    thumb_url = it.thumb_url.orEmpty(),  // 图片缩略图路径
                    address = it.address,  // 拍摄地点
                    create_time = it.create_time,  // 创建时间
                    status = QualifiedState.UNKNOWN,  // 活动
                    redStatus = QualifiedState.UNKNOWN,  // RED
                    aiCause = it.ai_cause,  // 活动ai备注
                    redAiCause = it.red_ai_cause,  // RED ai备注
                    delEnable = coVisitEditable,
                )
            }.toMutableList().also {
                // Tail rule for the co-visit vivify images.
                if (coVisitEditable) {
                    // 添加按钮
                    if (it.size < maxPhotoCount) {
                        it.add(VisitItem(previewNotSupported = true, defData = true))
                    }
                } else {
                    // 站位
                    if (it.isEmpty()) {
                        it.add(StoreVisitUtils.createPlaceholderItem())
                    }
                }
            }
            // 获取上传商品列表
            val coVisitSDHSpus = coVisitSDH?.spu_list.orEmpty().toMutableList().run {
                // Same rebuild as the visit vivify list, using coVisitEditable as the flag for
                // generated or overwritten entries.
                if (this.isNullOrEmpty()) {
                    // 创建新数据
                    buildSpuList(coVisitEditable)
                } else {
                    // 派发编辑权限
                    val iterator = listIterator()
                    while (iterator.hasNext()) {
                        // Each co-visit spu entry is replaced by a copy whose editStatus equals
                        // coVisitEditable.
                        iterator.set(iterator.next().copy(editStatus = coVisitEditable))
                    }
                    // 填充遗漏数据
                    createVivifyModel(toList())
                }
            }

            // 协访生动化数据添加
            itemDataList += SituationsConfig(
                item = ProjectType.ITEM_SDH_ASSIST.ordinal,
                vivifys = coVisitSDHSpus,
                title = "协访生动化拍照",
                coByImageList = coVisitSDHList,  //协访结果
            )
        }
    }

    /**
     * 单页拍照（StoreInfoTakePictureActivity）的项目：列表首项
     */
    val pageModel: SituationsConfig = itemList.first()

    /**
     * 页面拍照 qualified 配置项，取自协访结果
     */
    val qualifiedModels = listOf(
        QualifiedModel(
            title = StringUtils.getString(R.string.display_situation),
            type = QualifiedItemType.DIS,
            status = coVisitResult.dis_status.orElse(QualifiedState.UNKNOWN.ordinal).toQualifiedState(),
            enabled = coVisitEditable,
        ),
        QualifiedModel(
            title = StringUtils.getString(R.string.purchase_situation),
            type = QualifiedItemType.PUR,
            status = coVisitResult.pur_status.orElse(QualifiedState.UNKNOWN.ordinal).toQualifiedState(),
            enabled = coVisitEditable,
        ),
    )

    /**
     * 删除图片参数
     */
    val deleteItemImgPar = DeleteItemImgPar(
        // 双拜访时为协访id，否则为拜访id
        visit_id = if (photoState == PhotoStateMulti) mCoVisitID else mVisitID,
        item = showDelDialog.model?.item ?: 0,
        image_id = showDelDialog.item?.id ?: 0
    )

    /**
     * 经纬度是否为空
     */
    fun hasEmptyLatLng(): Boolean = mLat.isEmpty() || mLng.isEmpty()
}
