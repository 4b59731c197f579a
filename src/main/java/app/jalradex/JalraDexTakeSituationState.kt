/*
 * Holds the state of a screen that shows store situation items for one visit. On construction,
 * init derives the rest in order: first whether editing is allowed, then the image lists prepared
 * for display, then the query and send bodies built from the visit, store and coordinates. The
 * image step relies on editable already being set, so editable must stay first.
 */
package app.jalradex

import app.mvi.ScreenState
import app.qualify.state.StoreVisitUtils
import com.valtaza.agent.api.data.DelDocumentImage
import com.valtaza.agent.api.data.DsQueryVisit
import com.valtaza.agent.api.data.DsStoreSituation
import com.valtaza.agent.api.data.DsStoreSituationItemStatus
import com.valtaza.agent.api.data.DsStoreSituationResult
import com.valtaza.agent.api.data.SendDsBody
import com.valtaza.agent.api.datamodule.VisitItem

/**
 * The default list holds one empty situation per item from DsStoreSituationItemStatus.ofList().
 */
data class JalraDexTakeSituationState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val mStoreID: Int = 0,
    val mVisitID: Int = 0,
    val lat: String = "",
    val lng: String = "",
    val mVisitRecord: Boolean = false,
    val mVisitSituation: Boolean = false,
    val result: DsStoreSituationResult? = null,
    val list: List<DsStoreSituation> = DsStoreSituationItemStatus.ofList().map { DsStoreSituation(it.item) },
    val delDocumentImage: DelDocumentImage = DelDocumentImage()
) : ScreenState {
    val editable: Boolean
    val processedSituations: List<DsStoreSituation>
    val queryVisit: DsQueryVisit
    val sendBody: SendDsBody

    init {
        // This is true only when result is non-null and its edit_status is exactly 1, so a null
        // result means read-only.
        this.editable = result?.edit_status == 1
        this.processedSituations = list.map { situation ->
            val images = (situation.image_list ?: emptyList()).toMutableList()
            if (images.isNotEmpty()) {
                val iterator = images.listIterator()
                while (iterator.hasNext()) {
                    // Each existing image gets delEnable set to editable, so deletion is offered
                    // only in edit mode.
                    iterator.set(iterator.next().copy(delEnable = editable))
                }
            }
            // With 3 images in edit mode the list becomes 4 by adding the add-image item, and with
            // 5 or more nothing is added. An empty list always ends with exactly one item: the
            // add-image item when editable, otherwise the read-only placeholder.
            if (images.isEmpty()) {
                if (editable) {
                    images.add(VisitItem(defData = true, previewNotSupported = true))
                } else {
                    images.add(StoreVisitUtils.createPlaceholderItem())
                }
            } else if (images.size < 5 && editable) {
                // Append the "add image" placeholder unless one is already present
                if (images.none { it.defData }) {
                    images.add(VisitItem(defData = true, previewNotSupported = true))
                }
            }
            // The prepared images replace image_list in a copy of each situation, and list itself
            // is left as given.
            situation.copy(image_list = images)
        }
        this.queryVisit = DsQueryVisit(mVisitID)
        this.sendBody = SendDsBody(mVisitID, mStoreID, lat = lat, lng = lng)
    }
}
