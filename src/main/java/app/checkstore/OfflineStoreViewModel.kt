/*
 * Holds the offline-store check screen state and loads its paged list from StoreRepository. A
 * query can reset the list, appends each returned page and stores the next page number, and for
 * every type except 3 also refreshes the total count. Items can be checked one by one or all at
 * once, and the checked ids are sent as one batch status update that reloads the list when it
 * succeeds. Search typing waits 800 ms after the last change before querying. Every request sets
 * loading to true before it starts and back to false when it ends.
 */
package app.checkstore

import android.annotation.SuppressLint
import app.mvi.ScreenPresenter
import app.repository.StoreRepository
import app.util.boolOrDefault
import app.util.CommonUtils.intToStringOr
import app.util.showShortToast
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.DsOfflineStoreBatchBody
import com.valtaza.agent.api.data.DsQueryOfflineStoreResult
import com.valtaza.agent.api.data.SpecialStoreStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("CheckResult")
class OfflineStoreViewModel(
    state: OfflineStoreState
) : ScreenPresenter<OfflineStoreState>(state) {

    private val repositoryLazy: Lazy<StoreRepository> =
        lazy(LazyThreadSafetyMode.NONE) { StoreRepository.lazyInstance }

    /**
     * Clears the loading flag; the request callbacks below call it to end loading.
     */
    override fun onResume() {
        setState { copy(loading = false) }

    }

    /**
     * Sets the loading flag; requests call it before they start.
     */
    override fun onPause() {
        setState { copy(loading = true) }
    }

    override fun queryByRefreshLayout(
        type: Int,
        onSuccess: (() -> Unit)?,
        onFailure: (() -> Unit)?
    ) {
        // Only type 1 turns on the loading flag here.
        if (type == 1) onPause()

        // Types 0, 1 and 2 empty the list and reset nextPage to 0, so the appended page below
        // becomes the whole list; any other type keeps the rows and adds to them.
        if (type == 0 || type == 1 || type == 2) {
            setState { copy(loadMoreEnable = false, list = emptyList(), nextPage = 0) }
        }

        withState { state ->
            val x = getRepository().queryCheckListDs(state.requestBody)
            x.subscribe({ responWrap ->
                onSuccess?.invoke()

                // Code "1" means success; any other code only shows the server message as a toast.
                if (responWrap.code == "1") {
                    // The data is turned into JSON and read back as a typed
                    // DsQueryOfflineStoreResult.
                    val listResult =
                        GsonUtils.fromJson(GsonUtils.toJson(responWrap.data), DsQueryOfflineStoreResult::class.java)

                    if (listResult != null) {
                        setState {
                            val cntList = listResult.list.orEmpty()

                            when (type) {
                                // type 3 keeps the current total count
                                3 -> {
                                    val data = cntList
                                    copy(
                                        list = list + data,
                                        loadMoreEnable = data.size < state.pageSize,
                                        nextPage = listResult.next
                                    )
                                }
                                else -> {
                                    val data = cntList

                                    copy(
                                        list = list + data,
                                        loadMoreEnable = data.size < state.pageSize,
                                        totalCount = intToStringOr(listResult.total?.count, StringUtils.getString(R.string.line_horizontal)),
                                        nextPage = listResult.next
                                    )
                                }
                            }
                        }
                    } else {
                        // If the data cannot be read, the list stays as it is and loadMoreEnable
                        // is set to true.
                        setState { copy(loadMoreEnable = true) }
                    }
                } else {
                    responWrap.msg.showShortToast()
                }

                onResume()
            }, { err ->
                onResume()
                onFailure?.invoke()
                err.printStackTrace()
            })
        }
    }

    /**
     * Sends only items that are checked and have a non-null id, together with the status type,
     * then reloads the list if the server returns code "1".
     */
    fun submitBatchStatus(status: SpecialStoreStatus) {
        onPause()
        withState { state ->
            getRepository()
                .queryCheckBatchDs(
                    DsOfflineStoreBatchBody(
                        state.list
                            .filter { boolOrDefault(it.checked) && it.id != null }
                            .map { it.id!! },
                        status.type
                    )
                )
                .subscribe({ responWrap ->
                    onResume()
                    if (responWrap.code == "1") {
                        queryByRefreshLayout()
                    } else {
                        responWrap.msg.showShortToast()
                    }
                }, { err ->
                    onResume()
                    err.printStackTrace()
                })
        }
    }

    fun setItemChecked(index: Int, checked: Boolean) {
        setState {
            val newList = list.toMutableList()
            // Throws IndexOutOfBoundsException if the index is outside the list.
            newList[index] = newList[index].copy(checked = checked)
            copy(list = newList)
        }
    }

    fun setAllChecked(checked: Boolean) {
        setState {
            val newList = list.toMutableList().map { it.copy(checked = checked) }
            copy(list = newList)
        }
    }

    fun getRepository(): StoreRepository {
        return repositoryLazy.value
    }

    private var searchJob: Job? = null

    fun onSearchTextChanged(text: String) {
        setState { copy(searchText = text) }

        // Cancelling the earlier job means only the last text typed within 800 ms runs a query.
        searchJob?.cancel()
        searchJob = viewModelScope.launch(Dispatchers.IO) {
            delay(800)
            queryByRefreshLayout()
        }
    }

}
