/*
 * Drives an asset-inspection screen in a store visit: it loads the store's asset list, lets the
 * user change each asset's check flags and note, uploads one photo per asset, and submits the
 * results. All data lives in an immutable TakePhotoAssetDealerState that is changed with setState
 * and read with withState. The loading flag is switched on by onPause and off by onResume around
 * the network calls. Upload and submit first fill in coordinates through LocationHelper when the
 * state has none. The picture directories are emptied when the presenter is created and after
 * image uploads.
 */
package app.evvonor

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.config.PictureOptions
import app.mvi.ScreenPresenter
import permission.PermissionRationale
import app.qualify.state.StoreVisitUtils
import app.util.CommonUtils
import app.util.ImageEngineProvider
import app.util.LiveDataBusHelper
import app.util.PermissionRequests
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.luck.picture.lib.PictureSelector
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
import app.repository.AgentApiRepository

/**
 * Takes the initial screen state and hands it to ScreenPresenter, which owns every later copy of
 * it.
 */
class AssetsViewModel(state: TakePhotoAssetDealerState) :
    ScreenPresenter<TakePhotoAssetDealerState>(state) {

    /**
     * LazyThreadSafetyMode.NONE skips synchronization, so the repository should first be touched
     * from a single thread.
     */
    val api by lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.getInstanceLazy() }
    /**
     * The cached user from PrefsCache is copied into state.userType and checked by
     * CommonUtils.isExtendedCondition when assets are submitted.
     */
    val stepCount by lazy(LazyThreadSafetyMode.NONE) { PrefsCache.getUser() }

    init {
        // Starts an IO coroutine and does not wait for it, so leftover photos from an earlier
        // screen are removed in the background.
        clearCache()
    }

    /**
     * Stores the visit identifiers and coordinates, then requests the asset list using the state's
     * photoTargetId rather than the visitId argument.
     */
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
        setState {
            copy(
                userType = stepCount,
                mStoreID = storeId,
                mVisitID = visitId,
                mCoVisitID = coVisitId,
                mLat = lat,
                mLng = lng,
                mVisitRecord = visitRecord,
                mVisitSituation = visitSituation
            )
        }

        // Marks loading before the request. Both callbacks clear it.
        onPause()
        withState {
            api.getAssetsDealer(BodyAssetsReq(it.photoTargetId))
                .subscribe({
                    onResume()
                    // A response code of "1" counts as success. Any other code only shows the
                    // server message.
                    if (it.code == "1") {
                        // Serializing to JSON and parsing back turns the loosely typed data into
                        // BodyAssetsResult. If parsing yields null, the state keeps its previous
                        // result.
                        val res = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data), BodyAssetsResult::class.java
                        )
                        res?.let {
                            setState {
                                copy(
                                    result = res
                                )
                            }
                        }
                    } else {
                        // A null or empty message shows no toast, so a failure can pass silently.
                        it.msg.takeIf { item -> item?.isNotEmpty() == true }?.let { item ->
                            ToastUtils.showShort(item)
                        }
                    }
                }, {
                    // On a transport error the stack trace is printed and the loading flag
                    // cleared. No message reaches the user.
                    onResume()
                    it.printStackTrace()
                })
        }
    }

    /**
     * 资产备注
     */
    fun updateAssetNote(value: AssetResult, note: String) {
        setState {
            // Only the first asset with a matching code is updated
            val items = result?.list.orEmpty().toMutableList()
            // For example, with codes A, B, A in the list and value.asset_code A, only the first A
            // gets the new note.
            val iterator = items.listIterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.asset_code == value.asset_code) {
                    iterator.set(item.copy(note = note))
                    break
                }
            }
            // When result is null the safe call keeps it null, so a note cannot create a list.
            copy(
                result = result?.copy(list = items.toList())
            )
        }
    }

    /**
     * Sets loading first. The upload or location-failure branch clears it again. The index
     * argument is sent to the server as the asset ID.
     */
    @SuppressLint("CheckResult")
    fun pickAssetImage(
        fragmentManager: FragmentManager,
        path: String,
        index: Int,
        adapterType: AdapterType = AdapterType.Def
    ) {
        withState {
            onPause()
            if (it.hasMissingLatLng) {
                // Location must be requested on the main thread with a FragmentManager. The upload
                // starts only after the coordinates have been written into state.
                viewModelScope.launch(Dispatchers.Main) {
                    val l = LocationHelper(Utils.getApp(), fragmentManager)
                    l.requestLocation {
                        val item = l.getCurrentLocation()
                        if (item != null) {
                            setState {
                                copy(
                                    mLat = item.latitude.toString(),
                                    mLng = item.longitude.toString()
                                )
                            }
                            uploadAssetImage(path, index, adapterType)
                        } else {
                            // On location failure the loading flag is cleared and the cache
                            // emptied, and no upload is attempted.
                            ToastUtils.showLong(StringUtils.getString(R.string.location_failed))
                            onResume()
                            clearCache()
                        }
                    }
                }
            } else {
                uploadAssetImage(path, index, adapterType)
            }
        }
    }

    @SuppressLint("CheckResult")
    fun submitAssets(
        onSuccess: () -> Unit
    ) {
        // Builds the request from a snapshot of the current state. A null list sends no assets,
        // and a null note is sent as an empty string.
        withState { state ->
            val req = BodyUpdateAssetsReq(
                visit_id = state.photoTargetId,
                b_uid = state.mStoreID,
                assets = state.result?.list.orEmpty().map { asset ->
                    AssetEntity(
                        asset_id = asset.asset_id,
                        is_normal = asset.is_normal,
                        is_clean = asset.is_clean,
                        is_repair = asset.is_repair,
                        is_offline = asset.is_offline,
                        is_move = asset.is_move,
                        note = asset.note.orEmpty()
                    )
                }, lat = state.mLat, lng = state.mLng
            )
            api.updateAssetsDealer(req)
                .subscribe({
                    onResume()
                    if (it.code == "1") {
                        // The event bundle is built and posted on the main dispatcher, and
                        // onSuccess runs only after the post.
                        viewModelScope.launch(Dispatchers.Main) {
                            val bundle = Bundle()
                            bundle.putInt("_key_sid", state.mStoreID)
                            bundle.putInt("step_visit_id", state.mVisitID)
                            // The co-visit ID is added only when the cached user meets
                            // CommonUtils.isExtendedCondition.
                            if (CommonUtils.isExtendedCondition(stepCount)) {
                                bundle.putInt("step_visit_office_id", state.mCoVisitID)
                            }
                            bundle.putBoolean("_visit_asset", true)
                            LiveDataBusHelper.postKeyValue(
                                "event_bus_visit_step", Bundle::class.java, bundle
                            )
                            onSuccess()
                        }
                    } else {
                        // Uses the server message when it is non-empty, and the localized
                        // visit_submit_failed text otherwise.
                        val msg = it.takeIf { item -> item.msg?.isNotEmpty() == true }?.msg
                            ?: StringUtils.getString(R.string.visit_submit_failed)
                        ToastUtils.showShort(msg)
                    }
                }, {
                    onResume()
                    it.printStackTrace()
                })
        }
    }

    @SuppressLint("CheckResult")
    fun uploadAssetImage(path: String, assetID: Int, adapterType: AdapterType) {
        withState {
            // Sends the file at path together with the coordinates stored in state, which
            // pickAssetImage may have just filled in.
            val req = BodUploadAssetsImgReq(
                img = File(path),
                visit_id = it.photoTargetId,
                shop_id = it.mStoreID,
                asset_id = assetID,
                lat = it.mLat,
                lng = it.mLng
            )

            api.uploadAssetsImgDealer(req)
                .subscribe({
                    onResume()
                    if (it.code == "1") {
                        // If the data cannot be parsed into a VisitItem, the early return skips
                        // both the state update and the clearCache call below.
                        val json = GsonUtils.toJson(it.data)
                        val item = GsonUtils.fromJson(json, VisitItem::class.java)
                            ?: return@subscribe
                        setState {
                            // Appends rather than replaces, so repeated uploads for one asset all
                            // stay in imageList, in upload order, each tagged with assetID.
                            val items = imageList.orEmpty().toMutableList()
                            items.add(item.copy(assetID = assetID))
                            copy(imageList = items)
                        }
                    } else {
                        it.msg.takeIf { item -> item?.isNotEmpty() == true }?.let { item ->
                            ToastUtils.showShort(item)
                        }
                    }
                    // Clears the picture directories after every parsed or failed response, which
                    // removes the local copy of the uploaded photo.
                    clearCache()
                }, {
                    onResume()
                    it.printStackTrace()
                    clearCache()
                })
        }
    }

    /**
     * 展示大图预览
     */
    fun showBigPicDialog(
        manager: FragmentManager, data: VisitItem
    ) {
        // The dialog reads the image URL, address and creation time from its arguments. The tag is
        // this class's simple name.
        val dialog = ShopDisplayBigPicDialog()
        val bundle = Bundle()
        bundle.putString("icon_url", data.img_url)
        bundle.putString("address", data.address)
        bundle.putString("create_date", data.create_time)
        dialog.arguments = bundle
        dialog.show(manager, AssetsViewModel::class.java.simpleName)
    }

    /**
     * Uses the same location gate as pickAssetImage, but ends with submitAssets, passing block as
     * its success callback. It does not set the loading flag itself.
     */
    fun locateAndRun(fragmentManager: FragmentManager, block: () -> Unit) {
        withState {
            if (it.hasMissingLatLng) {
                viewModelScope.launch(Dispatchers.Main) {
                    val l = LocationHelper(Utils.getApp(), fragmentManager)
                    l.requestLocation {
                        val item = l.getCurrentLocation()
                        if (item != null) {
                            setState {
                                copy(
                                    mLat = item.latitude.toString(),
                                    mLng = item.longitude.toString()
                                )
                            }
                            submitAssets(block)
                        } else {
                            ToastUtils.showLong(StringUtils.getString(R.string.location_failed))
                            onResume()
                            clearCache()
                        }
                    }
                }
            } else {
                submitAssets(block)
            }
        }
    }

    /**
     * Asks for camera permission with a rationale first, then opens a single-selection picker. The
     * picker allows camera capture, a 3:2 crop, quality 60 and compression into the picture cache
     * directory.
     */
    fun openPictureSelector(activity: Activity, onCall: (String) -> Unit) {
        PermissionRequests.requestCameraPermission(
            PermissionRationale(
                title = StringUtils.getString(R.string.camera_permission),
                message = StringUtils.getString(R.string.camera_permission_content)
            )
        ) {
            StoreVisitUtils.openPicker(
                PictureSelector.create(activity), PictureOptions.OPEN_CAMERA_GALLERY
            ).setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle()).selectionMode(1)
                .isPreviewImage(true).isCamera(true).isCompress(true).synOrAsy(true)
                .setOutputCameraPath(CommonUtils.getPictureCacheDir()).withAspectRatio(3, 2)
                .cutOutQuality(60).compressQuality(60).minimumCompressSize(1000)
                .imageEngine(ImageEngineProvider.get())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        // An empty or null selection shows upload_none, and onCall is not invoked.
                        if (result.isNullOrEmpty()) {
                            ToastUtils.showShort(R.string.upload_none)
                            return
                        }
                        (result.firstOrNull { item -> item?.compressPath.isNullOrEmpty().not() }
                            ?.compressPath)?.let { path ->
                            onCall(path)
                        } ?: ToastUtils.showLong(R.string.online_none)
                    }

                    // Cancelling does nothing, so any loading flag set earlier stays as it is.
                    override fun onCancel() {}
                })

        }
    }

    /**
     * Overridden to clear the loading flag rather than handle a lifecycle event. The request
     * callbacks call it to end loading.
     */
    override fun onResume() {
        setState {
            copy(loading = false)
        }
    }

    /**
     * Sets the loading flag. It is paired with onResume around each request.
     */
    override fun onPause() {
        setState {
            copy(loading = true)
        }
    }

    /**
     * Maps value.index to one check flag: 0 normal, 1 clean, 2 repair, 3 offline, 4 move. For
     * example, index 2 writes value.select.toInt() into is_repair of the first asset whose code
     * matches.
     */
    fun updateCheckItem(value: CheckListItem) {
        setState {
            // Only the first asset with a matching code is updated
            val items = result?.list.orEmpty().toMutableList()
            val iterator = items.listIterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.asset_code == value.asset_code) {
                    // Any other index leaves the matching asset unchanged, but the loop still
                    // stops at it.
                    when (value.index) {
                        0 -> iterator.set(item.copy(is_normal = value.select.toInt()))
                        1 -> iterator.set(item.copy(is_clean = value.select.toInt()))
                        2 -> iterator.set(item.copy(is_repair = value.select.toInt()))
                        3 -> iterator.set(item.copy(is_offline = value.select.toInt()))
                        4 -> iterator.set(item.copy(is_move = value.select.toInt()))
                    }
                    break
                }
            }
            copy(
                result = result?.copy(list = items.toList())
            )
        }
    }

    /**
     * Empties both picture directories on the IO dispatcher without waiting. A photo path handed
     * out just before may point to a deleted file by the time it is read.
     */
    fun clearCache() {
        viewModelScope.launch(Dispatchers.IO) {
            FileUtils.deleteFilesInDir(CommonUtils.getPictureCacheDir())
            FileUtils.deleteFilesInDir(CommonUtils.getPictureDir())
        }
    }
}
