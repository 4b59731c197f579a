/*
 * Holds the screen state for recording a lost store visit and derives the display models and the
 * submission body from it. Every derived property is computed once when the object is constructed,
 * so copy() with new field values rebuilds them all. mVisitRecord decides whether the reason,
 * location and note models are editable and whether the photo model also shows the recorded
 * visit's details.
 */
package app.evvonor

import app.mvi.ScreenState
import app.util.AppUtils2
import appeal.ui.PreviewImageModel
import com.valtaza.agent.api.data.LatLngDes
import com.valtaza.agent.api.data.LossBody
import com.valtaza.agent.api.data.NoteModel
import com.valtaza.agent.api.data.PriceTrueModel
import com.valtaza.agent.api.data.Reason
import java.io.File

data class LostVisitState(
    override val loading: Boolean = false, //初始化加载中
    override val loadMoreEnable: Boolean = false, //加载更多
    val mStoreID: Int = 0,//门店id
    val mVisitID: Int = 0,//拜访id
    val mCoVisitID: Int = 0,//协访id
    val mLat: String = "",
    val mLng: String = "",
    val mVisitRecord: Boolean=false ,  //是否有拜访记录
    val mVisitSituation: Boolean = false,
    val userType: Int = 0,
    val reasonList:List<String> = emptyList(), //原因选项
    val reasonText: String? = null, //原因文本
    val picture: String? = null,  //照片
    val previewImageModel: PreviewImageModel = PreviewImageModel(),
    val note: String? = null,//备注
    val lat: String = "",
    val lng: String = "",
    val address: String = "",
    val createTime: String = "",
    val name: String = "",
    val shop_name: String = "",
    val visitMode:Int? = null ,//拜访方式
) : ScreenState {

    val visitRecordFlag = mVisitRecord


    val noVisitRecord = !mVisitRecord

    /**
     * A null reasonText becomes an empty string, and the reason can be edited only when no visit
     * record exists.
     */
    val reason = Reason(
        text = reasonText ?: "",
        reasonList = reasonList,
        enable = noVisitRecord
    )

    val latLngDes = LatLngDes(
        address = address,
        lat = AppUtils2.parseDoubleOrZero(this.lat),
        lng = AppUtils2.parseDoubleOrZero(this.lng),
        enable = noVisitRecord
    )

    /**
     * With no record, only the picture is passed; with a record, its creation time, address, name
     * and shop name are added.
     */
    val priceTrueModel = if (noVisitRecord) {
        PriceTrueModel(
            imageUrl = this.picture,
        )
    } else {
        PriceTrueModel(
            imageUrl = this.picture,
            createTime = this.createTime,
            address = this.address,
            name = this.name,
            shop_name = this.shop_name
        )
    }

    val noteModel = NoteModel(
        text = note ?: "", enable = noVisitRecord
    )


    // ready to submit: reason, photo and location all present
    val complete = !reasonText.isNullOrEmpty() && !picture.isNullOrEmpty() && !latLngDes.isEmpty()

    /**
     * Arguments are positional and must stay in LossBody's constructor order; a null picture
     * yields File("") and a null reason yields an empty string.
     */
    val lossBody = LossBody(
        File(picture ?: ""),
        mStoreID,
        lat,
        lng,
        address,
        reasonText ?: "",
        mVisitID,
        note,
        visitMode
    )

}
