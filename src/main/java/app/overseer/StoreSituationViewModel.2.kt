package app.overseer

import androidx.fragment.app.FragmentManager
import app.repository.AgentApiRepository
import app.util.AppUtils2
import app.visit.DelPicture
import app.visit.SituationsConfig
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.tencent.map.geolocation.TencentLocation
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.AdapterType
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.activity.kpi.visit.model.StoreSituation
import com.valtaza.agent.activity.kpi.visit.model.VisitAIResult
import com.valtaza.agent.api.data.OverseerStoreSituationResult
import com.valtaza.agent.api.data.UpLoadImgAIParOverseer
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.network.ResponWrap
import kotlinx.coroutines.launch
import okhttp3.RequestBody
import java.io.File

object ServiceProvider : () -> AgentApiRepository {
    override fun invoke() = AgentApiRepository.getInstance()
}

object AgentIdProvider : () -> Int? {
    /**
     * May return null, and that value is passed to the API calls unchanged.
     */
    override fun invoke() = PrefsCache.getAgentId()
}

object ShowLoadingReducer : (TerminalStoreSituationState) -> TerminalStoreSituationState {
    override fun invoke(state: TerminalStoreSituationState) =
        state.copy(isLoading = true)
}

object ResetStateReducer : (TerminalStoreSituationState) -> TerminalStoreSituationState {
    override fun invoke(state: TerminalStoreSituationState) =
        state.copy(isLoading = false)
}

class SetLocationReducer(private val location: TencentLocation) : (TerminalStoreSituationState) -> TerminalStoreSituationState {
    override fun invoke(state: TerminalStoreSituationState) =
        state.copy(lat = location.latitude.toString(), lng = location.longitude.toString())
}

class AppendVisitResultReducer(
    private val result: VisitAIResult,
    private val requestCode: Int
) : (TerminalStoreSituationState) -> TerminalStoreSituationState {
    override fun invoke(state: TerminalStoreSituationState) =
        state.copy(
            coVisitAIResults = state.coVisitAIResults + listOf(result.copy(galleryType = requestCode))
        )
}

class UpdateSnakeReducer(
    private val item: SituationsConfig,
    private val x: Int,
    private val y: Int,
    private val value: String
) : (TerminalStoreSituationState) -> TerminalStoreSituationState {
    /**
     * Edits one cell of item.coBySkuList and stores the whole grid as that item's coVivifys in
     * state. The source list is copied first, so item itself is left unchanged.
     */
    override fun invoke(state: TerminalStoreSituationState) =
        state.copy(
            coSkuInputValue = item.coBySkuList
                .orEmpty()
                .toMutableList()
                .apply {
                    // x and y must be valid indexes into coBySkuList and its row, or get/set
                    // throws IndexOutOfBoundsException.
                    val itemList = get(x).toMutableList()
                    itemList[y] = itemList[y].copy(value = value)
                    set(x, itemList)
                }.run {
                    state.coSkuInputValue
                        .toMutableList()
                        .takeIf { it.any { model -> model.itemType == item.itemType } }
                        ?.apply {
                            forEachIndexed { index, type ->
                                if (type.itemType == item.itemType) {
                                    set(index, item.copy(coVivifys = this@run))
                                    // Only the first entry with a matching itemType is replaced.
                                    // If none matches, takeIf yields null and the updated item is
                                    // appended instead.
                                    return@apply
                                }
                            }
                        }
                        ?: run { state.coSkuInputValue + listOf(item.copy(coVivifys = this)) }
                }
        )

}

class ShowDeleteDialogReducer(
    private val item: SituationsConfig,
    private val visitPic: VisitItem
) : (TerminalStoreSituationState) -> TerminalStoreSituationState {
    override fun invoke(state: TerminalStoreSituationState): TerminalStoreSituationState {
        // The confirmation title depends on item.isSdh.
        val title =
            if (item.isSdh) StringUtils.getString(R.string.prompt_del_image) else StringUtils.getString(
                R.string.prompt_del_images
            )
        LogUtils.d("showDelDialog: 需要删除图片ID => ${visitPic.id}")
        return state.copy(
            showDelDialog = state.showDelDialog.copy(
                show = true,
                title = title,
                visitPic = visitPic,
                type = item
            )
        )
    }

}

object CloseDialogReducer : (TerminalStoreSituationState) -> TerminalStoreSituationState {
    override fun invoke(state: TerminalStoreSituationState) =
        state.copy(
            showDelDialog = state.showDelDialog.copy(
                show = false
            )
        )
}

/**
 * Both dependencies are functions with default providers. Callers can pass other functions to
 * supply a different repository or agent id.
 */
class StoreSituationViewModel(
    private val service: () -> AgentApiRepository = ServiceProvider,
    private val agentId: () -> Int? = AgentIdProvider
) : BaseStoreSituationViewModel<TerminalStoreSituationState>(TerminalStoreSituationState()) {

    /**
     * 获取门店情况
     */
    fun loadStoreSituation(auditId: String, storeId: String, activityId: String?) {
        // Loading is switched on and off through reducers, so request receives a null
        // loadingState. Each handler calls onResume to turn it off.
        setState(ShowLoadingReducer)
        request(
            service = service.invoke(),
            loadingState = null,
            request = { getVisitByAuditIdOverseer(auditId, activityId, agentId.invoke())},
            onNext = StoreSituationLoadHandler(this),
            onError = StoreSituationErrorHandler(this)
        )
    }

    fun edit(
        feedbackId: String,
        actualShelvesCount: String,
        updateShelvesCountParams: Map<String, RequestBody>
    ) {
        setState(ShowLoadingReducer)
        request(
            service = service.invoke(),
            loadingState = null,
            request = {
                updateShelvesCount(
                    feedbackId,
                    actualShelvesCount,
                    updateShelvesCountParams
                )
            },
            onNext = ResponseHandler(this){
                setState(ResetStateReducer)
            },
            onError = ErrorHandler(this)
        )
    }

    /**
     * 上传图片AI识别
     */
    private fun uploadVisitAi(
        upLoadImgDeliveryProviderAIPar: UpLoadImgAIParOverseer,
        adapterType: AdapterType
    ) {
        setState(ShowLoadingReducer)
        val body = upLoadImgDeliveryProviderAIPar.params.mapTo(
            upLoadImgDeliveryProviderAIPar.file
        )
        request(
            service = service.invoke(),
            loadingState = null,
            request = {
                if (adapterType == AdapterType.INVENTORY_TYPE)
                    termianlInventoryAI(body, upLoadImgDeliveryProviderAIPar.type)
                else terminalOverseerAI(
                    body,
                    upLoadImgDeliveryProviderAIPar.type,
                    upLoadImgDeliveryProviderAIPar.id,
                    agentId.invoke()
                )
            },
            onNext = UploadVisitAIResultHandler(this, upLoadImgDeliveryProviderAIPar.indexPath),
            onError = UploadVisitAiErrorHandler(this)
        )
    }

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

    object UploadVisitAiErrorHandler {
        operator fun invoke(viewModel: StoreSituationViewModel) =
            { it: Throwable ->
                viewModel.setState(ResetStateReducer)
                it.printStackTrace()
            }
    }

    fun uploadVisitPhotoTask(
        fragmentManager: FragmentManager,
        adapterType: AdapterType,
        bitmap: File,
        type: String?,
        indexPath: Int?
    ) {
        setState(ShowLoadingReducer)
        with(
            Pair(
                PictureRuleTools.addWm(adapterType, bitmap),
                getState().resultData.new_feedback_id
            )
        ) {
            if (first == null) return
            scope.launch {
                // The state passed here is read once at launch. auditId and storeId for the upload
                // come from this copy, not from state changed while waiting for location.
                UploadVisitPhotoTask(
                    fragmentManager = fragmentManager,
                    viewModel = this@StoreSituationViewModel,
                    state = getState(),
                    id = second!!,
                    path = first!!,
                    index = indexPath,
                    type = adapterType
                )
            }
        }
    }

    /**
     * 删除
     */
    fun delPictureTask(
        item: SituationsConfig,
        configs: SituationsConfig,
        indexPath: Int,
        referenceModel: VisitItem?
    ) {
        setState(ShowLoadingReducer)
        LogUtils.d("准备删除图片ID: ${referenceModel?.id}")
        scope.launch {
            DelPicture(
                viewModel = this@StoreSituationViewModel,
                item = item,
                configs = configs,
                indexPath = indexPath,
                refer = referenceModel
            ).run()
        }
    }

    /**
     * Only clears isLoading. Success and error handlers reuse this to end loading.
     */
    override fun onResume() {
        setState(ResetStateReducer)
    }

    object ResponseHandler {
        operator fun invoke(viewModel: StoreSituationViewModel, onSuccess: () -> Unit): (ResponWrap<Any?>) -> Unit =
            { it: ResponWrap<Any?> ->
            viewModel.onResume()
            when (it.code) {
                "1" -> viewModel.scope.launch(ai.c1_2.c()) { onSuccess() }
                else -> ToastUtils.showShort(it.msg.orEmpty().ifEmpty {
                    StringUtils.getString(R.string.error_payment)
                })
            }
        }
    }

    object ErrorHandler {
        operator fun invoke(viewModel: StoreSituationViewModel) =
            { it: Throwable ->
            viewModel.onResume()
            it.printStackTrace()
        }
    }

     class StoreSituationLoadHandler(
        private val viewModel: StoreSituationViewModel
    ) : (ResponWrap<Any>) -> Unit {
        override fun invoke(it: ResponWrap<Any>) {
            viewModel.onResume()
            // data arrives untyped, so it is serialised and parsed again to get
            // OverseerStoreSituationResult. A null payload parses to null, which the reducer
            // accepts.
            val resultData = GsonUtils.fromJson(GsonUtils.toJson(it.data), OverseerStoreSituationResult::class.java)
            viewModel.setState(ConvertSdhToAssistReducer(resultData))
        }
        class ConvertSdhToAssistReducer(private val resultData: OverseerStoreSituationResult?) : (TerminalStoreSituationState) -> TerminalStoreSituationState {
            override fun invoke(state: TerminalStoreSituationState): TerminalStoreSituationState {
                // Only the first list entry whose item equals ITEM_SDH is relabelled
                // ITEM_SDH_ASSIST, along with every SPU inside it. A null result or null list
                // produces a result with an empty or rewritten list, never null.
                return state.copy(resultData = resultData.run {
                    val list = (this?.list ?: emptyList<StoreSituation>()).toMutableList()
                    run flag@ {
                        list.forEachIndexed { index, item ->
                            if (item.item == ProjectType.ITEM_SDH.ordinal) {
                                val spuList = (item.spu_list ?: emptyList()).toMutableList()
                                spuList.forEachIndexed { i, spuItem ->
                                    spuList[i] = spuItem.copy(item = ProjectType.ITEM_SDH_ASSIST.ordinal)
                                }
                                list[index] = item.copy(item = ProjectType.ITEM_SDH_ASSIST.ordinal, spu_list = spuList.toList())
                                // Stops after the first ITEM_SDH match, so any later ITEM_SDH
                                // entries keep their original type.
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
        suspend operator fun invoke() {
            // Removes the files inside both picture directories and keeps the directories.
            FileUtils.deleteFilesInDir(AppUtils2.getPictureCacheDir())
            FileUtils.deleteFilesInDir(AppUtils2.getPictureDir())
        }
    }

    /**
     * 获取定位后上传图片
     */
    internal object UploadVisitPhotoTask {
        suspend operator fun invoke(fragmentManager: FragmentManager,
                                    viewModel: StoreSituationViewModel,
                                    state: TerminalStoreSituationState,
                                    id: String,
                                    path: String,
                                    index: Int?,
                                    type: AdapterType) {
            val locationHelper = LocationHelper(Utils.getApp(), fragmentManager)
            // The AI upload is sent only from inside the location callback.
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
            // The location is read again from the helper rather than taken from the callback. If
            // it is null, no upload happens and loading is cleared.
            val location = locationHelper.getCurrentLocation()
            if (location != null) {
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
}
