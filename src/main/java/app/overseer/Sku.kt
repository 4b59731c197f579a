/*
 * Holds an item's title, enabled flag and optional options, type, number and pictures;
 * maxRowPicture defaults to five.
 */
package app.overseer

import com.valtaza.agent.api.datamodule.VisitItem

data class Sku(
    val title: String,
    val isEnable: Boolean = true,
    val list: MutableList<SkuOpt>? = null,
    val type: Int? = null,
    val skuNO: String? = null,
    val listPicture: MutableList<VisitItem>? = null,
    val maxRowPicture: Int = 5
)
