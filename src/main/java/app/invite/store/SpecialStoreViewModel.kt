/*
 * Drives a paged list of stores awaiting review. It queries the repository, folds each page into
 * the screen state, and lets the user tick rows and apply a batch status change to them. onPause
 * raises the loading flag and onResume lowers it around each request. Selection is stored in each
 * record's checked field inside state.list, so batchUpdateStatus sends whatever setItemChecked and
 * setAllChecked last wrote. A successful batch update and a settled search both end by calling
 * queryByRefreshLayout again.
 */
package app.invite.store

import kotlinx.coroutines.Dispatchers
import android.annotation.SuppressLint
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.SpecialStoreBatchBody
import com.valtaza.agent.api.data.SpecialStoreListResult
import com.valtaza.agent.api.data.SpecialStoreStatus
import app.employee.isValidState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.mvi.ScreenPresenter
import app.repository.StoreRepository
import app.util.nullToDefaultInt
import app.util.showShortToast

@SuppressLint("CheckResult")
class SpecialStoreViewModel(state: InviteStoreReviewState) : ScreenPresenter<InviteStoreReviewState>(state) {

    private val repository: StoreRepository by lazy(LazyThreadSafetyMode.NONE) { StoreRepository.instance }

    /**
     * Holds the pending debounced search so that a newer keystroke can cancel it.
     */
    private var loadJob: Job? = null

    override fun onResume() {
        setState { copy(loading = false) }
    }

    /**
     * refreshType 1 also raises the loading flag. onDone runs for any server answer, before the
     * result is read; onError runs only when the request itself fails.
     */
    override fun queryByRefreshLayout(refreshType: Int, onDone: (() -> Unit)?, onError: (() -> Unit)?) {
        if (refreshType == 1) {
            onPause()
        }
        if (refreshType == 0 || refreshType == 1 || refreshType == 2) {
            // Refresh types 0, 1 and 2 restart paging from page 0 before the query, so next
            // does not keep growing.
            setState { copy(loadMoreEnable = false, next = 0) }
        }
        withState { state ->
            repository.queryJxsCheckShopList(state.listBody).subscribe({ specialStores ->
                onDone?.invoke()
                // Any code other than "1" leaves the list and paging untouched; only the loading
                // flag is cleared below.
                if (specialStores.code == "1") {
                    // Converts the untyped data to JSON and parses it back to get a typed
                    // SpecialStoreListResult.
                    val listResult = GsonUtils.fromJson(GsonUtils.toJson(specialStores.data), SpecialStoreListResult::class.java)
                    if (listResult != null) {
                        setState {
                            val records = listResult.list ?: emptyList()
                            // When refreshType passes isValidState, the page replaces the list and
                            // refreshes the total. Otherwise the records are appended to the
                            // current list and the total is kept.
                            if (refreshType.isValidState()) {
                                // loadMoreEnable is true when the page came back short. With
                                // pageSize 20, a page of 12 records gives true and a page of 20
                                // gives false.
                                copy(
                                    loadMoreEnable = records.size < state.pageSize,
                                    totalCount = listResult.total?.shop_num?.toString() ?: "-",
                                    next = next + listResult.next.nullToDefaultInt(),
                                    list = records,
                                )
                            } else {
                                copy(
                                    loadMoreEnable = records.size < state.pageSize,
                                    next = next + listResult.next.nullToDefaultInt(),
                                    list = list + records,
                                )
                            }
                        }
                    } else {
                        // A null parse result sets loadMoreEnable to true and keeps the current
                        // list.
                        setState { copy(loadMoreEnable = true) }
                    }
                }
                onResume()
            }) { t ->
                onResume()
                onError?.invoke()
                t.printStackTrace()
            }
        }
    }

    override fun onPause() {
        setState { copy(loading = true) }
    }

    /**
     * Sends only rows that are checked and have a non-null id. On success the list is queried
     * again so the new statuses appear; otherwise the server's message is shown as a toast.
     */
    fun batchUpdateStatus(status: SpecialStoreStatus) {
        onPause()
        withState { state ->
            repository.queryCheckJxsShopBatch(
                SpecialStoreBatchBody(
                    state.list.filter { it.checked == true && it.id != null }.map { it.id!! },
                    status.type
                )
            ).subscribe({ responWrap ->
                onResume()
                if (responWrap.code == "1") {
                    queryByRefreshLayout()
                } else {
                    showShortToast(responWrap.msg)
                }
            }) { t ->
                onResume()
                t.printStackTrace()
            }
        }
    }

    /**
     * index must be within the list's bounds. The list is copied so the previous state's list is
     * not modified in place.
     */
    fun setItemChecked(index: Int, checked: Boolean) {
        setState {
            val stores = list.toMutableList()
            stores[index] = stores[index].copy(checked = checked)
            copy(list = stores)
        }
    }

    fun setAllChecked(checked: Boolean) {
        setState { copy(list = list.toMutableList().apply { for (i in indices) this[i] = this[i].copy(checked = checked) }) }
    }

    fun search(text: String) {
        setState { copy(searchText = text) }
        loadJob?.cancel()
        // Debounce: reload only after the text has stopped changing for a moment.
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            // Each call within 800 ms cancels the previous job. Typing five letters quickly
            // therefore runs a single query with the final text.
            delay(800)
            queryByRefreshLayout()
        }
    }
}
