/*
 * Requests the device location and, once the request completes, stores the coordinates in the
 * visit view model and starts uploading the image at imagePath with them. fetch builds a
 * LocationHelper and calls handleLocation from inside the location callback, so the upload never
 * begins before the request has finished. When no location is available, no upload request is
 * built: a failure toast is shown, the view model's loading is reset and its config is reloaded.
 */
package app.visit2

import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.VisitDeliveryProviderImgUPReq
import com.valtaza.agent.utils.LocationHelper
import java.io.File

class LocationFetchCoroutine(
    private val manager: FragmentManager,
    private val visitModel: VisitViewModel2,
    private val state: MileMexTakeSituationState,
    private val imagePath: String,
    private val type: Int,
    private val flag: Int?,
) {

    /**
     * A new LocationHelper is created on each call, and that same helper is passed to
     * handleLocation so it reads the location this request obtained.
     */
    fun fetch() {
        val locationHelper = LocationHelper(Utils.getApp(), manager)
        locationHelper.requestLocation {
            handleLocation(locationHelper, visitModel, state, imagePath, type, flag)
        }
    }

    companion object {
        private fun handleLocation(
            helper: LocationHelper,
            visitModel: VisitViewModel2,
            state: MileMexTakeSituationState,
            imagePath: String,
            type: Int,
            flag: Int?
        ) {
            val location = helper.getCurrentLocation()
            if (location != null) {
                // The state is updated before the upload starts, so its lat and lng hold the same
                // strings that are sent in the request.
                visitModel.setState {
                    copy(
                        lat = location.latitude.toString(),
                        lng = location.longitude.toString()
                    )
                }
                visitModel.startUploadImage(
                    state = state,
                    req = VisitDeliveryProviderImgUPReq(
                        bUid = state.bUid,
                        lat = location.latitude.toString(),
                        lng = location.longitude.toString(),
                        visitID = state.visitID,
                        imgFile = File(imagePath),
                        // image types 11 and 13 are uploaded with file type 5
                        fileType = if (type == 11 || type == 13) 5 else null,
                        visitInfoType = flag
                    ),
                    imageType = type
                )
            } else {
                // Without coordinates, loading is cleared and the config is reloaded in place of
                // an upload.
                ToastUtils.showLong(StringUtils.getString(R.string.tip_upload_image_failed))
                visitModel.resetLoading()
                visitModel.reloadConfig()
            }
        }
    }
}
