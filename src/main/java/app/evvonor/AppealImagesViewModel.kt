/*
 * Loads the photo data for an appeal screen and keeps it in screen state. loadSkuImages and
 * fetchStoreSituation each start an Rx request and call onPause to set loading. On success they
 * copy the parsed payload into state, and either outcome ends in onResume, which clears loading
 * after 200 ms. Each request kind has its own SerialDisposable, so a new call disposes the earlier
 * request of that kind, and onCleared disposes both. Lifecycle calls and request callbacks share
 * refreshJob through these two methods.
 */
package app.evvonor

import android.annotation.SuppressLint
import app.mvi.ScreenPresenter
import app.repository.AgentApiRepository
import app.util.showShortToast
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.activity.kpi.visit.model.AppealSkuImagesReq
import com.valtaza.agent.activity.kpi.visit.model.AppealSkuImagesResp
import com.valtaza.agent.api.data.OverseerParameterBody
import com.valtaza.agent.api.data.OverseerStoreSituationResult
import com.valtaza.agent.api.datamodule.VisitItem
import io.reactivex.disposables.SerialDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("CheckResult")
class AppealImagesViewModel(state: AbnormalPhotoState) : ScreenPresenter<AbnormalPhotoState>(state) {

    /**
     * The repository instance is fetched on the first read of api, without locking.
     */
    private val apiLazy = lazy(mode = LazyThreadSafetyMode.NONE) { AgentApiRepository.instance }
    private var refreshJob: Job? = null
    private val skuImagesRequest = SerialDisposable()
    private val storeSituationRequest = SerialDisposable()

    override fun onCleared() {
        skuImagesRequest.dispose()
        storeSituationRequest.dispose()
        super.onCleared()
    }

    // Hides the loading indicator after a short delay; a newer call replaces a pending one.
    override fun onResume() {
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch(Dispatchers.Main) {
            delay(200L)
            setState { copy(loading = false) }
        }
    }

    override fun onPause() {
        // Cancelling the pending hide keeps a delayed loading=false from overriding this
        // loading=true.
        refreshJob?.cancel()
        setState { copy(loading = true) }
    }

    private val api: AgentApiRepository
        get() = apiLazy.value

    fun loadSkuImages(appealId: Int) {
        // A non-positive ID sends no request, but state still switches to the SKU view with an
        // empty list.
        if (appealId <= 0) {
            showShortToast("申诉ID异常")
            setState { copy(isAppealSkuImages = true, appealSkuPhotoList = emptyList()) }
            return
        }

        onPause()
        setState { copy(isAppealSkuImages = true, appealSkuPhotoList = emptyList()) }

        skuImagesRequest.set(api.getAppealSkuImages(AppealSkuImagesReq(appealId))
            .subscribe(
                { res ->
                    if (res.code == "1") {
                        // res.data is serialised and parsed again to turn its untyped value into
                        // AppealSkuImagesResp.
                        val resp = GsonUtils.fromJson(GsonUtils.toJson(res.data), AppealSkuImagesResp::class.java)
                        setState { copy(appealSkuPhotoList = mapToItems(resp)) }
                    } else {
                        showShortToast(res.msg)
                    }
                    // Called after both a success code and an error code, so loading is cleared
                    // either way.
                    onResume()
                },
                { throwable ->
                    throwable.printStackTrace()
                    onResume()
                }
            ))
    }

    private fun mapToItems(resp: AppealSkuImagesResp?): List<PhotoGroup> {
        val list = resp?.list.orEmpty()
        return list.mapNotNull { sku ->
            val imgs = sku.image_list.orEmpty().mapNotNull { img ->
                val url = img.img_url.orEmpty().ifBlank { img.thumb_url.orEmpty() }
                val thumb = img.thumb_url.orEmpty()
                if (url.isBlank() && thumb.isBlank()) return@mapNotNull null
                VisitItem(
                    id = img.id,
                    img_url = url,
                    thumb_url = thumb
                )
            }
            // An SKU left with no usable images is dropped from the list entirely.
            if (imgs.isEmpty()) return@mapNotNull null

            // The title is the first non-blank value of sku_name and sku_no, otherwise a fixed
            // label.
            val title = sku.sku_name?.takeIf { it.isNotBlank() }
                ?: sku.sku_no?.takeIf { it.isNotBlank() }
                ?: "产品批次照片"

            PhotoGroup(title = title, images = imgs)
        }
    }

    fun fetchStoreSituation(body: OverseerParameterBody) {
        onPause()
        storeSituationRequest.set(api.getItemOverseer(body)
            .subscribe(
                { res ->
                    if (res.code == "1") {
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(res.data),
                            OverseerStoreSituationResult::class.java
                        )
                        // Only a success code replaces result; after a failure the previous result
                        // stays in state.
                        setState { copy(result = data) }
                    } else {
                        showShortToast(res.msg)
                    }
                    onResume()
                },
                { throwable ->
                    throwable.printStackTrace()
                    onResume()
                }
            ))
    }
}
