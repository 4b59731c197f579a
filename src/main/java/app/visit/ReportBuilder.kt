/*
 * Builds the starting data for the visit report screens: project item configs, rows of snake text,
 * inventory SKU placeholders, the grouped SKU report and the four-entry SPU list.
 * buildDefaultReport is the reference layout, and buildReportGroups reads its ND2 group to order
 * ND2 SKUs. buildSpuList feeds both buildProjectItems and the empty-input fallback of
 * createVivifyModel. No state is shared between calls; each call builds new lists and reads string
 * resources through StringUtils.
 */
package app.visit

import androidx.compose.ui.text.TextStyle
import app.util.toStringOr
import app.util.intOrDefault
import app.visit2.buildSnakeRow
import app.visit2.buildSnakeRowLoop
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.mileMex.SnakeModel
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.activity.kpi.visit.storeInfoTake.InventorySKU
import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu

/**
 * Returns the five base configs in a fixed order, and appends a sixth ITEM_SDH_ASSIST config when
 * assistDefense is true. Each SDH config gets its own list from a separate buildSpuList call.
 */
fun buildProjectItems(assistDefense: Boolean): MutableList<SituationsConfig> {

    val items = mutableListOf(
        SituationsConfig(ProjectType.ITEM_BG.ordinal),
        SituationsConfig(ProjectType.ITEM_DX.ordinal),
        SituationsConfig(ProjectType.ITEM_HJ.ordinal),
        SituationsConfig(ProjectType.ITEM_OTHER.ordinal),
        SituationsConfig(ProjectType.ITEM_SDH.ordinal, vivifys = buildSpuList(false))
    )

    if (assistDefense) {
        items.add(
            SituationsConfig(
                ProjectType.ITEM_SDH_ASSIST.ordinal,
                vivifys = buildSpuList(false)
            )
        )
    }

    return items
}

/**
 * Builds one row per template string, using buildSnakeRowLoop when isDx and buildSnakeRow
 * otherwise. Both are called on result itself while it is still being filled, and null or empty
 * rows are dropped. The rows are then ranked by the text of their first model.
 */
fun buildSnakeLists(
    templateList: List<String>,
    normalStyle: TextStyle,
    templateSet: Map<String, Int>,
    edit: Boolean = false,
    maxCount: Int = 3,
    isDx: Boolean = false
): MutableList<List<SnakeModel>> {

    val result = mutableListOf<List<SnakeModel>>()

    templateList.forEach { text ->
        val row = if (isDx) {
            result.buildSnakeRowLoop(text, normalStyle, edit, maxCount)
        } else {
            result.buildSnakeRow(text, normalStyle, edit, maxCount)
        }
        if (!row.isNullOrEmpty()) result.add(row)
    }

    // Rows whose first text is not in the template set go last
    if (result.size > 1) {
        // it[0] cannot fail, because the filter above only adds non-empty rows. sortBy is stable,
        // so rows of equal rank keep their template order. For example, with templateSet {"A" to
        // 2, "B" to 1}, rows starting "A" then "B" end up as B, A.
        result.sortBy {
            templateSet[it[0].text].intOrDefault(Int.MAX_VALUE)
        }
    }

    return result
}

/**
 * Returns seven placeholder SKUs with the same quantity def and a null first field. The ND2
 * entries come in the same order as in buildDefaultReport.
 */
fun buildInventorySkus(def: Int?) = listOf(
    InventorySKU(null, "ND1", "ND1-1", def),
    InventorySKU(null, "ND1", "ND1-2", def),
    InventorySKU(null, "ND2", "ND2-1", def),
    InventorySKU(null, "ND2", "ND2-7", def),
    InventorySKU(null, "ND2", "ND2-9", def),
    InventorySKU(null, "ND2", "ND2-11", def),
    InventorySKU(null, "ND2", "ND2-2", def),
)

/**
 * Maps each SKU to a SitpSku with a localized title (empty for an unlisted sku_no) and a null
 * spu_no turned into "". It then groups by spu, and groupBy keeps the order in which each spu
 * first appears.
 */
fun List<InventorySKU>.buildReportGroups(
    isEnable: Boolean
): MutableList<SitpSkuGroup> {
    return this
        .map {
            val title = when (it.sku_no) {
                "ND1-1" -> StringUtils.getString(R.string.small_ya_xiang_pu_tao)
                "ND1-2" -> StringUtils.getString(R.string.yellow_blueberry)
                "ND2-1" -> StringUtils.getString(R.string.energy_original)
                "ND2-2" -> StringUtils.getString(R.string.sugar_free)
                "ND2-7" -> StringUtils.getString(R.string.war_horse_pineapple)
                "ND2-9" -> StringUtils.getString(R.string.war_horse_white_peach)
                "ND2-11" -> StringUtils.getString(R.string.war_horse_lemon)
                else -> ""
            }
            SitpSku(
                title = title,
                spu = it.spu_no ?: "",
                sku = it.sku_no ?: "",
                number = it.num.toStringOr(),
                isEnable = isEnable
            )


        }
        .groupBy { it.spu }
        .map { (key, value) ->

            val title: String
            var spu: String
            val icon: Int
            // Only a first entry with spu "ND1" gets the Red Bull header. Any other key, including
            // "" or an unknown spu, gets the war horse title, icon and "ND2".
            val redBull = value.firstOrNull()?.spu == "ND1"
            if (redBull) {
                title = StringUtils.getString(R.string.string_red_bull_report)
                spu = "ND1"
                icon = R.mipmap.ic_store_review_red_bull
            } else {
                title = StringUtils.getString(R.string.string_war_horse_report)
                icon = R.mipmap.ic_store_review_warhorse
                spu = "ND2"
            }


            // ND2 SKUs follow the order of the default report; unknown ones go last
            val skuList = if (key == "ND2") {
                // first throws if no group has sku "ND2", but buildDefaultReport always returns
                // one. With the order ND2-1, ND2-7, ND2-9, ND2-11, ND2-2, the input ND2-2, ND2-1
                // becomes ND2-1, ND2-2. The default report is rebuilt for each ND2 group.
                val skuOrder = buildDefaultReport().first { it.sku == "ND2" }.list.map { it.sku }
                value.sortedBy { sku -> skuOrder.indexOf(sku.sku).takeIf { it != -1 } ?: Int.MAX_VALUE }
            } else {
                value
            }

            SitpSkuGroup(
                icon,
                title,
                spu,
                skuList.toMutableList()
            )
        }
        .toMutableList()
}

/**
 * Each SKU's number is def when isEnable is true and "0" otherwise, so a disabled report shows
 * zero for every item. The red bull group always comes first and the war horse group second.
 */
fun buildDefaultReport(isEnable: Boolean = true, def: String = ""): List<SitpSkuGroup> {
    val redBullGroup = SitpSkuGroup(
        R.mipmap.ic_store_review_red_bull,
        StringUtils.getString(R.string.string_red_bull_report),
        "ND1",
        mutableListOf(
            SitpSku(
                title = StringUtils.getString(R.string.small_ya_xiang_pu_tao),
                spu = "ND1",
                sku = "ND1-1",
                number = if (isEnable) def else "0",
                isEnable = isEnable
            ),
            SitpSku(
                title = StringUtils.getString(R.string.yellow_blueberry),
                spu = "ND1",
                sku = "ND1-2",
                number = if (isEnable) def else "0",
                isEnable = isEnable
            )
        )
    )
    val warHorseGroup = SitpSkuGroup(
        R.mipmap.ic_store_review_warhorse,
        StringUtils.getString(R.string.string_war_horse_report),
        "ND2",
        mutableListOf(
            SitpSku(
                title = StringUtils.getString(R.string.energy_original),
                spu = "ND2",
                sku = "ND2-1",
                number = if (isEnable) def else "0",
                isEnable = isEnable
            ),
            SitpSku(
                title = StringUtils.getString(R.string.war_horse_pineapple),
                spu = "ND2",
                sku = "ND2-7",
                number = if (isEnable) def else "0",
                isEnable = isEnable
            ),
            SitpSku(
                title = StringUtils.getString(R.string.war_horse_white_peach),
                spu = "ND2",
                sku = "ND2-9",
                number = if (isEnable) def else "0",
                isEnable = isEnable
            ),
            SitpSku(
                title = StringUtils.getString(R.string.war_horse_lemon),
                spu = "ND2",
                sku = "ND2-11",
                number = if (isEnable) def else "0",
                isEnable = isEnable
            ),
            SitpSku(
                title = StringUtils.getString(R.string.sugar_free),
                spu = "ND2",
                sku = "ND2-2",
                number = if (isEnable) def else "0",
                isEnable = isEnable
            )
        )
    )
    return listOf(redBullGroup, warHorseGroup)
}

/**
 * Completion depends on the count alone. A list of exactly four entries is only reordered, without
 * checking which SKUs it holds. A list of any other size is topped up with whichever of the four
 * SKUs it lacks.
 */
fun createVivifyModel(spuList: List<UpLoadImgDeliveryProviderAISpu>)
        : List<UpLoadImgDeliveryProviderAISpu> {
    LogUtils.d("createVivifyModel: spuList => ${spuList.size}")
    val skuEntities = listOf("ND1-1", "ND1-2", "ND2-1", "ND2-2")
    val spuHashMap = hashMapOf(
        "ND1-1" to "ND1",
        "ND1-2" to "ND1",
        "ND2-1" to "ND2",
        "ND2-2" to "ND2"
    )
    if (spuList.size != skuEntities.size) {

        // Add the missing SKUs, copying item, visit and edit state from the last entry
        val completeList = spuList.ifEmpty { buildSpuList() }.toMutableList()
        skuEntities.forEach { sku ->
            if (completeList.none { it.sku_no == sku }) {
                // An empty spuList starts from the four default entries, so completeList always
                // has a last entry here.
                val last = completeList.last()
                completeList.add(
                    UpLoadImgDeliveryProviderAISpu(
                        item = last.item,
                        spu_no = spuHashMap[sku]!!,
                        editStatus = last.editStatus,
                        visit_id = last.visit_id,
                        sku_no = sku
                    )
                )
            }
        }

        // Sorting by sku_no as a string gives ND1-1, ND1-2, ND2-1, ND2-2. Grouping by spu_no and
        // flattening then keeps ND1 entries ahead of ND2 ones. Entries outside the four are kept,
        // and lexically "ND2-11" sorts before "ND2-2".
        return completeList
            .sortedBy { it.sku_no }
            .groupBy { it.spu_no }
            .flatMap { it.value }
    }

    // The same ordering is applied to a list that already has four entries, so both paths return
    // the same layout.
    return spuList.sortedBy { it.sku_no }
        .groupBy { it.spu_no }
        .flatMap { it.value }
}

/**
 * Gives all four entries the same editStatus and leaves every other field at its default.
 * createVivifyModel calls it with the default false when its input is empty.
 */
fun buildSpuList(editStatus: Boolean = false): List<UpLoadImgDeliveryProviderAISpu> {
    return listOf(
        UpLoadImgDeliveryProviderAISpu(
            spu_no = "ND1",
            editStatus = editStatus,
            sku_no = "ND1-1"
        ),
        UpLoadImgDeliveryProviderAISpu(
            spu_no = "ND1",
            editStatus = editStatus,
            sku_no = "ND1-2"
        ),
        UpLoadImgDeliveryProviderAISpu(
            spu_no = "ND2",
            editStatus = editStatus,
            sku_no = "ND2-1"
        ),
        UpLoadImgDeliveryProviderAISpu(
            spu_no = "ND2",
            editStatus = editStatus,
            sku_no = "ND2-2"
        )
    )
}
