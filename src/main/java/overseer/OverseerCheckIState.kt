/*
 * Holds the state of a check-in screen and derives display values and request bodies from it. The
 * caller sets the ids, coordinates, picture and an optional earlier result. Each property in the
 * class body is computed from those values when the object is constructed, so a copy with new
 * values recomputes them. mVisitRecord decides whether location and sign-in data come from the
 * local fields or from resultLog.
 */
package overseer

import app.mvi.ScreenState
import app.overseer.PageType
import app.util.parseDoubleOrZero
import appeal.ui.PreviewImageModel
import com.valtaza.agent.api.data.JalraDexIParameterBody
import com.valtaza.agent.api.data.JalraDexResult
import com.valtaza.agent.api.data.LatLngDes
import com.valtaza.agent.api.data.OverseerParameterBody
import com.valtaza.agent.api.data.OverseerParameterDpBody
import com.valtaza.agent.api.data.PriceTrueModel
import java.io.File

data class OverseerCheckIState(
    override val loading:Boolean = false,
    override val loadMoreEnable:Boolean = false,
    val mStoreID: Int = 0,
    val mAuditID: Int = 0,
    val mLat: String = "",
    val mLng: String = "",
    val mVisitRecord: Boolean = false,
    val picture: String? = null,
    val previewImageModel: PreviewImageModel = PreviewImageModel(),
    val lat: String = "",
    val lng: String = "",
    val address: String = "",
    val createTime: String = "",
    val name: String = "",
    val shop_name: String = "",
    val resultLog: JalraDexResult? = null,
    val pageType: PageType = PageType.Terminal

    ): ScreenState {
    val title: String =
        when (pageType) {
            PageType.Terminal -> "检核-终端进店签到"
            PageType.Route -> "检核-通路进店签到"
        }
    val isVisitRecord: Boolean = mVisitRecord
    private val notVisitRecord: Boolean = !mVisitRecord
    /**
     * For a new check-in the local address and coordinates are used. For a record, resultLog is
     * preferred and the local fields are the fallback. The last argument is true only for a new
     * check-in.
     */
    val location: LatLngDes =
        when {
            notVisitRecord -> LatLngDes(address,
                lat.parseDoubleOrZero(),
                lng.parseDoubleOrZero(),
                notVisitRecord
            )
            resultLog != null -> LatLngDes(resultLog.address ?: "",
                resultLog.lat.parseDoubleOrZero(),
                resultLog.lng.parseDoubleOrZero(),
                notVisitRecord
            )
            else -> LatLngDes(address,
                lat.parseDoubleOrZero(),
                lng.parseDoubleOrZero(),
                notVisitRecord
            )
        }

    /**
     * This is null when there is no resultLog or it has no visit_sign_in. The last field is
     * shop_name on Terminal pages and b_name otherwise.
     */
    val visitSignInModel: PriceTrueModel? = resultLog?.visit_sign_in?.let {
        PriceTrueModel(
            it.img_url ?: "",
            it.create_time ?: "",
            it.address ?: "",
            it.name ?: "",
            if (pageType == PageType.Terminal) it.shop_name ?: "" else it.b_name ?: ""
        )
    }
    /**
     * A new check-in carries only the picture. For a record, any null field in resultLog becomes
     * an empty string.
     */
    val signInModel: PriceTrueModel =
        when {
            notVisitRecord -> PriceTrueModel(picture)
            resultLog != null -> PriceTrueModel(
                resultLog.img_url ?: "",
                resultLog.create_time ?: "",
                resultLog.address ?: "",
                resultLog.name ?: "",
                if (pageType == PageType.Terminal) resultLog.shop_name ?: "" else resultLog.b_name ?: ""
            )
            else -> PriceTrueModel(picture, createTime, address, name, shop_name)
        }
    val hasPictureAndLocation: Boolean = !picture.isNullOrEmpty() && !location.isEmpty()
    val overseerBody = OverseerParameterBody(mAuditID, mStoreID)
    val dpParameter = OverseerParameterDpBody(mAuditID, mStoreID)
    /**
     * A null picture becomes File(""), so the body is still built.
     */
    val checkIParameter =
        JalraDexIParameterBody(
            File(picture ?: ""),
            mStoreID,
            lat,
            lng,
            address
        )
}
