/*
 * Helpers for store visit screens. They map a customer label to an index by comparing it with
 * localized string resources, turn an int flag into a boolean, and open a PictureSelector image
 * picker. They also build a placeholder VisitItem and resolve a QualifiedState from a
 * StoreSituationImg, preferring the manual status and falling back to the AI status.
 * StoreVisitUtils forwards to these same extensions so callers can use object-call syntax.
 */
package app.qualify.state

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.UriUtils
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.StoreSituationImg
import com.valtaza.agent.api.datamodule.QualifiedState
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.toQualifiedState

/**
 * Each branch reads the localized resource text at call time, so the match follows the device
 * language; the customer_increase text gives 1, and any text matching none of the three gives 3.
 */
fun String.toRedStatusIndex() = when (this) {
    StringUtils.getString(R.string.customer_new) -> {
        0
    }
    StringUtils.getString(R.string.customer_increase) -> {
        1
    }
    StringUtils.getString(R.string.customer_withdraw) -> {
        2
    }
    else -> {
        3
    }
}

/**
 * Only exactly 1 counts as enabled; 0, 2 and negative values all give false.
 */
fun Int.isEnabledFlag() = (this == 1)


/**
 * Both modes are limited to images; true opens the album and false opens the camera.
 */
fun PictureSelector.openPicker(gallery: Boolean): PictureSelectionModel =
    if (gallery) {
        openGallery(PictureMimeType.ofImage())
    } else {
        openCamera(PictureMimeType.ofImage())
    }

/**
 * defData = true is what marks this item as a placeholder rather than a real photo, and resPath is
 * turned into a resource URI string.
 */
fun createPlaceholderItem(resPath: String = "mipmap/icon_empty_def_camera"): VisitItem {
    return VisitItem(
        thumb_url = UriUtils.res2Uri(resPath).toString(),
        defData = true
    )
}


/**
 * red_status wins when the left side yields a state; otherwise red_ai_status is converted, and
 * when that is null too the result is UNKNOWN.
 */
fun StoreSituationImg.getRedQualifiedState(): QualifiedState? {
    return red_status?.toQualifiedState()
        ?: red_ai_status.let { if (it != null) it.toQualifiedState() else QualifiedState.UNKNOWN }
}


/**
 * Same precedence as the red variant: status first, then ai_status, then UNKNOWN when ai_status is
 * null.
 */
fun StoreSituationImg.getQualifiedState(): QualifiedState? {
    return status?.toQualifiedState()
        ?: ai_status.let { if (it != null) it.toQualifiedState() else QualifiedState.UNKNOWN }
}

/**
 * The functions above under the one name their callers give them.
 */
object StoreVisitUtils {
    fun toRedStatusIndex(text: String) = text.toRedStatusIndex()

    fun isEnabledFlag(flag: Int) = flag.isEnabledFlag()

    /**
     * Unlike the top-level openPicker, this always opens the gallery and passes chooseMode
     * straight through, so it never reaches the camera.
     */
    fun openPicker(selector: PictureSelector, chooseMode: Int): PictureSelectionModel = selector.openGallery(chooseMode)

    fun createPlaceholderItem(resPath: String = "mipmap/icon_empty_def_camera") = app.qualify.state.createPlaceholderItem(resPath)

    fun getQualifiedState(img: StoreSituationImg) = img.getQualifiedState()

    fun getRedQualifiedState(img: StoreSituationImg) = img.getRedQualifiedState()
}
