/*
 * Turns the visit's photography noodle lists into table rows for a store-situation screen, once
 * for the regular list and once for the CV list. The constructor stores the raw lists and flags.
 * The class body then calls buildDisplayItems, which splits each noodle's spu_list into a main
 * table and a stacked-box table, adds rows for codes from noodleCodes, sorts by that list's order
 * and inserts header rows. Styles and codes are declared above the two item lists because body
 * properties initialize top to bottom.
 */
package overseer

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import app.mvi.ScreenState
import app.theme.ColorPalette
import app.theme.TextSizes
import app.util.formatIntOrEmpty
import app.util.formatIntOrZero
import app.util.CommonUtils.intOrDefault
import app.util.CommonUtils.intToStringOr
import app.util.CommonUtils.productNameOf
import app.util.trimOrEmpty
import app.visit2.DisplayItem
import app.visit2.missingSkuRow
import app.visit2.missingStackedSkuRow
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.mileMex.SnakeModel
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles

/**
 * Screen state whose derived row lists live in the class body, so every copy() rebuilds them from
 * the new lists and editStatus; those body properties take no part in equals or hashCode.
 */
data class OverseerStoreSituationState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,

    val auditID: Int = -1,
    val bUID: Int = -1,

    val lat: String = "",
    val lng: String = "",

    val catHis: Boolean = false,
    val catSalespersonRecordRecord: Int = 1,

    val layoutPhotographyList: List<VisitItem> = emptyList(),
    val layoutPhotographyNoodlesList: List<VisitNoodles> = emptyList(),

    val vivify: VisitNoodles? = null,

    val editStatus: Boolean = false,

    // layout_photography cv
    val layoutPhotographyCVList: List<VisitItem> = emptyList(),
    val layoutPhotographyNoodlesCVList: List<VisitNoodles> = emptyList(),

    val coVivify: VisitNoodles? = null
) : ScreenState {

    /**
     * Fixed title; being a body property, it is not a constructor field and is the same on every
     * copy.
     */
    val sectionTitle: String = "通路店情拍照"

    val enabled: Boolean = true

    val labelStyle = TextStyle(
        ColorPalette.labelTextColor,
        fontSize = TextSizes.labelTextSize,
        textAlign = TextAlign.Center
    )
    val headerStyle = TextStyle(
        ColorPalette.headerTextColor,
        fontSize = TextSizes.headerTextSize,
        textAlign = TextAlign.Center
    )
    /**
     * This order sets row order: a row whose name cell equals productNameOf("ND2-1") gets sort key
     * 2. It must stay above photographyItems, otherwise buildDisplayItems would read it while
     * still null during construction.
     */
    private val noodleCodes = listOf("ND1-1", "ND1-2", "ND2-1", "ND2-3", "ND2-11", "ND2-7", "ND2-9", "ND2-2")

    // layout_photography
    val photographyItems: List<DisplayItem> = buildDisplayItems(
        layoutPhotographyNoodlesList,
        { num -> num.formatIntOrZero().toString() },
        { row -> row.formatIntOrZero().toString() }
    )

    // layout_photography_cv
    val photographyCVItems: List<DisplayItem> = buildDisplayItems(
        layoutPhotographyNoodlesCVList,
        { num -> num.formatIntOrEmpty() },
        { row -> row.formatIntOrEmpty() }
    )

    // lat 或 lng 为空
    fun hasBlankLatLng(): Boolean =
        lat.trimOrEmpty().isEmpty() || lng.trimOrEmpty().isEmpty()

    /**
     * Builds one DisplayItem per noodle; formatNum and formatRow only shape the num and row_num
     * cells of the main table.
     */
    private fun buildDisplayItems(
        noodleList: List<VisitNoodles>,
        formatNum: (Int?) -> String,
        formatRow: (Int?) -> String,
    ): List<DisplayItem> {
        return noodleList.map { item ->
            val codeIndex = noodleCodes.mapIndexed { index, s -> productNameOf(s) to index }.toMap()
            // The key reads the first cell of a row, so every sorted row needs at least one cell;
            // Int.MAX_VALUE is the fallback passed for names not found in codeIndex, placing them
            // after matched names.
            val orderKey: (List<SnakeModel>) -> Int = {
                intOrDefault(codeIndex[it[0].text], Int.MAX_VALUE)
            }
            // A null spu_list counts as empty, giving a DisplayItem with no rows.
            val spuList = item.spu_list.orEmpty()

            // Entries whose item is neither the ITEM_DX nor the ITEM_OTHER ordinal go to the main
            // table, three cells each: SKU name, num, row_num.
            val firstSpuList = spuList.filter {
                !(it.item == ProjectType.ITEM_DX.ordinal
                        || it.item == ProjectType.ITEM_OTHER.ordinal)
            }.map {
                listOf(
                    SnakeModel(
                        labelStyle, it.skuNameBySkuNo,
                        item = it.item
                    ),
                    SnakeModel(
                        labelStyle, formatNum(it.num), sku = it.sku_no ?: "",
                        item = it.item
                    ),
                    SnakeModel(
                        labelStyle, formatRow(it.row_num), sku = it.sku_no ?: "",
                        item = it.item
                    ),
                )
            }.toMutableList()

            val rowItemDatas = if (firstSpuList.isNotEmpty()) {
                // missingSkuRow is asked once per code against the growing list, so a row appended
                // for one code is visible when later codes are checked.
                noodleCodes.forEach { code ->
                    val snakeRow = firstSpuList.missingSkuRow(code, labelStyle)
                    if (!snakeRow.isNullOrEmpty()) {
                        firstSpuList.add(snakeRow)
                    }
                }

                // 排序
                if (firstSpuList.size > 1) {
                    // sortBy is stable, so rows with equal keys keep their insertion order.
                    firstSpuList.sortBy(orderKey)
                }

                // 表头
                firstSpuList.add(0, listOf(
                    SnakeModel(headerStyle, StringUtils.getString(R.string.product_sku)),
                    SnakeModel(headerStyle, StringUtils.getString(R.string.pm_number)),
                    SnakeModel(headerStyle, StringUtils.getString(R.string.pm_number_str)),
                ))
                // The header goes in after sorting so it stays at index 0; an empty main table
                // gets no header and no extra rows.
                firstSpuList
            } else {
                firstSpuList
            }

            // The remaining entries, those with the ITEM_DX or ITEM_OTHER ordinal, form the
            // stacked-box table.
            val secondSpuList = spuList.filter {
                it.item == ProjectType.ITEM_DX.ordinal
                        || it.item == ProjectType.ITEM_OTHER.ordinal
            }
            val s = rowItemDatas.toMutableList()

            // Its header is appended before its rows, which are sorted on their own, so it sits
            // between the two tables.
            if (secondSpuList.isNotEmpty()) {
                // 表头
                s.add(
                    listOf(
                        SnakeModel(
                            headerStyle, StringUtils.getString(R.string.product_sku),
                        ),
                        SnakeModel(headerStyle, StringUtils.getString(R.string.ai_recognizes_stacked_boxes)),
                        SnakeModel(headerStyle, StringUtils.getString(R.string.enter_stacked_boxes)),
                    ),
                )

                val secondNoodleList = mutableListOf<List<SnakeModel>>()
                secondSpuList.forEach {
                    // The third cell is editable when editStatus is true, and the fallback passed
                    // for num2 is empty while editing and "0" otherwise; num always goes through
                    // formatIntOrZero, whatever formatNum the caller gave.
                    secondNoodleList.add(
                        listOf(
                            SnakeModel(
                                labelStyle, it.skuNameBySkuNo,
                                item = it.item
                            ),
                            SnakeModel(
                                labelStyle, it.num.formatIntOrZero().toString(),
                                sku = it.sku_no ?: "", item = it.item
                            ),
                            SnakeModel(
                                labelStyle,
                                intToStringOr(it.num2, if (editStatus) "" else "0"),
                                edit = editStatus, sku = it.sku_no ?: "", item = it.item
                            ),
                        ),
                    )
                }

                // Same per-code pass as the main table, with editStatus and 3 passed on to
                // missingStackedSkuRow.
                noodleCodes.forEach { code ->
                    val snakeRow = secondNoodleList.missingStackedSkuRow(
                        code, labelStyle, editStatus,
                        3
                    )
                    if (!snakeRow.isNullOrEmpty()) {
                        secondNoodleList.add(snakeRow)
                    }
                }

                // 排序
                if (secondNoodleList.size > 1) {
                    secondNoodleList.sortBy(orderKey)
                }
                s.addAll(secondNoodleList)
            }

            // Each noodle keeps its item, description and images, with main-table rows first and
            // stacked rows after.
            DisplayItem(item.item, item.getItemDes(), item.item_images, s)
        }
    }
}
