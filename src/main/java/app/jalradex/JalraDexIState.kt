/*
 * Holds the state of a store visit check screen and derives display and request values from it.
 * Each derived property is computed once when the object is built, so a copy() with new
 * constructor values recomputes all of them. latLngDes and priceTrueModel choose between the check
 * result and the state's own fields. queryVisit and checkParameter build request bodies from the
 * ids, picture path and coordinates.
 */
package app.jalradex

import appeal.ui.PreviewImageModel
import app.mvi.ScreenState
import app.util.parseDoubleOrZero
import com.valtaza.agent.api.data.JalraDexIParameterBody
import com.valtaza.agent.api.data.JalraDexResult
import com.valtaza.agent.api.data.DsQueryVisit
import com.valtaza.agent.api.data.LatLngDes
import com.valtaza.agent.api.data.PriceTrueModel
import java.io.File

data class JalraDexIState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,

    val mStoreID: Int = 0,
    val mVisitID: Int = 0,
    val mLat: String = "",
    val mLng: String = "",
    val mVisitRecord: Boolean = false,
    val mVisitSituation: Boolean = false,

    val picture: String? = null,
    val previewImageModel: PreviewImageModel = PreviewImageModel(),
    val lat: String = "",
    val lng: String = "",
    val address: String = "",
    val createTime: String = "",
    val name: String = "",
    val shop_name: String = "",

    val resultLog: JalraDexResult? = null,

    ) : ScreenState {
    val visitRecordCopy = mVisitRecord
    /**
     * This flag is passed into LatLngDes and chooses which PriceTrueModel is built.
     */
    val notVisitRecord = !mVisitRecord


    // Prefers the location from the check result, falling back to the state's own location
    val latLngDes: LatLngDes = resultLog?.run {
        LatLngDes(
            this.address ?: "",
            lat.parseDoubleOrZero(),
            lng.parseDoubleOrZero(),
            notVisitRecord
        )
    } ?: LatLngDes(
        address,
        this.lat.parseDoubleOrZero(),
        this.lng.parseDoubleOrZero(),
        notVisitRecord
    )

    /**
     * With no visit record only the picture is used; otherwise result fields are used, with nulls
     * replaced by "", and the state's own fields are the fallback when there is no result.
     */
    val priceTrueModel: PriceTrueModel = if (notVisitRecord) {
        PriceTrueModel(picture)
    } else {
        resultLog?.run {
            PriceTrueModel(
                this.img_url ?: "",
                this.create_time ?: "",
                this.address ?: "",
                this.name ?: "",
                this.shop_name ?: ""
            )
        } ?: PriceTrueModel(picture, createTime, address, name, shop_name)
    }

    val valid = !picture.isNullOrEmpty() && !latLngDes.isEmpty()

    val queryVisit: DsQueryVisit = DsQueryVisit(mVisitID)

    /**
     * A null picture gives File(""). This body uses lat and lng, not mLat and mLng.
     */
    val checkParameter: JalraDexIParameterBody = JalraDexIParameterBody(
        File(picture ?: ""),
        mStoreID,
        lat,
        lng
    )
}
