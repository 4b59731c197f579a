/*
 * Holds the state of a check-out screen and derives display values and two body objects from it.
 * The location and note come from resultLog when it is present, and otherwise from this state's
 * own address, lat, lng and note fields. Both can be edited only when there is no visit record.
 * queryBody is built from the derived note, but it always uses the local lat and lng.
 */
package overseer

import app.mvi.ScreenState
import app.overseer.PageType
import app.util.CommonUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.LatLngDes
import com.valtaza.agent.api.data.Note
import com.valtaza.agent.api.data.OverseerCheckResult
import com.valtaza.agent.api.data.OverseerParameterBody
import com.valtaza.agent.api.data.QueryOverseerOBody

/**
 * The vals declared in the class body are computed once, at construction. A copy() with changed
 * fields therefore re-derives them; they can't be set directly.
 */
data class OverseerCheckOState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val mStoreID: Int = 0,
    val mAuditID: Int = 0,
    val mLat: String = "",
    val mLng: String = "",
    val mVisitRecord: Boolean = false,
    val userType: Int = 0,
    val reasonList: List<String> = emptyList(),
    val reasonText: String? = null,
    val note: String? = null,
    val lat: String = "",
    val lng: String = "",
    val address: String = "",
    val createTime: String = "",
    val name: String = "",
    val shop_name: String = "",
    val resultLog: OverseerCheckResult? = null,
    val pageType: PageType = PageType.Terminal
) : ScreenState {
    /**
     * Every page type other than Terminal gets the second title.
     */
    val title: String = if (pageType == PageType.Terminal) "检核-终端离店签退" else "检核-通路离店签退"

    // 是否有拜访记录
    val hasVisitRecord: Boolean = mVisitRecord

    /**
     * This is the enable flag for both the location and the note, and it decides whether the note
     * hint is shown.
     */
    val notVisitRecord = !mVisitRecord

    // 拜访地点信息
    val latLngDes = resultLog?.let {
        // resultLog takes priority over the local fields, and a null address from it becomes "".
        LatLngDes(
            address = it.address ?: "",
            lat = CommonUtils.parseDoubleOrZero(it.lat),
            lng = CommonUtils.parseDoubleOrZero(it.lng),
            enable = notVisitRecord
        )
    } ?: LatLngDes(
        address = address,
        lat = CommonUtils.parseDoubleOrZero(lat),
        lng = CommonUtils.parseDoubleOrZero(lng),
        enable = notVisitRecord
    )

    // 备注信息
    val noteInfo = resultLog?.let {
        // With a visit record the note is read-only and the hint is "".
        Note(
            text = it.note ?: "",
            hint = if (notVisitRecord) StringUtils.getString(R.string.text30) else "",
            enable = notVisitRecord
        )
    } ?: Note(
        text = note ?: "",
        hint = if (notVisitRecord) StringUtils.getString(R.string.text30) else "",
        enable = notVisitRecord
    )

    val latLngValid = !latLngDes.isEmpty()

    val parameterBody = OverseerParameterBody(mAuditID)

    // An empty note is sent as null
    val queryBody = (noteInfo.text ?: "").takeIf { it.isNotEmpty() }.let { validText ->
        if (pageType == PageType.Terminal) {
            // Terminal pages send mStoreID as shop_id; other page types send it as b_uid. Both
            // send the local lat and lng, never the coordinates from resultLog.
            QueryOverseerOBody(
                audit_id = mAuditID,
                shop_id = mStoreID,
                note = validText,
                lat = lat,
                lng = lng
            )
        } else {
            QueryOverseerOBody(
                audit_id = mAuditID,
                b_uid = mStoreID,
                note = validText,
                lat = lat,
                lng = lng
            )
        }
    }
}
