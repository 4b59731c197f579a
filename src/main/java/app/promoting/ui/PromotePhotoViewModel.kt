/*
 * Backs a screen where an execution's photos are kept in groups keyed by photo type. After a saved
 * bundle restores the shop id, exec id and read-only flag, the groups are fetched from the server.
 * The user can take camera photos, which are compressed and uploaded, with each returned URL
 * appended to its group. The user can also remove photos, edit notes and preview images, and a
 * final call saves every group. All network calls share one SerialDisposable, and the loading flag
 * stops picking and saving while a request runs.
 */
package app.promoting.ui

import io.reactivex.disposables.SerialDisposable
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.core.net.toFile
import app.mvi.ScreenPresenter
import permission.PermissionRationale
import app.util.PermissionRequests
import app.util.TakePhotoLauncher
import app.util.compressFile
import appeal.ui.PreviewImageModel
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.SomeonePromotingSavePhotoGroupRequest
import com.valtaza.agent.modules.SomeonePromotingSavePhotosRequest
import com.valtaza.agent.modules.SomeonePromotingUploadImageRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.repository.AgentApiRepository
import java.io.File

@SuppressLint("CheckResult")
class PromotePhotoViewModel(state: SomeonePromotingActivityPhotoState) : ScreenPresenter<SomeonePromotingActivityPhotoState>(state) {
    /**
     * LazyThreadSafetyMode.NONE adds no locking, and the repository is fetched only on first
     * access of api.
     */
    private val apiLazy = lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.instance() }
    val api get() = apiLazy.value
    /**
     * Setting a new disposable disposes the previous one, so starting an upload while photos are
     * still loading cancels the load and only the latest request's callbacks run.
     */
    private val disposables = SerialDisposable()

    override fun onRestoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            return
        }
        // The exec id is read first because the read-only default depends on it. If the key is
        // absent, execId is 5 and readOnly is true, while an execId of 0 gives false.
        val execId = savedInstanceState.getInt("someone_promoting_activity_photo_exec_id")
        setState {
            copy(
                shopId = savedInstanceState.getInt("someone_promoting_activity_photo_shop_id"),
                execId = execId,
                readOnly = savedInstanceState.getBoolean("someone_promoting_activity_photo_read_only", execId > 0),
            )
        }
        // Loads only after a restore from a bundle, and loadPhotos returns early unless execId is
        // positive.
        loadPhotos()
    }

    override fun onCleared() {
        // Disposing here cancels any request still in flight so its callbacks cannot change state
        // after the presenter is cleared.
        disposables.dispose()
        super.onCleared()
    }

    fun clearPreview() {
        setState {
            // Keeps the preview path and sets the first flag back to false, the opposite of what
            // showPreview sets.
            copy(previewImageModel = previewImageModel.copy(false))
        }
    }

    fun loadPhotos() = withState { state ->
        if (state.execId <= 0) return@withState
        setState { copy(loading = true) }
        disposables.set(api.getSomeonePromotingPhotos(state.toRequest()).subscribe({
            // Only the code "1" counts as success, and any other code is treated as a server-side
            // failure.
            if (it.code == "1") {
                setState {
                    val groups = it.data?.groups ?: emptyList()
                    copy(
                        loading = false,
                        execId = it.data?.exec_id ?: execId,
                        // editable only when the server reports can_edit == 1; keep the current flag if it is missing
                        readOnly = it.data?.can_edit?.let { canEdit -> canEdit.toInt() != 1 } ?: readOnly,
                        groups = mergePhotoGroups(groups),
                    )
                }
            } else {
                setState { copy(loading = false) }
                // The server message is shown only when non-empty, and otherwise the failure is
                // silent apart from clearing loading.
                if (!it.msg.isNullOrEmpty()) ToastUtils.showShort(it.msg)
            }
        }, {
            setState { copy(loading = false) }
            // Any error signalled by the stream ends loading and shows the generic
            // link-unavailable toast.
            ToastUtils.showShort(R.string.server_link_unavailable)
            it.printStackTrace()
        }))
    }

    fun pickImage(photoType: Int) {
        withState { state ->
            if (state.readOnly || state.loading || photoType <= 0) return@withState
            // Only groups already loaded from the server can receive photos, so an unknown type
            // does nothing.
            val group = state.groups.firstOrNull { it.photo_type == photoType } ?: return@withState
            // at most five photos per group
            if ((group.imgs ?: emptyList()).size >= MAX_PHOTO_COUNT) return@withState
            viewModelScope.launch(Dispatchers.Main) {
                PermissionRequests.requestCameraPermission(
                    PermissionRationale(
                        StringUtils.getString(R.string.permission_camera_title),
                        StringUtils.getString(R.string.permission_camera_rational_ime),
                    ),
                ) {
                    TakePhotoLauncher.launchWithCallback { imageUri, _, _ ->
                        viewModelScope.launch(Dispatchers.IO) {
                            val rawFile = imageUri.toFile()
                            val compressed = rawFile.compressFile()
                            // Falls back to the uncompressed file when compressFile returns null.
                            uploadFile(photoType, compressed ?: rawFile)
                        }
                    }
                }
            }
        }
    }

    fun removePhoto(groupType: Int, index: Int) = withState { state ->
        if (state.readOnly) return@withState
        setState {
            copy(groups = groups.map { group ->
                if (group.photo_type != groupType) {
                    group
                } else {
                    // Drops only the entry at that index: for [a, b, c] with index 1 the result is
                    // [a, c]. An out-of-range index leaves the list unchanged.
                    group.copy(imgs = (group.imgs ?: emptyList()).filterIndexed { i, _ -> i != index })
                }
            })
        }
    }

    fun setNote(photoType: Int, note: String) = withState { state ->
        if (state.readOnly) return@withState
        // Notes longer than 200 characters are cut to their first 200, and shorter ones pass
        // through unchanged.
        val trimmed = note.take(200)
        setState {
            copy(groups = groups.map { group ->
                if (group.photo_type == photoType) group.copy(note = trimmed) else group
            })
        }
    }

    fun showPreview(path: String) {
        if (path.isEmpty()) return
        setState { copy(previewImageModel = PreviewImageModel(true, path)) }
    }

    fun savePhotos() = withState { state ->
        if (!state.canSubmit || state.loading) return@withState
        setState { copy(loading = true) }
        // Null fields become 0, an empty list or an empty string so every group is sent with all
        // three values.
        val groups = state.groups.map {
            SomeonePromotingSavePhotoGroupRequest(
                it.photo_type ?: 0,
                it.imgs ?: emptyList(),
                it.note ?: "",
            )
        }
        disposables.set(api.saveSomeonePromotingPhotos(SomeonePromotingSavePhotosRequest(state.execId, groups = groups)).subscribe({
            if (it.code == "1") {
                // submitSuccess is set only on code "1", and loading is cleared on every path.
                setState { copy(loading = false, submitSuccess = true) }
            } else {
                setState { copy(loading = false) }
                if (!it.msg.isNullOrEmpty()) ToastUtils.showShort(it.msg)
            }
        }, {
            setState { copy(loading = false) }
            ToastUtils.showShort(R.string.server_link_unavailable)
            it.printStackTrace()
        }))
    }

    fun uploadFile(groupType: Int, file: File) = withState { state ->
        if (state.execId <= 0) return@withState
        setState { copy(loading = true) }
        disposables.set(api.uploadSomeonePromotingImage(
            SomeonePromotingUploadImageRequest(file, state.execId)
        ).subscribe({
            val url = it.data?.url ?: ""
            // A code of "1" without a URL is handled like a failure, so nothing is appended.
            if (it.code == "1" && url.isNotEmpty()) {
                setState {
                    copy(
                        loading = false,
                        groups = groups.map { group ->
                            if (group.photo_type != groupType) {
                                group
                            } else {
                                val currentImgs = group.imgs ?: emptyList()
                                // The URL goes to the end of the list and becomes the last index
                                // for removePhoto. If no group has this type, the URL is dropped.
                                group.copy(imgs = currentImgs + url)
                            }
                        },
                    )
                }
            } else {
                setState { copy(loading = false) }
                if (!it.msg.isNullOrEmpty()) ToastUtils.showShort(it.msg)
            }
        }, {
            setState { copy(loading = false) }
            ToastUtils.showShort(R.string.server_link_unavailable)
            it.printStackTrace()
        }))
    }
}
