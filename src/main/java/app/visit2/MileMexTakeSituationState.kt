/*
 * Holds the Mavericks screen state for a store visit photo page and turns its two lists of
 * VisitNoodles into table rows for display. Each VisitNoodles becomes a DisplayItem whose rows are
 * three-cell SnakeModel lists: a header and regular rows when regular spus exist, then, when
 * stacked spus exist, a second header and the stacked rows. itemsWithSkus and cvItemsWithSkus run
 * the same steps on two different noodles lists, ordering rows by fixed SKU code lists. These are
 * constructor-time properties of a data class, so every copy made on a state update rebuilds them
 * from the new lists and editStatus.
 */
package app.visit2

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import com.airbnb.mvrx.MavericksState
import app.theme.ColorPalette
import app.theme.TextSizes
import app.util.intOrDefault
import app.util.orDefault
import app.util.skuNoToName
import app.util.toStringOr
import app.util.trimmed
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.mileMex.SnakeModel
import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.api.datamodule.QualifiedModel
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles

/**
 * Of the constructor fields, only the two noodles lists, editStatus, lat and lng are read by the
 * derived values below.
 */
data class MileMexTakeSituationState(
    val title: String = "配送商店情拍照",
    val loading: Boolean = false,
    val visitID: Int = -1,
    val bUID: Int = -1,
    val lat: String = "",
    val lng: String = "",
    val catHis: Boolean = false,
    val catSalespersonRecordRecord: Int = 1,

    val layoutPhotographyList: List<VisitItem> = emptyList(),
    val layoutPhotographyNoodlesList: List<VisitNoodles> = emptyList(),
    val vivify: VisitNoodles? = null,
    val editStatus: Boolean = false,
    val coStatus: Boolean = false,

    val layoutPhotographyCVList: List<VisitItem> = emptyList(),
    val layoutPhotographyNoodlesCVList: List<VisitNoodles> = emptyList(),
    val layoutQualifiedList: List<QualifiedModel> = emptyList(),
    val coVivify: VisitNoodles? = null,
    val showSettingsItem: Pair<Int, SettingsItemModel>? = null
): MavericksState {
    /**
     * Initializers run in declaration order, so these styles and the two code lists must stay
     * above itemsWithSkus; if they were moved below it, they would still be null when the
     * row-building lambdas read them.
     */
    private val textStyle: TextStyle = TextStyle(
        color = ColorPalette.bodyTextColor,
        fontSize = TextSizes.bodyTextSize,
        textAlign = TextAlign.Center
    )

    /**
     * Used for both header rows, the regular one and the stacked one.
     */
    private val headerTextStyle: TextStyle = TextStyle(
        color = ColorPalette.headerTextColor,
        fontSize = TextSizes.headerTextSize,
        textAlign = TextAlign.Center
    )

    /**
     * Position in this list is the sort rank for regular rows and for stacked rows on cards that
     * are not ITEM_DX, and the missing-row helpers are called for each code in this order.
     */
    private val sortedSkuCodes: List<String> = listOf(
        "ND1-1",
        "ND1-2",
        "ND2-1",
        "ND2-3",
        "ND2-11",
        "ND2-7",
        "ND2-9",
        "ND2-2"
    )

    /**
     * Rank list for stacked rows on ITEM_DX cards; it has no ND2-1, matching the filter that drops
     * ITEM_DX spus with that code.
     */
    private val dxSkuCodes: List<String> = listOf(
        "ND1-1",
        "ND1-2",
        "ND2-3",
        "ND2-11",
        "ND2-7",
        "ND2-9",
        "ND2-2"
    )

    /**
     * One DisplayItem per entry, in list order; a noodles whose spu_list is null gets an empty row
     * list.
     */
    val itemsWithSkus: List<DisplayItem> = layoutPhotographyNoodlesList.map { noodles ->
        val skuOrder: LinkedHashMap<String, Int> = linkedMapOf()
        // Rows hold display names, not codes, so ranks are keyed by skuNoToName of each code; if
        // two codes mapped to the same name, the later index would win.
        sortedSkuCodes.forEachIndexed { index, sku ->
            skuOrder[sku.skuNoToName()] = index
        }
        // Used only when the card itself is ITEM_DX.
        val dxSkuOrder: LinkedHashMap<String, Int> = linkedMapOf()
        dxSkuCodes.forEachIndexed { index, sku ->
            dxSkuOrder[sku.skuNoToName()] = index
        }
        var rows = (noodles.spu_list ?: emptyList()).filter { spu ->
            spu.item != ProjectType.ITEM_DX.ordinal && spu.item != ProjectType.ITEM_OTHER.ordinal
        }.map { spu ->
            listOf(
                SnakeModel(textStyle, spu.skuNameBySkuNo, item = spu.item),
                SnakeModel(
                    textStyle,
                    "${spu.num.intOrDefault()}",
                    item = spu.item
                ),
                SnakeModel(
                    textStyle,
                    "${spu.row_num.intOrDefault()}",
                    item = spu.item
                ),
            )
        }.toMutableList()

        // Filling and the header happen only when at least one regular spu exists, so a card with
        // only stacked spus shows no regular section.
        if (rows.isNotEmpty()) {
            sortedSkuCodes.forEach { sku ->
                val row = rows.missingSkuRow(sku, textStyle)
                // A row from the helper is appended only when it is non-null and non-empty.
                if (!row.isNullOrEmpty()) rows.add(row)
            }
            // The key is the rank of the row's first cell text; names not in skuOrder get
            // Int.MAX_VALUE and go last in their input order, since sortWith is stable. Example:
            // rows named for ND2-3 and ND1-1 get ranks 3 and 0, so ND1-1 comes first.
            if (rows.size > 1) rows.sortWith(compareBy { skuOrder[it[0].text].orDefault(Int.MAX_VALUE) })
            // Header row goes on top of the regular product rows
            rows.add(0, listOf(
                SnakeModel(headerTextStyle, StringUtils.getString(R.string.product_sku)),
                SnakeModel(headerTextStyle, StringUtils.getString(R.string.pm_number)),
                SnakeModel(headerTextStyle, StringUtils.getString(R.string.pm_number_str))
            ))
        }
        // This filter is the exact complement of the regular one, so each spu lands in exactly one
        // section.
        val stackedSpus = (noodles.spu_list ?: emptyList()).filter { spu ->
            spu.item == ProjectType.ITEM_DX.ordinal || spu.item == ProjectType.ITEM_OTHER.ordinal
        }
        // The stacked header is appended after the regular rows, or becomes the first row if there
        // were none.
        if (stackedSpus.isNotEmpty()) {
            rows = rows.toMutableList()
            rows.add(listOf(
                SnakeModel(headerTextStyle, StringUtils.getString(R.string.product_sku)),
                SnakeModel(headerTextStyle, StringUtils.getString(R.string.ai_recognizes_stacked_boxes)),
                SnakeModel(headerTextStyle, StringUtils.getString(R.string.enter_stacked_boxes)),
            ))
            // ITEM_DX spus with code ND2-1 are dropped. The third cell is editable only while
            // editStatus is true, and its fallback text is empty while editing and 0 otherwise;
            // the last two cells also carry the spu code.
            val stackedRows: MutableList<List<SnakeModel>> = stackedSpus.filterNot { spu ->
                spu.item == ProjectType.ITEM_DX.ordinal && spu.sku_no == "ND2-1"
            }.map { spu ->
                listOf(
                    SnakeModel(textStyle, spu.skuNameBySkuNo, item = spu.item),
                    SnakeModel(
                        textStyle,
                        "${spu.num.intOrDefault()}",
                        sku = spu.sku_no ?: "",
                        item = spu.item
                    ),
                    SnakeModel(
                        textStyle,
                        spu.num2.toStringOr(if (editStatus) "" else "0"),
                        editStatus,
                        sku = spu.sku_no ?: "",
                        item = spu.item
                    ),
                )
            }.toMutableList()
            // The card's own item picks the code list: ITEM_DX cards fill and rank by dxSkuCodes,
            // and all others by sortedSkuCodes. Example: an ND2-3 row ranks 2 on an ITEM_DX card
            // but 3 elsewhere.
            if (noodles.item == ProjectType.ITEM_DX.ordinal) {
                dxSkuCodes.forEach { sku ->
                    val row = stackedRows.missingStackedSkuRow(sku, textStyle, editStatus, 3)
                    if (!row.isNullOrEmpty()) stackedRows.add(row)
                }
                if (stackedRows.size > 1) stackedRows.sortWith(compareBy { dxSkuOrder[it[0].text].orDefault(Int.MAX_VALUE) })
            } else {
                sortedSkuCodes.forEach { sku ->
                    val row = stackedRows.missingStackedSkuRow(sku, textStyle, editStatus, 3)
                    if (!row.isNullOrEmpty()) stackedRows.add(row)
                }
                if (stackedRows.size > 1) stackedRows.sortWith(compareBy { skuOrder[it[0].text].orDefault(Int.MAX_VALUE) })
            }

            // Stacked rows are sorted on their own and placed after their header, so the two
            // sections never interleave.
            rows.addAll(stackedRows)
        }
        DisplayItem(noodles.item, noodles.getItemDes(), noodles.item_images, rows)
    }
    
    /**
     * Runs the same steps as itemsWithSkus on layoutPhotographyNoodlesCVList; a change to one
     * block must be repeated here to keep both tables alike.
     */
    val cvItemsWithSkus: List<DisplayItem> = layoutPhotographyNoodlesCVList.map { noodles ->
        val skuOrder: LinkedHashMap<String, Int> = linkedMapOf()
        sortedSkuCodes.forEachIndexed { index, sku ->
            skuOrder[sku.skuNoToName()] = index
        }
        val dxSkuOrder: LinkedHashMap<String, Int> = linkedMapOf()
        dxSkuCodes.forEachIndexed { index, sku ->
            dxSkuOrder[sku.skuNoToName()] = index
        }
        var rows = (noodles.spu_list ?: emptyList()).filter { spu ->
            spu.item != ProjectType.ITEM_DX.ordinal && spu.item != ProjectType.ITEM_OTHER.ordinal
        }.map { spu ->
            listOf(
                SnakeModel(textStyle, spu.skuNameBySkuNo, item = spu.item),
                SnakeModel(
                    textStyle,
                    "${spu.num.intOrDefault()}",
                    item = spu.item
                ),
                SnakeModel(
                    textStyle,
                    "${spu.row_num.intOrDefault()}",
                    item = spu.item
                ),
            )
        }.toMutableList()

        if (rows.isNotEmpty()) {
            sortedSkuCodes.forEach { sku ->
                val row = rows.missingSkuRow(sku, textStyle)
                if (!row.isNullOrEmpty()) rows.add(row)
            }
            if (rows.size > 1) rows.sortWith(compareBy { skuOrder[it[0].text].orDefault(Int.MAX_VALUE) })
            // Header row goes on top of the regular product rows
            rows.add(0, listOf(
                SnakeModel(headerTextStyle, StringUtils.getString(R.string.product_sku)),
                SnakeModel(headerTextStyle, StringUtils.getString(R.string.pm_number)),
                SnakeModel(headerTextStyle, StringUtils.getString(R.string.pm_number_str))
            ))
        }
        val stackedSpus = (noodles.spu_list ?: emptyList()).filter { spu ->
            spu.item == ProjectType.ITEM_DX.ordinal || spu.item == ProjectType.ITEM_OTHER.ordinal
        }
        if (stackedSpus.isNotEmpty()) {
            rows = rows.toMutableList()
            rows.add(listOf(
                SnakeModel(headerTextStyle, StringUtils.getString(R.string.product_sku)),
                SnakeModel(headerTextStyle, StringUtils.getString(R.string.ai_recognizes_stacked_boxes)),
                SnakeModel(headerTextStyle, StringUtils.getString(R.string.enter_stacked_boxes)),
            ))
            val stackedRows: MutableList<List<SnakeModel>> = stackedSpus.filterNot { spu ->
                spu.item == ProjectType.ITEM_DX.ordinal && spu.sku_no == "ND2-1"
            }.map { spu ->
                listOf(
                    SnakeModel(textStyle, spu.skuNameBySkuNo, item = spu.item),
                    SnakeModel(
                        textStyle,
                        "${spu.num.intOrDefault()}",
                        sku = spu.sku_no ?: "",
                        item = spu.item
                    ),
                    SnakeModel(
                        textStyle,
                        spu.num2.toStringOr(if (editStatus) "" else "0"),
                        editStatus,
                        sku = spu.sku_no ?: "",
                        item = spu.item
                    ),
                )
            }.toMutableList()
            if (noodles.item == ProjectType.ITEM_DX.ordinal) {
                dxSkuCodes.forEach { sku ->
                    val row = stackedRows.missingStackedSkuRow(sku, textStyle, editStatus, 3)
                    if (!row.isNullOrEmpty()) stackedRows.add(row)
                }
                if (stackedRows.size > 1) stackedRows.sortWith(compareBy { dxSkuOrder[it[0].text].orDefault(Int.MAX_VALUE) })
            } else {
                sortedSkuCodes.forEach { sku ->
                    val row = stackedRows.missingStackedSkuRow(sku, textStyle, editStatus, 3)
                    if (!row.isNullOrEmpty()) stackedRows.add(row)
                }
                if (stackedRows.size > 1) stackedRows.sortWith(compareBy { skuOrder[it[0].text].orDefault(Int.MAX_VALUE) })
            }

            rows.addAll(stackedRows)
        }
        DisplayItem(noodles.item, noodles.getItemDes(), noodles.item_images, rows)
    }

    /**
     * Recomputed on each read; true when either coordinate is empty after trimmed(), for example
     * lat "" with any lng.
     */
    val isLocationMissing: Boolean
        get() = lat.trimmed().isEmpty() || lng.trimmed().isEmpty()
}
