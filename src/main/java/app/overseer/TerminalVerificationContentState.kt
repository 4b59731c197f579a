/*
 * Builds the view models for one terminal inspection screen from an audit's content result and its
 * list of delivery options. The UI receives prepared sections and does not read the raw result.
 * Every value is computed in property initializers, in declaration order, from the constructor
 * parameters. editMode, read from contentResult.isEdit, turns each option, input, image tile and
 * header action on or off. The store, display and order option lists are declared above sections
 * because its last section embeds them, and Kotlin would still see them unset if they came later.
 * Each OptItem records the result property it reflects in field and its code, as a string, in
 * value.
 */
package app.overseer

import androidx.compose.ui.Alignment
import androidx.compose.ui.text.input.KeyboardType
import app.billdetails.DialogResult
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.Border
import com.valtaza.agent.api.data.DeleteListImgParOverseer
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.FilterModel
import com.valtaza.agent.api.data.OverseerContentResult
import com.valtaza.agent.api.data.OverseerDeliveryResult
import com.valtaza.agent.api.data.ValueType
import com.valtaza.agent.api.data.orString
import com.valtaza.agent.api.datamodule.VisitItem
import app.mvi.ScreenState
import app.theme.ColorPalette
import app.theme.Dimens
import app.util.getRegexC
import app.util.getRegexE
import app.util.getRegexG
import app.util.intOrDefault
import app.util.intToStringOrEmpty
import app.util.productNameOf
import app.util.stringOrEmpty
import app.util.unitNameOf

/**
 * Immutable state for the inspection screen. copy() re-runs the primary constructor, so every
 * derived property in the body is rebuilt from the new parameters. Replacing contentResult alone
 * therefore refreshes all selections, reasons and sections at once. Only constructor parameters
 * take part in the generated equals, hashCode and toString, so two states that differ only in
 * derived values cannot exist. Each DialogResult defaults to DialogResult(false, null), which
 * stands for a closed dialog with no payload. lastEdit is passed along through copies, but no
 * property in this class reads it.
 */
data class TerminalVerificationContentState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val shopID: Int? = null,
    val auditID: Int? = null,
    private val lat: String? = null,
    private val lng: String? = null,
    val rejectAppealEditMode: Boolean = false,
    private val deliveryResult: OverseerDeliveryResult? = null,
    val contentResult: OverseerContentResult? = null,
    val newProductDialogData: DialogResult<OptionItem> = DialogResult(false, null),
    val abnormalDialogData: DialogResult<List<Abnormal>> = DialogResult(false, null),
    val deliveryProviderDialog: DialogResult<List<String>> = DialogResult(false, null),
    val uploadListImgDeleteData: DialogResult<DeleteListImgParOverseer> = DialogResult(false, null),
    // 是否有未提交的修改
    val lastEdit: Boolean = false
) : ScreenState {
    // 是否编辑模式
    val editMode: Boolean = (contentResult?.isEdit == true)

    // 标题（编辑模式与查看模式不同）
    val title: String = if (editMode) {
        // editMode is false when contentResult is null or isEdit is null or false. So a state with
        // no result yet falls through to the record title in the else branch, not this one.
        StringUtils.getString(R.string.terminal_inspection_content)
    } else {
        // The view-only title, used for every non-edit case, including before any content result
        // has arrived.
        StringUtils.getString(
            R.string.terminal_inspection_content_record
        )
    }

    // 进货商选项列表
    val deliveryItems: List<FilterItem> = deliveryResult?.list.orEmpty()

    // 当前p_uid对应的索引（用于选中状态，未找到为-1）
    private val selectedDeliveryIndex: Int = deliveryItems
        .indexOfFirst { it.id == contentResult?.p_uid.intOrDefault(-1) }

    /**
     * Activity rows for the second section, empty when the result or its pro_list is null. The
     * dealer dropdown in the first section preselects selectedDeliveryIndex. That index is -1 when
     * no deliveryItems entry has an id equal to p_uid passed through intOrDefault(-1), including
     * when the list is empty. In the store-authenticity list below, options appear in the order 1,
     * 2, 6, 3, 5, 4, not by value. Values 6, 3, 5 and 4 all read real_shop_channel_reason, so
     * switching among them keeps the same text. A reason box appears only on the selected option
     * whose model sets showReason. In view mode it also needs non-empty text: real_shop 3 with a
     * blank reason shows no box.
     */
    private val proList = contentResult?.pro_list.orEmpty()

    // 门店真实性配置
    val realShopItems = listOf(
        ItemShowModel(
            name = StringUtils.getString(R.string.store_truly_exists),
            value = 1,
            showReason = true,
            reason = contentResult?.real_shop_reason,
            hint = "请输入门店信息",
            field = "real_shop_reason"
        ),
        ItemShowModel(
            name = StringUtils.getString(R.string.sales_visit_positioning_deviation),
            value = 2
        ),
        ItemShowModel(
            name = "门店信息不符：名称、联系电话信息不符",
            value = 6,
            showReason = true,
            reason = contentResult?.real_shop_channel_reason,
            hint = StringUtils.getString(R.string.problem_description_optional),
            field = "real_shop_channel_reason"
        ),
        ItemShowModel(
            name = "虚假门店：实地无门店",
            value = 3,
            showReason = true,
            reason = contentResult?.real_shop_channel_reason,
            hint = StringUtils.getString(R.string.problem_description_optional),
            field = "real_shop_channel_reason"
        ),
        ItemShowModel(
            name = "虚假门店：实地门店与系统ID无关",
            value = 5,
            showReason = true,
            reason = contentResult?.real_shop_channel_reason,
            hint = StringUtils.getString(R.string.problem_description_optional),
            field = "real_shop_channel_reason"
        ),
        ItemShowModel(
            name = "渠道属性异常",
            value = 4,
            showReason = true,
            reason = contentResult?.real_shop_channel_reason,
            hint = StringUtils.getString(R.string.problem_description_optional),
            field = "real_shop_channel_reason"
        )
    ).map { item ->
        // 转为UI可用的OptItem
        OptItem(
            name = item.name,
            isSelected = contentResult?.real_shop == item.value,
            field = "real_shop",
            subField = item.field,
            value = item.value.toString(),
            isEnable = editMode,
            alignment = Alignment.CenterVertically,
            showReason = contentResult?.real_shop == item.value && item.showReason && (editMode || !item.reason.stringOrEmpty().isEmpty()),
            reason = item.reason.stringOrEmpty(),
            reasonHint = item.hint,
        )
    }

    /**
     * Selected display types come back as strings. Each sub-option therefore compares against
     * intToStringOrEmpty of its ValueType code, and a type code stored in any other form would
     * never match. In the display-execution list, options run 1, 7, 6, 2, 3, 4, 5, and every one
     * reads the same real_display_reason. Only value 7 carries a nested multi-select of display
     * types, and showSecondOpt is true only while real_display equals 7. Inside that nested group,
     * the "other" type alone opens real_display_type_reason. Selecting freezer and stacker
     * therefore shows no text box, but adding "other" shows one.
     */
    private val displayTypes: List<String> = contentResult?.real_display_type.orEmpty()

    // 陈列执行情况配置
    val displayExecutionItems = listOf(
        ItemShowModel(
            name = StringUtils.getString(R.string.display_qualified),
            value = 1,
        ),
        // 部分陈列不合格，选中后展示陈列类型的次级选项
        ItemShowModel(
            name = StringUtils.getString(R.string.partial_display_is_not_qualified),
            value = 7,
            showReason = true,
            reason = contentResult?.real_display_reason.stringOrEmpty(),
            hint = StringUtils.getString(R.string.problem_description_optional),
            showSecondaryOpt = true,
            opt = OptionItem(
                title = "",
                index = 7,
                isEnable = editMode,
                list = listOf(
                    OptItem(
                        name = StringUtils.getString(R.string.freezer),
                        isSelected = displayTypes.any { it == intToStringOrEmpty(ValueType.BG.type) },
                        field = "real_display_type",
                        value = ValueType.BG.type.toString(),
                        isEnable = editMode,
                    ),
                    OptItem(
                        name = StringUtils.getString(R.string.stacker_box),
                        isSelected = displayTypes.any { it == intToStringOrEmpty(ValueType.DX.type) },
                        field = "real_display_type",
                        value = ValueType.DX.type.toString(),
                        isEnable = editMode,
                    ),
                    OptItem(
                        name = StringUtils.getString(R.string.other),
                        isSelected = displayTypes.any { it == intToStringOrEmpty(ValueType.OTHER.type) },
                        field = "real_display_type",
                        value = ValueType.OTHER.type.toString(),
                        isEnable = editMode,
                    )
                ),
                layout = OptionLayout.Flow,
                reason = contentResult?.real_display_type_reason.stringOrEmpty(),
                reasonField = "real_display_type_reason",
                reasonType = TerminalType.NormalType,
                reasonHint = StringUtils.getString(R.string.please_enter_other_display_content),
                // 选中"其他"时需要填写说明
                showReason = displayTypes.any { it == intToStringOrEmpty(ValueType.OTHER.type) },
                isMultipleChoice = true,
                intervalOfOpt = Dimens.dpDefault,
                field = "real_display_type",
            )
        ),
        ItemShowModel(
            name = StringUtils.getString(R.string.unsigned_display),
            value = 6,
            showReason = true,
            reason = contentResult?.real_display_reason.stringOrEmpty(),
            hint = StringUtils.getString(R.string.problem_description_optional),
        ),
        ItemShowModel(
            name = StringUtils.getString(R.string.insufficient_display_surface),
            value = 2,
            showReason = true,
            reason = contentResult?.real_display_reason.stringOrEmpty(),
            hint = StringUtils.getString(R.string.problem_description_optional),
            field = "real_display",
        ),
        ItemShowModel(
            name = StringUtils.getString(R.string.staged_photo),
            value = 3,
            showReason = true,
            reason = contentResult?.real_display_reason.stringOrEmpty(),
            hint = StringUtils.getString(R.string.problem_description_optional),
        ),
        ItemShowModel(
            name = StringUtils.getString(R.string.remake),
            value = 4,
            showReason = true,
            reason = contentResult?.real_display_reason.stringOrEmpty(),
            hint = StringUtils.getString(R.string.problem_description_optional),
        ),
        ItemShowModel(
            name = StringUtils.getString(R.string.false_display),
            value = 5,
            showReason = true,
            reason = contentResult?.real_display_reason.stringOrEmpty(),
            hint = StringUtils.getString(R.string.problem_description_optional),
        ),
    ).map { item ->
        OptItem(
            name = item.name,
            isSelected = contentResult?.real_display == item.value,
            field = "real_display",
            value = item.value.toString(),
            isEnable = editMode,
            alignment = Alignment.CenterVertically,
            showReason = contentResult?.real_display == item.value && item.showReason && (editMode || !item.reason.stringOrEmpty().isEmpty()),
            reason = item.reason.stringOrEmpty(),
            reasonHint = item.hint,
            showSecondOpt = contentResult?.real_display == item.value && item.showSecondaryOpt,
            opt = item.opt
        )
    }

    // 订单真实性配置
    val orderAuthenticityItems = listOf(
        ItemShowModel(
            name = StringUtils.getString(R.string.order_correct),
            value = 1,
        ),
        ItemShowModel(
            name = StringUtils.getString(R.string.order_exception),
            value = 2,
            showReason = true,
            reason = "",
            hint = StringUtils.getString(R.string.problem_description_optional),
            field = "",
        ),
        ItemShowModel(
            name = StringUtils.getString(R.string.pending_further_investigation),
            value = 3,
        )
    ).map { item ->
        OptItem(
            name = item.name,
            isSelected = contentResult?.real_order == item.value,
            field = "real_order",
            value = item.value.toString(),
            isEnable = editMode,
            alignment = Alignment.CenterVertically,
            showReason = contentResult?.real_order == item.value && item.showReason && (editMode || !contentResult?.real_order_reason.stringOrEmpty().isEmpty()),
            reason = contentResult?.real_order_reason,
            reasonHint = item.hint,
            reasonFilterRegex = getRegexC()
        )
    }

    // 分类核查项
    val sections: List<TerminalVerification> = ArrayList<TerminalVerification>().apply {
        // 主要进货商
        add(
            TerminalVerification.DeliveryListTerminalVerification(
                title = StringUtils.getString(R.string.main_purchaser),
                filter = FilterModel(
                    index = selectedDeliveryIndex,
                    hint = StringUtils.getString(R.string.string_industry_select),
                    list = deliveryItems,
                    isEnable = editMode,
                    clipContentSizeDp = 5,
                    clipPopSizeDp = 5,
                    border = Border(
                        color = ColorPalette.argb4292203989,
                        width = Dimens.dp0_5,
                        clipSizeShape = 5
                    )
                ),
                isEnable = editMode
            )
        )
        // 参与活动
        add(
            TerminalVerification.ActivityListTerminalVerification(
                title = StringUtils.getString(R.string.participate_activities),
                list = proList
            )
        )

        // 物料相关
        val materialItems = listOf(
            OptionItem(
                title = StringUtils.getString(R.string.whether_material_delivery_meets_standard),
                index = 0,
                isEnable = editMode,
                list = listOf(
                    OptItem(
                        name = StringUtils.getString(R.string.yes),
                        isSelected = ValueType.isYes(contentResult?.material_delivery),
                        value = ValueType.YES.orString(),
                        field = "material_delivery",
                        isEnable = editMode,
                    ),
                    OptItem(
                        name = StringUtils.getString(R.string.no),
                        isSelected = ValueType.isNo(contentResult?.material_delivery),
                        value = ValueType.NO.orString(),
                        field = "material_delivery",
                        isEnable = editMode,
                    )
                ),
                layout = OptionLayout.Row,
                intervalOfOpt = Dimens.dpDefault,
                field = "material_delivery",
            ),
            OptionItem(
                title = StringUtils.getString(R.string.whether_material_layout_meets_standard),
                index = 1,
                isEnable = editMode,
                list = listOf(
                    OptItem(
                        name = StringUtils.getString(R.string.yes),
                        isSelected = ValueType.isYes(contentResult?.material_layout),
                        value = ValueType.YES.orString(),
                        field = "material_layout",
                        isEnable = editMode,
                    ),
                    OptItem(
                        name = StringUtils.getString(R.string.no),
                        // 未填写时不选中
                        isSelected = ValueType.isNo(contentResult?.material_layout),
                        value = ValueType.NO.orString(),
                        field = "material_layout",
                        isEnable = editMode,
                    )
                ),
                layout = OptionLayout.Row,
                intervalOfOpt = Dimens.dpDefault,
                field = "material_layout",
            ),
            OptionItem(
                title = StringUtils.getString(R.string.promote_types_substances),
                index = 2,
                isEnable = editMode,
                allowAppend = true,
                list = listOf(
                    OptItem(
                        name = StringUtils.getString(R.string.string_price_tag),
                        isSelected = contentResult?.material_type?.any { it == 1 } == true,
                        value = "1",
                        field = "material_type",
                        isEnable = editMode,
                    ),
                    OptItem(
                        name = StringUtils.getString(R.string.refrigerator_sticker_explosion_sticker),
                        isSelected = contentResult?.material_type?.any { it == 2 } == true,
                        value = "2",
                        field = "material_type",
                        isEnable = editMode,
                    ),
                    OptItem(
                        name = "背胶/KT板/店招",
                        isSelected = contentResult?.material_type?.any { it == 3 } == true,
                        value = "3",
                        field = "material_type",
                        isEnable = editMode,
                    ),
                    OptItem(
                        name = "海报/围挡/横幅",
                        isSelected = contentResult?.material_type?.any { it == 4 } == true,
                        value = "4",
                        field = "material_type",
                        isEnable = editMode,
                    ),
                    OptItem(
                        name = "吸管桶",
                        isSelected = contentResult?.material_type?.any { it == 5 } == true,
                        value = "5",
                        field = "material_type",
                        isEnable = editMode,
                    ),
                    OptItem(
                        name = "促进物绑赠",
                        isSelected = contentResult?.material_type?.any { it == 6 } == true,
                        value = "6",
                        field = "material_type",
                        isEnable = editMode,
                    )
                ),
                layout = OptionLayout.Column,
                isMultipleChoice = true,
                intervalOfOpt = Dimens.dp17,
            ),
            OptionItem(
                title = "促进物专项核查",
                index = 3,
                isEnable = editMode,
                list = listOf(
                    OptItem(
                        name = "与计划投放一致",
                        isSelected = contentResult?.material_special == 1,
                        value = "1",
                        field = "material_special",
                        isEnable = editMode,
                    ),
                    OptItem(
                        name = "不一致",
                        isSelected = contentResult?.material_special == 2,
                        value = "2",
                        field = "material_special",
                        isEnable = editMode,
                    ),
                    OptItem(
                        name = "无促进物",
                        isSelected = contentResult?.material_special == 0,
                        value = "0",
                        field = "material_special",
                        isEnable = editMode,
                    )
                ),
                layout = OptionLayout.Flow,
                isMultipleChoice = false,
                field = "material_special",
            ),

            OptionItem(
                title = "是否知晓陈列标准",
                index = 4,
                isEnable = editMode,
                list = listOf(
                    OptItem(
                        name = "是",
                        isSelected = contentResult?.material_display == 1,
                        value = "1",
                        field = "material_display",
                        isEnable = editMode,
                    ),
                    OptItem(
                        name = "否",
                        isSelected = contentResult?.material_display == 0,
                        value = "0",
                        field = "material_display",
                        isEnable = editMode,
                    ),
                    OptItem(
                        name = "不涉及",
                        isSelected = contentResult?.material_display == 2,
                        value = "2",
                        field = "material_display",
                        isEnable = editMode,
                    ),
                    OptItem(
                        name = "老板未在店",
                        isSelected = contentResult?.material_display == 3,
                        value = "3",
                        field = "material_display",
                        isEnable = editMode,
                    )
                ),
                layout = OptionLayout.Flow,
                // 选"否"时需要填写问题描述
                showReason = contentResult?.material_display == ValueType.NO.type,
                reason = contentResult?.material_display_reason,
                reasonHint = StringUtils.getString(R.string.problem_description),
                reasonFilterRegex = getRegexC(),
                isMultipleChoice = false,
                field = "material_display",
            ),

            OptionItem(
                title = "是否收到全额资源",
                index = 5,
                isEnable = editMode,
                list = listOf(
                    OptItem(
                        name = "是",
                        isSelected = contentResult?.material_resources == 1,
                        value = "1",
                        field = "material_resources",
                        isEnable = editMode,
                    ),
                    OptItem(
                        name = "否",
                        isSelected = contentResult?.material_resources == 0,
                        value = "0",
                        field = "material_resources",
                        isEnable = editMode,
                    ),
                    OptItem(
                        name = "不涉及",
                        isSelected = contentResult?.material_resources == 2,
                        value = "2",
                        field = "material_resources",
                        isEnable = editMode,
                    ),
                    OptItem(
                        name = "老板未在店",
                        isSelected = contentResult?.material_resources == 3,
                        value = "3",
                        field = "material_resources",
                        isEnable = editMode,
                    )
                ),
                layout = OptionLayout.Flow,
                // 选"否"时需要填写问题描述
                showReason = contentResult?.material_resources == ValueType.NO.type,
                reason = contentResult?.material_resources_reason,
                reasonHint = StringUtils.getString(R.string.problem_description),
                reasonFilterRegex = getRegexC(),
                isMultipleChoice = false,
                field = "material_resources",
            ),
            OptionItem(
                title = "是否竞争排他专项",
                index = 6,
                isEnable = editMode,
                list = listOf(
                    OptItem(
                        name = "是",
                        isSelected = contentResult?.material_exclusive == ValueType.YES.type,
                        value = ValueType.YES.type.toString(),
                        field = "material_exclusive",
                        isEnable = editMode
                    ),
                    OptItem(
                        name = "否",
                        isSelected = contentResult?.material_exclusive == ValueType.NO.type,
                        value = ValueType.NO.type.toString(),
                        field = "material_exclusive",
                        isEnable = editMode
                    )
                ),
                layout = OptionLayout.Row,
                intervalOfOpt = Dimens.dpDefault,
                field = "material_exclusive",
            ),
            OptionItem(
                title = "是否达到竞争排他",
                index = 7,
                isEnable = editMode,
                list = listOf(
                    OptItem(
                        name = "是",
                        isSelected = contentResult?.material_achieve_exclusive == ValueType.YES.type,
                        value = ValueType.YES.type.toString(),
                        field = "material_achieve_exclusive",
                        isEnable = editMode
                    ),
                    OptItem(
                        name = "否",
                        isSelected = contentResult?.material_achieve_exclusive == ValueType.NO.type,
                        value = ValueType.NO.type.toString(),
                        field = "material_achieve_exclusive",
                        isEnable = editMode
                    )
                ),
                layout = OptionLayout.Row,
                reason = contentResult?.material_achieve_exclusive_reason,
                reasonHint = "未达到原因",
                // 未达到时需要填写原因
                showReason = contentResult?.material_achieve_exclusive == ValueType.NO.type,
                intervalOfOpt = Dimens.dpDefault,
                field = "material_achieve_exclusive",
            )
        )
        // The material section has eight questions, indexed 0 to 7. The delivery and layout yes/no
        // pairs select through ValueType.isYes and isNo, so an unset value selects neither.
        // material_type is a multi-select: each option is checked when its code, 1 to 6, appears
        // anywhere in the list. Display knowledge and full resources show a reason box only when
        // their value equals ValueType.NO.type, and the achieve-exclusive question does the same
        // for its NO answer. allMaterialsFilled at the end checks seven material answers and four
        // risk answers for null. It does not check material_type or any reason text.
        add(
            TerminalVerification.MaterialTerminalVerification(
                title = StringUtils.getString(R.string.material_related),
                list = materialItems,
            )
        )

        // 产品生产日期：编辑模式下展示扫码、拍照识别、添加入口
        val status = if (editMode) {
            // Three header actions (scan, photo recognition, add) are offered only in edit mode.
            // Each passes the type of a TerminalKind constant as its action code. isEnable repeats
            // editMode, which is always true inside this branch.
            listOf(
                HeaderActionItem(
                    ColorPalette.argb4283215696,
                    StringUtils.getString(R.string.string_scan_barcode_qr),
                    R.mipmap.tag_idle,
                    TerminalKind.IdleKind.type,
                    isEnable = editMode
                ),
                HeaderActionItem(
                    ColorPalette.argb4294309884,
                    StringUtils.getString(R.string.photo_recognition),
                    R.mipmap.tag_active,
                    TerminalKind.ActiveKind.type,
                    isEnable = editMode
                ),
                HeaderActionItem(
                    ColorPalette.argb4294309884,
                    StringUtils.getString(R.string.add),
                    R.mipmap.tag_closed,
                    TerminalKind.ClosedKind.type,
                    isEnable = editMode
                ),
            )
        } else {
            // In view mode the product-date section gets no header at all, not a list of disabled
            // actions.
            null
        }

        // Each SKU row maps to one SkuInfo. Its name comes from productNameOf(sku_no), and its
        // retail-price unit label comes from unitNameOf(sku_no). The operating unit and the
        // authorized dealer are shown read-only even in edit mode. Batch, date, inventory and both
        // prices follow editMode, and the numeric inputs are filtered through getRegexG or
        // getRegexE. Inventory is an Int and passes through intToStringOrEmpty for display. In
        // edit mode, a placeholder tile with defData set is appended while fewer than five images
        // exist. For example, three images give four tiles, and five images give five with no
        // placeholder. Both limits use the same figure, 5, so they must change together.
        val sku = contentResult?.sku_list.orEmpty()
            .map { sku ->
                SkuInfo(
                    skuName = sku.sku_no.productNameOf(),
                    isEditModel = editMode,
                    detail = listOf(
                        SkuOption(
                            StringUtils.getString(R.string.batch_number),
                            field = "batch_number",
                            value = sku.batch_number,
                            isEditModel = editMode
                        ),
                        SkuOption(
                            StringUtils.getString(R.string.manufacturing_date),
                            field = "product_date",
                            value = sku.product_date,
                            isEditModel = editMode,
                            inputType = KeyboardType.Number
                        ),
                        SkuOption(
                            StringUtils.getString(R.string.belonging_operating_unit),
                            field = "branch_name",
                            value = sku.branch_name,
                            isEditModel = false,
                            inputType = KeyboardType.Text
                        ),
                        SkuOption(
                            StringUtils.getString(R.string.authorized_dealer),
                            field = "distributor",
                            value = sku.distributor, isEditModel = false,
                            inputType = KeyboardType.Text
                        ),

                        SkuOption(
                            StringUtils.getString(R.string.site_inventory),
                            "(箱)",
                            field = "inventory",
                            value = intToStringOrEmpty(sku.inventory),
                            isEditModel = editMode,
                            regex = getRegexG(),
                            inputType = KeyboardType.Number,
                        ),
                        SkuOption(
                            StringUtils.getString(R.string.purchase_price),
                            "(元/箱)",
                            field = "purchase_price",
                            value = sku.purchase_price,
                            isEditModel = editMode,
                            regex = getRegexE(),
                            inputType = KeyboardType.Decimal
                        ),
                        SkuOption(
                            StringUtils.getString(R.string.retail_price),
                            "(元/${sku.sku_no.unitNameOf()})",
                            field = "sale_price",
                            value = sku.sale_price,
                            isEditModel = editMode,
                            regex = getRegexE(),
                            inputType = KeyboardType.Decimal
                        )
                    ),
                    skuNo = sku.sku_no,
                    visitItems = sku.image_list.orEmpty()
                        .map { image ->
                            VisitItem(
                                id = image.id,
                                img_url = image.img_url.orEmpty(),
                                thumb_url = image.thumb_url.orEmpty(),
                                delEnable = editMode,
                                alias = sku.sku_no,
                                auditID = sku.audit_id
                            )
                        }.toMutableList()
                        .apply {
                            // 编辑模式下图片不足5张时追加添加入口
                            if (editMode && size < 5) add(VisitItem(defData = true))
                        },
                    maxImageCount = 5
                )
            }
        // The fourth section holds the product-date rows. Its header is null in view mode, and its
        // list is empty when sku_list is null.
        add(
            TerminalVerification.FactoryTerminalVerification(
                title = StringUtils.getString(R.string.product_manufacturing_date),
                header = status,
                list = sku,
                isEnable = editMode
            )
        )

        // 风险信息
        val riskItems = listOf(
            OptionItem(
                title = "客户收款详情",
                index = 0,
                isEnable = editMode,
                list = listOf(
                    OptItem(
                        name = "示例商城线上交易",
                        isSelected = contentResult?.risk_collection == 1,
                        value = "1",
                        field = "risk_collection",
                        isEnable = editMode
                    ),
                    OptItem(
                        name = "线下现金/微信转账",
                        isSelected = contentResult?.risk_collection == 2,
                        value = "2",
                        field = "risk_collection",
                        isEnable = editMode
                    ),
                    OptItem(
                        name = "无交易",
                        isSelected = contentResult?.risk_collection == 0,
                        value = "0",
                        field = "risk_collection",
                        isEnable = editMode
                    )
                ),
                layout = OptionLayout.Column,
                intervalOfOpt = Dimens.dp17,
                field = "risk_collection",
            ),
            OptionItem(
                title = "有无员工收款/结款",
                index = 1,
                isEnable = editMode,
                list = listOf(
                    OptItem(
                        name = "有",
                        isSelected = contentResult?.risk_employee_collection == ValueType.YES.type,
                        value = ValueType.YES.type.toString(),
                        field = "risk_employee_collection",
                        isEnable = editMode
                    ),
                    OptItem(
                        name = "无",
                        isSelected = contentResult?.risk_employee_collection == ValueType.NO.type,
                        value = ValueType.NO.type.toString(),
                        field = "risk_employee_collection",
                        isEnable = editMode
                    )
                ),
                layout = OptionLayout.Row,
                showReason = contentResult?.risk_employee_collection == ValueType.YES.type,
                reason = contentResult?.risk_employee_collection_reason.stringOrEmpty(),
                reasonFilterRegex = getRegexC(),
                reasonHint = StringUtils.getString(R.string.problem_description),
                intervalOfOpt = Dimens.dpDefault,
                field = "risk_employee_collection",
            ),
            OptionItem(
                title = "有无员工借货/欠货",
                index = 2,
                isEnable = editMode,
                list = listOf(
                    OptItem(
                        name = "有",
                        isSelected = contentResult?.risk_employee_borrowing == ValueType.YES.type,
                        value = ValueType.YES.type.toString(),
                        field = "risk_employee_borrowing",
                        isEnable = editMode
                    ),
                    OptItem(
                        name = "无",
                        isSelected = contentResult?.risk_employee_borrowing == ValueType.NO.type,
                        value = ValueType.NO.type.toString(),
                        field = "risk_employee_borrowing",
                        isEnable = editMode
                    )
                ),
                layout = OptionLayout.Row,
                showReason = contentResult?.risk_employee_borrowing == ValueType.YES.type,
                reason = contentResult?.risk_employee_borrowing_reason.stringOrEmpty(),
                reasonFilterRegex = getRegexC(),
                reasonHint = StringUtils.getString(R.string.problem_description),
                intervalOfOpt = Dimens.dpDefault,
                field = "risk_employee_borrowing",
            ),

            // 选"有"时需填写私兑数量及问题描述
            OptionItem(
                title = "有无员工私兑费用 ",
                index = 3,
                isEnable = editMode,
                list = listOf(
                    OptItem(
                        name = "有",
                        isSelected = contentResult?.risk_employee_exchange == ValueType.YES.type,
                        value = ValueType.YES.type.toString(),
                        field = "risk_employee_exchange",
                        isEnable = editMode
                    ),
                    OptItem(
                        name = "无",
                        isSelected = contentResult?.risk_employee_exchange == ValueType.NO.type,
                        value = ValueType.NO.type.toString(),
                        field = "risk_employee_exchange",
                        isEnable = editMode
                    )
                ),
                layout = OptionLayout.Row,
                reason = intToStringOrEmpty(contentResult?.risk_employee_exchange_num),
                reasonFilterRegex = getRegexG(),
                reasonKeyboardType = KeyboardType.Number,
                reasonHint = "请输入私兑费用罐/瓶数",
                showReason = contentResult?.risk_employee_exchange == ValueType.YES.type,
                intervalOfOpt = Dimens.dpDefault,
                field = "risk_employee_exchange",
                des = contentResult?.risk_employee_exchange_reason.stringOrEmpty(),
                desField = "risk_employee_exchange_reason",
                desFilterRegex = getRegexC(),
                desHint = StringUtils.getString(R.string.problem_description),
                showDes = contentResult?.risk_employee_exchange == ValueType.YES.type
            ),
            // 选"是"时需填写其他店铺ID
            OptionItem(
                title = "是否有一店多码存在",
                index = 4,
                isEnable = editMode,
                list = listOf(
                    OptItem(
                        name = "是，请写出其他ID",
                        isSelected = contentResult?.risk_shop_code == ValueType.YES.type,
                        value = ValueType.YES.type.toString(),
                        field = "risk_shop_code",
                        isEnable = editMode
                    ),
                    OptItem(
                        name = "无",
                        isSelected = contentResult?.risk_shop_code == ValueType.NO.type,
                        value = ValueType.NO.type.toString(),
                        field = "risk_shop_code",
                        isEnable = editMode
                    )
                ),
                layout = OptionLayout.Flow,
                reason = contentResult?.risk_shop_ids?.joinToString(","),
                reasonType = TerminalType.AdvancedType,
                reasonHint = "请输入店铺ID",
                showReason = contentResult?.risk_shop_code == ValueType.YES.type,
                intervalOfOpt = Dimens.dpDefault,
                field = "risk_shop_code",
            ),
        )
        // The fifth section is the risk block, and the sixth, built just after it, embeds the
        // store, display and order lists declared above. In the order list, only value 2 enables a
        // reason, but every option reads real_order_reason. In view mode that box shows only when
        // the reason is non-empty. The risk exchange question uses two inputs: reason holds the
        // count, via intToStringOrEmpty and a numeric keyboard, and des holds the description.
        // Both appear only on YES. For shop codes, risk_shop_ids is joined with commas, so ids
        // [12, 34] display as "12,34".
        add(
            TerminalVerification.RiskTerminalVerification(
                title = "风险信息",
                list = riskItems,
                isEnable = editMode
            )
        )
        // 实地检查结果初步判断
        add(
            TerminalVerification.DisplayTerminalVerification(
                title = "实地检查结果初步判断",
                list = listOf(
                    OptionItem(
                        title = "店铺真实性",
                        index = 0,
                        isEnable = editMode,
                        list = realShopItems,
                        layout = OptionLayout.Column,
                        intervalOfOpt = Dimens.dp17,
                        field = "real_shop",
                    ),
                    OptionItem(
                        title = "陈列执行情况",
                        index = 1,
                        isEnable = editMode,
                        list = displayExecutionItems,
                        layout = OptionLayout.Column,
                        intervalOfOpt = Dimens.dp17,
                        field = "real_display",
                    ),
                    OptionItem(
                        title = "订单真实性",
                        index = 2,
                        list = orderAuthenticityItems,
                        layout = OptionLayout.Column,
                        intervalOfOpt = Dimens.dp17,
                        menu = "查看订单",
                        field = "real_order",
                    ),
                    OptionItem(
                        title = "市场反馈",
                        isEmptyTitle = true,
                    ),
                    OptionItem(
                        title = "有无货流异常",
                        index = 3,
                        isEnable = editMode,
                        list = listOf(
                            OptItem(
                                name = "是",
                                isSelected = contentResult?.real_retail_inventory == ValueType.YES.type,
                                value = ValueType.YES.type.toString(),
                                field = "real_retail_inventory",
                                isEnable = editMode
                            ),
                            OptItem(
                                name = "无",
                                isSelected = contentResult?.real_retail_inventory == ValueType.NO.type,
                                value = ValueType.NO.type.toString(),
                                field = "real_retail_inventory",
                                isEnable = editMode
                            )
                        ),
                        layout = OptionLayout.Row,
                        showReason = contentResult?.real_retail_inventory == ValueType.YES.type,
                        reason = contentResult?.real_retail_inventory_reason.stringOrEmpty(),
                        reasonHint = StringUtils.getString(R.string.problem_description),
                        reasonFilterRegex = getRegexC(),
                        intervalOfTitle = Dimens.dp65,
                        intervalOfOpt = Dimens.dpDefault,
                        field = "real_retail_inventory",
                    ),
                    OptionItem(
                        title = "有无临期/过期产品",
                        index = 4,
                        isEnable = editMode,
                        list = listOf(
                            OptItem(
                                name = "是",
                                isSelected = contentResult?.real_retail_expired == ValueType.YES.type,
                                value = ValueType.YES.type.toString(),
                                field = "real_retail_expired",
                                isEnable = editMode
                            ),
                            OptItem(
                                name = "无",
                                isSelected = contentResult?.real_retail_expired == ValueType.NO.type,
                                value = ValueType.NO.type.toString(),
                                field = "real_retail_expired",
                                isEnable = editMode
                            )
                        ),
                        layout = OptionLayout.Row,
                        showReason = contentResult?.real_retail_expired == ValueType.YES.type,
                        reason = contentResult?.real_retail_expired_reason.stringOrEmpty(),
                        reasonHint = StringUtils.getString(R.string.problem_description),
                        reasonFilterRegex = getRegexC(),
                        intervalOfTitle = Dimens.dpDefault,
                        intervalOfOpt = Dimens.dpDefault,
                        field = "real_retail_expired",
                    )
                ),
                isEnable = editMode
            )
        )

    }

    // 物料与风险各必填项均已填写
    val allMaterialsFilled: Boolean =
        contentResult?.let { result ->
            result.material_delivery != null &&
                    result.material_layout != null &&
                    result.material_special != null &&
                    result.material_display != null &&
                    result.material_resources != null &&
                    result.material_exclusive != null &&
                    result.material_achieve_exclusive != null &&
                    result.risk_collection != null &&
                    result.risk_employee_collection != null &&
                    result.risk_employee_borrowing != null &&
                    result.risk_employee_exchange != null
        } ?: false
}
