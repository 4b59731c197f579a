/*
 * Holds one item's visit and co-visit data: images, labels, SKU tables and vivid spus. The integer
 * item code is matched against ProjectType ordinals. The SDH checks derive every display flag
 * below from that code, and getTypeTitle and getTypeLabel map the same code to a localized string
 * through StringUtils.
 */
package app.visit

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.activity.kpi.mileMex.SnakeModel
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.activity.kpi.visit.model.ToReview
import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.R

/**
 * item is expected to hold a ProjectType ordinal. Any other number falls to the default title and
 * label and makes every SDH flag false.
 */
data class SituationsConfig(
    val item: Int,
    val dis_id: Int? = null,
    val disLabels: LabelModel? = null,
    val redLabels: LabelModel? = null,
    val imageList: List<VisitItem>? = null,
    val skuList: List<List<SnakeModel>>? = null,
    val vivifys: List<UpLoadImgDeliveryProviderAISpu> = emptyList(),
    val title: String = "",
    val coByImageList: List<VisitItem>? = null,
    val coByDisLabels: LabelModel? = null,
    val coBySkuList: List<List<SnakeModel>>? = null,
    val coVivifys: List<UpLoadImgDeliveryProviderAISpu> = emptyList(),
    val toReview: ToReview? = null,
    val tip: String = ""
) {
    // Vivid-display (SDH) items have no SKU table and their photos carry no qualification marks;
    // the visit side lists the SDH spus, the co-visit side the SDH_ASSIST ones.
    val hideSkuRows: Boolean get() = isSdhItem()
    /**
     * True only for ITEM_SDH, so an ITEM_SDH_ASSIST item does not get this visit-side spu list.
     */
    val showSpuList: Boolean get() = isSdh()
    /**
     * True only for ITEM_SDH_ASSIST, the counterpart of showSpuList.
     */
    val isCoSpuItem: Boolean get() = isSdhAssist()
    /**
     * The three ignore flags and hideSkuRows all read isSdhItem, so they always agree with one
     * another.
     */
    val ignoreDisStatus: Boolean get() = isSdhItem()
    val ignoreRedStatus: Boolean get() = isSdhItem()
    val coIgnoreDisStatus: Boolean get() = isSdhItem()

    // True when there are no co-by display labels
    fun hasCoByDisLabels() : Boolean {
        val labels =  coByDisLabels
        // A label model whose list is null counts the same as a missing model.
        return labels == null || labels.list.isNullOrEmpty()
    }

    // True when there are no display labels
    fun hasDisLabels() : Boolean {
        val labels =  disLabels
        return labels == null || labels.list.isNullOrEmpty()
    }
    // True when there are no red labels
    fun hasRedLabels() : Boolean {
        val labels =  redLabels
        return labels == null || labels.list.isNullOrEmpty()
    }

    fun isSdhItem () : Boolean {
        // Matches either SDH variant. For example, an item equal to ITEM_SDH_ASSIST.ordinal gives
        // true here but false in isSdh.
        return isSdh() || isSdhAssist()
    }

    fun isSdh () : Boolean {
        // The comparison uses the enum ordinal, so reordering ProjectType constants changes which
        // stored item values match.
        return this.item == ProjectType.ITEM_SDH.ordinal
    }

    fun isSdhAssist () : Boolean {
        return this.item == ProjectType.ITEM_SDH_ASSIST.ordinal
    }

    /**
     * type defaults to this config's item, and prefix only affects the ITEM_SDH branch.
     */
    fun getTypeTitle(
        type: Int = item,
        prefix: String = ""
    ): String {
        // A when without a subject tests branches top to bottom, and the first equal ordinal wins.
        // Unmatched codes, such as a negative one, get project_item_default.
        return when {
            type == ProjectType.ITEM_HJ.ordinal -> {
                StringUtils.getString(R.string.project_item_hj)
            }

            type == ProjectType.ITEM_DX.ordinal -> {
                StringUtils.getString(R.string.project_item_dx)
            }

            type == ProjectType.ITEM_BG.ordinal -> {
                StringUtils.getString(R.string.project_item_bg)
            }

            type == ProjectType.ITEM_OTHER.ordinal -> {
                StringUtils.getString(R.string.project_item_other)
            }
            type == ProjectType.ITEM_SDH.ordinal -> {
                 // With prefix "A" the result is "A" followed by the label_more_suffix text. An
                 // empty prefix yields only the suffix.
                 StringBuilder().apply {
                    if (prefix.isNotEmpty()) {
                        append(prefix)
                    }
                    append(StringUtils.getString(R.string.label_more_suffix))
                }.toString()
            }
            type == ProjectType.ITEM_SDH_ASSIST.ordinal -> {
                // This is the only branch whose string differs from getTypeLabel, which uses
                // project_item_sdh_assist_other here.
                StringUtils.getString(R.string.project_item_sdh_assist)
            }
            else -> {
                StringUtils.getString(R.string.project_item_default)
            }
        }
    }

    /**
     * Mirrors getTypeTitle except for the ITEM_SDH_ASSIST string, so keep the shared branches in
     * step when editing either one.
     */
    fun getTypeLabel(
        type: Int = item,
        prefix: String = ""
    ): String {
        return when {
            type == ProjectType.ITEM_HJ.ordinal -> {
                StringUtils.getString(R.string.project_item_hj)
            }

            type == ProjectType.ITEM_DX.ordinal -> {
                StringUtils.getString(R.string.project_item_dx)
            }

            type == ProjectType.ITEM_BG.ordinal -> {
                StringUtils.getString(R.string.project_item_bg)
            }

            type == ProjectType.ITEM_OTHER.ordinal -> {
                StringUtils.getString(R.string.project_item_other)
            }
            type == ProjectType.ITEM_SDH.ordinal -> {
                StringBuilder().apply {
                    if (prefix.isNotEmpty()) {
                        append(prefix)
                    }
                    append(StringUtils.getString(R.string.label_more_suffix))
                }.toString()
            }
            type == ProjectType.ITEM_SDH_ASSIST.ordinal -> {
                StringUtils.getString(R.string.project_item_sdh_assist_other)
            }
            else -> {
                StringUtils.getString(R.string.project_item_default)
            }
        }
    }
}
