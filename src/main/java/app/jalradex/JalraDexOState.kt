/*
 * Derives a visit screen's location, note and query values from its constructor properties. Each
 * derived value is computed once at construction, in declaration order. The visit-record flag
 * feeds the location and note builders, and their results feed hasLatLng and the full query. A
 * non-null resultLog overrides the state's own address, coordinates and note.
 */
package app.jalradex

import app.mvi.ScreenState
import app.util.AppUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.JalraDexResult
import com.valtaza.agent.api.data.DsQueryVisit
import com.valtaza.agent.api.data.LatLngDes
import com.valtaza.agent.api.data.Note

data class JalraDexOState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,

    val mStoreID: Int = 0,
    val mVisitID: Int = 0,
    val mLat: String = "",
    val mLng: String = "",

    val mVisitRecord: Boolean = false,
    val mVisitSituation: Boolean = false,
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

    val resultLog: JalraDexResult? = null,
) : ScreenState {

    val visitRecordFlag: Boolean = mVisitRecord

    /**
     * Must stay declared above latLngDes and noteInfo, since Kotlin runs initializers in order and
     * an earlier read would see false.
     */
    val visitRecordMissing: Boolean = !visitRecordFlag

    val latLngDes: LatLngDes = latDes(visitRecordMissing)

    val noteInfo: Note = noteInfo(visitRecordMissing)

    val hasLatLng: Boolean = !latLngDes.isEmpty()

    /** 仅带 visitId 的查询入参 */
    val visitQueryById: DsQueryVisit = DsQueryVisit(mVisitID)

    /** 带 visitId、storeId、备注文本（为空则传 null）及经纬度的查询入参 */
    val visitQueryFull: DsQueryVisit =
        DsQueryVisit(mVisitID, mStoreID, noteInfo.text.orEmpty().ifEmpty { null }, lat, lng)

    // 有检查结果时取结果中的地址与经纬度，否则取本状态中的
    private fun latDes(absent:Boolean):LatLngDes{
        // The receiver's lat and lng shadow the state's fields, so only resultLog's values are
        // parsed here.
        return resultLog?.run {
            val address = address ?: ""
            val lat = AppUtils.parseDoubleOrZero(lat)
            val lng = AppUtils.parseDoubleOrZero(lng)
            LatLngDes(address, lat, lng, absent)
        } ?: LatLngDes(address, AppUtils.parseDoubleOrZero(lat), AppUtils.parseDoubleOrZero(lng), absent)
    }

    private fun noteInfo(absent:Boolean):Note{
        // A present resultLog wins even when its note is null, which yields "" rather than falling
        // back to the state's note.
        val note = if (resultLog == null) { note ?: ""} else {
            resultLog.note ?: ""
        }
        // The hint text is shown only when the visit record is missing.
        val tipText = if (absent) {
            StringUtils.getString(R.string.ds_check_in_note_empty)
        } else { "" }
        return Note(note, tipText, absent)
    }
}
