/*
 * Immutable screen state for one sign-in record: shop, photo, time, names and location, plus
 * read-only and submitted flags. The derived members all read the same fields, so a single copy of
 * the state yields its location validity, map model, display model and submit eligibility. Once
 * submittedExecId is set, isSubmittable stays false until that field is cleared.
 */
package app.promoting.ui

import app.mvi.ScreenState
import appeal.ui.PreviewImageModel
import com.valtaza.agent.api.data.LatLngDes
import com.valtaza.agent.api.data.PriceTrueModel

data class SomeonePromotingSignInState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val shopId: Int = 0,
    val execId: Int = 0,
    val readOnly: Boolean = false,
    val picture: String? = null,
    val createTime: String = "",
    val name: String = "",
    val shopName: String = "",
    val lat: String = "",
    val lng: String = "",
    val address: String = "",
    val locating: Boolean = false,
    val previewImageModel: PreviewImageModel = PreviewImageModel(),
    /** 本次会话已成功提交的 execId。 */
    val submittedExecId: Int? = null,
): ScreenState {
    /**
     * Both strings must parse as doubles, so blank or partial input fails; for example lat "31.2"
     * with lng "" is invalid.
     */
    val isLocationValid: Boolean
        get() = lat.toDoubleOrNull() != null && lng.toDoubleOrNull() != null

    /**
     * Unparsable coordinates become null rather than failing, and the map is editable only when
     * the state is not read-only.
     */
    fun toLatLngDes(): LatLngDes {
        return LatLngDes(
            address = address,
            lat = lat.toDoubleOrNull(),
            lng = lng.toDoubleOrNull(),
            enable = !readOnly,
        )
    }

    fun toPriceTrueModel(): PriceTrueModel {
        // Each blank text field shows this dash instead, while the picture is passed through as it
        // is and may be null.
        val emptyText = "—"
        return PriceTrueModel(
            imageUrl = picture,
            createTime = createTime.ifBlank { emptyText },
            address = address.ifBlank { emptyText },
            name = name.ifBlank { emptyText },
            shop_name = shopName.ifBlank { emptyText },
        )
    }

    /**
     * 是否允许提交：非只读、本次尚未成功提交、门店/图片/坐标齐全才可提交。
     */
    val isSubmittable: Boolean
        get() = !readOnly &&
            submittedExecId == null &&
            shopId > 0 &&
            !picture.isNullOrEmpty() &&
            isLocationValid

}
