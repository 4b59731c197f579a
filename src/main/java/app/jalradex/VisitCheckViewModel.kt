/*
 * Drives a store-situation check screen: it fills a state of visit items and their image lists
 * from a query on restore, then changes that state as photos are uploaded or deleted and the check
 * is submitted. Upload, delete and submit set loading through onPause before the request and clear
 * it through onResume in both the success and the error callbacks. Deletion takes two steps:
 * showDeleteImage records a pending DelDocumentImage, and onImageSelected consumes it by calling
 * removeImage and then clearDeleteImage. Image lists are changed by copying the list and the item,
 * then replacing them in state. Server replies count as success only when code equals "1".
 */
package app.jalradex

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.core.net.toFile
import androidx.fragment.app.FragmentManager
import app.mvi.ScreenPresenter
import app.repository.AgentApiRepository
import app.util.PermissionRequests
import app.util.TakePhotoLauncher
import app.util.nullToDefaultInt
import app.util.showShortToast
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.activity.kpi.ShopDisplayBigPicDialog
import com.valtaza.agent.activity.kpi.ds.JalraDexTakeSituationActivity
import com.valtaza.agent.activity.kpi.visit.model.DeleteItemImgPar
import com.valtaza.agent.activity.kpi.visit.model.Status
import com.valtaza.agent.api.data.DelDocumentImage
import com.valtaza.agent.api.data.DsSendImageResult
import com.valtaza.agent.api.data.DsStoreSituationResult
import com.valtaza.agent.api.datamodule.VisitItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@SuppressLint("CheckResult")
class VisitCheckViewModel(state: JalraDexTakeSituationState) :
    ScreenPresenter<JalraDexTakeSituationState>(state) {

    /**
     * The lazy block takes no lock, and the instance is fetched on first use.
     */
    private val repository: AgentApiRepository by lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.getInstance() }

    /**
     * Only marks which image is pending deletion; nothing is removed until onImageSelected runs,
     * and clearDeleteImage cancels the mark.
     */
    fun showDeleteImage(index: Int, item: VisitItem) {
        setState {
            copy(
                delDocumentImage = DelDocumentImage(
                    true,
                    index,
                    item
                )
            )
        }
    }

    /**
     * The preview dialog always gets Status.UNKNOWN's ordinal as its state, and a missing address
     * or create time is passed as an empty string.
     */
    fun showBigPicDialog(fragmentManager: FragmentManager, data: VisitItem) {
        val deleteDialog = ShopDisplayBigPicDialog()
        val arguments = Bundle()
        arguments.putString("icon_url", data.img_url)
        arguments.putInt("state", Status.UNKNOWN.ordinal)
        arguments.putString("address", data.address ?: "")
        arguments.putString("create_date", data.create_time ?: "")
        deleteDialog.arguments = arguments
        deleteDialog.show(fragmentManager, VisitCheckViewModel::class.java.simpleName)
    }

    /**
     * On code "1" the take-situation activity is closed; any other code shows the server message
     * and keeps the screen open. An error only clears loading and prints the stack trace.
     */
    fun submitCheck() {
        withState {
            onPause()
            repository.sendCheckStoreSituation(it.sendBody)
                .subscribe({
                    onResume()
                    if (it.code == "1") {
                        ActivityUtils.finishActivity(JalraDexTakeSituationActivity::class.java)
                    } else {
                        showShortToast(it.msg)
                    }
                }, {
                    onResume()
                    it.printStackTrace()
                })
        }
    }

    override fun onResume() {
        setState { copy(loading = false) }
    }

    /**
     * A null bundle returns before any state change, so nothing is restored and no query is sent.
     * Missing keys fall back to 0, empty strings and false.
     */
    override fun onRestoreState(savedState: Bundle?) {
        super.onRestoreState(savedState)
        if (savedState == null) {
            return
        }

        val sid: Int = savedState.getInt("_key_sid", 0)
        val visitId: Int = savedState.getInt("step_visit_id", 0)
        val tempLat = savedState.getString("_lat", "")
        val tempLng = savedState.getString("_lng", "")
        val visitRecord: Boolean = savedState.getBoolean("_key_visit_record", false)
        val visitSituation: Boolean = savedState.getBoolean("_visit_situation", false)

        setState {
            copy(
                mStoreID = sid,
                mVisitID = visitId,
                lat = tempLat,
                lng = tempLng,
                mVisitRecord = visitRecord,
                mVisitSituation = visitSituation
            )
        }

        // Starts the image query after the restored ids have been handed to setState.
        loadSituations()

    }

    override fun onPause() {
        setState { copy(loading = true) }
    }

    /**
     * Does nothing unless the pending entry is effective. Its item is asserted non-null, so an
     * effective entry must carry an item.
     */
    fun onImageSelected() {
        withState { state ->
            if (!state.delDocumentImage.isEffective) {
                return@withState
            }
            val index = state.delDocumentImage.index
            val item = state.delDocumentImage.item!!
            removeImage(index, item)
            // The mark is reset right after the delete request starts, not when the reply arrives,
            // so a repeated call does not send the same delete again.
            clearDeleteImage()
        }
    }

    fun clearDeleteImage() {
        setState { copy(delDocumentImage = DelDocumentImage(false)) }
    }

    /**
     * itemIndex picks the entry in list that receives the returned image, while itemId is sent to
     * the server. body is read from state before the permission and photo steps, so state changes
     * made after this point are not part of the request.
     */
    fun uploadImage(itemIndex: Int, itemId: Int?) {
        withState {
            val body = it.sendBody

            viewModelScope.launch(Dispatchers.Main) {
                PermissionRequests.requestCameraPermission {
                    TakePhotoLauncher.launchWithCallback { uri, _, _ ->
                        onPause()
                        // The photo URI is converted with toFile, which only accepts file-scheme
                        // URIs.
                        repository.sendImageCheckStoreSituation(body.copy(img = uri.toFile(), item = itemId))
                            .subscribe({
                                onResume()
                                if (it.code == "1") {
                                    // The untyped data is serialised back to JSON and parsed as
                                    // DsSendImageResult.
                                    val parsed = GsonUtils.fromJson(
                                        GsonUtils.toJson(it.data),
                                        DsSendImageResult::class.java
                                    )
                                    // A success reply with no image leaves the list unchanged.
                                    if (parsed.image != null) {
                                        setState {
                                            val sits = list.toMutableList()
                                            // itemIndex must still be a valid position in list
                                            // when the reply arrives.
                                            val st = sits[itemIndex]
                                            val copyImages =
                                                (st.image_list ?: emptyList()).toMutableList()
                                            copyImages.add(parsed.image)
                                            sits[itemIndex] = st.copy(image_list = copyImages)

                                            copy(list = sits)
                                        }
                                    }
                                } else {
                                    showShortToast(it.msg)
                                }
                            }, {
                                onResume()
                                it.printStackTrace()
                            })
                    }
                }
            }
        }
    }

    /**
     * Merges the reply by item id. For example, if list holds items 3 and 5 and the reply has 5
     * and 7, only item 5 takes the returned image_list, item 7 is skipped and item 3 keeps its
     * images. Codes other than "1" are ignored, and loading is not touched here.
     */
    fun loadSituations() {
        withState {
            repository.queryCheckStoreSituation(it.queryVisit)
                .subscribe({
                    if (it.code == "1") {
                        val parsed = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            DsStoreSituationResult::class.java
                        )
                        setState {
                            val sits = list.toMutableList()
                            parsed?.list?.forEach {
                                val index = sits.indexOfFirst { vi -> vi.item == it.item }
                                if (index != -1) {
                                    sits[index] = sits[index].copy(image_list = it.image_list)
                                }
                            }
                            // result keeps the whole parsed reply, including entries that matched
                            // no item in list.
                            copy(result = parsed, list = sits)
                        }
                    }

                }, {
                    it.printStackTrace()
                })
        }
    }

    fun removeImage(itemIndex: Int, item: VisitItem) {
        onPause()
        withState { state ->
            val itemId = state.list[itemIndex].item
            // The visit id, the item id of the list entry and the image id are sent, with null ids
            // passed through nullToDefaultInt.
            repository.removeCheckStoreSituation(
                DeleteItemImgPar(
                    state.mVisitID,
                    itemId.nullToDefaultInt(),
                    item.id.nullToDefaultInt()
                )
            ).subscribe({
                onResume()
                if (it.code == "1") {
                    setState {
                        val sits = list.toMutableList()
                        val st = sits[itemIndex]
                        val copyImages = (st.image_list ?: emptyList()).toMutableList()
                        // The image is matched by id. If it is no longer in the list, the list is
                        // written back unchanged.
                        val deleteIndex = copyImages.indexOfFirst { v -> v.id == item.id }
                        if (deleteIndex != -1) {
                            copyImages.removeAt(deleteIndex)
                        }

                        sits[itemIndex] = st.copy(image_list = copyImages)

                        copy(list = sits)
                    }

                } else {
                    showShortToast(it.msg)
                }
            }, {
                onResume()
                it.printStackTrace()
            })

        }
    }

    /**
     * Only stores the coordinates in state; nothing is sent.
     */
    fun setLocation(lat: String, lng: String) {
        setState { copy(lat = lat, lng = lng) }
    }
}
