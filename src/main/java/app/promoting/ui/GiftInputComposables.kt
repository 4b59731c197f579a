/*
 * Builds the editable gift table for a promotion screen, plus helpers that turn gift records into
 * editable rows, validate those rows and convert them for saving. giftTable draws a title, a
 * header row and one giftRow per draft, and sends each edit back with the row index, so the caller
 * owns the list and must pass in updated drafts. Each data cell is a giftInput whose transform
 * lambda rejects a keystroke that breaks a field rule by returning the draft's current value.
 * findGiftError must return null before buildSaveGifts is called, because buildSaveGifts calls
 * toInt on the numbers and throws on a partly filled row.
 */
package app.promoting.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.SomeonePromotingGift
import com.valtaza.agent.modules.SomeonePromotingSaveGift
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import appeal.ui.BasicTextFieldPlaceholder
import modifier.clickNoEffect
import modifier.paddingVertical

/**
 * 送礼输入框基础组件
 * 统一样式的可编辑文本输入框，用于礼物列表中的各个输入字段
 *
 * @param value 初始值
 * @param enabled 是否可编辑
 * @param hint 提示文本
 * @param keyboardType 键盘类型
 * @param onValueChange 值变化回调
 * @param transform 输入转换函数（可用于过滤/校验）
 * @param modifier 修饰符
 */
@Composable
internal fun giftInput(
    value: String,
    enabled: Boolean,
    hint: String,
    keyboardType: KeyboardType,
    onValueChange: (String) -> Unit,
    transform: (String) -> String = { it },
    modifier: Modifier,
) {
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .padding(horizontal = Dimens.inputMarginHorizontal, vertical = Dimens.inputMarginVertical)
            .clip(shape = RoundedCornerShape(Dimens.inputCornerRadius))
            .border(
                width = Dimens.dp0_5,
                color = ColorPalette.inputBorder,
                shape = RoundedCornerShape(Dimens.inputCornerRadius)
            )
            .padding(horizontal = Dimens.inputPaddingHorizontal, vertical = Dimens.inputCornerRadius)
    ) {
        // The local text is keyed on value, so it resets whenever the parent passes a new value.
        // The transformed string is both shown and reported, so a rejected edit (transform
        // returning the old value) leaves the field and the caller's data unchanged.
        var text by remember(value) { mutableStateOf(value) }
        BasicTextFieldPlaceholder(
            value = text,
            onValueChange = {
                val transformed = transform(it)
                text = transformed
                onValueChange(transformed)
            },
            enabled = enabled,
            textStyle = TextStyle(
                color = ColorPalette.textPrimary,
                fontSize = TextSizes.sp10,
                textAlign = TextAlign.Center,
            ),
            placeholder = {
                Text(
                    hint,
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = ColorPalette.textHint,
                        fontSize = TextSizes.sp10,
                        textAlign = TextAlign.Center,
                    ),
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
            },
            keyboardOptions = KeyboardOptions.Default.copy(
                keyboardType = keyboardType,
                imeAction = ImeAction.Next,
            ),
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            maxLines = 1
        )
    }
}

/**
 * 单行礼物输入项
 * 显示一行礼物信息，包括名称、前奖、后奖和操作按钮
 *
 * @param draft 礼物编辑行数据
 * @param readOnly 是否只读
 * @param canDelete 是否可删除（至少保留一行）
 * @param existingNames 所有行的礼物名称，用于重复校验
 * @param isHeader 是否为表头
 * @param onNameChange 名称变化回调
 * @param onBeforeChange 前奖变化回调
 * @param onAfterChange 后奖变化回调
 * @param onDelete 删除回调
 */
@Composable
private fun giftRow(
    draft: SomeonePromotingGiftDraft,
    readOnly: Boolean,
    canDelete: Boolean,
    existingNames: List<String>,
    isHeader: Boolean = false,
    onNameChange: (String) -> Unit,
    onBeforeChange: (String) -> Unit,
    onAfterChange: (String) -> Unit,
    onDelete: () -> Unit,
) {
    // 表头/单元格统一文字样式
    val baseStyle = TextStyle(
        color = if (isHeader) ColorPalette.textHint else ColorPalette.textPrimary,
        fontSize = if (isHeader) TextSizes.sp10 else TextSizes.sp9,
        textAlign = TextAlign.Center
    )

    // 使用 Row 容器，每列占不同的权重比例
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The header and data branches use the same column weights (1.4, 0.875, 0.875, 0.8, 0.45),
        // so the titles line up over the cells. In the data branch, the front field keeps at most
        // 3 digits and is compared with the back value only once it has 3 digits. With back at 50,
        // typing "1" on the way to "120" is therefore never blocked; a shorter front below back is
        // left for findGiftError to catch.
        if (isHeader) {
            // 表头：显示列标题文字（静态展示，无交互）
            Text(
                stringResource(R.string.someone_promoting_gift_name_label),
                modifier = Modifier
                    .weight(1.4f)
                    .paddingVertical(Dimens.headerCellPaddingVertical),
                style = baseStyle
            )
            Text(
                stringResource(R.string.someone_promoting_gift_front_label),
                modifier = Modifier
                    .weight(0.875f)
                    .paddingVertical(Dimens.headerCellPaddingVertical),
                style = baseStyle
            )
            Text(
                stringResource(R.string.someone_promoting_gift_back_label),
                modifier = Modifier
                    .weight(0.875f)
                    .paddingVertical(Dimens.headerCellPaddingVertical),
                style = baseStyle
            )
            Text(
                stringResource(R.string.someone_promoting_gift_remaining_label),
                modifier = Modifier
                    .weight(0.8f)
                    .paddingVertical(Dimens.headerCellPaddingVertical),
                style = baseStyle
            )
            // An empty title keeps the width of the delete-icon column, so the header stays
            // aligned with the rows.
            Text(
                "",
                modifier = Modifier
                    .weight(0.45f)
                    .paddingVertical(Dimens.headerCellPaddingVertical),
                style = baseStyle
            )
        } else {
            // 数据行：显示可编辑的输入框和操作按钮
            // 名称输入框
            giftInput(
                hint = stringResource(R.string.someone_promoting_gift_name_hint),
                value = draft.giftName,
                keyboardType = KeyboardType.Text,
                enabled = !readOnly,
                transform = { 
                    // 校验：最多10个字符、不允许与其他行重复
                    val trimmed = it.take(10)
                    val trimmedValue = trimmed.trim()
                    val currentValue = draft.giftName.trim()
                    val duplicates = existingNames.count { name -> name.trim() == trimmedValue }
                    val hasDuplicate = trimmedValue.isNotEmpty() && 
                        duplicates > if (currentValue == trimmedValue) 1 else 0
                    if (hasDuplicate) draft.giftName else trimmed
                },
                onValueChange = onNameChange,
                modifier = Modifier
                    .weight(1.4f)
                    .paddingVertical(Dimens.cellPaddingVertical)
            )
            // 前奖输入框（纯数字、最多3位、不能小于后奖）
            giftInput(
                hint = stringResource(R.string.someone_promoting_gift_front_label),
                value = draft.beforeNum,
                keyboardType = KeyboardType.Number,
                enabled = !readOnly,
                transform = { raw ->
                    // 过滤非数字
                    val digits = raw.filter { ch -> ch.isDigit() }
                    val afterValue = draft.afterNum.toIntOrNull()
                    // 校验：最多3位数、满3位时不能小于后奖（保存时另行校验）
                    val valid = digits.length <= 3 && (afterValue == null || digits.length < 3 ||
                            (digits.toIntOrNull()?.let { it >= afterValue } ?: true))
                    if (valid) digits else draft.beforeNum
                },
                onValueChange = onBeforeChange,
                modifier = Modifier
                    .weight(0.875f)
                    .paddingVertical(Dimens.cellPaddingVertical)
            )
            // 后奖输入框（纯数字、最多3位、不允许大于前奖）
            giftInput(
                hint = stringResource(R.string.someone_promoting_gift_back_label),
                value = draft.afterNum,
                keyboardType = KeyboardType.Number,
                enabled = !readOnly,
                transform = { raw ->
                    // 过滤非数字
                    val digits = raw.filter { ch -> ch.isDigit() }
                    val beforeValue = draft.beforeNum.toIntOrNull()
                    // 校验：最多3位数、不能大于前奖
                    val valid = digits.length <= 3 && (beforeValue == null ||
                            (digits.toIntOrNull()?.let { it <= beforeValue } ?: true))
                    if (beforeValue != null && digits.toIntOrNull() != null && digits.toInt() > beforeValue) {
                        // The toast fires only when the parsed digits exceed the front value,
                        // which is exactly the case where valid is false. Example: with front "50"
                        // and back "6", typing "60" shows the toast and the field keeps "6". A
                        // value longer than 3 digits that does not exceed front is rejected
                        // without a toast.
                        ToastUtils.showShort(R.string.someone_promoting_gift_data_invalid)
                    }
                    if (valid) digits else draft.afterNum
                },
                onValueChange = onAfterChange,
                modifier = Modifier
                    .weight(0.875f)
                    .paddingVertical(Dimens.cellPaddingVertical)
            )
            // 剩余数量（只读显示）
            Text(
                formatRemaining(draft),
                style = baseStyle,
                modifier = Modifier
                    .weight(0.8f)
                    .paddingVertical(Dimens.cellPaddingVertical)
            )
            // 删除按钮（可删除时显示）
            Image(
                painterResource(R.mipmap.promoting_openstate_red_on),
                contentDescription = "",
                modifier = Modifier
                    .weight(0.45f)
                    .clickNoEffect(enabled = canDelete, onClick = onDelete)
                    .alpha(if (canDelete) 1f else 0f)
                    .paddingVertical(Dimens.cellPaddingVertical)
            )
        }
    }
}

/**
 * 底部提交按钮
 * 显示确认按钮，点击时调用 onClick
 *
 * @param onClick 点击回调
 */
@Composable
internal fun submitButton(
    onClick: () -> Unit,
) {
    // 底部固定栏
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .fillMaxWidth()
            .background(color = ColorPalette.white)
            .padding(horizontal = Dimens.barPaddingHorizontal, vertical = Dimens.sectionPaddingVertical)
    ) {
        val textResId = R.string.myPeople_confirm
        // Clipping before the background gives the pill-shaped primary fill. The padding comes
        // after clickNoEffect, so the padded area is inside the tap target.
        Text(
            stringResource(textResId),
            style = TextStyle(color = ColorPalette.white, fontSize = TextSizes.sp18, textAlign = TextAlign.Center),
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape = CircleShape)
                .background(color = ColorPalette.primary)
                .clickNoEffect(onClick = onClick)
                .padding(vertical = Dimens.buttonPaddingVertical)
        )
    }
}

/**
 * Draws the gift list card: a title bar, a header row and one editable row per draft, with
 * dividers between them. The callbacks receive the row index and the new text, and the caller is
 * expected to update its list so that the new drafts flow back in as rows.
 */
@Composable
internal fun giftTable(
    rows: List<SomeonePromotingGiftDraft>,
    readOnly: Boolean,
    onNameChange: (Int, String) -> Unit,
    onBeforeChange: (Int, String) -> Unit,
    onAfterChange: (Int, String) -> Unit,
    onDelete: (Int) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape = ShapeTheme.shape3)
            .background(color = ColorPalette.white)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .paddingVertical(Dimens.sectionPaddingVertical)
        ) {
            Image(
                painterResource(R.mipmap.promoting_bg_cloumn_orange_gift),
                contentDescription = ""
            )
            Text(
                stringResource(id = R.string.someone_promoting_gift_list_title),
                style = TextStyle(
                    color = ColorPalette.textPrimary,
                    fontSize = TextSizes.sp16,
                    fontWeight = FontWeight.Normal,
                )
            )
        }
        Divider(
            color = ColorPalette.divider,
            thickness = Dimens.dp0_5
        )

        // The header uses an empty draft and no-op callbacks because the isHeader branch of
        // giftRow reads neither.
        giftRow(
            draft = SomeonePromotingGiftDraft(),
            existingNames = emptyList(),
            readOnly = true,
            canDelete = false,
            isHeader = true,
            onNameChange = { },
            onBeforeChange = { },
            onAfterChange = { },
            onDelete = { },
        )
        Divider(
            color = ColorPalette.divider,
            thickness = Dimens.dp0_5
        )

        // 提取所有现有礼物名称，用于重复校验
        val existingNames = rows.map { it.giftName }
        
        // Deleting is disabled in read-only mode and when only one row is left, so the table never
        // loses its last row. A disabled icon is made fully transparent and unclickable but still
        // takes up its column.
        rows.forEachIndexed { index, row ->
            val canDelete = !readOnly && rows.size > 1
            // existingNames includes this row's own name, so the name transform treats a match
            // with the draft's current trimmed name as a duplicate only if it appears more than
            // once. Example: with names [A, B], changing row B to "A" finds 1 match while the
            // current value is "B", so the limit is 0, the edit is rejected and the row keeps "B".
            // Input is also cut to 10 characters.
            giftRow(
                draft = row,
                existingNames = existingNames,
                readOnly = readOnly,
                canDelete = canDelete,
                isHeader = false,
                onNameChange = { onNameChange(index, it) },
                onBeforeChange = { onBeforeChange(index, it) },
                onAfterChange = { onAfterChange(index, it) },
                onDelete = { onDelete(index) },
            )
            // Dividers go only between data rows, not after the last one.
            if (index < rows.lastIndex) {
                Divider(
                    color = ColorPalette.divider,
                    thickness = Dimens.dp0_5
                )
            }
        }
    }
}

/**
 * Drops rows where all three fields are blank, trims the name and parses both numbers. toInt
 * throws on a blank or non-numeric value, for example a row ("Pen", "", ""). Only call this after
 * findGiftError has returned null, since that check rejects exactly such rows.
 */
internal fun buildSaveGifts(gifts: List<SomeonePromotingGiftDraft>): List<SomeonePromotingSaveGift> =
    gifts.filter {
        it.giftName.isNotBlank() || it.beforeNum.isNotBlank() || it.afterNum.isNotBlank()
    }.map {
        SomeonePromotingSaveGift(
            gift_name = it.giftName.trim(),
            before_num = it.beforeNum.toInt(),
            after_num = it.afterNum.toInt(),
        )
    }

/**
 * Shows front minus back when both values parse, for example 120 and 50 give "70". Otherwise it
 * falls back to the stored giveNum, or to the hyphen string when giveNum is null.
 */
private fun formatRemaining(row: SomeonePromotingGiftDraft): String {
    val before = row.beforeNum.toIntOrNull()
    val after = row.afterNum.toIntOrNull()
    return if (before != null && after != null) {
        (before - after).toString()
    } else {
        // A null giveNum becomes an empty string, and ifEmpty then swaps in the hyphen.
        row.giveNum?.toString().orEmpty().ifEmpty { com.blankj.utilcode.util.StringUtils.getString(R.string.hyphen) }
    }
}

/**
 * Null fields become empty strings, so the matching inputs show their hints. giveNum is carried
 * over unchanged for formatRemaining to fall back on.
 */
internal fun mapGiftToRow(
    gift: SomeonePromotingGift,
): SomeonePromotingGiftDraft {
    return SomeonePromotingGiftDraft(
        giftName = gift.gift_name.orEmpty(),
        beforeNum = gift.before_num?.toString().orEmpty(),
        afterNum = gift.after_num?.toString().orEmpty(),
        giveNum = gift.give_num,
    )
}

/**
 * Walks the rows in order and returns the message for the first broken rule, using 1-based row
 * numbers, or null when every non-blank row passes. The checks run in this order: name present,
 * name length, duplicate name, front parses, back parses, both within 0..999, and back not above
 * front.
 */
internal fun findGiftError(
    gifts: List<SomeonePromotingGiftDraft>,
): String? {
    // Holds trimmed names; add returns false for a name already seen, which marks the duplicate.
    val used = linkedSetOf<String>()
    gifts.forEachIndexed { index, gift ->
        val row = index + 1
        val isBlankRow = gift.giftName.isBlank() &&
                gift.beforeNum.isBlank() &&
                gift.afterNum.isBlank()
        // Fully blank rows are skipped, matching the filter in buildSaveGifts.
        if (isBlankRow) return@forEachIndexed
        if (gift.giftName.isBlank()) {
            return com.blankj.utilcode.util.StringUtils.getString(R.string.someone_promoting_gift_name_required, row)
        }
        // Length is checked on the untrimmed name, while the duplicate check uses the trimmed
        // name.
        if (gift.giftName.length > 10) {
            return com.blankj.utilcode.util.StringUtils.getString(R.string.someone_promoting_gift_name_too_long, row, 10)
        }
        if (!used.add(gift.giftName.trim())) {
            return com.blankj.utilcode.util.StringUtils.getString(R.string.someone_promoting_gift_name_duplicate)
        }
        // toIntOrNull gives null for blank, non-numeric or overflowing text, so each of these
        // reports the field as required.
        val beforeNum = gift.beforeNum.toIntOrNull() ?: return com.blankj.utilcode.util.StringUtils.getString(R.string.someone_promoting_gift_before_required, row)
        val afterNum = gift.afterNum.toIntOrNull() ?: return com.blankj.utilcode.util.StringUtils.getString(R.string.someone_promoting_gift_after_required, row)
        // Loaded values are not limited to digits, so a negative number like "-5" parses here and
        // is caught by this range check.
        if (beforeNum !in 0..999 || afterNum !in 0..999) {
            return com.blankj.utilcode.util.StringUtils.getString(R.string.someone_promoting_gift_number_range, row, 999)
        }
        // Equal values pass; only a back value strictly above the front value is an error.
        if (afterNum > beforeNum) {
            return com.blankj.utilcode.util.StringUtils.getString(R.string.someone_promoting_gift_after_gt_before, row)
        }
    }
    // Null tells the caller that buildSaveGifts can run without a parse failure.
    return null
}
