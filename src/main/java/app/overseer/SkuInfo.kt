package app.overseer

import com.valtaza.agent.api.datamodule.VisitItem

/**
 * One SKU card of the inspection screen: its name and number, its fields ([detail]) and its
 * photos ([visitItems], at most [maxImageCount]).
 */
data class SkuInfo(
    val skuName: String? = null,
    val isEditModel: Boolean = false,
    val detail: List<SkuOption> = emptyList(),
    val skuNo: String? = null,
    val visitItems: List<VisitItem>? = null,
    val maxImageCount: Int = 5
)
