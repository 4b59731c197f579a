/*
 * Drives a screen that loads the assets of one audit, lets the user mark check flags and notes,
 * attaches geotagged photos and submits the result. Every request picks a terminal or delivery
 * endpoint from the state's pageType and calls onPause before it starts and onResume when it ends,
 * which together drive the loading flag. Location is fetched on demand only when the state reports
 * it missing, and then it is stored as strings before upload or submit. Edits replace items in
 * immutable copies of result.list, so submitAssets always sends the latest flags and notes. Cached
 * picture directories are wiped at construction, after each upload and after a failed location
 * fix.
 */
package app.overseer

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.config.PictureOptions
import app.mvi.ScreenPresenter
import permission.PermissionRationale
import app.qualify.state.StoreVisitUtils
import app.repository.AgentApiRepository
import app.util.ImageEngineProvider
import app.util.PermissionRequests
import app.util.getPictureCacheDir
import app.util.CommonUtils.getPictureDir
import app.util.toNullableInt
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
import com.valtaza.agent.api.data.AssetEntity
import com.valtaza.agent.api.data.AssetOverseerResult
import com.valtaza.agent.api.data.BodyOverseerAssetsResult
import com.valtaza.agent.api.data.BodyOverseerUpdateAssetsReq
import com.valtaza.agent.api.data.BodyOverseerUploadAssetsImgReq
import com.valtaza.agent.api.data.CheckListItem
import com.valtaza.agent.api.data.OverseerParameterBody
import com.valtaza.agent.api.data.toInt
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Presenter over TerminalTakePhotoAssetState; all mutations go through setState with copy, and all
 * reads of ids, coordinates and pageType go through withState.
 */
@SuppressLint("CheckResult")
class AssetOverseerViewModel(initialState: TerminalTakePhotoAssetState) :
    ScreenPresenter<TerminalTakePhotoAssetState>(initialState) {
    /**
     * LazyThreadSafetyMode.NONE skips synchronization, so the first access should happen on a
     * single thread.
     */
    private val repository by lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.getInstance() }
    /**
     * Read once and reused on every restore to fill userType.
     */
    private val currentUserType by lazy(LazyThreadSafetyMode.NONE) { PrefsCache.getUser() }

    init {
        // Construction clears the picture cache before any photo is taken for this screen.
        loadInitialData()
    }

    /**
     * Server code "1" means success; any other code leaves the current result untouched and only
     * shows the message.
     */
    fun loadAssets() {
        onPause()
        withState {
            if (it.pageType == PageType.Terminal) {
                repository.queryOverseerAssets(
                    OverseerParameterBody(
                        audit_id = it.mAuditID
                    )
                )
            } else {
                repository.queryOverseerAssetsDetail(
                    OverseerParameterBody(
                        audit_id = it.mAuditID
                    )
                )
            }.subscribe({ response ->
                onResume()
                if (response.code == "1") {
                    // response.data is serialized and parsed again to turn the untyped payload
                    // into BodyOverseerAssetsResult; a null parse returns early and keeps the
                    // previous result.
                    val result = GsonUtils.fromJson(
                        GsonUtils.toJson(response.data),
                        BodyOverseerAssetsResult::class.java
                    ) ?: return@subscribe
                    setState { copy(result = result) }
                } else {
                    // A null or empty message shows no toast at all.
                    response.msg.takeIf { it?.isNotEmpty() == true }?.let { msg ->
                        ToastUtils.showShort(msg)
                    }
                }
            }) { e ->
                onResume()
                // On error only the loading flag changes; the previous list stays on screen.
                e.printStackTrace()
            }
        }
    }

    /**
     * Index selects the flag to overwrite: 0 is_normal, 1 is_clean, 2 is_repair, 3 is_offline, 4
     * is_move; any other index leaves the matched item unchanged, though the list is still copied.
     */
    fun toggleCheckItem(value: CheckListItem) {
        setState {
            val tmpList = (result?.list ?: emptyList()).toMutableList()
            val listIterator = tmpList.listIterator()
            while (listIterator.hasNext()) {
                val item = listIterator.next()
                // Only the first item with a matching asset_code is updated, because of the break
                // below, so duplicate codes after it are never touched.
                if (item.asset_code == value.asset_code) {
                    when (value.index) {
                        0 -> listIterator.set(item.copy(is_normal = value.select.toInt()))
                        1 -> listIterator.set(item.copy(is_clean = value.select.toInt()))
                        2 -> listIterator.set(item.copy(is_repair = value.select.toInt()))
                        3 -> listIterator.set(item.copy(is_offline = value.select.toInt()))
                        4 -> listIterator.set(item.copy(is_move = value.select.toInt()))
                    }
                    break
                }
            }
            // When result is null the safe call keeps it null, so toggles before loading are
            // dropped.
            copy(result = result?.copy(list = tmpList.toList()))
        }
    }

    /**
     * Replaces the note of the first item whose asset_code matches; a missing code leaves the list
     * unchanged, and a null result stays null.
     */
    fun updateAssetNote(value: AssetOverseerResult, note: String) {
        setState {
            val tmpList = (result?.list ?: emptyList()).toMutableList()
            val listIterator = tmpList.listIterator()
            while (listIterator.hasNext()) {
                val item = listIterator.next()
                if (item.asset_code == value.asset_code) {
                    listIterator.set(item.copy(note = note))
                    break
                }
            }
            copy(result = result?.copy(list = tmpList.toList()))
        }
    }

    /**
     * The picker opens only after camera permission is granted, in single-selection mode with
     * compression on, and onCall receives a compressed file path rather than the original.
     */
    fun pickPhoto(activity: Activity, onCall: (String) -> Unit) {
        PermissionRequests.requestCameraPermission(
            PermissionRationale(
                StringUtils.getString(R.string.request_permission_camera),
                StringUtils.getString(R.string.request_permission_camera_rationale)
            )
        ) {
            StoreVisitUtils.openPicker(PictureSelector.create(activity), PictureOptions.OPEN_CAMERA_GALLERY)
                .setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle())
                .selectionMode(PictureConfig.SINGLE)
                .isPreviewImage(true)
                .isCamera(true)
                .isCompress(true)
                .synOrAsy(true)
                .setOutputCameraPath(getPictureCacheDir())
                .withAspectRatio(3, 2)
                .cutOutQuality(60)
                .compressQuality(60)
                .minimumCompressSize(1000)
                .imageEngine(ImageEngineProvider.createEngine())
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: MutableList<LocalMedia?>?) {
                        // A null or empty selection shows a short toast and never calls onCall.
                        if (result.isNullOrEmpty()) {
                            ToastUtils.showShort(R.string.error_no_image_found)
                            return
                        }
                        // Takes the first entry with a non-empty compressPath; if none has one, a
                        // long toast replaces the callback.
                        result.firstOrNull { !it?.compressPath.isNullOrEmpty() }?.compressPath?.let(
                            onCall
                        ) ?: ToastUtils.showLong(R.string.error_image_not_found)
                    }

                    // Cancelling leaves state and callbacks untouched.
                    override fun onCancel() {
                        // Nothing to do when user cancels photo picking.
                    }
                })
        }
    }

    /**
     * Gates the upload on coordinates: with missing location it fetches a fix on the main thread,
     * stores latitude and longitude as strings, then uploads; otherwise it uploads at once.
     */
    fun uploadPhotoWithLocation(fragmentManager: FragmentManager, path: String, assetId: Int) {
        withState {
            // Loading is switched on before the location request, and the upload callbacks or the
            // failure branch switch it off.
            onPause()
            if (it.isLocationMissing()) {
                viewModelScope.launch(Dispatchers.Main) {
                    val helper = LocationHelper(Utils.getApp(), fragmentManager)
                    helper.requestLocation {
                        val location = helper.getCurrentLocation()
                        if (location != null) {
                            setState {
                                copy(
                                    mLat = location.latitude.toString(),
                                    mLng = location.longitude.toString()
                                )
                            }
                            uploadAssetImage(path, assetId)
                        } else {
                            // Without a fix nothing is uploaded; loading is cleared and the cached
                            // pictures are deleted.
                            ToastUtils.showLong(StringUtils.getString(R.string.location_failed))
                            onResume()
                            loadInitialData()
                        }
                    }
                }
            } else {
                uploadAssetImage(path, assetId)
            }
        }
    }

    /**
     * Sends the file with audit, asset, store and coordinate fields to the terminal or delivery
     * upload endpoint chosen by pageType.
     */
    private fun uploadAssetImage(path: String, assetId: Int) {
        withState {
            val storeId = it.mStoreID
            val params = BodyOverseerUploadAssetsImgReq(
                img = File(path), audit_id = it.mAuditID, asset_id = assetId, lat = it.mLat,
                lng = it.mLng, shop_id = storeId
            )
            if (it.pageType == PageType.Terminal) {
                repository.uploadOverseerAssets(params)
            } else {
                repository.uploadOverseerDeliveryAssets(params)
            }.subscribe({ response ->
                onResume()
                if (response.code == "1") {
                    val result = GsonUtils.fromJson(
                        GsonUtils.toJson(response.data),
                        VisitItem::class.java
                    ) ?: return@subscribe
                    // The returned VisitItem is tagged with the asset id it was uploaded for, so
                    // each image can be matched to its asset in imageList.
                    result.copy(assetID = params.asset_id).let { data ->
                        setState {
                            // Appends instead of replacing, so several photos per asset
                            // accumulate; a null imageList starts as empty.
                            val newList = (imageList ?: emptyList()).toMutableList()
                            newList.add(data)
                            copy(imageList = newList)
                        }
                    }
                } else {
                    response.msg.takeIf { it?.isNotEmpty() == true }?.let { msg ->
                        ToastUtils.showShort(msg)
                    }
                }
                // The cache is cleared after both success and failure, once the file has been sent
                // or the attempt has failed.
                loadInitialData()
            }) { e ->
                onResume()
                e.printStackTrace()
                loadInitialData()
            }
        }
    }

    /**
     * Passes image URL, address and creation time to the dialog under the keys icon_url, address
     * and create_date; the class simple name is used as the fragment tag.
     */
    fun showVisitPicture(manager: FragmentManager, data: VisitItem) {
        Bundle().apply {
            putString("icon_url", data.img_url)
            putString("address", data.address)
            putString("create_date", data.create_time)
        }.also { bundle ->
            ShopDisplayBigPicDialog().apply {
                this.arguments = bundle
            }.show(manager, AssetOverseerViewModel::class.java.simpleName)
        }
    }

    fun withLocation(fragmentManager: FragmentManager, block: () -> Unit) {
        // Initializes the lazy repository.
        repository
        // Same location gate as uploadPhotoWithLocation, but here it leads to submitAssets, and
        // block runs only after a successful submit.
        withState {
            if (it.isLocationMissing()) {
                viewModelScope.launch(Dispatchers.Main) {
                    val helper = LocationHelper(Utils.getApp(), fragmentManager)
                    helper.requestLocation {
                        val location = helper.getCurrentLocation()
                        if (location != null) {
                            setState {
                                copy(
                                    mLat = location.latitude.toString(),
                                    mLng = location.longitude.toString()
                                )
                            }
                            submitAssets(block)
                        } else {
                            ToastUtils.showLong(StringUtils.getString(R.string.location_failed))
                            onResume()
                            loadInitialData()
                        }
                    }
                }
            } else {
                submitAssets(block)
            }
        }
    }

    /**
     * Builds one AssetEntity per loaded item, with a null note sent as an empty string; a null
     * result submits an empty asset list.
     */
    private fun submitAssets(block: () -> Unit) {
        withState { it ->
            val assetEntityList = (it.result?.list ?: emptyList()).map { item ->
                AssetEntity(
                    item.asset_id, item.is_normal, item.is_clean,
                    item.is_repair, item.is_offline, item.is_move, item.note ?: ""
                )
            }
            val storeId = it.mStoreID
            // Terminal pages post to the terminal submit endpoint; every other pageType posts to
            // the delivery endpoint.
            when (it.pageType) {
                PageType.Terminal -> {
                    // Terminal pages send storeId as shop_id. Other pages send the same value as
                    // b_uid.
                    val params = BodyOverseerUpdateAssetsReq(
                        audit_id = it.mAuditID, shop_id = storeId,
                        assets = assetEntityList, lat = it.mLat, lng = it.mLng
                    )
                    repository.submitOverseerAssets(params)
                }

                else -> {
                    val params = BodyOverseerUpdateAssetsReq(
                        audit_id = it.mAuditID, b_uid = storeId,
                        assets = assetEntityList, lat = it.mLat, lng = it.mLng
                    )
                    repository.submitOverseerDeliveryAssets(params)
                }
            }.subscribe({
                onResume()
                // block runs only on code "1"; otherwise the server message is shown, or the
                // submit_failed string when that message is null or empty.
                if (it.code == "1") {
                    block.invoke()
                } else {
                    val msg = it.msg ?: ""
                    ToastUtils.showShort(if (msg.isEmpty()) StringUtils.getString(R.string.submit_failed) else msg)
                }
            }, {
                // On error block is not invoked and no toast appears, only the loading flag is
                // cleared.
                onResume()
                it.printStackTrace()
            })
        }
    }

    /**
     * Used here as a loading toggle rather than a lifecycle hook; every request path pairs it with
     * onResume.
     */
    override fun onPause() {
        setState { copy(loading = true) }
    }

    override fun onResume() {
        setState { copy(loading = false) }
    }

    /**
     * Missing keys fall back to 0 for store and audit ids, empty strings for coordinates and the
     * Terminal value for page_type.
     */
    override fun onRestoreState(savedState: Bundle?) {
        super.onRestoreState(savedState)
        savedState?.let { data ->
            val storeId = data.getInt("_key_sid")
            val auditId = data.getInt("audit_id")
            val lat = data.getString("_lat", "")
            val lng = data.getString("_lng", "")
            val pageType = data.getInt("page_type", PageType.Terminal.value)
            setState {
                copy(
                    userType = currentUserType,
                    mStoreID = storeId,
                    mAuditID = auditId,
                    mLat = lat,
                    mLng = lng,
                    pageType = PageType.fromType(pageType)
                )
            }
        }
        // Assets load even when savedState is null, using whatever ids the initial state holds.
        loadAssets()
    }

    // Clears the cached picture directories.
    private fun loadInitialData() {
        // File deletion runs on the IO dispatcher so it does not block the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            FileUtils.deleteFilesInDir(getPictureCacheDir())
            FileUtils.deleteFilesInDir(getPictureDir())
        }
    }
}
