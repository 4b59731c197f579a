/*
 * Drives a store visit photo screen: it opens the camera and compresses photos, uploads them with
 * coordinates for recognition, loads the visit's sections and merges red and promo display data
 * into them, deletes images, edits vivid counts and submits item numbers. All screen data lives in
 * StoreInfoTakePictureState and changes only through setState reducers, while withState reads a
 * snapshot for building requests. photoState picks the data set: PhotoStateSingle works on
 * visitResult, and PhotoStateMulti (a joint visit) reads and writes coVisitResult and sends the
 * co-visit id. Deletes, submits and uploads set loading through onPause, and request callbacks
 * clear it through onResume. initParams, or onRestoreState through it, must run first, because
 * queryData and every request read the store and visit ids from state.
 */
package app.evvonor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.core.net.toFile
import androidx.fragment.app.FragmentManager
import app.util.TakePhotoLauncher
import app.util.compressFile
import app.util.intOrDefault
import app.util.intToString
import app.util.isSpecialCondition
import app.util.requestCameraPermission
import app.util.showShortToast
import app.util.toIntOrDefault
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel
import com.valtaza.agent.activity.kpi.visit.model.AdapterType
import com.valtaza.agent.activity.kpi.visit.model.DelImageResult
import com.valtaza.agent.activity.kpi.visit.model.ProDisResult
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.activity.kpi.visit.model.RedResult
import com.valtaza.agent.activity.kpi.visit.model.StoreSituation
import com.valtaza.agent.activity.kpi.visit.model.StoreSituationResult
import com.valtaza.agent.activity.kpi.visit.model.UpLoadImgAIPar
import com.valtaza.agent.activity.kpi.visit.model.UpdateItemNumPar
import com.valtaza.agent.activity.kpi.visit.model.UpdateItemSubNumPar
import com.valtaza.agent.activity.kpi.visit.model.VivifyItemType
import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu
import app.visit.buildInventorySkus
import java.math.BigDecimal
import com.valtaza.agent.activity.kpi.visit.model.VisitPar
import com.valtaza.agent.api.datamodule.QualifiedModel
import com.valtaza.agent.api.datamodule.QualifiedState
import com.valtaza.agent.activity.kpi.ShopDisplayBigPicDialog
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.network.ResponWrap
import app.evvonor.PhotoState.PhotoStateMulti
import app.evvonor.PhotoState.PhotoStateSingle
import app.visit.SituationsConfig
import java.io.File
import kotlin.LazyThreadSafetyMode.NONE
import permission.PermissionRationale
import io.reactivex.Single
import app.mvi.ScreenPresenter
import app.repository.AgentApiRepository

/**
 * 智能识别图片 View Model
 */
@SuppressLint("CheckResult")
class StoreInfoTakePictureViewModel(
    initialState: StoreInfoTakePictureState
): ScreenPresenter<StoreInfoTakePictureState>(
    initialState
) {

    /**
     * Read once from PrefsCache.getUserType() on first use, with no locking (NONE), so it is meant
     * to be used from one thread. initParams copies it into state as userType, and queryData uses
     * it to choose which display requests to add.
     */
    private val sid by lazy(NONE) { PrefsCache.getUserType() }

    /**
     * The shared repository instance. Every network call here goes through it and returns an Rx
     * Single that is subscribed in place without keeping the disposable.
     */
    private val repository by lazy(NONE) { AgentApiRepository.getInstance() }

    /**
     * 删除图片 ImgID
     * */
    fun doDelImage() {
        // Only the show flag is cleared, so the dialog's item and model stay in state, and the
        // success reducer below can still read showDelDialog.model.
        resetDialog()
        // Sets loading. Both the success and error callbacks call onResume to clear it.
        onPause()
        withState { state->
            repository.getDelImage(state.deleteItemImgPar.isItemComplex()).subscribe({
                onResume()
                if (it.code == "1") {
                    // The untyped response data is turned back into JSON and parsed as
                    // DelImageResult, so any shape Gson can map is accepted.
                    val situationResultJson = GsonUtils.toJson(it.data)
                    val delImageResult = GsonUtils.fromJson(
                        situationResultJson,
                        DelImageResult::class.java
                    )
                    // A "1" response with no parsable data shows only the null-data toast and
                    // leaves the sections untouched.
                    if (delImageResult == null) {
                        showShortToast(StringUtils.getString(R.string.del_data_is_null))
                    } else {
                        showShortToast(StringUtils.getString(R.string.del_success))
                        setState {
                            // The section to patch is the one whose item equals the dialog model's
                            // item, read from the reducer's own state. If no row matches, that
                            // part is skipped.
                            val projectType = showDelDialog.model?.item.intOrDefault()
                            // The mode is taken from the snapshot captured by withState, while the
                            // lists come from the reducer's receiver.
                            if (state.photoState == PhotoStateSingle) {
                                val mutableList = visitResult.list?.toMutableList() ?: mutableListOf()
                                val index = mutableList.indexOfFirst { it.item == projectType }
                                if (index >= 0) {
                                    // Single mode replaces both the images and the recognised
                                    // spu_list with what the server returned. A null items block
                                    // empties the images and sets spu_list to null.
                                    val items = delImageResult.items
                                    mutableList[index] = mutableList[index].copy(
                                        image_list = (items?.image_list ?: emptyList()).toMutableList(),
                                        spu_list = items?.spu_list
                                    )
                                }
                                // When the deletion also touched the vivid section, the server
                                // sends that section back in vivid, and the first ITEM_SDH row is
                                // rewritten from it in the same way.
                                if (delImageResult.is_vivid == 1) {
                                    val vividIndex = mutableList.indexOfFirst { it.item == ProjectType.ITEM_SDH.ordinal }
                                    if (vividIndex >= 0) {
                                        val vivid = delImageResult.vivid
                                        mutableList[vividIndex] = mutableList[vividIndex].copy(
                                            image_list = (vivid?.image_list ?: emptyList()).toMutableList(),
                                            spu_list = vivid?.spu_list
                                        )
                                    }
                                }

                                // A copy of the list is written back even when no index matched,
                                // so the state object is always replaced on success.
                                copy(visitResult = visitResult.copy(list = mutableList))
                            } else {
                                val mutableList = coVisitResult.list?.toMutableList() ?: mutableListOf()
                                val index = mutableList.indexOfFirst { it.item == projectType }
                                if (index >= 0) {
                                    // In joint mode only image_list of the matched section is
                                    // replaced, and its spu_list is kept as it was.
                                    mutableList[index] = mutableList[index].copy(
                                        image_list = (delImageResult.items?.image_list ?: emptyList()).toMutableList()
                                    )
                                }
                                if (delImageResult.is_vivid == 1) {
                                    // The first row that is either the assisting vivid section or
                                    // the plain one, whichever comes first in the list, takes the
                                    // vivid data.
                                    val vividIndex = mutableList.indexOfFirst {
                                        it.item == ProjectType.ITEM_SDH_ASSIST.ordinal || it.item == ProjectType.ITEM_SDH.ordinal
                                    }
                                    if (vividIndex >= 0) {
                                        val vivid = delImageResult.vivid
                                        mutableList[vividIndex] = mutableList[vividIndex].copy(
                                            image_list = (vivid?.image_list ?: emptyList()).toMutableList(),
                                            spu_list = vivid?.spu_list
                                        )
                                    }
                                }

                                copy(coVisitResult = coVisitResult.copy(list = mutableList))
                            }
                        }
                    }
                } else {
                    // Any code other than "1" shows the server message. Loading was already
                    // cleared at the top of the callback.
                    showShortToast(it.msg)
                }
            }, {
                // Network errors are only printed: no toast is shown, and only loading changes.
                it.printStackTrace()
                onResume()
            })
        }
    }

    /**
     * 展示删除图弹框
     * */
    fun showDelDialog(model: SituationsConfig, item: VisitItem) {
        setState {
            // isSdh() only picks the title text. doDelImage later reads the stored item and model
            // back from this dialog state.
            val title = if (model.isSdh()) StringUtils.getString(R.string.del_sdh) else StringUtils.getString(R.string.del_image)
            LogUtils.d("showDelDialog: 需要删除图片ID => ${item.id}")
            copy(
                showDelDialog = showDelDialog.copy(show = true, title = title, item = item, model = model)
            )
        }
    }

    /**
     * 页面参数：门店、拜访、协访、坐标与记录标记（onRestoreState 也经此设置），设置后查询数据。
     * fakePosition is accepted as the screen passes it; no request here carries it.
     */
    fun initParams(
        storeId: Int,
        visitId: Int,
        coVisitId: Int,
        lat: String,
        lng: String,
        visitRecord: Boolean,
        visitSituation: Boolean,
        fakePosition: Int,
    ) {
        // userType comes from the lazily read sid, so the first initParams call triggers the
        // PrefsCache read.
        setState {
            copy(
                userType = this@StoreInfoTakePictureViewModel.sid,
                mStoreID = storeId,
                mVisitID = visitId,
                mCoVisitID = coVisitId,
                mLat = lat,
                mLng = lng,
                mVisitRecord = visitRecord,
                mVisitSituation = visitSituation
            )
        }
        // queryData reads the ids from state, so it runs after they are set.
        queryData()
    }

    /** 关闭删除图片弹框 */
    fun hideDeleteDialog() = resetDialog()

    /**
     * 重置图片 删除弹框
     * */
    private fun resetDialog() {
        // Shared by hideDeleteDialog and by doDelImage, which closes the dialog before sending its
        // request.
        setState(ResetDialogReducer)
    }

    /**
     * 确定按钮：提交生动化与堆箱数量（sfa/visit/updateItemNum），成功后执行 function
     * */
    fun onConfirm(function: ()->Unit) {
        // Sets loading. Both callbacks below clear it through onResume.
        onPause()
        withState { state ->
            // As uploads and deletes, a joint visit (PhotoStateMulti) submits the co-visit's
            // numbers, its vivid section under ITEM_SDH.
            val multi = state.photoState == PhotoStateMulti
            val sdh = if (multi) ProjectType.ITEM_SDH_ASSIST else ProjectType.ITEM_SDH
            // Vivid rows come from itemList, not from the loaded results. Each spu is relabelled
            // with the ITEM_SDH type, so the server gets one type in both modes, and a missing row
            // gives an empty list.
            val vivifys = state.itemList.firstOrNull { it.item == sdh.ordinal }?.vivifys.orEmpty()
                .map { it.copy(spu_type = ProjectType.ITEM_SDH.ordinal) }
            // The first ITEM_DX row of itemList. If there is none, dxSpus is empty.
            val dx = state.itemList.firstOrNull { it.item == ProjectType.ITEM_DX.ordinal }
            // Rows with no sku (the header) are left out; an empty count is 0, an empty typed one null.
            val dxSpus = (if (multi) dx?.coBySkuList else dx?.skuList).orEmpty()
                .filter { it.first().sku.isNotEmpty() }
                .map {
                    // Each row is a list of cells: cell 0 holds the sku, cell 1 the count and
                    // optional cell 2 a second count. For example, cells "A1", "5", "" give num 5
                    // and num2 null, and cells "A1", "", "2" give num 0 and num2 2.
                    UpLoadImgDeliveryProviderAISpu(
                        sku_no = it.first().sku,
                        num = it[1].text.ifEmpty { "0" }.toInt(),
                        num2 = it.getOrNull(2)?.text?.ifEmpty { null }?.toInt()
                    )
                }
            // Inventory comes from the current mode's loaded result, with a null num sent as 0. An
            // empty list is replaced by buildInventorySkus(0).
            val inventory = (if (multi) state.coVisitResult else state.visitResult).inventory_list.orEmpty()
                .map { it.copy(num = it.num ?: 0) }
            // Both item entries are always sent, even with empty spu lists. visit_id follows the
            // same mode choice as the lists.
            val body = UpdateItemNumPar(
                shop_id = state.mStoreID,
                visit_id = if (multi) state.mCoVisitID else state.mVisitID,
                items = listOf(
                    UpdateItemSubNumPar(ProjectType.ITEM_SDH.ordinal, spu = vivifys),
                    UpdateItemSubNumPar(ProjectType.ITEM_DX.ordinal, spu = dxSpus)
                ),
                inventory = inventory.ifEmpty { buildInventorySkus(0) }
            )
            repository.updateItemNum(body).subscribe({
                onResume()
                // function (closing the screen) runs only on "1".
                if (it.code == "1") function() else showShortToast(it.msg)
            }, {
                // On a network error the screen stays open, and the only trace is the printed
                // stack.
                onResume()
                it.printStackTrace()
            })
        }
    }

    fun onOptionSelected(
        model: SituationsConfig,
        index: Int,
        indexSub: Int,
        text: String,
        type: AdapterType = AdapterType.Def
    ) {
    }

    /**
     * 上传图片
     * @param fragmentManager 弹出 定位对话框
     * */
    fun uploadImage(
        fragmentManager: FragmentManager,
        path: String,
        item: String,
        currentPosition: Int?,
    ) {
        // onPause runs inside withState, so loading is set after the snapshot is read. Both paths
        // shown below end in onResume, either through sendImage or on a failed location.
        withState {state ->
            onPause()
            // With no usable coordinates in state, a fresh location is requested before the
            // upload. Otherwise the stored mLat and mLng go with the photo.
            if (state.hasEmptyLatLng()) {
                // Runs on the main dispatcher, where LocationHelper is built from the application
                // context and the given fragmentManager.
                viewModelScope.launch(Dispatchers.Main) {
                    val mLocationHelper = LocationHelper(Utils.getApp(), fragmentManager)
                    mLocationHelper.requestLocation {
                        val tLocation = mLocationHelper.getCurrentLocation()
                        if (tLocation != null) {
                            // 保存坐标
                            setState {
                                // Coordinates are stored as Double.toString text, so 31.2304
                                // becomes "31.2304". The upload below sends the same text.
                                copy(mLat = tLocation.latitude.toString(), mLng = tLocation.longitude.toString())
                            }

                            // state is the withState snapshot taken before the coordinates were
                            // saved. Only its ids are used here; the fresh location values are
                            // passed directly.
                            val visitId = if (state.photoState == PhotoStateMulti) state.mCoVisitID else state.mVisitID

                            // dis_id carries currentPosition and may be null. The file is sent
                            // from the given path as is.
                            sendImage(UpLoadImgAIPar(
                                visit_id = "${visitId}",
                                shop_id = state.mStoreID.intToString(),
                                item = item, lat = tLocation.latitude.toString(),
                                lng = tLocation.longitude.toString(),
                                img = File(path),
                                dis_id = currentPosition
                            ))
                        } else {
                            // Without a location fix the photo is not sent: a long toast shows and
                            // loading is cleared.
                            ToastUtils.showLong(StringUtils.getString(R.string.location_unavailable))
                            onResume()
                        }
                    }
                }
            } else {
                // A joint visit uploads against the co-visit id, the same choice onConfirm makes.
                val visitId = if (state.photoState == PhotoStateMulti) state.mCoVisitID else state.mVisitID
                val upLoadImgAIPar = UpLoadImgAIPar(
                    visit_id = "${visitId}",
                    shop_id = state.mStoreID.intToString(),
                    item = item, lat = state.mLat, lng = state.mLng,
                    img = File(path),
                    dis_id = currentPosition
                )
                sendImage(upLoadImgAIPar)
            }
        }
    }

    /**
     * Sends one photo; a "1" reloads the page so the new picture and its AI result show, any other
     * code shows the server's message. Loading (set by uploadImage) is cleared either way.
     */
    private fun sendImage(body: UpLoadImgAIPar) {
        repository.uploadImgAI(body).subscribe({
            onResume()
            // A successful upload re-runs the full query rather than patching one section, so
            // server-side recognition results replace local ones.
            if (it.code == "1") queryData() else showShortToast(it.msg)
        }, {
            onResume()
            it.printStackTrace()
        })
    }

    /**
     * 获取数据 - 外层
     * */
    fun queryData() {
        // The requests are collected into a list whose positions carry their meaning. The success
        // handler decodes each position by its index.
        withState { state ->
            val itemRequests = mutableListOf<Single<ResponWrap<Any>>>()
            // Single mode always asks for the visit's items. Unless sid.isSpecialCondition()
            // holds, it then adds red display and promo display, so the list holds one or three
            // requests.
            if (state.photoState == PhotoStateSingle) {
                // On error, each request resumes with a ResponWrap built with "0". One failed call
                // therefore does not end the concat and later positions keep their index, while
                // the fallback fails the code check and is only logged.
                itemRequests.add(
                    repository.getItem(VisitPar(visit_id = state.mVisitID))
                        .onErrorResumeNext(Single.just(ResponWrap(null, "0", "")))
                )

                if (!sid.isSpecialCondition()) {
                    itemRequests.add(
                        repository.getRedDis()
                            .onErrorResumeNext(Single.just(ResponWrap(null, "0", "")))
                    )
                    itemRequests.add(
                        repository.getProDis(VisitPar(shop_id = state.mStoreID))
                            .onErrorResumeNext(Single.just(ResponWrap(null, "0", "")))
                    )
                }
            } else {
                // Joint mode asks for the own visit, then the co-visit. It adds promo display only
                // when sid.isSpecialCondition() holds, the reverse of the single-mode test, so the
                // list holds two or three requests.
                itemRequests.add(
                    repository.getItem(VisitPar(visit_id = state.mVisitID))
                        .onErrorResumeNext(Single.just(ResponWrap(null, "0", "")))
                )
                itemRequests.add(
                    repository.getItem(VisitPar(visit_id = state.mCoVisitID))
                        .onErrorResumeNext(Single.just(ResponWrap(null, "0", "")))
                )

                if (sid.isSpecialCondition()) {
                    itemRequests.add(
                        repository.getProDis(VisitPar(shop_id = state.mStoreID))
                            .onErrorResumeNext(Single.just(ResponWrap(null, "0", "")))
                    )
                }
            }
            // Branches below are chosen by position in the collected list; concat keeps the
            // responses in request order. In single mode 0 decodes as StoreSituationResult, 1 as
            // RedResult and 2 as ProDisResult; in multi mode 0 and 1 fill visitResult and
            // coVisitResult, and 2 merges ProDisResult into coVisitResult.
            Single.concat(itemRequests.toList()).toList().subscribe(
                { response ->
                    onResume()

                    // Each response is handled inside its own try, so a parse or conversion error
                    // at one position is printed and the remaining positions still apply.
                    response.forEachIndexed { index, it ->
                        try {
                            // Only code "1" is applied. The data is turned back into JSON and
                            // parsed into the type that position expects.
                            if (it?.code == "1") {
                                val data = GsonUtils.toJson(it?.data)
                                if (state.photoState == PhotoStateSingle) {
                                    when (index) {
                                        0 -> {
                                            // The parsed result replaces visitResult as a whole. A
                                            // null parse gives an empty StoreSituationResult.
                                            val situationResult = GsonUtils.fromJson(data, StoreSituationResult::class.java)
                                            setState {
                                                copy(
                                                    visitResult = situationResult
                                                        ?: StoreSituationResult()
                                                )
                                            }
                                        }

                                        1 -> {
                                            val redDisResult = GsonUtils.fromJson(data, RedResult::class.java)
                                            // Red display entries are merged into visitResult.list
                                            // by item. A matching row gets red_dis_label and
                                            // red_goods_list, and an unmatched entry is appended
                                            // as a new row holding only those fields. For example,
                                            // red items 2 and 9 over rows 1 and 2 update row 2 and
                                            // append row 9.
                                            val mutableList = redDisResult.list?.toMutableList()
                                                ?: mutableListOf()
                                            // An empty red list writes no state.
                                            if (mutableList.isNotEmpty()) {
                                                setState {
                                                    val answerList = visitResult.list?.toMutableList() ?: mutableListOf()
                                                    mutableList.forEach { redModel ->
                                                        val position = answerList.indexOfFirst { it.item == redModel.item }
                                                        if (position == -1) {
                                                            answerList.add(
                                                                StoreSituation(
                                                                    item = redModel.item.toIntOrDefault(),
                                                                    red_dis_label = redModel.label,
                                                                    red_goods_list = redModel.goods_list?.toMutableList()
                                                                )
                                                            )
                                                        } else {
                                                            answerList[position] = answerList[position].copy(
                                                                red_dis_label = redModel.label,
                                                                red_goods_list = redModel.goods_list?.toMutableList()
                                                            )
                                                        }
                                                    }
                                                    copy(
                                                        visitResult = visitResult.copy(list = answerList)
                                                    )
                                                }
                                            }
                                        }

                                        2 -> {
                                            // Promo display entries merge by the same
                                            // append-or-update rule, setting dis_id, dis_label and
                                            // goods_list. Red fields already on a row are kept.
                                            val proDisResult = GsonUtils.fromJson(data, ProDisResult::class.java)
                                            val mutableList = proDisResult.list?.toMutableList()
                                                ?: mutableListOf()

                                            if (mutableList.isNotEmpty()) {
                                                setState {
                                                    val answerList = visitResult.list?.toMutableList() ?: mutableListOf()
                                                    mutableList.forEach { disItem ->
                                                        val position = answerList.indexOfFirst { it.item == disItem.item }
                                                        if (position == -1) {
                                                            answerList.add(
                                                                StoreSituation(
                                                                    item = disItem.item,
                                                                    dis_id = disItem.dis_id,
                                                                    dis_label = disItem.label,
                                                                    goods_list = disItem.goods_list?.toMutableList()
                                                                )
                                                            )
                                                        } else {
                                                            answerList[position] = answerList[position].copy(
                                                                dis_id = disItem.dis_id,
                                                                dis_label = disItem.label,
                                                                goods_list = disItem.goods_list?.toMutableList()
                                                            )
                                                        }
                                                    }
                                                    copy(
                                                        visitResult = visitResult.copy(list = answerList)
                                                    )
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    when (index) {
                                        0 -> {
                                            // Joint mode keeps both results: the own visit goes to
                                            // visitResult here, and the co-visit goes to
                                            // coVisitResult at position 1.
                                            val situationResult = GsonUtils.fromJson(data, StoreSituationResult::class.java)
                                            setState {
                                                copy(
                                                    visitResult = situationResult
                                                        ?: StoreSituationResult()
                                                )
                                            }
                                        }

                                        1 -> {
                                            val coSituationResult = GsonUtils.fromJson(data, StoreSituationResult::class.java)
                                            setState {
                                                copy(
                                                    coVisitResult = coSituationResult
                                                        ?: StoreSituationResult()
                                                )
                                            }
                                        }

                                        2 -> {
                                            // Promo display entries merge into coVisitResult only,
                                            // with the same append-or-update rule as in single
                                            // mode. visitResult is not changed here.
                                            val proDisResult = GsonUtils.fromJson(data, ProDisResult::class.java)
                                            val mutableList = proDisResult.list?.toMutableList()
                                                ?: mutableListOf()
                                            if (mutableList.isNotEmpty()) {
                                                setState {
                                                    val answerList = coVisitResult.list?.toMutableList() ?: mutableListOf()
                                                    mutableList.forEach { disItem ->
                                                        val position = answerList.indexOfFirst { it.item == disItem.item }
                                                        if (position == -1) {
                                                            answerList.add(
                                                                StoreSituation(
                                                                    item = disItem.item,
                                                                    dis_id = disItem.dis_id,
                                                                    dis_label = disItem.label,
                                                                    goods_list = disItem.goods_list?.toMutableList()
                                                                )
                                                            )
                                                        } else {
                                                            answerList[position] = answerList[position].copy(
                                                                dis_id = disItem.dis_id,
                                                                dis_label = disItem.label,
                                                                goods_list = disItem.goods_list?.toMutableList()
                                                            )
                                                        }
                                                    }
                                                    copy(
                                                        coVisitResult = coVisitResult.copy(list = answerList)
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Codes other than "1", including every fallback from a failed
                                // request, are logged with their position and otherwise ignored.
                                LogUtils.d("StoreInfoTakePictureViewModel=>queryData: index = ${index}, msg = ${it.msg}")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                },
                {
                    // Per-request errors are absorbed by the fallbacks above, so this handles
                    // whatever else fails. Loading is cleared and no data is applied.
                    onResume()
                    it.printStackTrace()
                }
            )
        }
    }

    /**
     * 检测 资质
     * */
    fun checkQualified(model: QualifiedModel, state: QualifiedState) {
    }

    /**
     * 展示 图片 弹框
     * */
    fun showItemDialog(supportFragmentManager: FragmentManager, item: VisitItem) {
        // The same big-picture dialog and keys as the other visit photo screens; a null status is
        // sent as UNKNOWN.
        val fragment = ShopDisplayBigPicDialog()
        fragment.arguments = Bundle().apply {
            putString("icon_url", item.img_url)
            putString("address", item.address)
            putString("create_date", item.create_time)
            // Statuses travel as enum ordinals, so the dialog must read them back with the same
            // QualifiedState order.
            putInt("state", (item.status ?: QualifiedState.UNKNOWN).ordinal)
            putString("show_even_tip_info", item.aiCause.orEmpty())
            putString("show_red_tip_info", item.redAiCause.orEmpty())
            putInt("red_state", (item.redStatus ?: QualifiedState.UNKNOWN).ordinal)
        }
        // The dialog is tagged with this class's simple name.
        fragment.show(supportFragmentManager, StoreInfoTakePictureViewModel::class.java.simpleName)
    }

    /**
     * 生动化数量输入：写入 ITEM_SDH 项（双拜访时为协访结果）中该 sku 的对应数量，项或 sku 没有时添加
     */
    fun applySettingsItem(tempModel: SettingsItemModel, type: AdapterType = AdapterType.Def) {
        // Works on a copy of the current mode's list and writes it back whole, so the other mode's
        // result is untouched.
        setState {
            val multi = photoState == PhotoStateMulti
            val list = (if (multi) coVisitResult else visitResult).list.orEmpty().toMutableList()
            val index = list.indexOfFirst { it.item == ProjectType.ITEM_SDH.ordinal }
            // With no ITEM_SDH row, a new empty one is made. The write-back below appends it at
            // the end of the list.
            val situation = list.getOrNull(index) ?: StoreSituation(item = ProjectType.ITEM_SDH.ordinal)
            val spus = situation.spu_list.orEmpty().toMutableList()
            // The spu is matched by sku_no alone. A new one gets the ITEM_SDH type and the model's
            // spu and sku numbers, with its other counts at their defaults.
            val spuIndex = spus.indexOfFirst { it.sku_no == tempModel.skuNo }
            val spu = spus.getOrNull(spuIndex)
                ?: UpLoadImgDeliveryProviderAISpu(item = ProjectType.ITEM_SDH.ordinal, spu_no = tempModel.spuNo, sku_no = tempModel.skuNo)
            // Empty input counts as 0; "3.7" gives 3.
            val num = BigDecimal(tempModel.value.ifEmpty { "0" }).toInt()
            // Each input type writes one count field. For example, HB with value "12" sets
            // poster_num to 12 and leaves price_tag_num and the others as they were. UNKNOWN
            // changes no count but still adds the spu if it was missing.
            val updated = when (tempModel.itemType) {
                VivifyItemType.JQ -> spu.copy(price_tag_num = num)
                VivifyItemType.BZQ -> spu.copy(explosive_num = num)
                VivifyItemType.DTJQ -> spu.copy(stack_num = num)
                VivifyItemType.HB -> spu.copy(poster_num = num)
                VivifyItemType.WD -> spu.copy(fence_num = num)
                VivifyItemType.TOOLS -> spu.copy(tool_num = num)
                VivifyItemType.UNKNOWN -> spu
            }
            // An existing spu and section are replaced in place, so their order in the list is
            // kept.
            if (spuIndex >= 0) spus[spuIndex] = updated else spus.add(updated)
            val changed = situation.copy(spu_list = spus)
            if (index >= 0) list[index] = changed else list.add(changed)
            if (multi) copy(coVisitResult = coVisitResult.copy(list = list)) else copy(visitResult = visitResult.copy(list = list))
        }
    }

    /**
     * 相机 - 弹框
     * */
    fun showCallDialog(onCall: (String) -> Unit) {
        // The camera is launched from the callback given to requestCameraPermission, with the two
        // strings as its PermissionRationale texts.
        requestCameraPermission(
            PermissionRationale(
                StringUtils.getString(R.string.needs_cam_refuse),
                StringUtils.getString(R.string.needs_cam_found)
            )
        ) {
            // The returned uri is turned into a File, which needs a file-scheme uri. The other two
            // callback values are ignored.
            TakePhotoLauncher.launchWithCallback { uri, _, _ ->
                try {
                    // 在协程中压缩图片，避免阻塞主线程
                    viewModelScope.launch(Dispatchers.IO) {
                        val sourceFile = uri.toFile()
                        // Compression runs on the IO dispatcher. onCall then gets a path on the
                        // main dispatcher: the compressed file, or the source file when
                        // compressFile returns null.
                        val compressedFile = sourceFile.compressFile()

                        withContext(Dispatchers.Main) {
                            if (compressedFile != null) {
                                // 使用压缩后的图片
                                onCall(compressedFile.absolutePath)
                            } else {
                                // 压缩失败，使用原图
                                onCall(sourceFile.absolutePath)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // 出错时使用原图路径
                    onCall(uri.toFile().absolutePath)
                }
            }
        }
    }

    /**
     * Called at the end of every request here. After the base handling, it clears loading through
     * ClearErrorReducer.
     */
    override fun onResume() {
        super.onResume()
        setState(ClearErrorReducer)
    }

    /**
     * Called before deletes, submits and uploads. After the base handling, it sets loading through
     * SetLoadingReducer.
     */
    override fun onPause() {
        super.onPause()
        setState(SetLoadingReducer)
    }

    /**
     * The store id is read from the "_key_sid" key, and the visit and co-visit ids from the step
     * keys, in the order of initParams' parameters.
     */
    override fun onRestoreState(bundle: Bundle?) {
        super.onRestoreState(bundle)
        bundle?.let {
            // Missing keys fall back to 0, "" or false. initParams sets the state and runs
            // queryData; a null bundle restores nothing and starts no query.
            initParams(
                it.getInt("_key_sid", 0),
                it.getInt("step_visit_id", 0),
                it.getInt("step_visit_office_id", 0),
                it.getString("_lat", ""),
                it.getString("_lng", ""),
                it.getBoolean("_key_visit_record", false),
                it.getBoolean("_visit_situation", false),
                it.getInt("_key_fake_position", 0),
            )
        }
    }

    fun selectItem(item: Int) {
    }

    /**
     * Returns a copy with only the delete dialog's show flag cleared, keeping its title, item and
     * model for doDelImage.
     */
    private object ResetDialogReducer : (StoreInfoTakePictureState) -> StoreInfoTakePictureState {
        override fun invoke(state: StoreInfoTakePictureState): StoreInfoTakePictureState {
            return state.copy(
                showDelDialog = state.showDelDialog.copy(show = false),
            )
        }
    }

    /**
     * Only sets loading to false; no other field of the state changes.
     */
    private object ClearErrorReducer : (StoreInfoTakePictureState) -> StoreInfoTakePictureState {
        override fun invoke(state: StoreInfoTakePictureState): StoreInfoTakePictureState {
            return state.copy(loading = false)
        }
    }

    /**
     * Only sets loading to true. onResume's reducer is its counterpart.
     */
    private object SetLoadingReducer : (StoreInfoTakePictureState) -> StoreInfoTakePictureState {
        override fun invoke(state: StoreInfoTakePictureState): StoreInfoTakePictureState {
            return state.copy(loading = true)
        }
    }

}
