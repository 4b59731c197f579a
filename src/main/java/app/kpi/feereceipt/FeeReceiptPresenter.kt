/*
 * Runs the fee receipt screen: initData stores the screen's ids, then load fetches the store's
 * contracts through EventService and keeps them as the typed result in state. updateAwardedNum
 * edits one reward count inside result's contract, purchase and reward lists, and submit sends all
 * of these counts with the visit id. The photo flow is pickImage, then uploadImage through
 * AgentApiRepository, which appends the server's image; showDeleteImage records a pending delete
 * that deleteDocumentImage later uses up. Every request turns loading on and turns it off on
 * success and on error, and a wrap code of "1" counts as success.
 */
package app.kpi.feereceipt

import android.annotation.SuppressLint
import android.app.Activity
import app.mvi.ScreenPresenter
import app.repository.AgentApiRepository
import app.repository.EventService
import app.util.AppUtils2
import app.util.ImageEngineProvider
import app.util.PermissionRequests
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.valtaza.agent.R
import com.valtaza.agent.api.data.DelDocumentImage
import com.valtaza.agent.api.data.FeeReceiptImage
import com.valtaza.agent.api.data.FeeReceiptImageDeleteParameter
import com.valtaza.agent.api.data.FeeReceiptImageUpDocParameter
import com.valtaza.agent.api.data.FeeReceiptShopProResult
import com.valtaza.agent.api.data.FeeReceiptUpdateDocParameter
import com.valtaza.agent.api.datamodule.VisitItem
import java.io.File

/**
 * Fee receipt of one store's contracts: loads them for the visit, edits the awarded counts of
 * their zm_new rewards and sends those counts back.
 */
class FeeReceiptPresenter(state: FeeReceiptState) : ScreenPresenter<FeeReceiptState>(state) {

    /**
     * Used for the contract list and the count update; the image calls go through api.
     */
    private val repo: EventService = EventService.instance

    /**
     * Built on the first image upload or delete. NONE means first access takes no lock, so that
     * first access belongs on one thread.
     */
    private val api: AgentApiRepository by lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.getInstance() }

    fun initData(
        activity: Activity,
        fromType: Int,
        sid: Int,
        visitId: Int?,
        proId: Int,
        complete: Boolean
    ) {
        // A completed receipt opens read-only.
        setState {
            copy(
                fromType = fromType,
                currentSid = sid,
                visitID = visitId,
                proID = proId,
                isEditStatus = !complete
            )
        }
        // load reads its request from state through withState, so it is started only after the ids
        // above have been sent to setState.
        load()
    }

    @SuppressLint("CheckResult")
    fun load() {
        withState { state ->
            setState { copy(loading = true) }
            repo.getShopProList(state.proParameter).subscribe({ wrap ->
                if (wrap.code == "1") {
                    // Turning wrap.data into JSON and back converts whatever untyped shape it
                    // arrives in into FeeReceiptShopProResult.
                    val result = GsonUtils.fromJson(
                        GsonUtils.toJson(wrap.data),
                        FeeReceiptShopProResult::class.java
                    )
                    setState { copy(loading = false, result = result) }
                } else {
                    // A failure with no message only clears loading and shows nothing.
                    if (!wrap.msg.isNullOrEmpty()) ToastUtils.showShort(wrap.msg)
                    setState { copy(loading = false) }
                }
            }, {
                // Network or parse errors keep the previous result and only drop the spinner.
                setState { copy(loading = false) }
                it.printStackTrace()
            })
        }
    }

    /**
     * Sets the awarded count of reward skuIndex of purchase purIndex of contract proIndex; text
     * that is no number leaves it empty.
     */
    fun updateAwardedNum(proIndex: Int, purIndex: Int, skuIndex: Int, value: String) {
        setState {
            // With nothing loaded yet, the state stays as it is.
            val pros = result?.pro_list ?: return@setState this
            // Only the addressed reward is copied anew. For example, (0, 1, 2, "5") sets
            // awarded_num of pro_list[0].pur_list[1].zm_new[2] to 5, and "abc" sets it to null. An
            // index out of range matches nothing, so the lists stay the same, and null inner lists
            // stay null.
            copy(result = result.copy(pro_list = pros.mapIndexed { i, pro ->
                if (i != proIndex) pro else pro.copy(pur_list = pro.pur_list?.mapIndexed { j, pur ->
                    if (j != purIndex) pur else pur.copy(zm_new = pur.zm_new?.mapIndexed { k, sku ->
                        if (k != skuIndex) sku else sku.copy(awarded_num = value.toIntOrNull())
                    })
                })
            }))
        }
    }

    /** Sends the awarded counts of every zm_new reward; the page closes once the server accepts. */
    @SuppressLint("CheckResult")
    fun submit() {
        withState { state ->
            val zmNew = state.proList.flatMap { pro -> pro.pur_list.orEmpty().flatMap { it.zm_new.orEmpty() } }
            setState { copy(loading = true) }
            repo.updateDoc(FeeReceiptUpdateDocParameter(state.visitID, zmNew)).subscribe({ wrap ->
                setState { copy(loading = false) }
                if (wrap.code == "1") {
                    // The view watches finishActivity to close the page. On failure the flag stays
                    // false and the user can resubmit.
                    setState { copy(finishActivity = true) }
                } else if (!wrap.msg.isNullOrEmpty()) {
                    ToastUtils.showShort(wrap.msg)
                }
            }, {
                setState { copy(loading = false) }
                it.printStackTrace()
            })
        }
    }

    /** Asks before deleting the photo at index of the tapped contract. */
    fun showDeleteImage(index: Int, item: VisitItem) {
        // Keeps the contract index and the photo so that deleteDocumentImage can act on them once
        // the user confirms.
        setState { copy(delDocumentImage = DelDocumentImage(true, index, item)) }
    }

    fun clearDeleteImage() {
        // A default DelDocumentImage clears the pending delete.
        setState { copy(delDocumentImage = DelDocumentImage()) }
    }

    /** Takes one photo with the camera (after the permission) and hands its compressed path on. */
    fun pickImage(activity: Activity, onPath: (String) -> Unit) {
        PermissionRequests.requestCameraPermission {
            // The selector opens inside the permission callback. It shoots one photo and
            // compresses it at quality 60.
            PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle())
                .selectionMode(1)
                .isCompress(true)
                .synOrAsy(true)
                .setOutputCameraPath(AppUtils2.getPictureCacheDir())
                .compressQuality(60)
                .minimumCompressSize(1000)
                .imageEngine(ImageEngineProvider.getInstance())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onCancel() {
                    }

                    override fun onResult(result: MutableList<LocalMedia>?) {
                        // Takes the first result that has a compressed path. No result, or none
                        // compressed, gives the failure toast.
                        val path = result?.firstOrNull { !it.compressPath.isNullOrEmpty() }?.compressPath
                        if (path.isNullOrEmpty()) {
                            ToastUtils.showShort(R.string.agent_take_picture_failed)
                        } else {
                            onPath(path)
                        }
                    }
                })
        }
    }

    /** Uploads the photo at path as a signature photo of contract index; the server's copy is added to its list. */
    @SuppressLint("CheckResult")
    fun uploadImage(index: Int, path: String) {
        withState { state ->
            val visitId = state.visitID ?: return@withState
            setState { copy(loading = true) }
            // getProIdAt turns the list position into that contract's id for the request.
            api.uploadDocImage(FeeReceiptImageUpDocParameter(File(path), visitId, state.currentSid, state.getProIdAt(index)))
                .subscribe({ wrap ->
                    setState { copy(loading = false) }
                    if (wrap.code == "1") {
                        val image = GsonUtils.fromJson(GsonUtils.toJson(wrap.data), FeeReceiptImage::class.java)
                        setState {
                            val pros = result?.pro_list ?: return@setState this
                            // The new image goes to the end of that contract's list. A null list
                            // starts as just this image.
                            copy(result = result.copy(pro_list = pros.mapIndexed { i, pro ->
                                if (i != index) pro else pro.copy(sign_image_list = pro.sign_image_list.orEmpty() + image)
                            }))
                        }
                    } else if (!wrap.msg.isNullOrEmpty()) {
                        ToastUtils.showShort(wrap.msg)
                    }
                }, {
                    setState { copy(loading = false) }
                    it.printStackTrace()
                })
        }
    }

    /** Deletes the photo showDeleteImage asked about, then drops it from its contract's list. */
    @SuppressLint("CheckResult")
    fun deleteDocumentImage() {
        withState { state ->
            val del = state.delDocumentImage
            // The pending delete is cleared before the request, so the dialog closes whatever the
            // server answers.
            clearDeleteImage()
            // Without a confirmed request from showDeleteImage, nothing is sent.
            if (!del.isEffective) return@withState
            val imageId = del.item?.id
            setState { copy(loading = true) }
            api.deleteDocImage(FeeReceiptImageDeleteParameter(state.visitID, imageId, state.getProIdAt(del.index)))
                .subscribe({ wrap ->
                    setState { copy(loading = false) }
                    if (wrap.code == "1") {
                        setState {
                            val pros = result?.pro_list ?: return@setState this
                            copy(result = result.copy(pro_list = pros.mapIndexed { i, pro ->
                                if (i != del.index) pro else pro.copy(sign_image_list = pro.sign_image_list?.filter { it.image_id != imageId })
                            }))
                        }
                    } else if (!wrap.msg.isNullOrEmpty()) {
                        ToastUtils.showShort(wrap.msg)
                    }
                }, {
                    setState { copy(loading = false) }
                    it.printStackTrace()
                })
        }
    }

    override fun onResume() {
        // Clears any loading flag left by a request when the screen comes back.
        setState { copy(loading = false) }
    }
}
