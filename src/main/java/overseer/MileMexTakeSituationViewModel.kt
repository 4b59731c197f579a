/*
 * Backs a photo-audit screen. It loads an audit's photos and per-product counts, keeps user-typed
 * counts, uploads new photos with coordinates and submits the counts back. All screen data lives
 * in one OverseerStoreSituationState, and changes in this class go through updateState or setState
 * with copy. onRestoreState reads the screen arguments and calls loadAuditDetail, which seeds two
 * photo lists, two noodle lists, vivify and coVivify. uploadImageFile and uploadLocation send a
 * path to uploadAiImage, which merges the reply into the state according to type 10 to 13.
 * uploadImageFile calls onPause to set loading, and uploadAiImage calls onResume when its reply or
 * error arrives.
 */
package overseer

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.ext.updateMax
import app.mvi.ScreenPresenter
import permission.PermissionRationale
import app.qualify.state.StoreVisitUtils
import app.repository.AgentApiRepository
import app.util.LiveDataBusHelper
import app.util.PermissionRequests
import app.util.TakePhotoLauncher
import app.util.nullToDefaultInt
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.ShopDisplayBigPicDialog
import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.activity.kpi.visit.model.Status
import com.valtaza.agent.api.data.OverseerParameterBody
import com.valtaza.agent.api.data.SituationOverseerResult
import com.valtaza.agent.api.data.UpdateOverseerItemNumReq
import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu
import com.valtaza.agent.api.datamodule.UpdateDeliveryProviderItem
import com.valtaza.agent.api.datamodule.VisitDeliveryProviderImgUPReq
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles
import com.valtaza.agent.utils.LocationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import android.net.Uri
import androidx.core.net.toFile
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.Utils
import com.tencent.map.geolocation.TencentLocation
import kotlinx.coroutines.withContext
import app.util.compressFile
import app.visit2.clearCacheDirs

/**
 * @desc    : 拍照接口ViewModel
 */
@SuppressLint("CheckResult")
class MileMexTakeSituationViewModel(
    state: OverseerStoreSituationState
) : ScreenPresenter<OverseerStoreSituationState>(state) {

    /**
     * Repository instance behind every network call in this class. Each call's source is
     * subscribed to at once, and the value subscribe returns is not kept; the class-level
     * SuppressLint("CheckResult") covers that.
     */
    private var api: AgentApiRepository = AgentApiRepository.getInstance()

    init {
        // Runs once at construction. The same call runs again after every upload attempt ends.
        loadInitialData()
    }

    /**
     * Builds the model stored as vivify or coVivify from a photo list and a spu list. When the
     * list size is not four, it makes sure the sku_no values ND1-1, ND1-2, ND2-1 and ND2-2 are
     * present. Precondition: spuList is not empty, because padding copies item, editStatus and
     * visit_id from tempTarget.last(). Every call in loadAuditDetail passes either a non-empty
     * server list or createSpuList.
     */
    private fun createVivifyModel(
        photographyList: List<VisitItem>,
        spuList: List<UpLoadImgDeliveryProviderAISpu>
    ): VisitNoodles {
        LogUtils.d("createVivifyModel: spuList => ${spuList.size}")
        val tempValues = listOf("ND1-1", "ND1-2", "ND2-1", "ND2-2")
        // Padding runs for any size other than four, including five or more. Example: spuList
        // holds ND1-1 and ND2-1. ND1-2 is added with spu_no ND1, then ND2-2 with spu_no ND2. Each
        // copies item, editStatus and visit_id from whatever entry is last at that moment, so both
        // added entries take ND2-1's values.
        val geneList = if (spuList.size != tempValues.size) {
            val tempKV = hashMapOf<String, String>(
                "ND1-1" to "ND1",
                "ND1-2" to "ND1",
                "ND2-1" to "ND2",
                "ND2-2" to "ND2"
            )
            val tempTarget = spuList.toMutableList()
            // 补齐缺少的 sku
            tempValues.forEach {
                // Matching is by sku_no only. An entry with a listed sku_no counts as present even
                // if its spu_no differs.
                if (!tempTarget.any { item -> item.sku_no == it }) {
                    val last = tempTarget.last()
                    // tempKV has a key for every entry of tempValues, so the lookup always finds a
                    // spu_no.
                    tempTarget.add(
                        UpLoadImgDeliveryProviderAISpu(
                            spu_no = tempKV[it]!!,
                            sku_no = it,
                            item = last.item,
                            editStatus = last.editStatus,
                            visit_id = last.visit_id
                        )
                    )
                }
            }
            // Sorting by sku_no fixes the order inside each spu group, and groupBy keeps groups in
            // order of first appearance. The padded example therefore comes out as ND1-1, ND1-2,
            // ND2-1, ND2-2. An extra sku_no that sorts before ND1-1 would put its spu group first.
            tempTarget.sortedBy { it.sku_no }.groupBy { it.spu_no }.values.flatten()
        } else {
            // A list of exactly four is not padded and comes out in the same order. Sorting
            // ascending gives ND1-1, ND1-2, ND2-1, ND2-2, and grouping by spu_no keeps that
            // order. A four-entry list with repeated or other sku_no values also takes this branch
            // unchanged.
            spuList.sortedBy { it.sku_no }.groupBy { it.spu_no }.values.flatten()
        }
        // item is always 5 for models built here. uploadImageFile and uploadAtLocation send the
        // same value with types 11 and 13.
        return VisitNoodles(
            item_images = photographyList,
            item = 5,
            spu_list = geneList
        )
    }

    /**
     * Starts a new coroutine in viewModelScope on the main dispatcher and does not wait for it, so
     * callers go on before clearCacheDirs finishes.
     */
    private fun loadInitialData() {
        viewModelScope.launch(Dispatchers.Main) {
            clearCacheDirs()
        }
    }

    /**
     * Default spu list in the order createVivifyModel produces. Only spu_no, sku_no and editStatus
     * are passed, so other fields keep their constructor defaults. loadAuditDetail uses it with
     * false for vivify and with the edit flag for coVivify.
     */
    private fun createSpuList(editStatus: Boolean): List<UpLoadImgDeliveryProviderAISpu> {
        return listOf(
            UpLoadImgDeliveryProviderAISpu(
                spu_no = "ND1", sku_no = "ND1-1", editStatus = editStatus
            ),
            UpLoadImgDeliveryProviderAISpu(
                spu_no = "ND1", sku_no = "ND1-2", editStatus = editStatus
            ),
            UpLoadImgDeliveryProviderAISpu(
                spu_no = "ND2", sku_no = "ND2-1", editStatus = editStatus
            ),
            UpLoadImgDeliveryProviderAISpu(
                spu_no = "ND2", sku_no = "ND2-2", editStatus = editStatus
            )
        )
    }

    /**
     * Writes the model's value into the matching spu of vivify (type 11) or coVivify (type 13);
     * other types change nothing.
     */
    fun updateSettingsItem(tempModel: SettingsItemModel, type: Int = 11) {
        // SpuValueUpdater is built from the type, this presenter and the model, and withState
        // hands it the current state.
        withState(SpuValueUpdater(type, this, tempModel))
    }

    /**
     * Writes one typed count into the state, with the target chosen by index. The vivify spu list
     * gets stack_num, a noodle in layoutPhotographyNoodlesList gets stack_num, and the coVivify
     * spu list gets row_num. vIndex is used only in the noodle branch; vIndexSub picks the spu
     * position. Positions out of range and unknown index values leave the state as it was. text
     * must parse as an Int, since toInt throws otherwise.
     */
    fun inputSkuValue(index: Int, vIndex: Int, vIndexSub: Int, text: String) {
        LogUtils.d("MileMexTakeSituationViewModel=>inputSkuValue: index = $index, vIndex = $vIndex, vIndexSub = $vIndexSub, text = $text")
        // Example: index UPLOAD_IMG_AI_VISIT, vIndexSub 2 and text "7" replace only the third
        // vivify spu entry, which is ND2-1 in the default four-entry list, with stack_num 7. A
        // null vivify or null spu_list stays null.
        updateState {
            when (index) {
                UploadImageTypes.UPLOAD_IMG_AI_VISIT -> {//大陈
                    copy(
                        vivify = vivify?.copy(
                            spu_list = vivify.spu_list?.mapIndexed { i, uploadImgDeliveryProviderAISpu ->
                                if (i == vIndexSub) {
                                    uploadImgDeliveryProviderAISpu.copy(stack_num = text.toInt())
                                } else {
                                    uploadImgDeliveryProviderAISpu
                                }
                            }
                        )
                    )
                }

                UploadImageTypes.UPLOAD_IMG_AI_VISIT_SKORT -> {
                    copy(
                        layoutPhotographyNoodlesList = this.layoutPhotographyNoodlesList.mapIndexed { i, noodles ->
                            if (i == vIndex) {
                                noodles.copy(
                                    spu_list = noodles.spu_list?.mapIndexed { ii, uploadImgDeliveryProviderAISpu ->
                                        if (ii == vIndexSub) {
                                            uploadImgDeliveryProviderAISpu.copy(stack_num = text.toInt())
                                        } else {
                                            uploadImgDeliveryProviderAISpu
                                        }
                                    }
                                )
                            } else {
                                noodles
                            }
                        }
                    )
                }

                UploadImageTypes.UPLOAD_IMG_AI_CO_VISIT -> {//陈列
                    copy(
                        coVivify = coVivify?.copy(
                            spu_list = coVivify.spu_list?.mapIndexed { i, uploadImgDeliveryProviderAISpu ->
                                if (i == vIndexSub) {
                                    uploadImgDeliveryProviderAISpu.copy(row_num = text.toInt())
                                } else {
                                    uploadImgDeliveryProviderAISpu
                                }
                            }
                        )
                    )
                }

                else -> this
            }
        }
    }

    /**
     * Matches inputSkuValue in the vivify and coVivify branches. The only difference is the noodle
     * branch, which edits layoutPhotographyNoodlesCVList and writes row_num instead of stack_num.
     */
    fun inputSkuValueCV(index: Int, vIndex: Int, vIndexSub: Int, text: String) {
        LogUtils.d("MileMexTakeSituationViewModel=>inputSkuValueCV: index = $index, vIndex = $vIndex, vIndexSub = $vIndexSub, text = $text")
        updateState {
            when (index) {
                UploadImageTypes.UPLOAD_IMG_AI_VISIT -> {//大陈
                    copy(
                        vivify = vivify?.copy(
                            spu_list = vivify.spu_list?.mapIndexed { i, uploadImgDeliveryProviderAISpu ->
                                if (i == vIndexSub) {
                                    uploadImgDeliveryProviderAISpu.copy(stack_num = text.toInt())
                                } else {
                                    uploadImgDeliveryProviderAISpu
                                }
                            }
                        )
                    )
                }

                UploadImageTypes.UPLOAD_IMG_AI_CO_VISIT -> {//陈列
                    copy(
                        coVivify = coVivify?.copy(
                            spu_list = coVivify.spu_list?.mapIndexed { i, uploadImgDeliveryProviderAISpu ->
                                if (i == vIndexSub) {
                                    uploadImgDeliveryProviderAISpu.copy(row_num = text.toInt())
                                } else {
                                    uploadImgDeliveryProviderAISpu
                                }
                            }
                        )
                    )
                }

                // Example: vIndex 1, vIndexSub 0 and text "3" set row_num 3 on the first spu of
                // the second noodle in layoutPhotographyNoodlesCVList. Other noodles stay the same
                // objects.
                UploadImageTypes.UPLOAD_IMG_AI_VISIT_SKORT -> {
                    copy(
                        layoutPhotographyNoodlesCVList = this.layoutPhotographyNoodlesCVList.mapIndexed { i, noodles ->
                            if (i == vIndex) {
                                noodles.copy(
                                    spu_list = noodles.spu_list?.mapIndexed { ii, uploadImgDeliveryProviderAISpu ->
                                        if (ii == vIndexSub) {
                                            uploadImgDeliveryProviderAISpu.copy(row_num = text.toInt())
                                        } else {
                                            uploadImgDeliveryProviderAISpu
                                        }
                                    }
                                )
                            } else {
                                noodles
                            }
                        }
                    )
                }

                else -> this
            }
        }
    }

    /**
     * Fetches an audit and rebuilds the screen state from it. Only a reply with code "1" changes
     * the state; any other code is dropped with no message. A failed request shows
     * ErrorToastAction's toast.
     */
    fun loadAuditDetail(auditID: Int) {
        val source = api.queryItemDeliveryProvider(OverseerParameterBody(auditID))
        source.subscribe(
            { tempResult ->
                if (tempResult.code == "1") {//成功
                    // The untyped data is written to JSON and parsed back with Gson to get a typed
                    // SituationOverseerResult.
                    val result = GsonUtils.fromJson(
                        GsonUtils.toJson(tempResult.data),
                        SituationOverseerResult::class.java
                    )

                    // The edit flag sets the stored editStatus. It also decides whether the
                    // coVivify side gets a trailing VisitItem with defData true, which
                    // uploadAiImage later strips and re-adds, or a read-only placeholder.
                    val isEnabledFlag = StoreVisitUtils.isEnabledFlag(result.edit_status)

                    val tempCoPhotographyList = arrayListOf<VisitItem>()
                    tempCoPhotographyList.addAll(result.list.s_images_list ?: emptyList())
                    // When editable, the defData marker is added only while fewer than ten photos
                    // exist: nine server photos become ten entries with the marker, and ten stay
                    // ten without it. When read-only, a placeholder is added only when there is no
                    // photo at all.
                    if (isEnabledFlag) {
                        if (tempCoPhotographyList.size < 10) {
                            tempCoPhotographyList.add(VisitItem(defData = true))
                        }
                    } else if (tempCoPhotographyList.isEmpty()) {
                        tempCoPhotographyList.add(StoreVisitUtils.createPlaceholderItem())
                    }

                    val tempPhotographyList = arrayListOf<VisitItem>()
                    tempPhotographyList.addAll(result.list.c_images_list ?: emptyList())
                    // 普通拍照
                    if (tempPhotographyList.isEmpty()) {
                        // This list never gets a defData marker here, and its placeholder does not
                        // depend on the edit flag.
                        tempPhotographyList.add(
                            StoreVisitUtils.createPlaceholderItem()
                        )
                    }
                    // 陈列拍照
                    val nodeList = arrayListOf<VisitNoodles>()
                    nodeList.addAll(result.list.item_list ?: emptyList())
                    // Noodles are sorted by item, the same order uploadAiImage keeps after its
                    // merges.
                    nodeList.sortBy { it.item }
                    // When the server sends no spu entries, vivify takes the default entries with
                    // editStatus false. Server entries keep their own editStatus, and this photo
                    // list gets a placeholder when empty but never a defData marker.
                    val noodlesVivify = if (result.list.item5_list != null) {
                        val itemList = result.list.item5_list?.item_images ?: emptyList()
                        val temp = itemList.toMutableList()
                        if (temp.isEmpty()) {
                            temp.add(StoreVisitUtils.createPlaceholderItem())
                        }
                        createVivifyModel(
                            temp,
                            result.list.item5_list?.spu_list.takeIf {
                                // takeIf treats both null and an empty list as missing, so
                                // createVivifyModel never receives an empty spu list from here.
                                !it.isNullOrEmpty()
                            } ?: createSpuList(false)
                        )
                    } else {
                        val newList = arrayListOf<VisitItem>()
                        newList.add(StoreVisitUtils.createPlaceholderItem())
                        createVivifyModel(newList, spuList = createSpuList(false))
                    }
                    // 动销拍照
                    val noodleVivify = if (result.list.s_item5_list != null) {
                        val itemList = result.list.s_item5_list?.item_images ?: emptyList()
                        val temp = itemList.toMutableList()
                        // The marker is added only when there are fewer than five photos and the
                        // audit is editable. A read-only empty list stays empty in this branch.
                        if (temp.size < 5 && isEnabledFlag) {
                            temp.add(VisitItem(defData = true))
                        }

                        val tempSpuList = createSpuList(isEnabledFlag)
                        val resultSpuList = result.list.s_item5_list?.spu_list
                        // Server entries have editStatus overwritten with the edit flag. When
                        // fewer than four come back, a default is added for each spu_no that is
                        // absent, then the list is sorted by spu_no. Example: only ND1-1 returns.
                        // ND1 is present, so ND2-1 and ND2-2 are added, giving three entries.
                        // createVivifyModel then pads ND1-2, copying values from the last entry,
                        // ND2-2.
                        val restList = if (resultSpuList.isNullOrEmpty()) {
                            tempSpuList
                        } else {
                            val assistList = resultSpuList.map {
                                it.copy(editStatus = isEnabledFlag)
                            }
                            // 补齐缺少的 spu
                            if (assistList.size < tempSpuList.size) {
                                val restTemp = arrayListOf<UpLoadImgDeliveryProviderAISpu>()
                                restTemp.addAll(assistList)
                                for (item in tempSpuList) {
                                    if (!assistList.any { it.spu_no == item.spu_no }) {
                                        restTemp.add(item.copy())
                                    }
                                }
                                restTemp.sortBy { it.spu_no }
                                restTemp
                            } else {
                                assistList
                            }
                        }

                        createVivifyModel(
                            temp,
                            restList
                        )
                    } else {
                        // With no s_item5_list, an editable audit starts coVivify with only the
                        // defData marker and a read-only one with a placeholder. Its spu list is
                        // the default four carrying the edit flag.
                        val newList = arrayListOf<VisitItem>()
                        if (isEnabledFlag) {
                            newList.add(VisitItem(defData = true))
                        } else if (newList.isEmpty()) {
                            newList.add(StoreVisitUtils.createPlaceholderItem())
                        }
                        createVivifyModel(newList, createSpuList(isEnabledFlag))
                    }
                    // One update replaces all six derived fields together. lat, lng, bUID, auditID
                    // and loading keep their current values.
                    updateState {
                        copy(
                            editStatus = isEnabledFlag,
                            layoutPhotographyList = tempPhotographyList,
                            layoutPhotographyCVList = tempCoPhotographyList,
                            vivify = noodlesVivify,
                            layoutPhotographyNoodlesList = nodeList,
                            coVivify = noodleVivify
                        )
                    }
                }
            }, { t1 ->
                ErrorToastAction(t1)
            }
        )
    }

    /**
     * Sends a photo and merges the server reply into the state. state1 is the snapshot taken by
     * the caller before the upload, and every merge starts from its lists, not from the state
     * current when the reply arrives. type picks what is merged: 10 and 12 update a photo list,
     * one model and a noodle list, while 11 and 13 update only vivify or coVivify. Whatever the
     * outcome, onResume and loadInitialData run at the end.
     */
    private fun uploadAiImage(state1: OverseerStoreSituationState, body: VisitDeliveryProviderImgUPReq, type: Int) {
        LogUtils.d("upLoadingAi: body $body, type -> $type")
        val source = api.uploadImgAIOverseerDelivery(body)
        source.subscribe(
            { tempResult ->
                if (tempResult.code == "1") {//成功
                    // Every successful reply posts an empty Bundle on event_bus_visit_step,
                    // whatever the type and before the reply is parsed.
                    LiveDataBusHelper.postKeyValue("event_bus_visit_step", Bundle::class.java, Bundle())
                    val temp = GsonUtils.fromJson(
                        GsonUtils.toJson(tempResult.data),
                        SituationOverseerResult::class.java
                    ).list
                    when (type) {
                        10 -> {
                            // Type 10 only logs unless c_images_list has entries. Then the
                            // trailing defData marker is removed, the new photos are appended, and
                            // the marker is put back while the list holds fewer than ten. Example:
                            // [a, b, marker] plus one new photo gives [a, b, new, marker]. Nine
                            // photos plus one new gives ten and no marker.
                            if (!temp.c_images_list.isNullOrEmpty()) {
                                val photographyList = state1.layoutPhotographyList.toMutableList()
                                if (photographyList.lastOrNull()?.defData == true) {
                                    photographyList.removeLast()
                                }
                                photographyList.addAll(temp.c_images_list)

                                if (photographyList.size < 10) {
                                    photographyList.add(VisitItem(defData = true))
                                }

                                // resultVivify starts as a copy of the snapshot's vivify. With no
                                // vivify in the snapshot it becomes the reply's item5_list, which
                                // may itself be null.
                                var resultVivify = state1.vivify?.copy()
                                state1.vivify?.let { updateVivify ->
                                    resultVivify = updateVivify.copy()
                                    temp.item5_list?.let { result ->
                                        val cooList = (resultVivify!!.item_images ?: emptyList()).toMutableList()
                                        // The model's own photo list uses a limit of five, not
                                        // ten, for the marker.
                                        if (cooList.lastOrNull()?.defData == true) {
                                            cooList.removeLast()
                                        }
                                        cooList.addAll(result.item_images ?: emptyList())
                                        if (cooList.size < 5) {
                                            cooList.add(VisitItem(defData = true))
                                        }

                                        // spu entries match on both spu_no and sku_no. A match
                                        // keeps the existing entry and passes each count through
                                        // updateMax; an unmatched reply entry is appended as a
                                        // copy. Example: existing ND1-1 with num 2 and reply ND1-1
                                        // with num 5 leave one ND1-1 entry whose num is updateMax
                                        // of 2 and 5. A reply ND3-1 becomes a fifth entry.
                                        val cooSpuList = (updateVivify.spu_list ?: emptyList()).toMutableList()
                                        result.spu_list?.let {
                                            for (item in it) {
                                                // 查找是否已存在 spu_no 与 sku_no 相同的项
                                                val index = cooSpuList.indexOfFirst { cooItem ->
                                                    cooItem.spu_no == item.spu_no && cooItem.sku_no == item.sku_no
                                                }

                                                if (index != -1) {
                                                    // 如果存在相同的项，则取各数量的较大值
                                                    val existingItem = cooSpuList[index]
                                                    cooSpuList[index] = existingItem.copy(
                                                        num = existingItem.num.updateMax(item.num),
                                                        poster_num = existingItem.poster_num.updateMax(item.poster_num),
                                                        fence_num = existingItem.fence_num.updateMax(item.fence_num),
                                                        price_tag_num = existingItem.price_tag_num.updateMax(item.price_tag_num),
                                                        tool_num = existingItem.tool_num.updateMax(item.tool_num),
                                                        row_num = existingItem.row_num.updateMax(item.row_num),
                                                        explosive_num = existingItem.explosive_num.updateMax(item.explosive_num),
                                                        stack_num = existingItem.stack_num.updateMax(item.stack_num),
                                                        visit_id = existingItem.visit_id.updateMax(item.visit_id)
                                                    )
                                                } else {
                                                    // 如果没有相同的项，则直接添加
                                                    cooSpuList.add(item.copy())
                                                }
                                            }
                                        }
                                        resultVivify = resultVivify!!.copy(
                                            item_images = cooList,
                                            spu_list = cooSpuList
                                        )
                                    }
                                } ?: run {
                                    if (temp.item5_list != null) {
                                        resultVivify = temp.item5_list
                                    }
                                }

                                // When the reply carries no noodles, only the photo list and
                                // vivify are written, and layoutPhotographyNoodlesList keeps its
                                // live value.
                                val tempNoodles = temp.item_list ?: emptyList()

                                if (tempNoodles.isEmpty()) {
                                    updateState {
                                        copy(
                                            layoutPhotographyList = photographyList,
                                            vivify = resultVivify
                                        )
                                    }
                                } else {
                                    val photographyNoodlesByList =
                                        state1.layoutPhotographyNoodlesList.toMutableList()

                                    // Noodles match by item. A match appends the reply's photos
                                    // with no marker handling or limit, and merges spu entries by
                                    // sku_no alone, ignoring spu_no.
                                    tempNoodles.forEach { newNoodle ->
                                        // 在 photographyNoodlesByList 中查找是否已存在相同的 item
                                        val existingIndex = photographyNoodlesByList.indexOfFirst { existingNoodle ->
                                            existingNoodle.item == newNoodle.item
                                        }

                                        if (existingIndex != -1) {
                                            val existingNoodle = photographyNoodlesByList[existingIndex].copy()
                                            val updatedNoodle = existingNoodle.copy(
                                                // 合并 item_images
                                                item_images = (existingNoodle.item_images ?: emptyList()).toMutableList().also {
                                                    it.addAll(newNoodle.item_images ?: emptyList())
                                                },
                                                // 按 sku_no 合并 spu_list，数量取最大值
                                                spu_list = (existingNoodle.spu_list ?: emptyList()).plus(
                                                    newNoodle.spu_list ?: emptyList()
                                                ).groupBy { it.sku_no }.map { (_, items) ->
                                                    val max = items.maxByOrNull { it.num.nullToDefaultInt() }?.num.nullToDefaultInt()
                                                    // num and row_num are each the largest value among
                                                    // entries sharing a sku_no, compared through
                                                    // nullToDefaultInt, so the two can come from
                                                    // different entries. Every other field, stack_num
                                                    // included, comes from the first entry, which is the
                                                    // existing one when both sides have the sku.
                                                    // Duplicates inside one list also collapse. Example:
                                                    // existing num 2 and row 5 with reply num 4 and row
                                                    // 3 give num 4 and row 5.
                                                    val max2 = items.maxByOrNull { it.row_num.nullToDefaultInt() }?.row_num.nullToDefaultInt()
                                                    // An entry lacking item takes the reply noodle's
                                                    // item.
                                                    items.first().copy(
                                                        item = items.first().item ?: newNoodle.item,
                                                        num = max,
                                                        row_num = max2
                                                    )
                                                }
                                            )

                                            // 更新列表
                                            photographyNoodlesByList[existingIndex] = updatedNoodle
                                        } else {
                                            // 如果没找到相同的 item，则添加新元素
                                            photographyNoodlesByList.add(
                                                newNoodle.copy(spu_list = (newNoodle.spu_list ?: emptyList()).map {
                                                    // A noodle not yet in the list is added with every
                                                    // spu entry stamped with that noodle's item,
                                                    // replacing any item the entries carried.
                                                    it.copy(item = newNoodle.item)
                                                })
                                            )
                                        }
                                    }

                                    // Sorting by item puts appended noodles in order among the
                                    // existing ones.
                                    photographyNoodlesByList.sortBy { it.item }

                                    updateState {
                                        copy(
                                            layoutPhotographyList = photographyList,
                                            vivify = resultVivify,
                                            layoutPhotographyNoodlesList = photographyNoodlesByList
                                        )
                                    }
                                }
                            } else {
                                LogUtils.d("upLoadingAi: tempResult.c_images_list is NULl")
                            }
                        }

                        // Type 11 merges only into vivify. The reply's item5_list photos are
                        // appended with the five-photo marker rule, and spu entries merge as in
                        // type 10. With no vivify in the snapshot, the reply's item5_list is
                        // stored as it is.
                        11 -> {
                            state1.vivify?.let { updateVivify ->
                                temp.item5_list?.let { result ->
                                    val cooList = (updateVivify.item_images ?: emptyList()).toMutableList()
                                    if (cooList.lastOrNull()?.defData == true) {
                                        cooList.removeLast()
                                    }
                                    cooList.addAll(result.item_images ?: emptyList())
                                    if (cooList.size < 5) {
                                        cooList.add(VisitItem(defData = true))
                                    }

                                    val cooSpuList = (updateVivify.spu_list ?: emptyList()).toMutableList()
                                    result.spu_list?.let {
                                        for (item in it) {
                                            // 查找是否已存在 spu_no 与 sku_no 相同的项
                                            val index = cooSpuList.indexOfFirst { cooItem ->
                                                cooItem.spu_no == item.spu_no && cooItem.sku_no == item.sku_no
                                            }

                                            if (index != -1) {
                                                // 如果存在相同的项，则取各数量的较大值
                                                val existingItem = cooSpuList[index]
                                                cooSpuList[index] = existingItem.copy(
                                                    num = existingItem.num.updateMax(item.num),
                                                    poster_num = existingItem.poster_num.updateMax(item.poster_num),
                                                    fence_num = existingItem.fence_num.updateMax(item.fence_num),
                                                    price_tag_num = existingItem.price_tag_num.updateMax(item.price_tag_num),
                                                    tool_num = existingItem.tool_num.updateMax(item.tool_num),
                                                    row_num = existingItem.row_num.updateMax(item.row_num),
                                                    explosive_num = existingItem.explosive_num.updateMax(item.explosive_num),
                                                    stack_num = existingItem.stack_num.updateMax(item.stack_num),
                                                    visit_id = existingItem.visit_id.updateMax(item.visit_id)
                                                )
                                            } else {
                                                // 如果没有相同的项，则直接添加
                                                cooSpuList.add(item.copy())
                                            }
                                        }
                                        // This update is inside the spu_list let. The elvis branch
                                        // after it covers a reply without a spu list and stores
                                        // only the new photo list.
                                        updateState {
                                            copy(
                                                vivify = updateVivify.copy(
                                                    item_images = cooList,
                                                    spu_list = cooSpuList
                                                )
                                            )
                                        }
                                    } ?: updateState {
                                        copy(
                                            vivify = updateVivify.copy(item_images = cooList)
                                        )
                                    }
                                }
                            } ?: updateState {
                                copy(
                                    vivify = temp.item5_list
                                )
                            }
                        }

                        // Type 12 mirrors type 10 on the other half of the state. s_images_list
                        // feeds layoutPhotographyCVList, s_item5_list merges into coVivify, and
                        // noodles go to layoutPhotographyNoodlesCVList, with the same ten- and
                        // five-photo marker limits.
                        12 -> {
                            if (!temp.s_images_list.isNullOrEmpty()) {
                                val photographyList = state1.layoutPhotographyCVList.toMutableList()
                                if (photographyList.lastOrNull()?.defData == true) {
                                    photographyList.removeLast()
                                }
                                photographyList.addAll(temp.s_images_list)

                                if (photographyList.size < 10) {
                                    photographyList.add(VisitItem(defData = true))
                                }

                                var resultVivify = state1.coVivify?.copy()
                                state1.coVivify?.let { updateVivify ->
                                    resultVivify = updateVivify.copy()
                                    temp.s_item5_list?.let { result ->
                                        val cooList = (resultVivify!!.item_images ?: emptyList()).toMutableList()
                                        if (cooList.lastOrNull()?.defData == true) {
                                            cooList.removeLast()
                                        }
                                        cooList.addAll(result.item_images ?: emptyList())
                                        if (cooList.size < 5) {
                                            cooList.add(VisitItem(defData = true))
                                        }

                                        val cooSpuList = (updateVivify.spu_list ?: emptyList()).toMutableList()
                                        result.spu_list?.let {
                                            for (item in it) {
                                                // 查找是否已存在 spu_no 与 sku_no 相同的项
                                                val index = cooSpuList.indexOfFirst { cooItem ->
                                                    cooItem.spu_no == item.spu_no && cooItem.sku_no == item.sku_no
                                                }

                                                if (index != -1) {
                                                    // 如果存在相同的项，则取各数量的较大值
                                                    val existingItem = cooSpuList[index]
                                                    cooSpuList[index] = existingItem.copy(
                                                        num = existingItem.num.updateMax(item.num),
                                                        poster_num = existingItem.poster_num.updateMax(item.poster_num),
                                                        fence_num = existingItem.fence_num.updateMax(item.fence_num),
                                                        price_tag_num = existingItem.price_tag_num.updateMax(item.price_tag_num),
                                                        tool_num = existingItem.tool_num.updateMax(item.tool_num),
                                                        row_num = existingItem.row_num.updateMax(item.row_num),
                                                        explosive_num = existingItem.explosive_num.updateMax(item.explosive_num),
                                                        stack_num = existingItem.stack_num.updateMax(item.stack_num),
                                                        visit_id = existingItem.visit_id.updateMax(item.visit_id)
                                                    )
                                                } else {
                                                    // 如果没有相同的项，则直接添加
                                                    cooSpuList.add(item.copy())
                                                }
                                            }
                                        }
                                        resultVivify = resultVivify!!.copy(
                                            item_images = cooList,
                                            spu_list = cooSpuList
                                        )
                                    }
                                } ?: run {
                                    if (temp.s_item5_list != null) {
                                        resultVivify = temp.s_item5_list
                                    }
                                }

                                val tempNoodles = temp.item_list ?: emptyList()

                                if (tempNoodles.isEmpty()) {
                                    updateState {
                                        copy(
                                            layoutPhotographyCVList = photographyList,
                                            coVivify = resultVivify
                                        )
                                    }
                                } else {
                                    val photographyNoodlesByList =
                                        state1.layoutPhotographyNoodlesCVList.toMutableList()

                                    tempNoodles.forEach { newNoodle ->
                                        // 在 photographyNoodlesByList 中查找是否已存在相同的 item
                                        val existingIndex = photographyNoodlesByList.indexOfFirst { existingNoodle ->
                                            existingNoodle.item == newNoodle.item
                                        }

                                        if (existingIndex != -1) {
                                            val existingNoodle = photographyNoodlesByList[existingIndex].copy()
                                            val updatedNoodle = existingNoodle.copy(
                                                // 合并 item_images
                                                item_images = (existingNoodle.item_images ?: emptyList()).toMutableList().also {
                                                    it.addAll(newNoodle.item_images ?: emptyList())
                                                },
                                                // 按 sku_no 合并 spu_list，数量取最大值
                                                spu_list = (existingNoodle.spu_list ?: emptyList()).plus(
                                                    newNoodle.spu_list ?: emptyList()
                                                ).groupBy { it.sku_no }.map { (_, items) ->
                                                    val max = items.maxByOrNull { it.num.nullToDefaultInt() }?.num.nullToDefaultInt()
                                                    val max2 = items.maxByOrNull { it.row_num.nullToDefaultInt() }?.row_num.nullToDefaultInt()
                                                    // Unlike type 10, merged entries keep the first
                                                    // entry's item, with no fallback to the noodle's
                                                    // item.
                                                    items.first().copy(
                                                        num = max,
                                                        row_num = max2
                                                    )
                                                }
                                            )

                                            // 更新列表
                                            photographyNoodlesByList[existingIndex] = updatedNoodle
                                        } else {
                                            // 如果没找到相同的 item，则添加新元素
                                            photographyNoodlesByList.add(
                                                newNoodle.copy(spu_list = (newNoodle.spu_list ?: emptyList()).map {
                                                    it.copy(item = newNoodle.item)
                                                })
                                            )
                                        }
                                    }

                                    photographyNoodlesByList.sortBy { it.item }

                                    updateState {
                                        copy(
                                            layoutPhotographyCVList = photographyList,
                                            coVivify = resultVivify,
                                            layoutPhotographyNoodlesCVList = photographyNoodlesByList
                                        )
                                    }
                                }
                            } else {
                                LogUtils.d("upLoadingAi: tempResult.c_images_list is NULl")
                            }
                        }

                        // Type 13 mirrors type 11 for coVivify and s_item5_list.
                        13 -> {
                            state1.coVivify?.let { updateVivify ->
                                temp.s_item5_list?.let { result ->
                                    val cooList = (updateVivify.item_images ?: emptyList()).toMutableList()
                                    if (cooList.lastOrNull()?.defData == true) {
                                        cooList.removeLast()
                                    }
                                    cooList.addAll(result.item_images ?: emptyList())
                                    if (cooList.size < 5) {
                                        cooList.add(VisitItem(defData = true))
                                    }

                                    val cooSpuList = (updateVivify.spu_list ?: emptyList()).toMutableList()
                                    result.spu_list?.let {
                                        for (item in it) {
                                            // 查找是否已存在 spu_no 与 sku_no 相同的项
                                            val index = cooSpuList.indexOfFirst { cooItem ->
                                                cooItem.spu_no == item.spu_no && cooItem.sku_no == item.sku_no
                                            }

                                            if (index != -1) {
                                                // 如果存在相同的项，则取各数量的较大值
                                                val existingItem = cooSpuList[index]
                                                cooSpuList[index] = existingItem.copy(
                                                    num = existingItem.num.updateMax(item.num),
                                                    poster_num = existingItem.poster_num.updateMax(item.poster_num),
                                                    fence_num = existingItem.fence_num.updateMax(item.fence_num),
                                                    price_tag_num = existingItem.price_tag_num.updateMax(item.price_tag_num),
                                                    tool_num = existingItem.tool_num.updateMax(item.tool_num),
                                                    row_num = existingItem.row_num.updateMax(item.row_num),
                                                    explosive_num = existingItem.explosive_num.updateMax(item.explosive_num),
                                                    stack_num = existingItem.stack_num.updateMax(item.stack_num),
                                                    visit_id = existingItem.visit_id.updateMax(item.visit_id)
                                                )
                                            } else {
                                                // 如果没有相同的项，则直接添加
                                                cooSpuList.add(item.copy())
                                            }
                                        }
                                        updateState {
                                            copy(
                                                coVivify = updateVivify.copy(
                                                    item_images = cooList,
                                                    spu_list = cooSpuList
                                                )
                                            )
                                        }
                                    } ?: updateState {
                                        copy(
                                            coVivify = updateVivify.copy(item_images = cooList)
                                        )
                                    }
                                }
                            } ?: updateState {
                                copy(
                                    coVivify = temp.s_item5_list
                                )
                            }
                        }

                        else -> {
                            // Types outside 10 to 13 change no state, though the event bus post
                            // has already happened.
                            LogUtils.d("co upLoadingAi: type == $type")
                        }
                    }
                } else {
                    // A reply with another code changes no state and shows its msg only when it
                    // has one.
                    if (!tempResult.msg.isNullOrEmpty()) {
                        ToastUtils.showShort(tempResult.msg)
                    }
                }
                // Runs after every reply, success or not. onResume clears the loading flag that
                // uploadImageFile set through onPause, and the cache clearing runs again.
                onResume()
                loadInitialData()
            }, { t1 ->
                t1.printStackTrace()
                // The error path ends the same way, so loading is cleared when the request fails
                // too.
                onResume()
                loadInitialData()
            }
        )
    }

    /**
     * Opens the large-picture dialog for one photo with its url, address and creation time. state
     * is always Status.UNKNOWN's ordinal, and the dialog tag is this class's simple name.
     */
    fun showBigPicDialog(manager: FragmentManager, data: VisitItem) {
        val dialog = ShopDisplayBigPicDialog()
        val bundle = Bundle()
        bundle.putString("icon_url", data.img_url)
        bundle.putString("address", data.address)
        bundle.putString("create_date", data.create_time)
        bundle.putInt("state", Status.UNKNOWN.ordinal)
        dialog.arguments = bundle
        dialog.show(manager, MileMexTakeSituationViewModel::class.java.simpleName)
    }

    @SuppressLint("CheckResult")
    fun submit() {
        // Builds the count request from the current state, with editStatus choosing the side. true
        // sends coVivify's spu list and the CV noodle list; false sends vivify's spu list and the
        // other noodle list. The first entry has no item. A second entry is added only for the
        // first noodle whose item equals ProjectType.ITEM_DX.ordinal. Example: an editable state
        // with such a noodle sends two entries; without one, only the coVivify entry is sent.
        withState { model ->
            LogUtils.d("MileMexTakeSituationViewModel=>subimt: state.coStatus = ${model.editStatus}")
            val tempItemNum = if (model.editStatus) {//co
                val list = listOf(
                    UpdateDeliveryProviderItem(
                        spu = model.coVivify?.spu_list ?: emptyList()
                    )
                ).toMutableList()
                model.layoutPhotographyNoodlesCVList.firstOrNull { it.item == ProjectType.ITEM_DX.ordinal }?.let {
                    list.add(UpdateDeliveryProviderItem(item = ProjectType.ITEM_DX.ordinal, spu = it.spu_list ?: emptyList()))
                }
                list
            } else {//common
                val list = listOf(
                    UpdateDeliveryProviderItem(
                        spu = model.vivify?.spu_list ?: emptyList()
                    )
                ).toMutableList()
                model.layoutPhotographyNoodlesList.firstOrNull { it.item == ProjectType.ITEM_DX.ordinal }?.let {
                    list.add(UpdateDeliveryProviderItem(item = ProjectType.ITEM_DX.ordinal, spu = it.spu_list ?: emptyList()))
                }
                list
            }
            // bUID and auditID are the values stored by onRestoreState.
            val source = api.updateOverseerItemNum(
                UpdateOverseerItemNumReq(
                    model.bUID,
                    model.auditID,
                    tempItemNum
                )
            )
            // The reply only produces a toast of its msg. The state is not changed and nothing is
            // reloaded; request errors go to ErrorToastAction.
            source.subscribe(
                { tempResult ->
                    if (!tempResult.msg.isNullOrEmpty()) {
                        ToastUtils.showShort(tempResult.msg)
                    }
                },
                { t1 ->
                    ErrorToastAction(t1)
                }
            )
        }
    }

    /**
     * Asks for the camera permission with a rationale. The callback given to
     * requestCameraPermission launches the camera, and UriPickHandler then compresses the picture
     * and passes its path to onCall on the main thread.
     */
    fun showCallDialog(onCall: (String) -> Unit) {
        PermissionRequests.requestCameraPermission(
            PermissionRationale(
                StringUtils.getString(R.string.permission_rationale_denied_camera),
                StringUtils.getString(R.string.permission_rationale_camera),
            )
        ) {
            TakePhotoLauncher.launchWithCallback(UriPickHandler(this, onCall))
        }
    }

    /**
     * 上传图片文件
     */
    fun uploadImageFile(path: String, type: Int = 10, fragmentManager: FragmentManager) {
        // A missing file stops here with a toast, before loading is set, so there is nothing for
        // onResume to clear.
        if (!FileUtils.isFileExists(path)) {
            ToastUtils.showShort("文件不存在")
            return
        }
        // onPause sets loading. uploadAiImage clears it on its success or error path.
        withState { model ->
            onPause()
            // When model.hasBlankLatLng() is true, the last known location is read on the IO
            // dispatcher. If that is null too, empty strings are sent. The last argument is 5 for
            // types 11 and 13 and null for any other type.
            if (model.hasBlankLatLng()) {
                viewModelScope.launch(Dispatchers.IO) {
                    val lastKnownLatLng = LocationHelper.getLastKnownLatLng()
                    val body = VisitDeliveryProviderImgUPReq(
                        model.bUID,
                        lastKnownLatLng?.latitude?.toString() ?: "",
                        lastKnownLatLng?.longitude?.toString() ?: "",
                        model.auditID,
                        File(path),
                        if (type == 11 || type == 13) 5 else null
                    )
                    // model is the state read before the upload and becomes the snapshot
                    // uploadAiImage merges from.
                    uploadAiImage(model, body, type)
                }
            } else {
                val body = VisitDeliveryProviderImgUPReq(
                    model.bUID,
                    model.lat,
                    model.lng,
                    model.auditID,
                    File(path),
                    if (type == 11 || type == 13) 5 else null
                )
                uploadAiImage(model, body, type)
            }
        }
    }

    /**
     * Together with onPause it toggles the loading flag. uploadImageFile calls onPause before a
     * request, and uploadAiImage calls onResume after it.
     */
    override fun onResume() {
        super.onResume()
        updateState {
            copy(loading = false)
        }
    }

    override fun onPause() {
        super.onPause()
        updateState {
            copy(loading = true)
        }
    }

    /**
     * Reads the screen arguments and loads the audit. Missing keys fall back to -1 for the ids and
     * to empty strings for the coordinates, and the ids are stored and loaded as they are.
     */
    override fun onRestoreState(bundle: Bundle?) {
        super.onRestoreState(bundle)
        bundle?.let {
            val sid = bundle.getInt("_key_sid", -1)
            val auditID = bundle.getInt("audit_id", -1)
            var tempLat = bundle.getString("_lat", "")
            var tempLng = bundle.getString("_lng", "")
            val isVisit = bundle.getBoolean("_key_visit_record", false)
            // 未传入坐标时使用最近一次定位
            if (tempLat.isEmpty() && tempLng.isEmpty()) {
                // The fallback needs both strings empty; with only one empty, neither is replaced.
                // A null last location leaves both empty.
                val lastKnownLatLng = LocationHelper.getLastKnownLatLng()
                tempLat = lastKnownLatLng?.latitude?.toString() ?: ""
                tempLng = lastKnownLatLng?.longitude?.toString() ?: ""
            }
            // The later reply from loadAuditDetail copies onto the state holding these ids and
            // coordinates, so they stay in place.
            updateState { copy(lat = tempLat, lng = tempLng, bUID = sid, auditID = auditID, catHis = isVisit) }
            loadAuditDetail(auditID)
        }
    }

    companion object

    /**
     * Wraps setState with internal visibility, so code outside this class in the same module can
     * change the state.
     */
    internal fun updateState(reducer: OverseerStoreSituationState.() -> OverseerStoreSituationState) = setState(reducer)

    /**
     * Function object given to TakePhotoLauncher. It receives the picture uri and size and hands a
     * file path to callBack.
     */
    class UriPickHandler(
        private val viewModel: MileMexTakeSituationViewModel,
        private val callBack: (String) -> Unit,
    ) : (Uri, Int?, Int?) -> Unit {
        override fun invoke(uri: Uri, width: Int?, height: Int?) {
            try {
                // The work runs on IO in viewModelScope, so it stops along with that scope.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    // toFile needs a file-scheme uri. When it or compressFile throws, the uri's
                    // path is used, or the whole uri string if it has no path. A null compressFile
                    // result keeps the uncompressed file's path.
                    val path = try {
                        val file = uri.toFile()
                        val uploadFile = file.compressFile() // 图片压缩
                        uploadFile?.absolutePath ?: file.absolutePath
                    } catch (e: Exception) {
                        e.printStackTrace()
                        uri.path ?: uri.toString()
                    }
                    // The path is delivered on the main dispatcher.
                    withContext(Dispatchers.Main) {
                        callBack(path)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Reached only if launching itself throws. This fallback calls the callback on the
                // current thread with the uncompressed file's path.
                callBack(uri.toFile().absolutePath)
            }
        }
    }

    /**
     * Uploads a photo with a freshly requested location. index is handed to uploadAtLocation as
     * the upload type, and state is the caller's snapshot used for the ids and for merging.
     */
    fun uploadLocation(
        fragmentManager: FragmentManager,
        state: OverseerStoreSituationState,
        path: String,
        index: Int,
    ) {
        val locationHelper = LocationHelper(Utils.getApp(), fragmentManager)
        locationHelper.requestLocation {
            uploadAtLocation(locationHelper, state, path, index)
        }
    }

    private fun uploadAtLocation(
        locationHelper: LocationHelper,
        state: OverseerStoreSituationState,
        path: String,
        type: Int,
    ) {
        // When there is a location, it is stored in the state and sent. Otherwise a toast shows,
        // and the same onResume and loadInitialData steps that end an upload run.
        val location: TencentLocation? = locationHelper.getCurrentLocation()
        if (location != null) {
            // This changes only the live state. The state argument passed to uploadAiImage is
            // still the caller's snapshot with its old coordinates.
            setState { copy(lat = location.latitude.toString(), lng = location.longitude.toString()) }
            val req = VisitDeliveryProviderImgUPReq(
                state.bUID,
                location.latitude.toString(),
                location.longitude.toString(),
                state.auditID,
                File(path),
                if (type == 11 || type == 13) 5 else null
            )
            uploadAiImage(state, req, type)
        } else {
            ToastUtils.showLong(StringUtils.getString(R.string.agent_request_location_failed))
            onResume()
            loadInitialData()
        }
    }

    /**
     * Shared error handler for loadAuditDetail and submit. It prints the stack trace and shows the
     * same generic toast whatever the error.
     */
    object ErrorToastAction : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            error.printStackTrace()
            ToastUtils.showShort(StringUtils.getString(R.string.agent_send_request_error))
        }
    }
}
