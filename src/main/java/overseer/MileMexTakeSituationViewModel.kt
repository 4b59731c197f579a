package overseer

import android.net.Uri
import androidx.core.net.toFile
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.tencent.map.geolocation.TencentLocation
import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.VisitDeliveryProviderImgUPReq
import com.valtaza.agent.utils.LocationHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.compressFile

internal class MileMexTakeSituationViewModel :
    MviViewModel<OverseerStoreSituationState, OverseerViewEvent>(OverseerStoreSituationState()) {
    class UriPickHandler(
        private val viewModel: MileMexTakeSituationViewModel,
        private val callBack: (String) -> Unit,
    ) : (Uri, Int?, Int?) -> Unit {
        override fun invoke(uri: Uri, width: Int?, height: Int?) {
            try {
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    val file = uri.toFile()
                    val uploadFile = compressFile(file) // 图片压缩
                    // The callback runs on the main thread, while compression stays on IO.
                    withContext(Dispatchers.Main) {
                        // A null result from compressFile falls back to the uncompressed file, so
                        // the callback still gets a path.
                        callBack(uploadFile?.absolutePath ?: file.absolutePath)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callBack(uri.toFile().absolutePath)
            }
        }
    }

    fun uploadLocation(
        fragmentManager: FragmentManager,
        state: OverseerStoreSituationState,
        path: String,
        index: Int,
    ) {
        val locationHelper = LocationHelper(Utils.getApp(), fragmentManager)
        locationHelper.requestLocation {
            // The index is passed on as the upload type.
            uploadAtLocation(locationHelper, state, path, index)
        }
    }

    private fun uploadAtLocation(
        locationHelper: LocationHelper,
        state: OverseerStoreSituationState,
        path: String,
        type: Int,
    ) {
        val location: TencentLocation? = locationHelper.getCurrentLocation()
        if (location != null) {
            setState { copy(lat = location.latitude.toString(), lng = location.longitude.toString()) }
            // bUID and auditID come from the state snapshot passed in, not from the state just set
            // above. Types 11 and 13 send 5 as the last argument; every other type sends null.
            val req = VisitDeliveryProviderImgUPReq(
                state.bUID,
                location.latitude.toString(),
                location.longitude.toString(),
                state.auditID,
                File(path),
                if (type == 11 || type == 13) 5 else null
            )
            uploadPhoto(state, req, type)
        } else {
            // Without a location nothing is uploaded; the user is told and the upload is ended.
            ToastUtils.showLong(StringUtils.getString(R.string.agent_request_location_failed))
            onResume()
            finishUpload()
        }
    }

    /**
     * Logs the error and shows one generic message, whatever the failure.
     */
    object ErrorToastAction : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            error.printStackTrace()
            ToastUtils.showShort(StringUtils.getString(R.string.agent_send_request_error))
        }
    }
}
