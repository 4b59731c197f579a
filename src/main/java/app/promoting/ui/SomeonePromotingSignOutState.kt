/*
 * Holds the promoting sign-out form state: picture, location text, names, summary, and flags for
 * locating, read-only mode and submit success. It maps itself into a location model and a display
 * model, and decides whether the form may be submitted. Coordinates stay as strings and are parsed
 * only when needed.
 */
package app.promoting.ui

import app.mvi.ScreenState
import appeal.ui.PreviewImageModel
import com.valtaza.agent.api.data.LatLngDes
import com.valtaza.agent.api.data.PriceTrueModel

data class SomeonePromotingSignOutState(override val loading: Boolean = false,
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
                                        val summary: String = "",
                                        val locating: Boolean = false,
                                        val previewImageModel: PreviewImageModel = PreviewImageModel(),
                                        val submitSuccess: Boolean = false) : ScreenState {

    /**
     * A coordinate that does not parse as a number becomes null rather than throwing; the location
     * is editable only when the form is not read-only.
     */
    fun toLatLngDes() = LatLngDes(
        address = address,
        lat = lat.toDoubleOrNull(),
        lng = lng.toDoubleOrNull(),
        enable = !readOnly
    )

    /**
     * Each blank text field shows a "—" placeholder, but picture passes through unchanged and may
     * be null.
     */
    fun toPriceTrueModel() = PriceTrueModel(
        imageUrl = picture,
        createTime = createTime.ifBlank { "—" },
        address = address.ifBlank { "—" },
        name = name.ifBlank { "—" },
        shop_name = shopName.ifBlank { "—" }
    )

    fun isSubmittable(): Boolean {
        // All checks must pass: the form is editable, execId is positive (the default 0 fails), a
        // picture is present, and both coordinates parse. For example, lat "" fails and lat "31.2"
        // passes. Neither summary nor shopId is checked.
        return !readOnly && execId > 0 && !picture.isNullOrEmpty() &&
                lat.toDoubleOrNull() != null && lng.toDoubleOrNull() != null
    }
}
