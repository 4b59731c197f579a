/*
 * Drives an asset-inspection screen for a store visit: it holds TakePhotoAssetState, fetches the
 * visit's asset list, lets the user set per-asset flags and notes, uploads asset photos and saves
 * the inspection. Requests go through AgentApiRepository with Rx subscribe callbacks, and each
 * reply updates state through setState, where a response code of "1" counts as success. onPause
 * and onResume are overridden to set and clear the loading flag around requests. Before a photo
 * upload or a save, coordinates missing from state are first fetched with LocationHelper on the
 * main thread. loadAssets runs at creation and after most upload replies, and it empties two
 * picture directories on an IO coroutine.
 */
package app.evvonor

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.config.PictureOptions
import app.mvi.ScreenPresenter
import permission.PermissionRationale
import app.repository.AgentApiRepository
import app.util.AppUtils2
import app.util.ImageEngineProvider
import app.util.LiveDataBusHelper
import app.util.PermissionRequests
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.ShopDisplayBigPicDialog
import com.valtaza.agent.activity.kpi.visit.model.AdapterType
import com.valtaza.agent.api.data.AssetEntity
import com.valtaza.agent.api.data.AssetResult
import com.valtaza.agent.api.data.BodUploadAssetsImgReq
import com.valtaza.agent.api.data.BodyAssetsReq
import com.valtaza.agent.api.data.BodyAssetsResult
import com.valtaza.agent.api.data.BodyUpdateAssetsReq
import com.valtaza.agent.api.data.CheckListItem
import com.valtaza.agent.api.data.toInt
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Starts from the state the caller passes in, and its init block runs loadAssets as soon as an
 * instance is built.
 */
class AssetViewModel(state: TakePhotoAssetState) : ScreenPresenter<TakePhotoAssetState>(state) {
    /**
     * Read from PrefsCache.getUser() on first access and then cached. NONE mode adds no locking,
     * so the first read should happen on one thread. It is stored as userType and decides whether
     * saveAssets sends the co-visit id.
     */
    private val currentStepId: Int by lazy(LazyThreadSafetyMode.NONE) {
        PrefsCache.getUser()
    }
    /**
     * The repository singleton is resolved on first use rather than at construction.
     */
    private val apiService: AgentApiRepository by lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.instance }


    /**
     * Clears the picture directories before the screen starts taking photos.
     */
    init {
        loadAssets()
    }

    @SuppressLint("CheckResult")
    fun updateLocation(
        storeId: Int,
        visitId: Int,
        coVisitId: Int,
        lat: String,
        lng: String,
        visitRecord: Boolean,
        visitSituation: Boolean
    ) {
        // Stores the visit context first, so later uploads and saves read the same store, visit,
        // co-visit and coordinates from state.
        setState {
            copy(
                userType = currentStepId,
                mStoreID = storeId,
                mVisitID = visitId,
                mCoVisitID = coVisitId,
                mLat = lat,
                mLng = lng,
                mVisitRecord = visitRecord,
                mVisitSituation = visitSituation
            )
        }
        // The loading flag stays set until the response arrives; onResume clears it either way.
        onPause()
        withState {
            val body = BodyAssetsReq(visit_id = it.activeVisitId)
            apiService.getAssets(body).subscribe({
                onResume()
                if (it.code == "1") {
                    // data arrives untyped, so it is serialised back to JSON and parsed as
                    // BodyAssetsResult. A null parse returns early and leaves the current result
                    // in place.
                    val json = GsonUtils.toJson(it.data)
                    val result = GsonUtils.fromJson(json, BodyAssetsResult::class.java)
                        ?: return@subscribe
                    setState { copy(result = result) }
                } else if (!it.msg.isNullOrEmpty()) {
                    ToastUtils.showShort(it.msg)
                }
            }, {
                onResume()
                // Transport errors are only logged, and the previously loaded list stays on
                // screen.
                it.printStackTrace()
            }
            )
        }
    }

    fun updateAssetNote(value: AssetResult, note: String) {
        setState {
            // Edits a copy so the old state list is never mutated. If no result is loaded,
            // newResult is null and result stays null.
            val newList = (result?.list ?: emptyList()).toMutableList()
            var index = -1
            // return@forEachIndexed only ends the current lambda call, so the index < 0 guard is
            // what keeps the first match. With codes A, B, A and a value code of A, index ends at
            // 0.
            newList.forEachIndexed { i, asset ->
                if (index < 0 && asset.asset_code == value.asset_code) {
                    index = i
                    return@forEachIndexed
                }
            }
            // If no asset has a matching code, the list is passed on unchanged.
            if (index >= 0) {
                val assetResult = newList[index].copy(note = note)
                newList[index] = assetResult
            }
            val newResult = result?.copy(list = newList.toList())
            copy(result = newResult)
        }
    }

    @SuppressLint("CheckResult")
    fun uploadAssetAfterLocate(
        manager: FragmentManager,
        path: String,
        assetId: Int,
        adapterType: AdapterType = AdapterType.Def,
    ) {
        withState {
            // Loading is set before the location check, so the indicator covers both the location
            // lookup and the upload.
            onPause()
            if (it.hasEmptyLatLng()) {
                // LocationHelper needs the FragmentManager and is started on the main dispatcher.
                viewModelScope.launch(Dispatchers.Main) {
                    val locationProvider = LocationHelper(Utils.getApp(), manager)
                    locationProvider.requestLocation {
                        val location = locationProvider.currentLocation
                        if (location != null) {
                            setState {
                                copy(
                                    mLat = location.latitude.toString(),
                                    mLng = location.longitude.toString(),
                                )
                            }
                            // uploadAssetImage reads mLat and mLng from state, so the coordinates
                            // are stored before it is called.
                            uploadAssetImage(path, assetId, adapterType)
                        } else {
                            ToastUtils.showLong(StringUtils.getString(R.string.location_failed))
                            // Without a location no upload happens, so loading is cleared here and
                            // the picture directories are emptied.
                            onResume()
                            loadAssets()
                        }
                    }
                }
            } else {
                uploadAssetImage(path, assetId, adapterType)
            }
        }
    }

    @SuppressLint("CheckResult")
    fun saveAssets(callback: () -> Unit) {
        // Every asset in the loaded list is sent, changed or not. With no result loaded, an empty
        // asset list is sent.
        withState { state ->
            val body = BodyUpdateAssetsReq(
                visit_id = state.activeVisitId,
                shop_id = AppUtils2.nullToInt(state.mStoreID),
                assets = (state.result?.list ?: emptyList()).map { item ->
                    val note = item.note ?: ""
                    // Arguments are positional, so their order must match the AssetEntity
                    // constructor.
                    AssetEntity(
                        item.asset_id,
                        item.is_normal,
                        item.is_clean,
                        item.is_repair,
                        item.is_offline,
                        item.is_move,
                        note
                    )
                },
                lat = state.mLat, lng = state.mLng
            )
            apiService.updateAssets(body).subscribe({
                onResume()
                if (it.code == "1") {
                    // Moves to the main dispatcher before posting to the event bus and running the
                    // callback.
                    viewModelScope.launch(Dispatchers.Main) {
                        Bundle().also {
                            it.putInt("_key_sid", state.mStoreID)
                            it.putInt("step_visit_id", state.mVisitID)
                            // The co-visit id is added only when isExtendedCondition holds for
                            // currentStepId, so listeners must treat that key as optional.
                            if (AppUtils2.isExtendedCondition(currentStepId))
                                it.putInt("step_visit_office_id", state.mCoVisitID)
                            it.putBoolean("_visit_asset", true)
                            // Listeners on "event_bus_visit_step" receive this bundle of store id,
                            // visit id and flags.
                            LiveDataBusHelper.postKeyValue(
                                "event_bus_visit_step",
                                Bundle::class.java,
                                it
                            )
                        }
                        // The callback runs only on success and only after the bundle has been
                        // posted.
                        callback()
                    }
                } else {
                    val msg = it.msg ?: ""
                    // A missing or empty message falls back to the generic error string.
                    ToastUtils.showShort(msg.ifEmpty { StringUtils.getString(R.string.error) })
                }
            }, {
                onResume()
                it.printStackTrace()
            })
        }
    }

    @SuppressLint("CheckResult")
    fun uploadAssetImage(
        path: String,
        assetId: Int,
        adapterType: AdapterType,
    ) {
        withState {
            // The request carries the visit, store and coordinates from state, plus the assetId
            // the caller passes in.
            val body = BodUploadAssetsImgReq(
                img = File(path),
                visit_id = it.activeVisitId,
                shop_id = AppUtils2.nullToInt(it.mStoreID),
                asset_id = assetId,
                lat = it.mLat, lng = it.mLng
            )
            apiService.uploadAssetsImg(body).subscribe({
                onResume()
                if (it.code == "1") {
                    val json = GsonUtils.toJson(it.data)
                    // A null parse returns here, which also skips the loadAssets call below.
                    val item = GsonUtils.fromJson(json, VisitItem::class.java) ?: return@subscribe
                    // Tags the returned image with the uploaded asset's id so imageList entries
                    // can be matched back to assets.
                    val element = item.copy(assetID = body.asset_id)
                    setState {
                        (imageList ?: listOf()).toMutableList().let {
                            it.add(element)
                            copy(imageList = it)
                        }
                    }
                } else {
                    if (!it.msg.isNullOrEmpty()) {
                        ToastUtils.showShort(it.msg)
                    }
                }
                // Runs after both success and failure codes, so the picture directories are
                // emptied once the reply is handled.
                loadAssets()
            }, {
                onResume()
                it.printStackTrace()
                loadAssets()
            })
        }
    }

    fun showBigPicDialog(manager: FragmentManager, data: VisitItem) {
        val dialog = ShopDisplayBigPicDialog()
        // Arguments are attached before show, so the dialog finds the url, address and date when
        // it is created.
        Bundle().apply {
            putString("icon_url", data.img_url)
            putString("address", data.address)
            putString("create_date", data.create_time)
            dialog.arguments = this
        }.also {
            dialog.show(manager, AssetViewModel::class.java.simpleName)
        }
    }

    fun locateThen(manager: FragmentManager, block: () -> Unit) {
        apiService
        withState {
            // Works like uploadAssetAfterLocate, but it ends in saveAssets and does not set the
            // loading flag itself.
            if (it.hasEmptyLatLng()) {
                viewModelScope.launch(Dispatchers.Main) {
                    val locationProvider = LocationHelper(Utils.getApp(), manager)
                    locationProvider.requestLocation {
                        val location = locationProvider.currentLocation
                        if (location != null) {
                            setState {
                                copy(
                                    mLat = location.latitude.toString(),
                                    mLng = location.longitude.toString(),
                                )
                            }
                            // block becomes the save callback, so it runs only after a successful
                            // save.
                            saveAssets(block)
                        } else {
                            ToastUtils.showLong(StringUtils.getString(R.string.location_failed))
                            onResume()
                            loadAssets()
                        }
                    }
                }
            }else{
                saveAssets(block)
            }
        }
    }

    fun pickImage(activity: Activity, onCall: (String) -> Unit) {
        // The picker launch sits in the lambda handed to PermissionRequests along with the
        // rationale texts.
        PermissionRequests.requestCameraPermission(
            PermissionRationale(
                StringUtils.getString(R.string.camera_required),
                StringUtils.getString(R.string.camera_used_snap)
            ),
        ) {
            // Opens a single-selection gallery with a camera entry and a 3:2 crop, with crop and
            // compression quality both set to 60.
            PictureSelector.create(activity)
                .openGallery(
                    PictureOptions.OPEN_CAMERA_GALLERY
                )
                .setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle())
                .selectionMode(
                    PictureConfig.SINGLE
                )
                .isPreviewImage(true)
                .isCamera(true)
                .isCompress(true)
                .synOrAsy(true)
                .setOutputCameraPath(AppUtils2.getPictureCacheDir())
                .withAspectRatio(
                    3, 2
                )
                .cutOutQuality(60)
                .compressQuality(60)
                .minimumCompressSize(1000)
                .imageEngine(ImageEngineProvider.get())
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: MutableList<LocalMedia?>?) {
                        // A null or empty result is reported as a cancelled pick.
                        if (result.isNullOrEmpty()) {
                            ToastUtils.showShort(R.string.pic_cancel)
                            return
                        }
                        // Only the compressed path is used: the first entry with a non-empty
                        // compressPath wins.
                        val path =
                            result.firstOrNull { it?.compressPath?.isNotEmpty() == true }?.compressPath
                        if (!path.isNullOrEmpty()) {
                            onCall(path)
                        } else {
                            // Shown when entries came back but none has a compressed path.
                            ToastUtils.showLong(R.string.click_failed)
                        }
                    }

                    // A cancel from the picker itself shows no message.
                    override fun onCancel() = Unit
                })
        }
    }

    /**
     * These lifecycle names are reused as loading toggles and are called directly from the request
     * callbacks.
     */
    override fun onResume() {
        setState { copy(loading = false) }
    }

    override fun onPause() {
        setState { copy(loading = true) }
    }

    /**
     * item.index selects the flag: 0 normal, 1 clean, 2 repair, 3 offline, 4 move. For example,
     * index 3 with select set copies the asset with is_offline = select.toInt().
     */
    fun checkAsset(item: CheckListItem) {
        setState {
            val newList = (result?.list ?: emptyList()).toMutableList()
            var index = -1
            var newItem: AssetResult? = null
            newList.forEachIndexed { i, asset ->
                if (index < 0 && asset.asset_code == item.asset_code) {
                    index = i
                    newItem = when (item.index) {
                        0 -> asset.copy(is_normal = item.select.toInt())
                        1 -> asset.copy(is_clean = item.select.toInt())
                        2 -> asset.copy(is_repair = item.select.toInt())
                        3 -> asset.copy(is_offline = item.select.toInt())
                        4 -> asset.copy(is_move = item.select.toInt())
                        else -> null
                    }
                    return@forEachIndexed
                }
            }
            // Replaces the asset only when a match was found and the index named a known flag.
            newItem?.run { newList[index] = this }
            val newResult = result?.copy(list = newList.toList())

            copy(result = newResult)
        }
    }

    fun loadAssets() {
        // Deletes the contents of the picture cache directory and the picture directory off the
        // main thread, and leaves state untouched.
        viewModelScope.launch(Dispatchers.IO) {
            FileUtils.deleteFilesInDir(AppUtils2.getPictureCacheDir())
            FileUtils.deleteFilesInDir(AppUtils2.getPictureDir())
        }
    }
}
