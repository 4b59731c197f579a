/*
 * Keeps the add-asset screen state in Mavericks and exposes two paged asset lists that restart
 * whenever the search text changes. Paging goes through AssetPagingSource, which turns each page
 * number into an AssetListReq and waits for the RxJava Single as a suspend call. The sheet sets
 * searchText and asset, the form sets amount and imagePath, and submit reads them together to send
 * one AssetAddInfoReq.
 */
package asset

import android.app.Activity
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import app.config.PictureOptions
import app.repository.AgentApiRepository
import app.util.ImageEngineProvider
import app.util.requestCameraPermission
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.valtaza.agent.activity.kpi.visit.model.AssetAddInfoReq
import com.valtaza.agent.activity.kpi.visit.model.AssetInfoBean
import com.valtaza.agent.activity.kpi.visit.model.AssetListReq
import com.valtaza.agent.activity.kpi.visit.model.AssetListResp
import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle
import app.remote.api.SfaService
import io.reactivex.Single
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.suspendCancellableCoroutine

/** The add-asset screen: the search text of the selection sheet, the picked asset and what the form adds to it. */
data class AddAssetState(
    val searchText: String = "",
    val loadMoreEnable: Boolean = true,
    val asset: AssetInfoBean? = null,
    val amount: String = "",
    val imagePath: String = "",
) : MavericksState

/**
 * The sheet pages two asset lists, both filtered by the search text: [bossFlow] the dealers'
 * assets (sfa/Delivery_assets/getList), [basicsLoadingFlow] the assets of sfa/assets/getList.
 * [submit] binds the picked asset through sfa/assets/bindShop (AssetAddInfoReq).
 */
class AddAssetViewModel(state: AddAssetState) : MavericksViewModel<AddAssetState>(state) {

    /**
     * The service is created on the first bossFlow page load, not when the view model is built,
     * because only the load lambda reads it.
     */
    private val sfa: SfaService by lazy { RetrofitFactory.instance.create(SfaService::class.java) }

    val bossFlow: Flow<PagingData<AssetInfoBean>> =
        pages { sfa.getDeliveryAssetList(it).compose(applySchedulersOnSingle()) }

    val basicsLoadingFlow: Flow<PagingData<AssetInfoBean>> =
        pages { AgentApiRepository.getInstance().assetList(it) }

    /**
     * Only searchText drives the pager. distinctUntilChanged ignores updates to asset, amount or
     * image, and flatMapLatest drops the old pager when the keyword changes. Typing "a" then "ab"
     * cancels the "a" pages, and "ab" starts again from page 1. cachedIn keeps loaded pages for
     * new collectors while viewModelScope lives.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun pages(load: (AssetListReq) -> Single<ResponWrap<Any>>): Flow<PagingData<AssetInfoBean>> =
        stateFlow.map { it.searchText }.distinctUntilChanged().flatMapLatest { keyword ->
            Pager(PagingConfig(pageSize = PAGE_SIZE, initialLoadSize = PAGE_SIZE)) { AssetPagingSource(keyword, load) }.flow
        }.cachedIn(viewModelScope)

    fun updateSearchText(text: String) = setState { copy(searchText = text) }

    fun selectAsset(asset: AssetInfoBean) = setState { copy(asset = asset) }

    fun updateAmount(amount: String) = setState { copy(amount = amount) }

    /**
     * The camera permission is requested before the picker opens. The picker allows one image,
     * offers a camera entry and compresses the result.
     */
    fun pickImage(activity: Activity) {
        requestCameraPermission {
            PictureSelector.create(activity)
                .openGallery(PictureOptions.OPEN_CAMERA_GALLERY)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(true)
                .isCompress(true)
                .imageEngine(ImageEngineProvider.get())
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: MutableList<LocalMedia?>?) {
                        // Only a compressed result counts: the first item with a non-empty
                        // compressPath is taken. If there is none, imagePath keeps its old value.
                        val path = result?.firstOrNull { it?.compressPath?.isNotEmpty() == true }?.compressPath
                        if (!path.isNullOrEmpty()) setState { copy(imagePath = path) }
                    }

                    override fun onCancel() = Unit
                })
        }
    }

    /** Checks the asset, the deposit and the photo in that order; [onDone] runs once the server took it. */
    fun submit(onDone: () -> Unit) = withState { state ->
        val asset = state.asset
        // The checks run in order, and only the first failing one shows its toast. For example,
        // with no asset and no amount, only "请选择资产" appears.
        when {
            asset?.asset_id == null -> ToastUtils.showLong("请选择资产")
            // Text such as "abc" or "" fails here. "0" passes, so a zero deposit can be sent.
            state.amount.toFloatOrNull() == null -> ToastUtils.showLong("请输入押金")
            // The asset_id!! below cannot fail, because the first branch already caught a null id.
            // A missing sid is sent as -1.
            state.imagePath.isEmpty() -> ToastUtils.showLong("请押金拍照")
            else -> AgentApiRepository.getInstance().addAssetInfo(
                AssetAddInfoReq(asset.asset_id!!, asset.sid ?: -1, state.amount.toFloat(), null, null, File(state.imagePath))
            ).subscribe({
                // The server's message is shown whether or not the call succeeded. onDone runs
                // only for code "1".
                if (!it.msg.isNullOrEmpty()) ToastUtils.showLong(it.msg)
                if (it.code == "1") onDone()
            }, {
                // A network or parsing error shows its own message, or "提交失败" when it has none.
                it.printStackTrace()
                ToastUtils.showLong(it.message ?: "提交失败")
            })
        }
    }

    private companion object {
        const val PAGE_SIZE = 10
    }
}

/** Pages of an asset list: the page is AssetListReq.next (from 1), the last page holds fewer than its limit. */
private class AssetPagingSource(
    private val keyword: String,
    private val load: (AssetListReq) -> Single<ResponWrap<Any>>,
) : PagingSource<Int, AssetInfoBean>() {

    /**
     * The first load has no key and starts at page 1. Later loads get the key returned by the
     * previous page.
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AssetInfoBean> {
        val page = params.key ?: 1
        val wrap = try {
            // Wraps the Rx call as a suspension. When a pager is dropped, its coroutine is
            // cancelled and the Rx subscription is disposed, so the request stops. An empty
            // keyword goes to the server as null, meaning no filter, and loadSize is sent as the
            // page size.
            suspendCancellableCoroutine<ResponWrap<Any>> { cont ->
                val call = load(AssetListReq(page, keyword.ifEmpty { null }, null, null, params.loadSize))
                    .subscribe({ cont.resume(it) }, { cont.resumeWithException(it) })
                cont.invokeOnCancellation { call.dispose() }
            }
        } catch (e: Exception) {
            return LoadResult.Error(e)
        }
        // Any code other than "1" becomes a load error that carries the server's message.
        if (wrap.code != "1") return LoadResult.Error(IllegalStateException(wrap.msg))
        // data arrives as an untyped object, so it is written back to JSON and read again as
        // AssetListResp.
        val data = GsonUtils.fromJson(GsonUtils.toJson(wrap.data), AssetListResp::class.java)
        val list = data?.list.orEmpty()
        // There is no previous key, so paging only moves forward. With loadSize 10, a page of 10
        // leads on to page + 1 and a page of 7 ends the list. A final page of exactly 10 costs one
        // extra request that comes back empty.
        return LoadResult.Page(list, null, if (list.size < params.loadSize) null else page + 1)
    }

    /**
     * A null refresh key makes every refresh start again from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, AssetInfoBean>): Int? = null
}
