/*
 * Holds the abnormal-photo screen state and derives the PhotoGroup list to display from it.
 * isAppealSkuImages decides whether photoGroups comes from appealSkuPhotoList or from the overseer
 * store-situation result. photoGroups is evaluated once for each instance, so a copy with new
 * inputs recomputes it. Because it is declared in the body, it is left out of equals and hashCode.
 */
package app.evvonor

import app.util.AppUtils2
import app.mvi.ScreenState
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.activity.kpi.visit.model.StoreSituation
import com.valtaza.agent.activity.kpi.visit.model.StoreSituationImg
import com.valtaza.agent.api.data.OverseerStoreSituationResult
import com.valtaza.agent.api.datamodule.VisitItem

data class AbnormalPhotoState(
    override val loading : Boolean = false,
    override val loadMoreEnable : Boolean = false,
    val result : OverseerStoreSituationResult? = null,
    val isAppealSkuImages : Boolean = false,
    val appealSkuPhotoList : List<PhotoGroup> = listOf(),
) : ScreenState {
    // Appeal SKU photos with product titles, or the store's display photos grouped by project type
    val photoGroups = if (isAppealSkuImages) {
        // Only the titles change here; each group keeps its images.
        appealSkuPhotoList.map { it.copy(title = AppUtils2.productNameOf(it.title)) }
    } else {
        result?.list?.filter {
            // Items are matched by enum ordinal, so reordering ProjectType changes which items
            // pass, and items of any other type are dropped; for example, one ITEM_HJ entry with
            // two images plus one entry of an unlisted type gives a single group holding two
            // photos.
            it.item == ProjectType.ITEM_BG.ordinal ||
                    it.item == ProjectType.ITEM_DX.ordinal ||
                    it.item == ProjectType.ITEM_HJ.ordinal ||
                    it.item == ProjectType.ITEM_OTHER.ordinal
        }?.map { item ->
            val title = when (item.item) {
                ProjectType.ITEM_BG.ordinal -> "冰柜排面拍照"
                ProjectType.ITEM_DX.ordinal -> "堆箱排面拍照"
                ProjectType.ITEM_HJ.ordinal -> "货架排面拍照"
                ProjectType.ITEM_OTHER.ordinal -> "其他排面拍照"
                else -> ""
            }
            // A null image_list gives a group with no photos, and a null thumb_url becomes an
            // empty string.
            val images = item.image_list?.map {
                VisitItem(img_url = it.img_url, thumb_url = it.thumb_url.orEmpty())
            }.orEmpty()
            PhotoGroup(title, images)
        }.orEmpty()
    }

    override fun toString(): String =
        "CheckEvvoNor(loading=$loading, loadMoreEnable=$loadMoreEnable, result=$result, " +
                "isAppealSkuImages=$isAppealSkuImages, appealSkuPhotoList=$appealSkuPhotoList)"
}
