/*
 * Runs the store-situation audit screen: it loads an audit's item configurations and store-level
 * data, lets the user edit SKU counts and manage photos, uploads photos for AI checking and
 * submits counts. Every state change is a reducer passed to setState that copies
 * TerminalStoreSituationState. Server calls return streams whose subscribe callbacks parse untyped
 * data by re-serialising it with GsonUtils. onPause sets the loading flag before a request, and
 * the callbacks clear it through onResume or ResetStateReducer. applyVisitParams, called directly
 * or through onRestoreState, puts the audit id, store id and location into state, and the later
 * requests read them from there.
 */
package app.overseer

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.mvi.ScreenPresenter
import permission.PermissionRationale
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
import app.visit.DelPicture
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.Utils
import com.tencent.map.geolocation.TencentLocation
import com.valtaza.agent.activity.kpi.visit.model.StoreSituation
import com.valtaza.agent.api.data.OverseerStoreSituationResult
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.RequestBody
import app.repository.ShopRepository

/**
 * Supplies the shared AgentApiRepository from getInstance. It is the initializer of the
 * presenter's lazy apiService.
 */
object ServiceProvider : () -> AgentApiRepository {
    override fun invoke() = AgentApiRepository.getInstance()
}

/**
 * Reads the "agent_id" preference and parses it with toIntOrNull, so a missing or non-numeric
 * value gives null rather than throwing.
 */
object AgentIdProvider : () -> Int? {
    override fun invoke() = PrefsCache.getString("agent_id").toIntOrNull()
}

/**
 * Sets the loading flag. onPause applies it before a request, and the screen shows progress until
 * a callback clears it.
 */
object ShowLoadingReducer : (TerminalStoreSituationState) -> TerminalStoreSituationState {
    override fun invoke(state: TerminalStoreSituationState) =
        state.copy(loading = true)
}


/**
 * Stores the fix as decimal strings, because the state and the upload bodies carry lat and lng as
 * text.
 */
class SetLocationReducer(private val location: TencentLocation) : (TerminalStoreSituationState) -> TerminalStoreSituationState {
    override fun invoke(state: TerminalStoreSituationState) =
        state.copy(lat = location.latitude.toString(), lng = location.longitude.toString())
}

/**
 * Appends one AI result and writes requestCode into its item field so it can be matched to its
 * project type. A new list is built and the existing entries are kept.
 */
class AppendVisitResultReducer(
    private val result: VisitAIResult,
    private val requestCode: Int
) : (TerminalStoreSituationState) -> TerminalStoreSituationState {
    override fun invoke(state: TerminalStoreSituationState) =
        state.copy(
            coVisitAIResults = state.coVisitAIResults + listOf(result.copy(item = requestCode))
        )
}

/**
 * Writes one typed cell into the SKU grid of item and stores the grid in coSkuInputValue. x picks
 * the row and y the column, and either one out of range throws IndexOutOfBoundsException.
 */
class UpdateSnakeReducer(
    private val item: SituationsConfig,
    private val x: Int,
    private val y: Int,
    private val value: String
) : (TerminalStoreSituationState) -> TerminalStoreSituationState {
    override fun invoke(state: TerminalStoreSituationState) =
        state.copy(
            coSkuInputValue = item.coBySkuList
                .orEmpty()
                .toMutableList()
                .apply {
                    // The grid is rebuilt from the passed item's coBySkuList, not from what
                    // coSkuInputValue already holds, so earlier edits survive only if the caller's
                    // model carries them. Example: x = 2, y = 1, value = "5" sets the text of row
                    // 2, column 1 to "5".
                    val itemList = get(x).toMutableList()
                    itemList[y] = itemList[y].copy(text = value)
                    set(x, itemList)
                }.run {
                    // If an entry with the same item code exists, it is replaced in place.
                    // Otherwise takeIf yields null, and the elvis branch appends a new entry at
                    // the end.
                    state.coSkuInputValue
                        .toMutableList()
                        .takeIf { it.any { model -> model.item == item.item } }
                        ?.apply {
                            forEachIndexed { index, type ->
                                if (type.item == item.item) {
                                    set(index, item.copy(coBySkuList = this@run))
                                    // Stops after the first match, so when two entries share an
                                    // item code only the first one is updated.
                                    return@apply
                                }
                            }
                        }
                        ?: run { state.coSkuInputValue + listOf(item.copy(coBySkuList = this)) }
                }
        )

}

/**
 * Opens the delete-picture confirmation for one VisitItem. It keeps both the picture and its
 * SituationsConfig in the dialog state so that DeleteImageCallback can read them back later.
 */
class ShowDeleteDialogReducer(
    private val item: SituationsConfig,
    private val visitPic: VisitItem
) : (TerminalStoreSituationState) -> TerminalStoreSituationState {
    override fun invoke(state: TerminalStoreSituationState): TerminalStoreSituationState {
        // An item whose isSdh() returns true gets the singular prompt string, and every other item
        // gets the plural one.
        val title =
            if (item.isSdh()) StringUtils.getString(R.string.prompt_del_image) else StringUtils.getString(
                R.string.prompt_del_images
            )
        LogUtils.d("showDelDialog: 需要删除图片ID => ${visitPic.id}")
        return state.copy(
            showDelDialog = state.showDelDialog.copy(
                show = true,
                title = title,
                item = visitPic,
                model = item
            )
        )
    }

}

/**
 * Hides the delete dialog but leaves its title, item and model in state.
 */
object CloseDialogReducer : (TerminalStoreSituationState) -> TerminalStoreSituationState {
    override fun invoke(state: TerminalStoreSituationState) =
        state.copy(
            showDelDialog = state.showDelDialog.copy(
                show = false
            )
        )
}


/**
 * Presenter for the store-situation screen. Constructing it empties the local picture directories
 * in the background. Here onPause and onResume only set and clear the loading flag. Each response
 * and error callback defined in this class clears that flag, either directly or through
 * ResetStateReducer.
 */
@SuppressLint("CheckResult")
class StoreSituationViewModel : ScreenPresenter<TerminalStoreSituationState> {

    private val service: () -> AgentApiRepository = ServiceProvider
    private val agentId: () -> Int? = AgentIdProvider


    /**
     * loadInitialData runs from the constructor, so each new presenter first empties the picture
     * cache and picture directories on Dispatchers.IO.
     */
    constructor(initState: TerminalStoreSituationState) : super(initState) {
        loadInitialData()
    }

    /**
     * Created on first use without synchronisation (LazyThreadSafetyMode.NONE), so concurrent
     * first access from several threads is not guarded.
     */
    @get:JvmName("lazyApiService")
    private val apiService: AgentApiRepository by lazy(
        LazyThreadSafetyMode.NONE,
        ServiceProvider
    )

    /**
     * Holds the agent_id preference as parsed by AgentIdProvider. It is read once on first access,
     * so later changes to the preference are not seen by this presenter.
     */
    private val storeIdLazy: Int? by lazy(
        LazyThreadSafetyMode.NONE,
        AgentIdProvider
    )

    /**
     * Lazily asks the shared DefaultServiceSupplier instance for the ShopRepository. The value can
     * be null, as the supplier's type allows.
     */
    val fallbackState by lazy(LazyThreadSafetyMode.NONE, DefaultServiceSupplier.instance)

    /**
     * Also called after every photo upload attempt in requestUploadImgAi, so the local picture
     * files are removed whether the request succeeded or failed.
     */
    fun loadInitialData() {
        viewModelScope.launch(Dispatchers.IO) { ClearCacheTask() }
    }

    /**
     * Returns the cached agent_id value, or null if the preference did not parse. applyVisitParams
     * stores it as abKey and uses 0 when it is null.
     */
    fun getStoreId() = storeIdLazy

    fun getApiService(): AgentApiRepository = apiService

    /**
     * Only hides the delete dialog; the remembered picture and model stay in state.
     */
    fun clearSelection() {
        setState(CloseDialogReducer)
    }

    /**
     * Entry point for a visit: it stores the ids, coordinates and record flag, then starts two
     * loads against the same endpoint.
     */
    fun applyVisitParams(
        storeId: Int,
        auditId: Int,
        lat: String,
        lng: String,
        visitRecord: Boolean
    ) {
        setState {
            copy(
                abKey = getStoreId() ?: 0,
                storeId = storeId,
                auditId = auditId,
                lat = lat,
                lng = lng,
                mVisitRecord = visitRecord
            )
        }
        // Loading is switched on before both requests, and whichever callback runs first clears it
        // through onResume.
        onPause()
        // fetchOverseerParams reads auditId from state through withState, so it depends on the
        // copy above having been applied. It fills resultList.
        fetchOverseerParams()
        // This second call sends the store id as well and goes to StoreSituationLoadHandler, which
        // fills resultData instead of resultList.
        apiService.getItemOverseer(OverseerParameterBody(auditId, storeId))
            .subscribe(StoreSituationLoadHandler(this), StoreSituationErrorHandler(this))
    }

    /**
     * Stores a typed SKU value through UpdateSnakeReducer. The type argument is only logged.
     */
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

    /**
     * Sends the photo at path for AI checking under project item. When state has no location, it
     * first gets a fix.
     */
    @SuppressLint("CheckResult")
    fun uploadImage(
        fragmentManager: FragmentManager,
        path: String,
        item: String,
        integer: Int? = null,
        adapterType: AdapterType = AdapterType.Def
    ) = withState {

        onPause()
        // With no stored location, UploadVisitPhotoTask asks for a fix and uploads from its
        // callback. It receives the state snapshot read here, so the audit and shop ids come from
        // this moment.
        if (it.hasEmptyLocation()) {
            viewModelScope.launch(Dispatchers.Main) {
                UploadVisitPhotoTask(
                    fragmentManager,
                    this@StoreSituationViewModel,
                    it,
                    item,
                    path,
                    integer,
                    adapterType
                )
            }
        } else {
            // The item code is sent as a string. requestUploadImgAi parses it back to a number, so
            // it must be numeric.
            val body = UpLoadImgAIParOverseer(
                audit_id = it.auditId.toString(),
                shop_id = AppUtils2.intToString(it.storeId),
                item = item,
                lat = it.lat,
                lng = it.lng,
                img = File(path),
                dis_id = integer
            )

            requestUploadImgAi(body, adapterType)
        }
    }

    /**
     * Writes the server's counts back into the SKU grid of every config and returns a new list.
     * configList itself is not changed; its entries are replaced with copies in the new list.
     */
    fun applyStoreSituation(
        configList: List<SituationsConfig>,
        result: DelImageResult,
        isCo: Boolean
    ): List<SituationsConfig> {
        // A missing items or spu_list counts as no spus, which leads to the reset branch below.
        val skus = result.items?.spu_list.orEmpty()
        val newList = configList.toMutableList()
        val iterator = newList.listIterator()
        while (iterator.hasNext()) {
            val skuItem = iterator.next()
            // isCo picks which grid is rewritten: coBySkuList when true, skuList when false. The
            // other grid keeps its values.
            val skuList = if (isCo) {
                //修改SKu条目
                skuItem.coBySkuList.orEmpty().toMutableList()
            } else {
                skuItem.skuList.orEmpty().toMutableList()
            }
            // Row 0 is a header. It is set aside so that only data rows are matched, then put back
            // at the front. An empty grid throws here.
            val titleItem = skuList.removeAt(0)
            val snakeIterator = skuList.listIterator()
            while (snakeIterator.hasNext()) {
                val snakeItem = snakeIterator.next()
                val newSnakeItem = snakeItem.toMutableList()
                // With no spus in the result, every data row is reset: column 1 to "0" and column
                // 2 to empty text.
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
                        // Each column is matched on its own sku against sku_no, and the first
                        // matching spu wins. Example: with spu {sku_no A, num 3, num2 5}, a row
                        // whose cells carry sku "A" gets num 3 in column 1 and num2 5 in column 2,
                        // both through AppUtils2.intToString. A row with sku "B" finds no match
                        // and gets "0" and "".
                        val matchedSpuItem = skus.firstOrNull { it.sku_no == modelNew.sku }

                        newSnakeItem[1] = if (matchedSpuItem != null) {
                            modelNew.copy(text = AppUtils2.intToString(matchedSpuItem.num))
                        } else {
                            modelNew.copy(text = "0")
                        }
                    }

                    // Rows shorter than three cells get no second count, and rows shorter than two
                    // cells are left as they are.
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
                // The row is replaced through the list iterator, which allows set during iteration
                // without breaking the loop.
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

    /**
     * Uploads one photo for AI checking and, on success, appends the returned result to
     * coVisitAIResults.
     */
    fun requestUploadImgAi(body: UpLoadImgAIParOverseer, adapterType: AdapterType) {
        // BigDecimal accepts forms such as "3" and "3.0", and both give 3. A non-numeric item
        // throws NumberFormatException before any request is made.
        val tempItem = BigDecimal(body.item).toInt()
        LogUtils.d("requestUploadImgAIDeliveryProvider: tempItem => $tempItem")
        // The assist project is uploaded under the ITEM_SDH code, but the appended result keeps
        // tempItem, which is still the assist code.
        val newBody = if (tempItem == ProjectType.ITEM_SDH_ASSIST.ordinal) {
            body.copy(item = ProjectType.ITEM_SDH.ordinal.toString())
        } else {
            body
        }

        LogUtils.d("TerminalStoreSituationViewModel=>requestUploadImgAIDeliveryProvider: body = ${GsonUtils.toJson(newBody)}")

        apiService.uploadImgAIOverseer(newBody)
            .subscribe({ resp ->
                onResume()
                // Code "1" means success. A null parse of the data adds nothing to state.
                if (resp.code == "1") {
                    val data: VisitAIResult? = GsonUtils.fromJson(
                        GsonUtils.toJson(resp.data),
                        VisitAIResult::class.java
                    )

                    if (data != null) {
                        setState(AppendVisitResultReducer(data, tempItem))
                    }
                } else {
                    // Shows the server message if there is one, otherwise the generic
                    // request-failed string.
                    resp.msg.orEmpty().let {
                        ToastUtils.showShort(
                            it.ifEmpty { StringUtils.getString(R.string.txc_request_failed) }
                        )
                    }
                }

                // Runs on both the success and the failure path, so the picture directories are
                // cleared after each upload.
                loadInitialData()
            }, { error ->
                onResume()
                error.printStackTrace()
                loadInitialData()
            })
    }

    /**
     * Loads the audit's item configurations into resultList and the display image URL into
     * imageUrl.
     */
    fun fetchOverseerParams() = withState {

        // Only the audit id is sent here; the second call in applyVisitParams adds the store id.
        apiService.getItemOverseer(OverseerParameterBody(audit_id = it.auditId))
            .subscribe(
                fun(it: ResponWrap<Any>) { //LoadData
                    onResume()

                    if (it.code == "1") {
                        // The sort is stable, so ITEM_DX entries come first and keep
                        // their relative order.
                        val results = GsonUtils.fromJson<List<SituationsConfig>?>(
                            GsonUtils.toJson(it.data), GsonUtils.getListType(SituationsConfig::class.java)
                        ).orEmpty()
                            .sortedByDescending { item -> item.item == ProjectType.ITEM_DX.ordinal }

                        //获取展示形象URL
                        results.firstOrNull { item ->
                            item.item == ProjectType.UNKNOWN.ordinal
                        }?.run {
                            // Only the first image of the first UNKNOWN entry is used. With no
                            // such entry, or no images in it, imageUrl is left unchanged.
                            this.imageList?.firstOrNull()?.let { image ->
                                setState { copy(imageUrl = image.img_url) }
                            }
                        }

                        // UNKNOWN entries only carry the image URL and are left out of resultList.
                        val resultList = ArrayList<SituationsConfig>()
                        results.filterNot { item ->
                            item.item == ProjectType.UNKNOWN.ordinal
                        }.forEach { item ->
                            if (item.item == ProjectType.ITEM_DX.ordinal) {
                                resultList += item
                            } else if (item.item == ProjectType.ITEM_SDH_ASSIST.ordinal) {
                                // Null lists on the assist entry are replaced with empty lists.
                                val newResultItem = item.copy(
                                    skuList = item.skuList.orEmpty(),
                                    coBySkuList = item.coBySkuList.orEmpty(),
                                    imageList = item.imageList.orEmpty(),
                                    coByImageList = item.coByImageList.orEmpty(),
                                    coVivifys = item.coVivifys.orEmpty()
                                )
                                resultList += newResultItem
                            } else {
                                resultList += item  //拼接Item
                            }

                        }

                        // resultList is replaced as a whole, so the previous list is dropped even
                        // when the new one is empty.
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

    /**
     * Only opens the delete confirmation for item; no server call is made here.
     */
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
        // Passes the picture's URL, address, creation time and both AI verdicts to the big-picture
        // dialog as string and int arguments.
        val f = ShopDisplayBigPicDialog()
        val extra = Bundle()
        extra.putString("icon_url", data.img_url)
        extra.putString("address", data.address)
        extra.putString("create_date", data.create_time)
        // Status enums are passed as ordinals. For a null status, QualifiedState.UNKNOWN's ordinal
        // is the default given to orDef.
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
        f.show(manager, StoreSituationViewModel::class.java.simpleName)
    }

    /**
     * Sends the edited counts for the audit as one entry for ITEM_SDH and one for ITEM_DX. block
     * runs only after a reply with code "1".
     */
    fun submitItemNumbers(
        block: () -> Unit
    ) {
        onPause()
        // withState supplies one state snapshot, so both entries are built from the same
        // resultList.
        withState {
            val itemNumsList = arrayListOf<UpdateItemSubNumPar>()
            run {
                val type = ProjectType.ITEM_SDH.ordinal
                // The assist entry's coVivifys are sent under ITEM_SDH, with spu_type rewritten on
                // every element. A missing assist entry gives an empty list, and the ITEM_SDH
                // entry is still added.
                val vivifyList = it.resultList.firstOrNull { item ->
                    item.item == ProjectType.ITEM_SDH_ASSIST.ordinal
                }?.coVivifys
                    .orEmpty()
                    .toMutableList().also { list ->
                        val iterator = list.listIterator()
                        while (iterator.hasNext()) {
                            val item = iterator.next()
                            iterator.set(
                                item.copy(
                                    spu_type = ProjectType.ITEM_SDH.ordinal
                                )
                            )
                        }
                    }
                itemNumsList.add(
                    UpdateItemSubNumPar(
                        item = type,
                        spu = vivifyList
                    )
                )
            }

            run {
                val type = ProjectType.ITEM_DX.ordinal
                // Rows of the ITEM_DX grid whose first cell has an empty sku are dropped. An empty
                // row would throw on first().
                val skuList = it.resultList.firstOrNull { item ->
                    item.item == ProjectType.ITEM_DX.ordinal
                }?.coBySkuList
                    .orEmpty()
                    .filter(fun(it: List<SnakeModel>): Boolean {
                        return it.first().sku.isNotEmpty()
                    })
                    .map(fun(it: List<SnakeModel>): UpLoadImgDeliveryProviderAISpu {
                        val snake = it.first()
                        // Column 2 is optional: if it is missing or empty, num2 is null; otherwise
                        // it must parse as an Int, or toInt throws.
                        val volume: Int? = it.getOrNull(2)?.let { model ->
                            val tempPrice = model.text
                            if (tempPrice.isEmpty()) {
                                null
                            } else {
                                tempPrice.toInt()
                            }
                        }

                        // An empty column 1 counts as 0. Example: a row with sku "A", column 1 ""
                        // and column 2 "7" becomes sku_no A, num 0, num2 7.
                        return UpLoadImgDeliveryProviderAISpu(
                            sku_no = snake.sku,
                            num = it[1].text.ifEmpty {
                                "0"
                            }.toInt(),
                            num2 = volume
                        )
                    })

                // Both entries are always sent, ITEM_SDH first and then ITEM_DX, even when their
                // spu lists are empty.
                itemNumsList.add(
                    UpdateItemSubNumPar(
                        item = type,
                        spu = skuList
                    )
                )
            }

            val body = UpdateItemNumParOverseer(
                shop_id = it.storeId,
                audit_id = it.auditId,
                items = itemNumsList
            )

            LogUtils.d("submit: body => ${AppUtils2.toJsonOrNull(body)}")

            // On a failure code, the server message or the generic failure string is shown and
            // block does not run. A transport error only clears loading.
            apiService.updateItemNumOverseer(body)
                .subscribe({ resp ->
                    onResume()
                    if (resp.code == "1") {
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
            // onCall receives the path of the (compressed) photo.
            TakePhotoLauncher.launchWithCallback(UriPickHandler(this, onCall))
        }
    }

    /**
     * Passes the edited settings model to VivifyStateUpdater. The type argument is only logged.
     */
    fun showAdapterInput(
        tempModel: SettingsItemModel,
        type: AdapterType = AdapterType.Def
    ) {
        LogUtils.d("vivifyInput: type = $type,  tempModel => ${GsonUtils.toJson(tempModel)}")

        setState(VivifyStateUpdater(tempModel))
    }

    /**
     * Clears the loading flag and does no other lifecycle work.
     */
    override fun onResume() {
        setState(ResetStateReducer)
    }

    /**
     * Replays applyVisitParams from the saved bundle, which starts both loads again. Missing keys
     * give 0, empty strings and false, and a null bundle does nothing.
     */
    override fun onRestoreState(bundle: Bundle?) {
        super.onRestoreState(bundle)
        bundle?.run {
            applyVisitParams(
                storeId = getInt("_key_sid", 0),
                auditId = getInt("audit_id", 0),
                lat = getString("_lat", ""),
                lng = getString("_lng", ""),
                visitRecord = getBoolean("_key_visit_record", false)
            )
        }
    }

    /**
     * Sets the loading flag. It is called before the requests started by applyVisitParams,
     * uploadImage, submitItemNumbers and checkItemComplete.
     */
    override fun onPause() {
        setState(ShowLoadingReducer)
    }

    /**
     * Applies a finished deletion through DelImageStateUpdate, then clears loading. The type
     * argument is only logged.
     */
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
        onResume()
    }

    /**
     * Closes the delete dialog and asks the server whether the selection built from deleteOverseer
     * is complete.
     */
    fun checkItemComplete() {
        clearSelection()
        onPause()
        withState {
            apiService.checkComplete(it.deleteOverseer.isItemComplex())
                .subscribe({
                    //LoadData
                    onResume()
                    // This endpoint uses code "0" for a completed project and "1" for a selection
                    // already made, unlike the other calls here, where "1" means success.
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

    /**
     * Clears the loading flag. onResume and the nested handlers share it.
     */
    object ResetStateReducer : (TerminalStoreSituationState) -> TerminalStoreSituationState {
        override fun invoke(state: TerminalStoreSituationState) =
            state.copy(loading = false)
    }


    /**
     * 上传图片AI识别
     */
    private fun uploadVisitAi(
        upLoadImgDeliveryProviderAIPar: UpLoadImgAIParOverseer,
        adapterType: AdapterType
    ) {
        // Private wrapper that lets UploadVisitPhotoTask, nested in this class, start the upload
        // once it has a location.
        requestUploadImgAi(upLoadImgDeliveryProviderAIPar, adapterType)
    }

    /**
     * Builds a success callback that clears loading, appends response.data tagged with indexPath
     * (or -1 when indexPath is null) and shows any non-empty message. The code field is not
     * checked, and a null data throws at the !!.
     */
    object UploadVisitAIResultHandler {
        operator fun invoke(viewModel: StoreSituationViewModel, indexPath: Int?) =
            { response: ResponWrap<VisitAIResult> ->
                viewModel.setState(ResetStateReducer)
                viewModel.setState(AppendVisitResultReducer(response.data!!, indexPath ?: -1))
                response.msg?.takeIf { it.isNotEmpty() }?.let {
                    ToastUtils.showShort(it)
                }
                Unit
            }
    }

    /**
     * Builds an error callback that clears loading and prints the stack trace.
     */
    object UploadVisitAiErrorHandler {
        operator fun invoke(viewModel: StoreSituationViewModel) =
            { it: Throwable ->
                viewModel.setState(ResetStateReducer)
                it.printStackTrace()
            }
    }

    /**
     * Builds a response callback that clears loading. On code "1" it runs onSuccess on the main
     * dispatcher; on any other code it shows the server message or the error_payment string.
     */
    object ResponseHandler {
        operator fun invoke(viewModel: StoreSituationViewModel, onSuccess: () -> Unit): (ResponWrap<Any?>) -> Unit =
            { it: ResponWrap<Any?> ->
            viewModel.onResume()
            when (it.code) {
                "1" -> viewModel.viewModelScope.launch(Dispatchers.Main) { onSuccess() }
                else -> ToastUtils.showShort(it.msg.orEmpty().ifEmpty {
                    StringUtils.getString(R.string.error_payment)
                })
            }
        }
    }

    /**
     * Builds an error callback that clears loading through onResume and prints the stack trace.
     */
    object ErrorHandler {
        operator fun invoke(viewModel: StoreSituationViewModel) =
            { it: Throwable ->
            viewModel.onResume()
            it.printStackTrace()
        }
    }

     /**
      * Receives the store-level data from the audit-plus-store request. It parses the untyped data
      * into OverseerStoreSituationResult and stores it after the ITEM_SDH conversion. The response
      * code is not checked before parsing.
      */
     class StoreSituationLoadHandler(
        private val viewModel: StoreSituationViewModel
    ) : (ResponWrap<Any>) -> Unit {
        override fun invoke(it: ResponWrap<Any>) {
            viewModel.onResume()
            val resultData = GsonUtils.fromJson(GsonUtils.toJson(it.data), OverseerStoreSituationResult::class.java)
            viewModel.setState(ConvertSdhToAssistReducer(resultData))
        }
        /**
         * Relabels the first ITEM_SDH entry, and every element of its spu_list, as
         * ITEM_SDH_ASSIST. Any later ITEM_SDH entries keep their code.
         */
        class ConvertSdhToAssistReducer(private val resultData: OverseerStoreSituationResult?) : (TerminalStoreSituationState) -> TerminalStoreSituationState {
            override fun invoke(state: TerminalStoreSituationState): TerminalStoreSituationState {
                return state.copy(resultData = resultData.run {
                    // A null result or a null list becomes an empty list. A null result is then
                    // replaced by a new OverseerStoreSituationResult that holds this list.
                    val list = (this?.list ?: emptyList<StoreSituation>()).toMutableList()
                    run flag@ {
                        list.forEachIndexed { index, item ->
                            if (item.item == ProjectType.ITEM_SDH.ordinal) {
                                val spuList = (item.spu_list ?: emptyList()).toMutableList()
                                // Elements are only replaced, never added or removed, so writing
                                // by index inside forEachIndexed is allowed.
                                spuList.forEachIndexed { i, spuItem ->
                                    spuList[i] = spuItem.copy(item = ProjectType.ITEM_SDH_ASSIST.ordinal)
                                }
                                list[index] = item.copy(item = ProjectType.ITEM_SDH_ASSIST.ordinal, spu_list = spuList)
                                // Leaves the labelled run after the first ITEM_SDH entry.
                                return@flag
                            }
                        }
                    }
                    this?.copy(
                        list = list,
                    ) ?: OverseerStoreSituationResult(
                        list = list,
                    )
                })
            }
        }
    }

    /**
     * Clears loading and prints the error when the store-level load fails.
     */
    class StoreSituationErrorHandler(
        private val viewModel: StoreSituationViewModel
    ) : (Throwable) -> Unit {
        override fun invoke(e: Throwable) {
            viewModel.onResume()
            e.printStackTrace()
        }
    }

    /**
     * 删除图片
     */
    object ClearCacheTask {
        /**
         * Deletes the files in both picture directories. loadInitialData runs it on
         * Dispatchers.IO, off the main thread.
         */
        suspend operator fun invoke() {
            FileUtils.deleteFilesInDir(AppUtils2.getPictureCacheDir())
            FileUtils.deleteFilesInDir(AppUtils2.getPictureDir())
        }
    }

    /**
     * 获取定位后上传图片
     */
    internal object UploadVisitPhotoTask {
        /**
         * Requests a location fix through a LocationHelper built with the application context and
         * fragmentManager. The upload happens only from the fix callback.
         */
        suspend operator fun invoke(fragmentManager: FragmentManager,
                                    viewModel: StoreSituationViewModel,
                                    state: TerminalStoreSituationState,
                                    id: String,
                                    path: String,
                                    index: Int?,
                                    type: AdapterType) {
            val locationHelper = LocationHelper(Utils.getApp(), fragmentManager)
            locationHelper.requestLocation {
                onLocationSuccess(locationHelper,viewModel, state, id, path, index, type)
            }
        }
         fun onLocationSuccess(
            locationHelper: LocationHelper,
            viewModel: StoreSituationViewModel,
            state: TerminalStoreSituationState,
            id: String,
            path: String,
            index: Int?,
            type: AdapterType
        ) {
            // The helper's current location is read inside the callback. If it is null, a long
            // toast is shown and loading is cleared instead of uploading.
            val location = locationHelper.getCurrentLocation()
            if (location != null) {
                // Stores the fix in state before uploading. The body uses the same coordinates and
                // takes the audit and shop ids from the earlier state snapshot.
                viewModel.setState(SetLocationReducer(location))
                viewModel.uploadVisitAi(
                    UpLoadImgAIParOverseer(
                        state.auditId.toString(), AppUtils2.intToString(state.storeId), id,
                        location.latitude.toString(), location.longitude.toString(), File(path), index
                    ),type
                )
            } else {
                ToastUtils.showLong(StringUtils.getString(R.string.error_location_failed))
                viewModel.onResume()
                viewModel.setState(ResetStateReducer)
            }
        }
    }
    /**
     * Handles the delete-picture response using the state captured when this callback was created,
     * so the dialog's model and item are the ones shown at that time.
     */
    class DeleteImageCallback(private val viewModel: StoreSituationViewModel, private val state: TerminalStoreSituationState) : Function1<ResponWrap<Any?>, Unit> {
        override fun invoke(res: ResponWrap<Any?>) {
            // "1" marks a successful response
            if (res.code == "1") {
                // On code "1", the data is parsed as DelImageResult. A null parse shows an error
                // toast and clears loading without changing state.
                val coResult = GsonUtils.fromJson<DelImageResult?>(
                    GsonUtils.toJson(res.data),
                    DelImageResult::class.java
                )

                if (coResult == null) {
                    ToastUtils.showShort("\u53c2\u6570\u5f02\u5e38")
                    this.viewModel.onResume()
                } else {
                    ToastUtils.showShort(StringUtils.getString(R.string.del_image_notice))
                    val px: SituationsConfig? = (this.state.showDelDialog.model)
                    // The model's item code and the picture id go through AppUtils2.toIntOr.
                    // handleDeletedImage then updates state and clears loading.
                    val nType: Int = AppUtils2.toIntOr(px?.item)
                    val py: VisitItem? = (this.state.showDelDialog.item)
                    this.viewModel.handleDeletedImage(
                        coResult,
                        nType,
                        AppUtils2.toIntOr(py?.id),
                        AdapterType.Visits
                    )
                }
            } else {
                // For other codes, the server message is shown only when it is non-empty, and then
                // loading is cleared.
                if (!res.msg.isNullOrEmpty()) {
                    ToastUtils.showShort(res.msg)
                }

                this.viewModel.onResume()
            }
        }
    }

    /**
     * Prints the error and clears loading.
     */
    class ErrorCallback(private val viewModel: StoreSituationViewModel) : Function1<Throwable, Unit> {
        override fun invoke(e: Throwable) {
            e.printStackTrace()
            this.viewModel.onResume()
        }
    }

    /**
     * Supplies ShopRepository from its lazy companion instance. The companion holds one shared
     * supplier, which fallbackState uses.
     */
    class DefaultServiceSupplier : Function0<ShopRepository?> {
        override fun invoke(): ShopRepository? {
            return ShopRepository.Companion.getLazyInstance()
        }

        companion object {
            val instance: StoreSituationViewModel.DefaultServiceSupplier = DefaultServiceSupplier()
        }
    }
}
