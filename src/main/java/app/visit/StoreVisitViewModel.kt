/*
 * Drives a store visit screen by holding a StoreVisitState and replacing it through reducer
 * objects passed to setState. initTab stores the visit identifiers and starts a chain of requests.
 * The store situation is fetched, its first ITEM_SDH group is relabelled as ITEM_SDH_ASSIST, and
 * in the edit case the visit items are loaded next. Photos go through uploadImage to an AI
 * recognition endpoint, and the result is merged into the state. submitUpdate turns the edited
 * grids and inventory back into one request body. Most requests call onPause before they start and
 * onResume when they end or fail, while several success paths pass the response and the prior
 * state to a handler object instead.
 */
package app.visit

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.mvi.ScreenPresenter
import permission.PermissionRationale
import app.repository.AgentApiRepository
import app.repository.ShopRepository
import app.util.PermissionRequests
import app.util.TakePhotoLauncher
import app.util.intOrDefault
import app.util.CommonUtils.isExtendedCondition
import app.util.CommonUtils.isSpecialCondition
import app.util.orDefault
import app.util.CommonUtils.toJsonOrNull
import app.util.toStringOrDefault
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.activity.kpi.ShopDisplayBigPicDialog
import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel
import com.valtaza.agent.activity.kpi.visit.model.AdapterType
import com.valtaza.agent.activity.kpi.visit.model.DelImageResult
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.activity.kpi.visit.model.RedResult
import com.valtaza.agent.activity.kpi.visit.model.StoreSituationResult
import com.valtaza.agent.activity.kpi.visit.model.UpLoadImgAIPar
import com.valtaza.agent.activity.kpi.visit.model.UpdateItemNumPar
import com.valtaza.agent.activity.kpi.visit.model.UpdateItemSubNumPar
import com.valtaza.agent.activity.kpi.visit.model.VisitAIResult
import com.valtaza.agent.activity.kpi.visit.model.VisitPar
import com.valtaza.agent.activity.kpi.visit.storeInfoTake.InventorySKU
import com.valtaza.agent.api.datamodule.QualifiedItemType
import com.valtaza.agent.api.datamodule.QualifiedModel
import com.valtaza.agent.api.datamodule.QualifiedState
import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu
import com.valtaza.agent.api.datamodule.VisitItem
import java.io.File
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@SuppressLint("CheckResult")
class StoreVisitViewModel(
    state: StoreVisitState
) : ScreenPresenter<StoreVisitState>(state) {

    /**
     * Synchronized because initialize, run from init, may touch it first on a Dispatchers.IO
     * thread while calls from the main thread can reach it too.
     */
    private val apiService: AgentApiRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { app.visit.ServiceProvider.provide() }
    /**
     * No locking is done for this value or storeType below, so their first access must not race
     * between threads.
     */
    private val repository: ShopRepository by lazy(LazyThreadSafetyMode.NONE) { app.visit.DefaultStoreProvider.provide() }
    /**
     * Read once and reused by every isSpecialCondition and isExtendedCondition branch, so a store
     * type that changes later is not seen by this presenter.
     */
    private val storeType: Int by lazy(LazyThreadSafetyMode.NONE) { app.visit.CountProvider.provide() }


    init {
        // Starts the red-result load as soon as the presenter exists; postUpLoadImgAI calls
        // initialize again after each upload, so the list is fetched again then.
        initialize()
    }

    override fun onPause() {
        // Request paths in this class call this before a network call and pair it with onResume
        // once the call finishes or fails.
        setState { VisitStateReset(this) }
    }

    override fun onResume() {
        setState { ResetStateReducer(this) }
    }

    /**
     * Applies a reducer from the response handlers, which stand outside this presenter.
     */
    internal fun applyStateUpdate(reducer: (StoreVisitState) -> StoreVisitState) {
        setState { reducer(this) }
    }



    private fun initialize() {
        viewModelScope.launch(Dispatchers.IO) {
            loadRedResult()
        }
    }

    internal fun currentTime(): String {
        // Local current time with second precision; callPhone hands it to its callback next to the
        // photo path.
        return TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm:ss"))
    }


    fun callPhone(activity: Activity, onCall: (String, Int, String) -> Unit) {
        // Asks for the camera permission with the external storage rationale and deny strings, and
        // launches the photo capture only from the granted callback. The callback then receives
        // the file path, the capture type and the current time.
        PermissionRequests.requestCameraPermission(
            PermissionRationale(
                rationale = StringUtils.getString(app.R.string.external_storage_reason),
                deniedReason = StringUtils.getString(app.R.string.external_storage_deny)
            )
        ) {
            TakePhotoLauncher.launch { path: String, type: Int ->
                onCall(path, type, currentTime())
            }
        }
    }

    fun updateQualifiedModel(model: QualifiedModel, state: QualifiedState) {
        setState { QualifiedStateUpdate(this, model, state) }
    }

    fun inventoryFirst(type: String, number: String) {
        // Both inventory setters hand the reducer the number before the type, the reverse of this
        // method's parameter order.
        setState { UpdateInventoryQuantityState(number, type, this) }
    }

    fun inventorySecond(type: String, number: String) {
        setState { UpdateSecondInventoryQuantityState(number, type, this) }
    }

    fun updateVisitItem(model: SkuInfo, item: VisitItem) {
        setState {
            DeleteImageDialogState(model, item, this)
        }

    }

    /**
     * Binds the screen to one visit. storeType comes from the lazy provider rather than a
     * parameter, and the snake-case parameters map to differently named fields: supplier_id
     * becomes storeId, active_id becomes visitId and activity_id becomes coVisitId.
     */
    fun initTab(
        active_id: Int,
        supplier_id: Int,
        activity_id: Int,
        lat: String,
        lng: String,
        is_plus: Boolean,
        is_first: Boolean,
        edit_status: Int?
    ) {
        setState {
            val temp = copy(
                visitId = active_id,
                storeType = this@StoreVisitViewModel.storeType,
                storeId = supplier_id,
                coVisitId = activity_id,
                lat = lat,
                lng = lng,
                editStatus = edit_status,
                isPlus = is_plus,
                isFirstComplete = is_first
            )
            temp
        }
        // visitId must already be in the state before initSituation reads it. The onPause here is
        // closed by the onResume or loadVisitItems call that applyStoreSituation ends with.
        onPause()
        initSituation()
    }

    fun initSituation() {
        withState { prev ->
            initStoreInfo(prev.visitId) {
                applyStoreSituation(it)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun initStoreInfo(visitId: Int, handler: (StoreSituationResult?) -> Unit) {
        // A response code of "1" yields the data re-read as StoreSituationResult through a JSON
        // round trip. Any other code, or an error, hands null to the handler instead.
        apiService.getItem(VisitPar(id = visitId)).subscribe(
            {
                val result = if ("1" == it.code)
                    GsonUtils.fromJson(GsonUtils.toJson(it.data), StoreSituationResult::class.java)
                else
                    null
                handler(result)
            },
            {
                it.printStackTrace()
                handler(null)
            }
        )
    }

    @SuppressLint("CheckResult")
    private fun loadVisitItems(itemType: Int) {
        // Fetches the display items for the current storeId. On success, ProDisResponseHandler
        // receives the response, the state read here, the item type and this presenter; on error
        // only onResume runs.
        withState { prev ->
            apiService
                .getProDis(
                    VisitPar(supplier_id = prev.storeId)
                )
                .subscribe(
                    { ProDisResponseHandler(it, prev, itemType, this) },
                    {
                        onResume()
                        it.printStackTrace()
                    }
                )
        }
    }

    fun vivifyInput(tempModel: SettingsItemModel, type: AdapterType = AdapterType.Def) {
        LogUtils.d("vivifyInput: type = ${type},  tempModel => ${GsonUtils.toJson(tempModel)}")
        setState { VivifyInputUpdater(type, tempModel, this) }
    }

    internal fun applyStoreSituation(coResult: StoreSituationResult?) {
        // A null result becomes an empty StoreSituationResult so the state is still updated. The
        // edit check below reads coResult, so a null result never counts as edit mode.
        val result = coResult ?: StoreSituationResult()
        val updateList = result.list?.toMutableList() ?: mutableListOf()
        // The loop breaks after the first entry with item ITEM_SDH, so only that entry is
        // relabelled. For example, items SDH, SDH become ASSIST, SDH. Setting elements by index is
        // not a structural change, so the iterators keep going.
        for (listIndex in updateList.listIterator()) {
            val temp = listIndex
            if (temp.item == ProjectType.ITEM_SDH.ordinal) {
                val vals = temp.spu_list?.toMutableList() ?: mutableListOf()
                for (tempI in vals.listIterator()) {
                    val tempVal = tempI
                    val assist = tempVal.copy(
                        item = ProjectType.ITEM_SDH_ASSIST.ordinal
                    )
                    // indexOf returns the first equal element. With equal duplicates, the copies
                    // already relabelled no longer match, so each pass replaces the next untouched
                    // one.
                    vals[vals.indexOf(tempVal)] = assist
                }
                val assist = temp.copy(
                    item = ProjectType.ITEM_SDH_ASSIST.ordinal,
                    spu_list = vals.toList()
                )
                updateList[updateList.indexOf(temp)] = assist
                break
            }
        }
        // The reducer gets both the untouched result and the relabelled list.
        setState { StoreSituationListState(result, updateList, this) }
        val isEditSituation =
            isSpecialCondition(storeType) && coResult?.edit_status == 1 //如果是编辑状态;
        // For special store types with edit_status 1, loadVisitItems(2) runs next and the outcome
        // of that request decides what follows. Otherwise onResume closes the onPause from initTab
        // here.
        if (isEditSituation)
            loadVisitItems(2)
        else
            onResume()
    }

    @SuppressLint("CheckResult")
    fun uploadImage(
        fragmentManager: FragmentManager,
        path: String,
        item: String,
        imgType: Int? = null,
        adapterType: AdapterType = AdapterType.Def,
        isFake: Int? = null,
        remark: String? = null
    ) {
        // The activity id is coVisitId for extended store types and visitId otherwise. The
        // liveness branch builds the same parameters but posts from a Dispatchers.Main coroutine,
        // so the upload is dispatched later rather than sent inline.
        withState { state ->
            onPause()
            LogUtils.w("CAMERA_LIVENESS", "图片上传 isFake=${isFake}")
            if (state.checkLiveness) {
                viewModelScope.launch(Dispatchers.Main) {
                    val par = UpLoadImgAIPar(
                        (if (isExtendedCondition(storeType)) state.coVisitId else state.visitId).toString(),
                        state.storeId.toStringOrDefault(),
                        item,
                        state.lat,
                        state.lng,
                        File(path),
                        imgType,
                        isFake,
                        state.uploadScene,
                        remark
                    )
                    postUpLoadImgAI(par, adapterType)
                }
            } else {
                val par = UpLoadImgAIPar(
                    (if (isExtendedCondition(storeType)) state.coVisitId else state.visitId).toString(),
                    state.storeId.toStringOrDefault(),
                    item,
                    state.lat,
                    state.lng,
                    File(path),
                    imgType,
                    isFake,
                    state.uploadScene,
                    remark
                )
                postUpLoadImgAI(par, adapterType)
            }
        }
    }

    /**
     * Rewrites the count cells of each SKU grid from the SKU numbers in a delete result. isCo
     * picks whether coBySkuList or skuList is both read and written back.
     */
    private fun List<SkuInfo>.applyDelImageCounts(result: DelImageResult, isCo: Boolean = false): List<SkuInfo> {
        val list = toMutableList()
        val spu_list = result.items?.spu_list ?: emptyList()
        val iterator = list.listIterator()
        while (iterator.hasNext()) {
            val model = iterator.next()
            val rows = if (isCo) {
                (model.coBySkuList ?: emptyList()).toMutableList()
            } else {
                (model.skuList ?: emptyList()).toMutableList()
            }
            // the first row is kept unchanged
            val first = rows.removeAt(0)
            val rowIterator = rows.listIterator()
            while (rowIterator.hasNext()) {
                val row = rowIterator.next().toMutableList()
                // With no SKUs in the result, every count row is cleared: cell 1 is set to "0" and
                // cell 2 to an empty string.
                if (spu_list.isEmpty()) {
                    if (row.size > 1) {
                        row[1] = row[1].copy(text = "0")
                    }
                    if (row.size > 2) {
                        row[2] = row[2].copy(text = "")
                    }
                } else {
                    if (row.size > 1) {
                        val cell = row[1]
                        // Each cell is matched by its own sku against sku_no. For example, with
                        // sku_no A, num 3, num2 1, a row whose cells carry sku A becomes "3" and
                        // "1", while a row for sku B becomes "0" and "".
                        if (spu_list.firstOrNull { it.sku_no == cell.sku } != null) {
                            val spu = spu_list.firstOrNull { it.sku_no == cell.sku }
                            row[1] = cell.copy(text = spu?.num.toStringOrDefault())
                        } else {
                            row[1] = cell.copy(text = "0")
                        }
                    }
                    if (row.size > 2) {
                        val cell = row[2]
                        if (spu_list.firstOrNull { it.sku_no == cell.sku } != null) {
                            val spu = spu_list.firstOrNull { it.sku_no == cell.sku }
                            row[2] = cell.copy(text = spu?.num2.toStringOrDefault())
                        } else {
                            row[2] = cell.copy(text = "")
                        }
                    }
                }
                rowIterator.set(row)
            }
            rows.add(0, first)
            if (isCo) {
                iterator.set(model.copy(coBySkuList = rows))
                continue
            }
            iterator.set(model.copy(skuList = rows))
        }
        return list
    }

    private fun postUpLoadImgAI(par: UpLoadImgAIPar, type: AdapterType) {
        // BigDecimal parsing accepts forms such as "7" and "7.0". The request body sends ITEM_SDH
        // for the assist item, while tempItem keeps the assist value for the reducers below.
        val tempItem = BigDecimal(par.item).toInt()
        LogUtils.d("requestUploadImgAIDeliveryProvider: tempItem => ${tempItem}")
        val body = if (tempItem == ProjectType.ITEM_SDH_ASSIST.ordinal) {
            par.copy(
                item = ProjectType.ITEM_SDH.ordinal.toString()
            )
        } else
            par
        LogUtils.d("SitpViewModel=>requestUploadImgAIDeliveryProvider: body = ${GsonUtils.toJson(body)}")
        apiService.uploadImgAI(body)
            .subscribe(
                {
                    // onResume runs first on both outcomes. A result that parses to null, or an
                    // AdapterType other than Def or Visits, leaves the state unchanged.
                    this@StoreVisitViewModel.onResume()
                    if ("1" == it.code) {
                        val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), VisitAIResult::class.java)
                        if (result != null) {
                            if (type == AdapterType.Def)
                                setState {
                                    AiResultAddState(result, tempItem, this)
                                }
                            else if (type == AdapterType.Visits)
                                setState {
                                    AiResultAppendState(result, tempItem, this)
                                }
                        }
                    } else {
                        // A blank server message falls back to the recognized_failure string.
                        val msg = it.msg ?: ""
                        ToastUtils.showShort(
                            if (msg.isNotEmpty()) msg else
                                StringUtils.getString(app.R.string.recognized_failure)
                        )
                    }
                    // Each upload, successful or not, ends by rerunning initialize, which fetches
                    // the red result again on an IO coroutine.
                    this@StoreVisitViewModel.initialize()
                },
                {
                    this@StoreVisitViewModel.onResume()
                    it.printStackTrace()
                    this@StoreVisitViewModel.initialize()
                }
            )
    }

    @SuppressLint("CheckResult")
    fun submitUpdate(block: () -> Unit) {
        onPause()
        withState { prev ->
            val items = mutableListOf<UpdateItemSubNumPar>()
            // For special store types, the SDH numbers are read from the assist group's coVivifys
            // and relabelled back to ITEM_SDH. This reverses the relabel that applyStoreSituation
            // made on load.
            if (isSpecialCondition(storeType)) {
                val sdhItem = ProjectType.ITEM_SDH.ordinal
                val assistSpus =
                    prev.skuList.firstOrNull { it.itemType == ProjectType.ITEM_SDH_ASSIST.ordinal }?.coVivifys?.toMutableList()
                        ?: mutableListOf()
                val relabelledSpus = assistSpus.toMutableList()
                for (spu in assistSpus.listIterator()) {
                    val upLoadImgDeliveryProviderAISpu = spu.copy(
                        item = ProjectType.ITEM_SDH.ordinal
                    )
                    relabelledSpus[relabelledSpus.indexOf(spu)] = upLoadImgDeliveryProviderAISpu
                }
                items.add(
                    UpdateItemSubNumPar(
                        item = sdhItem,
                        spu_list = relabelledSpus
                    )
                )

                val dxItem = ProjectType.ITEM_DX.ordinal
                val similarSnakeModels =
                    prev.skuList.firstOrNull { it.itemType == ProjectType.ITEM_DX.ordinal }?.coBySkuList
                        ?: mutableListOf()

                // Rows whose first cell has an empty sku are dropped. Cell 1 gives num, with ""
                // read as 0. Cell 2 gives num2, with "" or a missing cell read as null; for
                // example, texts "5" and "" give num 5 and num2 null. Both cells must hold integer
                // text, since toInt throws otherwise.
                val snakeModels =
                    similarSnakeModels.filter { it.first().sku.isNotEmpty() }.toMutableList()
                val spu_list = mutableListOf<UpLoadImgDeliveryProviderAISpu>()
                for (snakeModel in snakeModels) {
                    val first = snakeModel.first()
                    val last = snakeModel.getOrNull(2)?.text ?: ""
                    spu_list.add(
                        UpLoadImgDeliveryProviderAISpu(
                            num2 = if (last.isEmpty()) null else last.toInt(),
                            sku_no = first.sku,
                            num = (snakeModel[1].text.ifEmpty { "0" }).toInt()
                        )
                    )
                }
                items.add(
                    UpdateItemSubNumPar(
                        item = dxItem,
                        spu_list = spu_list
                    )
                )
                // Inventory entries with a null num are sent with 0. When there are no entries at
                // all, buildInventorySkus(0) supplies the list instead.
                val tempList =
                    prev.coVisitResult?.inventory_list ?: emptyList()
                val inventory_list = mutableListOf<InventorySKU>()
                for (inventory_item in tempList) {
                    inventory_list.add(
                        inventory_item.copy(
                            num = inventory_item.num ?: 0
                        )
                    )
                }
                // The DIS and PUR status ordinals are sent as they are. An UNKNOWN status, or no
                // model of that type, sends null.
                val disabled = prev.qualifiedModels.firstOrNull {
                    it.type == QualifiedItemType.DIS
                }?.status?.ordinal
                val pqc_status = prev.qualifiedModels.firstOrNull {
                    it.type == QualifiedItemType.PUR
                }?.status?.ordinal
                // visit_id carries storeId, and activity_id carries coVisitId or visitId by the
                // same extended-condition choice that uploadImage makes.
                UpdateItemNumPar(
                    visit_id = prev.storeId,
                    activity_id = if (isExtendedCondition(storeType)) prev.coVisitId else prev.visitId,
                    item_list = items,
                    disabled = if (disabled == QualifiedState.UNKNOWN.ordinal) null else disabled,
                    pqc = if (pqc_status == QualifiedState.UNKNOWN.ordinal) null else pqc_status,
                    inventory_list = if (inventory_list.isEmpty()) buildInventorySkus(0) else inventory_list
                )
            } else {
                // This branch sends the SDH group's vivifys without relabelling, which may be null
                // when no group matches. It reads the DX grid from skuList and takes inventory
                // from visitResult, and disabled and pqc are always sent as null.
                val sdhItem = ProjectType.ITEM_SDH.ordinal
                val vivifys =
                    prev.skuList.firstOrNull { it.itemType == ProjectType.ITEM_SDH.ordinal }?.vivifys
                items.add(
                    UpdateItemSubNumPar(
                        item = sdhItem,
                        spu_list = vivifys
                    )
                )

                val dxItem = ProjectType.ITEM_DX.ordinal
                val similarSnakeModels =
                    prev.skuList.firstOrNull { it.itemType == ProjectType.ITEM_DX.ordinal }?.skuList
                        ?: mutableListOf()

                val snakeModels =
                    similarSnakeModels.filter { it.first().sku.isNotEmpty() }.toMutableList()
                val spu_list = mutableListOf<UpLoadImgDeliveryProviderAISpu>()
                for (snakeModel in snakeModels) {
                    val first = snakeModel.first()
                    val last = snakeModel.getOrNull(2)?.text ?: ""
                    spu_list.add(
                        UpLoadImgDeliveryProviderAISpu(
                            num2 = if (last.isEmpty()) null else last.toInt(),
                            sku_no = first.sku,
                            num = (snakeModel[1].text.ifEmpty { "0" }).toInt()
                        )
                    )
                }
                items.add(
                    UpdateItemSubNumPar(
                        item = dxItem,
                        spu_list = spu_list
                    )
                )
                val tempList =
                    prev.visitResult?.inventory_list ?: emptyList()
                val inventory_list = mutableListOf<InventorySKU>()
                for (inventory_item in tempList) {
                    inventory_list.add(
                        inventory_item.copy(
                            num = inventory_item.num ?: 0
                        )
                    )
                }

                UpdateItemNumPar(
                    visit_id = prev.storeId,
                    activity_id = if (isExtendedCondition(storeType)) prev.coVisitId else prev.visitId,
                    item_list = items,
                    disabled = null,
                    pqc = null,
                    inventory_list = if (inventory_list.isEmpty()) buildInventorySkus(0) else inventory_list
                )
            }.let {
                LogUtils.d("submit: body => ${toJsonOrNull(it)}")
                apiService
                    .updateItemNum(body = it)
                    .subscribe(
                        { SaveVisitStepResponseHandler(it, prev, block) },
                        {
                            onResume()
                            it.printStackTrace()
                        }
                    )
            }
        }
    }

    fun resetState() {
        setState { ResetSpuListState(this) }
    }

    private fun delImageAfter(
        result: DelImageResult,
        curImage: Int,
        delImageID: Int,
        type: AdapterType
    ) {
        LogUtils.d("delImageAfter:  delItem => ${curImage}， delImageID =>${delImageID}, type => ${type} , result =>${GsonUtils.toJson(result)}")
        // Def adapters use DelImageUpdater and every other type uses DelImageReducer; onResume
        // follows the state update.
        if (type == AdapterType.Def)
            setState { DelImageUpdater(curImage, result, delImageID, this) }
        else
            setState { DelImageReducer(curImage, result, delImageID, this) }
        onResume()
    }

    @SuppressLint("CheckResult")
    fun checkComplex() {
        // resetState and onPause are issued before withState reads deleteItemImgPar, whose
        // isItemComplex() result becomes the request body. On success, CheckComplexResponseHandler
        // receives the response and that state.
        resetState()
        onPause()
        withState { prev ->
            apiService.checkItemComplex(
                body = prev.deleteItemImgPar.isItemComplex()
            )
                .subscribe(
                    { CheckComplexResponseHandler(it, prev) },
                    {
                        onResume()
                        it.printStackTrace()
                    }
                )

        }
    }

    private fun loadRedResult() {
        apiService.getRedDis()
            .subscribe(
                {
                    // Only a "1" code updates the state; any other code is dropped without
                    // feedback, and an error is only printed.
                    if ("1" == it.code) {
                        val result =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), RedResult::class.java)
                        setState { RedListState(result, this) }
                    }
                },
                {
                    it.printStackTrace()
                }
            )
    }


    fun onCell(model: SkuInfo, index: Int, indexSub: Int, text: String, type: AdapterType = AdapterType.Def) {
        // Forwards a single cell edit, addressed by index and indexSub within the model, to
        // SnakeEditState together with the adapter type.
        setState {
            SnakeEditState(
                type,
                model,
                index,
                indexSub,
                text,
                this
            )
        }
    }

    fun loadVisitDetail(item: Int) {
        withState { state ->
            val group = state.skuList.firstOrNull {
                it.itemType == item
            }
            // A visitId of 0 or below shows a toast and stops, and an item with no matching group
            // in skuList does nothing. Both happen before onPause, so no onResume is owed.
            if (state.visitId <= 0) {
                ToastUtils.showShort("拜访ID参数异常")
                return@withState
            }
            if (group != null) {
                onPause()
                // id is the third value of the first label whose first value equals item, passed
                // through intOrDefault. date is that item's date from visitResult, with today's
                // yyyy-MM-dd used when the entry is missing or its date is empty.
                repository.applyRecheck(
                    supplierId = state.storeId,
                    id = state.visitLabels.find { it.first == item }?.third.intOrDefault(),
                    date = state.visitResult?.list?.find {
                        it.item == item
                    }?.let {
                        it.date.orEmpty().ifEmpty { TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) }
                    } ?: TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")),
                    activityId = state.visitId
                ).subscribe(
                    { ReviewResponseHandler(it, item) },
                    {
                        onResume()
                        it.printStackTrace()
                    }
                )
            }
        }
    }

    fun onBigPicDialog(manager: FragmentManager, data: VisitItem) {
        val fragment = ShopDisplayBigPicDialog()
        val bundle = Bundle()
        bundle.putString("icon_url", data.img_url)
        bundle.putString("address", data.address)
        bundle.putString("create_date", data.create_time)
        // Null statuses are sent as the UNKNOWN ordinal and null cause texts as empty strings, so
        // every key in the bundle gets a value.
        bundle.putInt("state", data.status?.ordinal.orDefault(QualifiedState.UNKNOWN.ordinal))
        bundle.putString("show_even_tip_info",data.aiCause.orEmpty())
        bundle.putString("show_red_tip_info",data.redAiCause.orEmpty())
        bundle.putInt("red_state", data.redStatus?.ordinal.orDefault(QualifiedState.UNKNOWN.ordinal))
        fragment.arguments = bundle
        // The presenter's simple class name serves as the fragment tag.
        fragment.show(manager, StoreVisitViewModel::class.java.simpleName)
    }
}
