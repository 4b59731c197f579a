/*
 * Builds a five-column fee receipt table in Compose from the Pro's dis_list and passes the flat
 * cell list to feeReceiptTableLayout, five cells per row. If the first entry reports isMerge, one
 * prize name and count cover all rows through rowSpan. Otherwise each entry gets its own five
 * cells.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import androidx.compose.runtime.Composable

import app.kpi.feereceipt.Cell
import feereceipt.feeReceiptTableLayout
import app.util.CommonUtils.intOrDefault
import app.util.nullToDefaultInt

import com.valtaza.agent.R
import com.valtaza.agent.api.data.Pro

class FeeReceiptTableLambda(private val pro: Pro) {
    @Composable
    operator fun invoke() {
        val dis_list = pro.dis_list.orEmpty()
        val el = dis_list.firstOrNull()
        // Only the first entry decides whether rows merge. A null or empty dis_list takes the
        // per-entry branch and yields no cells.
        val rows = if (el?.isMerge() == true) {
            val rowCount = intOrDefault(dis_list.size, 1)
            val cells = mutableListOf<Cell>()
            for (index in 0 until rowCount) {
                // In merged mode every row shows the first non-empty dis_name, not its own entry's
                // name.
                val disName = dis_list.firstOrNull { it.dis_name.isNullOrEmpty().not() }?.dis_name ?: ""
                val goodsName = dis_list[index].goods_list.orEmpty().joinToString("\n", transform = DisGoodsNameFormatter.instance)
                val typeAndLabel = "${dis_list[index].type_name}${dis_list[index].dis_label.orEmpty()}"
                // Prize name and count come from the first entry only, because they are rendered
                // once for the whole merged block.
                val prizeName = dis_list.firstOrNull()?.award_goods?.name ?: ""
                val prizeCount =
                        dis_list.firstOrNull()?.awarded_num.nullToDefaultInt().toString()
                cells += Cell(disName, color = R.color.black_333333)
                cells += Cell(goodsName, color = R.color.black_333333)
                cells += Cell(typeAndLabel)
                // 合并单元格的话，后面的单元格需要放置占位 Cell
                if (index == 0) {
                    cells += Cell(prizeName, rowSpan = rowCount, color = R.color.black_333333)
                    cells += Cell(prizeCount, rowSpan = rowCount, color = R.color.red_E6252A)
                } else {
                    cells += Cell(skip = true)
                    cells += Cell(skip = true)
                }
            }
            cells.toList()
        } else {
            // Each entry becomes one row built only from its own fields. The type-and-label cell
            // keeps Cell's default color.
            dis_list.flatMap {
                val disName = it.dis_name ?: ""
                val goodsName = it.goods_list.orEmpty().joinToString("\n", transform = DisGoodsNameJoiner.instance)
                val typeAndLabel = "${it.type_name}${it.dis_label.orEmpty()}"
                val prizeName = it.award_goods?.name ?: ""
                val prizeCount = it.awarded_num.nullToDefaultInt().toString()
                listOf(
                        Cell(disName, color = R.color.black_333333),
                        Cell(goodsName, color = R.color.black_333333),
                        Cell(typeAndLabel),
                        Cell(prizeName, color = R.color.black_333333),
                        Cell(prizeCount, color = R.color.red_E6252A)
                )
            }
        }

        // 下列各列占比分配
        feeReceiptTableLayout(
                cells = rows,
                weights = listOf(1f, 1.2f, 1f, 1f, 1f),
                columns = 5,
        )
    }

}
