package app.overseer

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.mvi.ScreenPresenter
import app.permission.PermissionRationale
import app.util.AppUtils2
import app.util.PermissionRequests
import app.util.TakePhotoLauncher
import app.util.orDef
import app.visit.SituationsConfig
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.ShopDisplayBigPicDialog
import com.valtaza.agent.activity.kpi.mileMex.SnakeModel
import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel
import com.valtaza.agent.activity.kpi.visit.model.AdapterType
import com.valtaza.agent.activity.kpi.visit.model.DelImageResult
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.activity.kpi.visit.model.UpdateItemSubNumPar
import com.valtaza.agent.activity.kpi.visit.model.VisitAIResult
import com.valtaza.agent.api.data.OverseerParameterBody
import com.valtaza.agent.api.data.UpLoadImgAIParOverseer
import com.valtaza.agent.api.data.UpdateItemNumParOverseer
import com.valtaza.agent.api.datamodule.QualifiedState
import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.network.ResponWrap
import app.repository.AgentApiRepository
import java.io.File
import java.math.BigDecimal

@SuppressLint("CheckResult")
class StoreSituationViewModel : ScreenPresenter<TerminalStoreSituationState> {

    constructor(initState: TerminalStoreSituationState) : super(initState) {
        loadInitialData()
    }

    /**
     * LazyThreadSafetyMode.NONE skips locking, so these values are only safe to read from a single
     * thread.
     */
    private val apiService: AgentApiRepository by lazy(
        LazyThreadSafetyMode.NONE,
        ServiceProvider.instance
    )

    private val storeIdLazy: Int by lazy(
        LazyThreadSafetyMode.NONE,
        AgentIdProvider.instance
    )

    val fallbackState by lazy(LazyThreadSafetyMode.NONE, DefaultServiceSupplier.instance)

    fun loadInitialData() {
        ai.h_2.d(scope(), ai.c1_2.b(), null, ClearCacheTask(), 2, null)
    }

    fun getStoreId() = storeIdLazy

    fun getApiService(): AgentApiRepository = apiService

    fun clearSelection() {
        setState(CloseDialogReducer.instance)
    }

    fun applyVisitParams(
        storeId: Int,
        auditId: Int,
        lat: String,
        lng: String,
        visitRecord: Boolean
    ) {
        setState {
            copy(
                abKey = getStoreId(),
                storeId = storeId,
                auditId = auditId,
                lat = lat,
                lng = lng,
                _visitRecords = visitRecord
            )
        }
        // Loading is shown first. Both lambdas passed for the fetched parameters call onResume,
        // which clears it.
        onPause()
        fetchOverseerParams()
    }

    fun inputSkuNumber(
        model: SituationsConfig,
        index: Int,
        indexSub: Int,
        text: String,
        type: AdapterType
    ) {
        LogUtils.d(
            "TerminalStoreSituationViewModel=>inputSkuNumber: index = " +
                    "$index, indexSub = $indexSub, text = $text, type = $type"
        )

        setState(UpdateSnakeReducer(model, index, indexSub, text))
    }

    @SuppressLint("CheckResult")
    fun uploadImage(
        fragmentManager: FragmentManager,
        path: String,
        item: String,
        integer: Int? = null,
        adapterType: AdapterType = AdapterType.Def
    ) = withState {

        // Loading is set before either branch. In the direct branch, both lambdas in
        // requestUploadImgAi call onResume.
        onPause()
        // When the state reports an empty location, the upload goes through UploadVisitPhotoTask
        // and the request body is not built here.
        if (it.hasEmptyLocation()) {
            ai.h_2.d(
                scope(),
                ai.c1_2.c(),
                null,
                UploadVisitPhotoTask(
                    fragmentManager,
                    this@StoreSituationViewModel,
                    it,
                    item,
                    path,
                    integer,
                    adapterType
                ),
                2,
                null
            )
        } else {
            val body = UpLoadImgAIParOverseer(
                audit_id = it.auditId.toString(),
                sid = AppUtils2.intToString(it.storeId),
                item = item,
                lat = it.lat,
                lng = it.lng,
                image = File(path),
                type = integer
            )

            requestUploadImgAi(body, adapterType)
        }
    }

    fun applyStoreSituation(
        configList: List<SituationsConfig>,
        result: DelImageResult,
        isCo: Boolean
    ): List<SituationsConfig> {
        val skus = result.items?.spu_list.orEmpty()
        val newList = configList.toMutableList()
        val iterator = newList.listIterator()
        while (iterator.hasNext()) {
            val skuItem = iterator.next()
            val skuList = if (isCo) {
                //修改SKu条目
                skuItem.coBySkuList.orEmpty().toMutableList()
            } else {
                skuItem.skuList.orEmpty().toMutableList()
            }
            // removeAt(0) assumes every row list starts with a header row; an empty skuList or
            // coBySkuList throws IndexOutOfBoundsException. The header is kept aside so only the
            // data rows are rewritten, then it is put back at index 0 below.
            val titleItem = skuList.removeAt(0)
            val snakeIterator = skuList.listIterator()
            while (snakeIterator.hasNext()) {
                val snakeItem = snakeIterator.next()
                val newSnakeItem = snakeItem.toMutableList()
                // With no spu_list in the result, every data row is cleared the same way as an
                // unmatched one.
                if (skus.isEmpty()) {
                    if (newSnakeItem.size >= 2) {
                        val modelNew = newSnakeItem[1]
                        newSnakeItem[1] = modelNew.copy(text = "0")
                    }
                    if (newSnakeItem.size >= 3) {
                        val modelNew = newSnakeItem[2]
                        newSnakeItem[2] = modelNew.copy(text = "")
                    }
                } else {
                    if (newSnakeItem.size >= 2) {
                        val modelNew = newSnakeItem[1]
                        // Each column is matched on its own sku value, so column 1 and column 2 of
                        // one row can match different spu entries. A column with no match is
                        // reset: column 1 to "0", column 2 to "".
                        val matchedSpuItem = skus.firstOrNull { it.sku_no == modelNew.sku }

                        newSnakeItem[1] = if (matchedSpuItem != null) {
                            modelNew.copy(text = AppUtils2.intToString(matchedSpuItem.num))
                        } else {
                            modelNew.copy(text = "0")
                        }
                    }

                    if (newSnakeItem.size >= 3) {
                        val modelNew = newSnakeItem[2]
                        val matchedSpuItem = skus.firstOrNull { it.sku_no == modelNew.sku }

                        newSnakeItem[2] = if (matchedSpuItem != null) {
                            modelNew.copy(text = AppUtils2.intToString(matchedSpuItem.num2))
                        } else {
                            modelNew.copy(text = "")
                        }
                    }
                }
                snakeIterator.set(newSnakeItem)
            }

            skuList.add(0, titleItem)
            iterator.set(
                if (isCo) {
                    skuItem.copy(coBySkuList = skuList)
                } else {
                    skuItem.copy(skuList = skuList)
                }
            )
        }
        return newList
    }

    fun requestUploadImgAi(body: UpLoadImgAIParOverseer, adapterType: AdapterType) {
        // Parsing through BigDecimal accepts "3" or "3.0" (both give 3); a non-numeric item throws
        // NumberFormatException before any request is sent.
        val tempItem = BigDecimal(body.item).toInt()
        LogUtils.d("requestUploadImgAIDeliveryProvider: tempItem => $tempItem")
        // Uploads for ITEM_SDH_ASSIST are sent under the ITEM_SDH item number, but tempItem keeps
        // the original number so the result is applied to the assist entry.
        val newBody = if (tempItem == ProjectType.ITEM_SDH_ASSIST.ordinal) {
            body.copy(item = ProjectType.ITEM_SDH.ordinal.toString())
        } else {
            body
        }

        LogUtils.d("TerminalStoreSituationViewModel=>requestUploadImgAIDeliveryProvider: body = ${GsonUtils.toJson(newBody)}")

        apiService.uploadImgAIOverseer(newBody)
            .o({ resp ->
                onResume()
                if (resp.code == "1") {
                    // resp.data is written back to JSON and parsed again so the untyped payload
                    // becomes a VisitAIResult; a null result leaves the state unchanged.
                    val data: VisitAIResult? = GsonUtils.fromJson(
                        GsonUtils.toJson(resp.data),
                        VisitAIResult::class.java
                    )

                    if (data != null) {
                        setState(AppendVisitResultReducer(data, tempItem))
                    }
                } else {
                    resp.msg.orEmpty().let {
                        ToastUtils.showShort(
                            it.ifEmpty { StringUtils.getString(R.string.txc_request_failed) }
                        )
                    }
                }

                // loadInitialData runs after both a success and an error response.
                loadInitialData()
            }, { error ->
                onResume()
                error.printStackTrace()
                loadInitialData()
            })
    }

    fun fetchOverseerParams() = withState {

        apiService.getItemOverseer(OverseerParameterBody(audit_id = it.auditId))
            .o(
                fun(it: ResponWrap<List<SituationsConfig>?>) { //LoadData
                    onResume()

                    if (it.code == "1") {
                        // The sort is stable, so entries with isDxItem() true come first and keep
                        // their relative order.
                        val results = it.data.orEmpty()
                            .sortedByDescending { item -> item.isDxItem() }

                        //获取展示形象URL
                        results.firstOrNull { item ->
                            item.itemType == ProjectType.ITEM_IMAGE.ordinal
                        }?.run {
                            this.imageList?.firstOrNull()?.let { image ->
                                setState { copy(imageUrl = image.url) }
                            }
                        }

                        val resultList = ArrayList<SituationsConfig>()
                        results.filterNot { item ->
                            item.itemType == ProjectType.ITEM_IMAGE.ordinal
                        }.forEach { item ->
                            if (item.itemType == ProjectType.ITEM_DX.ordinal) {
                                resultList += item
                            }
                            if (item.itemType == ProjectType.ITEM_SDH_ASSIST.ordinal) {
                                // Null lists on the assist entry are replaced with empty lists.
                                // hasIncoming and hasOutgoing are copied unchanged.
                                val newResultItem = item.copy(
                                    skuList = item.skuList.orEmpty(),
                                    coBySkuList = item.coBySkuList.orEmpty(),
                                    imgList = item.imgList.orEmpty(),
                                    hasIncoming = item.hasIncoming,
                                    hasOutgoing = item.hasOutgoing,
                                    txtList = item.txtList.orEmpty(),
                                    plainTxtList = item.plainTxtList.orEmpty(),
                                    coVivifys = item.coVivifys.orEmpty()
                                )
                                resultList += newResultItem
                            } else {
                                resultList += item  //拼接Item
                            }

                        }

                        setState { copy(resultList = resultList) }

                    } else {
                        it.msg.orEmpty().let { str ->
                            ToastUtils.showShort(
                                str.ifEmpty { StringUtils.getString(R.string.txc_request_failed) }
                            )
                        }
                    }

                }, { error ->
                    onResume()
                    error.printStackTrace()  //LoadError
                }
            )
    }

    fun updateItem(
        model: SituationsConfig,
        item: VisitItem
    ) {
        setState(ShowDeleteDialogReducer(model, item))
    }

    fun showShopDisplayPic(
        manager: FragmentManager,
        data: VisitItem
    ) {
        val f = ShopDisplayBigPicDialog()
        val extra = Bundle()
        extra.putString("icon_url", data.img_url)
        extra.putString("address", data.address)
        extra.putString("create_date", data.create_time)
        extra.putInt(
            "state",
            data.status?.ordinal.orDef(QualifiedState.UNKNOWN.ordinal)
        )
        extra.putString(
            "show_even_tip_info",
            data.aiCause.orEmpty()
        )
        extra.putString("show_red_tip_info", data.redAiCause.orEmpty())
        extra.putInt(
            "red_state",
            data.redStatus?.ordinal.orDef(QualifiedState.UNKNOWN.ordinal)
        )
        f.arguments = extra
        // The class simple name is used as the fragment tag.
        f.show(manager, StoreSituationViewModel::class.java.simpleName)
    }

    fun submitItemNumbers(
        block: () -> Unit
    ) {
        onPause()
        withState {
            val itemNumsList = arrayListOf<UpdateItemSubNumPar>()
            run {
                val type = ProjectType.ITEM_SDH.ordinal
                // The assist entry's coVivifys are submitted under ITEM_SDH, matching how its
                // photos are uploaded. With no assist entry, an empty list is still sent for that
                // type.
                val vivifyList = it.resultList.firstOrNull { item ->
                    item.itemType == ProjectType.ITEM_SDH_ASSIST.ordinal
                }?.coVivifys
                    .orEmpty()
                    .toMutableList().also { list ->
                        val iterator = list.listIterator()
                        while (iterator.hasNext()) {
                            val item = iterator.next()
                            iterator.set(
                                item.copy(
                                    projectType = ProjectType.ITEM_SDH.ordinal
                                )
                            )
                        }
                    }
                itemNumsList.add(
                    UpdateItemSubNumPar(
                        itemType = type,
                        coBySpuList = vivifyList
                    )
                )
            }

            run {
                val type = ProjectType.ITEM_DX.ordinal
                val skuList = it.resultList.firstOrNull { item ->
                    item.itemType == ProjectType.ITEM_DX.ordinal
                }?.coBySkuList
                    .orEmpty()
                    .filter(fun(it: List<SnakeModel>): Boolean {
                        // Rows whose first cell has an empty sku are left out. first() throws on
                        // an empty row.
                        return it.first().sku.isNotEmpty()
                    })
                    .map(fun(it: List<SnakeModel>): UpLoadImgDeliveryProviderAISpu {
                        val snake = it.first()
                        val volume: Int? = it.getOrNull(2)?.let { model ->
                            val tempPrice = model.text
                            if (tempPrice.isEmpty()) {
                                null
                            } else {
                                // An empty column 2 is sent as null and a row with fewer than
                                // three cells gets null as well. Non-numeric text throws
                                // NumberFormatException.
                                tempPrice.toInt()
                            }
                        }

                        // An empty column 1 is sent as 0. it[1] requires at least two cells.
                        return UpLoadImgDeliveryProviderAISpu(
                            sku_no = snake.sku,
                            num = it[1].text.ifEmpty {
                                "0"
                            }.toInt(),
                            num2 = volume
                        )
                    })

                itemNumsList.add(
                    UpdateItemSubNumPar(
                        itemType = type,
                        coBySpuList = skuList
                    )
                )
            }

            val body = UpdateItemNumParOverseer(
                storeId = it.storeId,
                ai_task_id = it.auditId,
                submit_data = itemNumsList,
                verification_order_id = null,
                update_status = null
            )

            LogUtils.d("submit: body => ${AppUtils2.toJsonOrNull(body)}")

            apiService.updateItemNumOverseer(body)
                .o({ resp ->
                    onResume()
                    if (resp.code == "1") {
                        // block runs only when code is "1".
                        ToastUtils.showShort(R.string.txc_operation_succeeded)
                        block.invoke()
                    } else {
                        resp.msg.orEmpty().let { msg ->
                            ToastUtils.showShort(
                                msg.ifEmpty { StringUtils.getString(R.string.txc_request_failed) }
                            )
                        }
                    }

                }, { error ->
                    onResume()
                })
        }
    }

    fun pickPhoto(onCall: (String) -> Unit) {
        PermissionRequests.requestCameraPermission(
            PermissionRationale(
                StringUtils.getString(R.string.txc_permision_camera),
                StringUtils.getString(R.string.txc_permicon_list_camera)
            )
        ) {
            // The photo is taken only after the camera permission request lets this block run.
            // onCall is handed to the state updater, not called here.
            TakePhotoLauncher.launchWithCallback {
                setState(AppendPhotoStateUpdater(onCall))
            }
        }
    }

    fun showAdapterInput(
        tempModel: SettingsItemModel,
        type: AdapterType = AdapterType.Def
    ) {
        LogUtils.d("vivifyInput: type = $type,  tempModel => ${GsonUtils.toJson(tempModel)}")

        setState(VivifyStateUpdater(tempModel))
    }

    override fun onResume() {
        setState(ResetStateReducer.instance)
    }

    override fun onRestoreState(bundle: Bundle?) {
        super.onRestoreState(bundle)
        bundle?.run {
            // Missing keys fall back to 0 and "". Restoring shows loading again and refetches the
            // parameters.
            applyVisitParams(
                storeId = getInt("_key_sid", 0),
                auditId = getInt("audit_id", 0),
                lat = getString("_lat", ""),
                lng = getString("_lng", ""),
                visitRecord = getBoolean("_key_visit_record", false)
            )
        }
    }

    override fun onPause() {
        setState(ShowLoadingReducer.instance)
    }

    fun handleDeletedImage(
        result: DelImageResult,
        delItem: Int,
        delImageID: Int,
        type: AdapterType
    ) {
        LogUtils.d(
            "delImageAfter:  delItem => $delItem，" +
                    " delImageID =>$delImageID, type => $type" +
                    " , result =>${GsonUtils.toJson(result)}"
        )

        setState(DelImageStateUpdate(delItem, this, result, delImageID))
        // Loading is cleared after the deletion result has been applied to the state.
        onResume()
    }

    fun checkItemComplete() {
        // The selection is cleared before the check, and again once the project is reported
        // complete.
        clearSelection()
        onPause()
        withState {
            apiService.checkComplete(it.deleteOverseer.isItemComplex())
                .o({
                    //LoadData
                    onResume()
                    // Here code "0" means the project is complete, unlike the other calls, where
                    // "1" means success.
                    if (it.code == "0") { //项目完成
                        ToastUtils.showShort(R.string.txc_app_project_completed)
                        clearSelection()
                    } else if (it.code == "1") {
                        ToastUtils.showShort(R.string.txc_you_have_selected_the_project)
                    } else {
                        it.msg.orEmpty().let { str ->
                            ToastUtils.showShort(
                                str.ifEmpty {
                                    StringUtils.getString(R.string.txc_request_exception)
                                }
                            )
                        }
                    }
                }, { error ->
                    onResume()
                    error.printStackTrace()
                })
        }
    }
}
