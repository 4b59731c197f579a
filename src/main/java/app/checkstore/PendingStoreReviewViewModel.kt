/*
 * Drives a screen listing stores awaiting review. It loads pages from StoreRepository into
 * PendingStoreState, lets the user tick items, and submits the ticked shop ids in one batch.
 * onPause and onResume only set and clear the loading flag around each request.
 * queryByRefreshLayout resets paging for types 0 to 2 and appends for type 3. A successful
 * submitReview and the debounced search both call it again, so the list reloads.
 */
package app.checkstore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util.LiveDataBusHelper
import app.util.orFalse
import app.util.intOrZero
import app.util.showShortToast
import android.annotation.SuppressLint
import android.os.Bundle
import app.mvi.ScreenPresenter
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.activity.checkStore.manager.PendingStoreReviewActivity
import com.valtaza.agent.api.data.PendingStoreBatchBody
import com.valtaza.agent.api.data.PendingStoreListResult
import com.valtaza.agent.api.data.SpecialStoreStatus
import app.repository.StoreRepository

@SuppressLint("CheckResult")
class PendingStoreReviewViewModel(state: PendingStoreState) : ScreenPresenter<PendingStoreState>(state) {
    val apiService by lazy(LazyThreadSafetyMode.NONE) {
        StoreRepository.getLazyInstance()
    }
    /**
     * Holds the pending delayed search query so that the next keystroke can cancel it.
     */
    private var reviewJob: Job? = null
    override fun onResume() {
        setState { copy(loading = false) }
    }

    override fun onRestoreState(state: Bundle?) {
        super.onRestoreState(state)
        if (state != null) {
            setState {
                // Restores which open status is being reviewed, falling back to 0 when the bundle
                // lacks the key.
                copy(openStatus = state.getInt("_key_type", 0))
            }
        }
    }

    override fun queryByRefreshLayout(type: Int, onSuccess: (() -> Unit)?, onError: (() -> Unit)?) {
        // Only type 1 raises the loading flag; types 0 and 2 reset silently.
        if (type == 1) {
            onPause()
        }
        // Resetting list and next here means that for these types the response replaces the list
        // instead of extending it.
        if (type == 0 || type == 1 || type == 2) {
            setState { copy(list = listOf(), next = 0, loadMoreEnable = false) }
        }
        withState { state ->
            apiService.queryJxsCheckOpenShop(state.listBody).subscribe({ wrap ->
                onSuccess?.invoke()
                if (wrap.code == "1") {
                    // Serializes wrap.data back to JSON and parses it as PendingStoreListResult,
                    // since the wrapper's data is not typed.
                    GsonUtils.fromJson(GsonUtils.toJson(wrap.data), PendingStoreListResult::class.java)?.run {
                        val list = list ?: listOf()
                        setState {
                            // Mode 3 appends the page without touching the total count
                            when (3) {
                                type -> {
                                    copy(list = this.list + list,
                                        loadMoreEnable = list.size < state.pageSize,
                                        next = this.next + this@run.next.intOrZero()
                                    )
                                }

                                else -> {
                                    copy(list = this.list + list,
                                        loadMoreEnable = list.size < state.pageSize,
                                        totalCount = if (this.openStatus == 0) (this@run.total?.count_0?.toString()
                                            ?: "-") else (this@run.total?.count_1?.toString()
                                            ?: "-"),
                                        next = this.next + this@run.next.intOrZero()
                                    )
                                }
                            }
                        }
                    } ?: setState {
                        // Reached when the parsed result is null; the list stays as it was.
                        copy(loadMoreEnable = true)
                    }
                } else {
                    wrap.msg.showShortToast()
                }
                // Clears loading after both success and a non-success code.
                onResume()
            }, { error ->
                onResume()
                onError?.invoke()
                error.printStackTrace()
            })
        }
    }

    override fun onPause() {
        setState { copy(loading = true) }
    }

    fun submitReview(status: SpecialStoreStatus) {
        onPause()
        withState { state ->
            apiService.queryCheckJxsOpenShopBatch(
                PendingStoreBatchBody(
                    state.list
                        .filter {
                            // Items with checked null count as unchecked, and items without a
                            // shop_id are dropped so that the !! below cannot throw.
                            it.checked.orFalse()
                                    && it.shop_id != null
                        }
                        .map { it.shop_id!! },
                    state.openStatus,
                    status.type
                )
            )
                .subscribe({ wrap ->
                    LiveDataBusHelper.postKeyValue(PendingStoreReviewActivity::class.java.simpleName,
                        String::class.java,
                        PendingStoreReviewActivity::class.java.simpleName)
                    onResume()
                    if (wrap.code == "1") {
                        queryByRefreshLayout()
                    } else {
                        wrap.msg.showShortToast()
                    }
                }, {
                    onResume()
                    it.printStackTrace()
                })
        }
    }

    fun setItemChecked(position: Int, isChecked: Boolean) {
        setState {
            val mutate = list.toMutableList()
            // position must be a valid index in the current list, or this throws.
            mutate[position] = mutate[position].copy(checked = isChecked)
            copy(list = mutate)
        }
    }

    fun setAllChecked(isChecked: Boolean) {
        setState {
            val mutate = list.toMutableList()
            val iterator = mutate.listIterator()
            while (iterator.hasNext()) {
                // set replaces the element that next just returned, so every item is copied with
                // the new flag.
                iterator.set(iterator.next().copy(checked = isChecked))
            }
            copy(list = mutate)
        }
    }

    fun onSearchTextChanged(text: String) {
        setState { copy(searchText = text) }
        // Debounce: restart the pending query on every change
        reviewJob?.cancel()
        reviewJob = viewModelScope.launch(Dispatchers.IO) {
            // Typing three characters 300 ms apart cancels two jobs, so only one query runs, 800
            // ms after the last one.
            delay(800)
            queryByRefreshLayout()
        }
    }
}
