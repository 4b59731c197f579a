/*
 * Holds the immutable state of a loss-report screen and derives its display models, validity flag
 * and request body from that state. Every derived value is computed from the constructor fields
 * when an instance is built, so a copy with changed fields recomputes all of them. mVisitRecord
 * sets the flag passed to each model and chooses which fields go into priceTrue.
 */
package overseer

import app.mvi.ScreenState
import app.overseer.PageType
import app.util.AppUtils2
import appeal.ui.PreviewImageModel
import com.valtaza.agent.api.data.LatLngDes
import com.valtaza.agent.api.data.LossBody
import com.valtaza.agent.api.data.NoteModel
import com.valtaza.agent.api.data.PriceTrueModel
import com.valtaza.agent.api.data.Reason
import java.io.File

data class OverseerLostState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val mStoreID: Int = 0,
    val mAuditID: Int = 0,
    val mLat: String = "",
    val mLng: String = "",
    val mVisitRecord: Boolean = false,
    val userType: Int = 0,
    val reasonList: List<String> = listOf(),
    val reasonText: String? = null,
    val picture: String? = null,
    val previewImageModel: PreviewImageModel = PreviewImageModel(),
    val note: String? = null,
    val lat: String = "",
    val lng: String = "",
    val address: String = "",
    val createTime: String = "",
    val name: String = "",
    val shop_name: String = "",
    val pageType: PageType = PageType.Terminal
) : ScreenState {
    val visitRecorded: Boolean = mVisitRecord
    val notVisitRecorded: Boolean = !mVisitRecord
    val reason: Reason = Reason(reasonText ?: "", reasonList, notVisitRecorded)
    /**
     * Coordinates come from lat and lng, not from mLat and mLng.
     */
    val latLngDes: LatLngDes = LatLngDes(
        address,
        AppUtils2.parseDoubleOrZero(lat),
        AppUtils2.parseDoubleOrZero(lng),
        notVisitRecorded
    )
    /**
     * A visit that is not recorded passes only the picture; a recorded one also passes createTime,
     * address, name and shop_name.
     */
    val priceTrue: PriceTrueModel =
        if (notVisitRecorded) PriceTrueModel(picture)
        else PriceTrueModel(picture, createTime, address, name, shop_name)
    val noteModel: NoteModel = NoteModel(note ?: "", notVisitRecorded)
    /**
     * The note plays no part in validity, so a form with no note can still be valid.
     */
    val valid: Boolean = !reasonText.isNullOrEmpty() && !picture.isNullOrEmpty() && !latLngDes.isEmpty()
    /**
     * A null picture becomes File("") and a null reasonText becomes an empty string, while note is
     * passed on even when null.
     */
    val lossBody: LossBody = LossBody(
        img = File(picture ?: ""),
        shop_id = mStoreID,
        lat = lat,
        lng = lng,
        address = address,
        reason = reasonText ?: "",
        note = note
    )
}
