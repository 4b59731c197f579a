/*
 * Turns the purchase entries of one Pro into a six-column grid of Cells, and below it adds
 * editable lists for entries whose zm_new_awarded_num is positive. The invoke method builds the
 * cells for each entry by choosing one of five layouts. The choice depends on award_list,
 * goods_list and isMultipleProducts. It joins all the cells into one list and passes it to
 * feeReceiptTableLayout. A second pass walks pur_list again with the same indices and renders one
 * manualCountItem per zm_new element. Each item reports edits to the FeeReceiptPresenter through
 * PurNumChangeListener, addressed by the constructor's rowIndex plus the entry and element
 * positions, and is checked by an AwardedNumValidator.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

import app.kpi.feereceipt.Cell
import app.kpi.feereceipt.FeeReceiptPresenter
import feereceipt.feeReceiptTableLayout
import feereceipt.manualCountItem
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import app.util.CommonUtils.intOrDefault
import app.util.intToStringDefault
import app.util.CommonUtils.nullToDefaultInt
import app.util.CommonUtils.stringOrDefault

import com.valtaza.agent.api.data.Pro

import modifier.paddingTop
import com.valtaza.agent.R

/**
 * 渲染 Pro 的 pur_list：
 *  - 商品、数量与奖励的表格（每行 6 列，颜色为资源 id）
 *  - zm_new_awarded_num > 0 时的 zm_new 列表
 */
class PurItemContent(
    private val pro: Pro,
    private val viewModel: FeeReceiptPresenter,
    private val rowIndex: Int
) {
    /**
     * Composes the table first and the secondary lists after it, so they appear in that order in
     * the enclosing layout. A null pur_list gives the table an empty cell list and renders no
     * secondary lists.
     */
    @Composable
    operator fun invoke() {
        // Each entry maps to a flat list whose length is a multiple of six, one Cell per column
        // per grid row. The final flatten relies on that, so each entry starts at the first
        // column.
        val rows = pro.pur_list.orEmpty().map { pur ->
            val purName = pur.pur_name ?: ""
            val goodsList = pur.goods_list ?: emptyList()

            // Branch order matters. A non-empty award_list wins even when goods_list is also
            // filled. goods_list is used only when award_list is null or empty, and mit_list only
            // when both are empty.
            val row = when {
                !pur.award_list.isNullOrEmpty() -> {
                    // One goods block beside a list of awards. The name, the joined goods names,
                    // and the need and completed counts are written once, each with a rowSpan over
                    // all award rows. Each award then gets its own row.
                    if (pur.isMultipleProducts) {
                        val goodsName = goodsList.joinToString("\n") { it.name ?: "" }
                        val needNum = intToStringDefault(pur.need_num)
                        val completedNum = intToStringDefault(pur.completed_num)
                        val awardList = pur.award_list ?: emptyList()
                        val awardNames = awardList.map { stringOrDefault(it.name) }
                        val awardNums = awardList.map { intToStringDefault(it.awarded_num) }
                        // Both lists are mapped from awardList, so maxRows equals the number of
                        // awards. With 3 awards, the entry fills 3 grid rows, which is 18 cells.
                        val maxRows = maxOf(awardNames.size, awardNums.size)

                        List(maxRows) {
                            // Only the first grid row carries the four spanning cells. The
                            // getOrNull calls below fall back to an empty string past the end of
                            // either award list.
                            if (it == 0) {
                                listOf(
                                    Cell(
                                        value = purName,
                                        color = R.color.color_666666,
                                        rowSpan = maxRows
                                    ),
                                    Cell(
                                        value = goodsName,
                                        color = R.color.color_666666,
                                        rowSpan = maxRows
                                    ),
                                    Cell(
                                        value = needNum,
                                        rowSpan = maxRows
                                    ),
                                    Cell(
                                        value = completedNum,
                                        color = R.color.color_f27d23,
                                        rowSpan = maxRows
                                    )
                                )
                            } else {
                                // Later rows put four skip cells in the columns covered by the
                                // spanning cells. Each row still holds six cells, so the award
                                // pair stays in columns five and six.
                                List(4) { Cell(skip = true) }
                            } + Cell(
                                value = awardNames.getOrNull(it) ?: "",
                                color = R.color.color_666666,
                            ) + Cell(
                                value = awardNums.getOrNull(it) ?: "",
                                color = R.color.color_f27d23,
                            )
                        }.flatten()
                    } else {
                        // The goods values here come from each goods item's own num and
                        // completed_num. The multiple-products layout uses the entry-level
                        // need_num and completed_num instead. The purchase name is repeated in
                        // every row rather than spanned.
                        val goodsNames = goodsList.map { it.name ?: "" }
                        val number = intOrDefault(goodsList.size, 1)
                        val needNums = goodsList.map { nullToDefaultInt(it.num).toString() }
                        val completedNums =
                            goodsList.map { nullToDefaultInt(it.completed_num).toString() }
                        val awardList = pur.award_list ?: emptyList()
                        val awardNames = awardList.map { stringOrDefault(it.name) }
                        val awardNums = awardList.map { intToStringDefault(it.awarded_num) }
                        val maxRows = maxOf(awardNames.size, awardNums.size)

                        // There is one grid row per goods entry or per award, whichever is more.
                        // Each row carries its own goods, need and completed counts and its own
                        // award, with empty cells where one list runs out.
                        List(maxOf(number, maxRows)) {
                            listOf(
                                Cell(
                                    value = purName,
                                    color = R.color.color_666666,
                                ),
                                Cell(
                                    value = goodsNames.getOrNull(it) ?: "",
                                    color = R.color.color_666666,
                                ),
                                Cell(value = needNums.getOrNull(it) ?: ""),
                                Cell(
                                    value = completedNums.getOrNull(it) ?: "",
                                    color = R.color.color_f27d23,
                                ),
                                Cell(
                                    value = awardNames.getOrNull(it) ?: "",
                                    color = R.color.color_666666,
                                ),
                                Cell(
                                    value = awardNums.getOrNull(it) ?: "",
                                    color = R.color.color_f27d23,
                                )
                            )
                        }.flatten()
                    }
                }

                // Reached only when award_list is null or empty and goods_list has at least one
                // item.
                goodsList.isNotEmpty() -> {
                    // award_list 为空：奖励取自 award_goods
                    if (pur.isMultipleProducts) {
                        val goodsName =
                            goodsList.joinToString("\n") { it.name ?: "" }
                        val needNum = intToStringDefault(pur.need_num)
                        val completedNum = intToStringDefault(pur.completed_num)
                        val awardName = stringOrDefault(pur.award_goods?.name)
                        val awardNum = intToStringDefault(pur.awarded_num)
                        // A single six-cell row with no row spans. All goods names share one
                        // newline-joined cell, and the award pairs award_goods with the
                        // entry-level awarded_num.
                        listOf(
                            Cell(value = purName, color = R.color.color_666666),
                            Cell(value = goodsName, color = R.color.color_666666),
                            Cell(value = needNum),
                            Cell(
                                value = completedNum,
                                color = R.color.color_f27d23,
                            ),
                            Cell(value = awardName, color = R.color.color_666666),
                            Cell(value = awardNum, color = R.color.color_f27d23),
                        )
                    } else {
                        // The goods columns again come per item from num and completed_num. A null
                        // count goes through nullToDefaultInt before being turned into text.
                        val goodsNames = goodsList.map { it.name ?: "" }
                        val number = intOrDefault(goodsList.size, 1)
                        val needNums = goodsList.map { nullToDefaultInt(it.num).toString() }
                        val completedNums =
                            goodsList.map { nullToDefaultInt(it.completed_num).toString() }
                        // Both award lists repeat the same award_goods name and awarded_num,
                        // number times. So maxRows equals number, and only index 0 of each list is
                        // ever displayed.
                        val awardNames =
                            List(number) { pur.award_goods?.name ?: "" }
                        val awardNums =
                            List(number) { nullToDefaultInt(pur.awarded_num).toString() }
                        val maxRows = maxOf(awardNames.size, awardNums.size)

                        // One grid row per index up to number. The purchase name repeats on every
                        // row, while the award pair is written once and spans all of them. With
                        // two goods items, row 0 gets the award cells with rowSpan 2 and row 1
                        // gets two skip cells.
                        List(number) {
                            listOf(
                                Cell(
                                    value = purName,
                                    color = R.color.color_666666,
                                ),
                                Cell(
                                    value = goodsNames[it],
                                    color = R.color.color_666666,
                                ),
                                Cell(value = needNums[it]),
                                Cell(
                                    value = completedNums[it],
                                    color = R.color.color_f27d23,
                                ),
                            ) + if (it == 0) {
                                listOf(
                                    Cell(
                                        value = awardNames[it],
                                        rowSpan = maxRows,
                                        color = R.color.color_666666,
                                    ),
                                    Cell(
                                        value = awardNums[it],
                                        rowSpan = maxRows,
                                        color = R.color.color_f27d23,
                                    )
                                )
                            } else {
                                // Skip cells fill columns five and six under the spanning award
                                // cells, keeping the row at six cells.
                                List(2) { Cell(skip = true) }
                            }
                        }.flatten()
                    }
                }

                else -> {
                    // goods_list 为空：商品与奖励取自 mit_list
                    val mitList = pur.mit_list ?: emptyList()
                    // The goods names of each mit entry are joined by newlines, and those blocks
                    // are joined by newlines again, so all names stack in one cell. A mit entry
                    // with a null goods_list adds an empty line.
                    val goodsName = mitList.map {
                        it.goods_list?.joinToString("\n") { goodsInfo ->
                            goodsInfo.name ?: ""
                        } ?: ""
                    }.joinToString("\n")
                    val needNum = intToStringDefault(pur.need_num)
                    val completedNum = intToStringDefault(pur.completed_num)
                    // Only the award_goods name of the first mit entry is shown. When mit_list is
                    // empty or award_goods is missing, null is passed to stringOrDefault.
                    val awardName = stringOrDefault(mitList.firstOrNull()?.award_goods?.name)
                    val awardNum = intToStringDefault(pur.awarded_num)
                    listOf(
                        Cell(value = purName, color = R.color.color_666666),
                        Cell(value = goodsName, color = R.color.color_666666),
                        Cell(value = needNum),
                        Cell(
                            value = completedNum,
                            color = R.color.color_f27d23,
                        ),
                        Cell(value = awardName, color = R.color.color_666666),
                        Cell(value = awardNum, color = R.color.color_f27d23),
                    )
                }
            }
            row
        }
        // columns = 6 must match the six cells per grid row built above, because the rowSpan and
        // skip cells assume that width.
        feeReceiptTableLayout(cells = rows.flatten(), columns = 6)

        // === 二级列表：pur_list 下 zm_new ===
        // zm_new_awarded_num > 0 时显示二级编辑列表
        if (pro.pur_list.orEmpty().isNotEmpty()) {
            // purIndex is the entry's position in the full pur_list, counting entries skipped by
            // the check below. So it follows the same order as the table rows, and the presenter
            // receives it to locate the entry.
            pro.pur_list.orEmpty().forEachIndexed { purIndex, pur ->
                if (nullToDefaultInt(pur.zm_new_awarded_num) > 0) {
                    // 小标题
                    val title = stringOrDefault(pur.zm_new_name)
                    // 列表项：每个 ZmSku 一个 manualCountItem
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .paddingTop(Dimens.instance.dp15),
                        verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp15),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Title row: the zm_new_name label, then the awarded count in bold at a
                        // larger size, then the unit suffix in normal weight at the label's size.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp3),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text = title,
                                style = TextStyle(
                                    color = ColorPalette.instance.argb4278190104,
                                    fontSize = TextSizes.instance.sp12,
                                    fontWeight = FontWeight.Normal,
                                )
                            )
                            Text(
                                text = buildAnnotatedString {
                                    withStyle(
                                        SpanStyle(
                                            color = ColorPalette.instance.argb4278190104,
                                            fontSize = TextSizes.instance.sp14,
                                            fontWeight = FontWeight.Bold,
                                        )
                                    ) {
                                        // The bold count uses the same zm_new_awarded_num that
                                        // decided whether this section is shown at all.
                                        append(intToStringDefault(pur.zm_new_awarded_num))
                                    }
                                    withStyle(
                                        style = SpanStyle(
                                            color = ColorPalette.instance.argb4278190104,
                                            fontSize = TextSizes.instance.sp12,
                                            fontWeight = FontWeight.Normal,
                                        )
                                    ) {
                                        append("罐")
                                    }
                                }
                            )
                        }
                        // Rounded, tinted box that holds one editor per zm_new element, with fixed
                        // spacing between them.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(ShapeTheme.shape10)
                                .background(ColorPalette.instance.argb4294965488)
                                .padding(
                                    horizontal = Dimens.instance.dp20, vertical = Dimens.instance.dp15
                                ),
                            verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp20),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // A null zm_new renders an empty box. Each editor reports changes
                            // through a PurNumChangeListener addressed by the constructor's
                            // rowIndex, the entry's purIndex and the element's index. Each editor
                            // also gets its own AwardedNumValidator built from the same entry.
                            pur.zm_new?.forEachIndexed { index: Int, award ->
                                manualCountItem(
                                    modifier = Modifier.fillMaxWidth(),
                                    award = award,
                                    gradientModify = 0.7f,
                                    onNumChange = PurNumChangeListener(
                                        viewModel,
                                        rowIndex,
                                        purIndex,
                                        index
                                    ),
                                    listener = AwardedNumValidator(pur)
                                )
                            }
                        }
                    }
                }
            }
        }

    }
}
