/*
 * Drives a paged store history list. queryByRefreshLayout resets paging for states 0 to 2, fetches
 * a page through StoreRepository and merges it into SpecialStoreHistoryState. selectFilter and
 * showDateDialog change the filter index or date range, then reload with state 2. onPause sets
 * loading to true and onResume clears it, and every response path ends by calling onResume. All
 * state changes go through updateState.
 */
package app.checkstore

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.SpecialStoreListResult
import com.valtaza.agent.view.SelectDataDialog
import app.employee.isValidState
import app.mvi.ScreenPresenter
import app.repository.StoreRepository
import app.util.orDefaultInt
import app.util.showShortToast

@SuppressLint("CheckResult")
class StoreListViewModel(initialState: SpecialStoreHistoryState) : ScreenPresenter<SpecialStoreHistoryState>(initialState) {

    /**
     * Adapts setState's receiver-style lambda to a reducer that takes the old state and returns
     * the new one.
     */
    private fun updateState(reducer: (SpecialStoreHistoryState) -> SpecialStoreHistoryState) = setState { reducer(this) }

    /**
     * Created on first access with no locking (LazyThreadSafetyMode.NONE).
     */
    private val repository by lazy(LazyThreadSafetyMode.NONE) { StoreRepository.getLazyInstance() }

    override fun onResume() {
        updateState { it.copy(loading = false) }
    }

    override fun onPause() {
        updateState { it.copy(loading = true) }
    }

    override fun queryByRefreshLayout(
        state: Int,
        onRefreshLayoutSuccess: (() -> Unit)?,
        onRefreshLayoutFailure: (() -> Unit)?
    ) {
        // Only state 1 raises the loading flag before the request is sent.
        when (state) {
            1 -> {
                onPause()
            }
        }
        when (state) {
            // States 0, 1 and 2 reset next to 0 and disable load more. Any other value keeps the
            // current offset, so the request continues from there.
            0, 1, 2 -> {
                updateState { s ->
                    s.copy(
                        loadMoreEnable = false,
                        next = 0
                    )
                }
            }
        }
        // listBody and pageSize are read from this snapshot. The reducer below uses s instead, so
        // the page merges into whatever state is current when the response arrives.
        withState { uiState ->
            repository.queryJxsSalesmanCheckLogList(uiState.listBody)
                .subscribe({
                    // Invoked for every successful response, including those whose code is not
                    // "1".
                    onRefreshLayoutSuccess?.invoke()
                    if (it.code == "1") {
                        // The untyped data is converted to SpecialStoreListResult by serializing
                        // it to JSON and parsing it back.
                        val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), SpecialStoreListResult::class.java)
                        if (result != null) {
                            updateState { s ->
                                val list = result.list?.orEmpty() ?: emptyList()
                                // When state.isValidState() holds, this page replaces the list;
                                // otherwise it is appended.
                                val storeList = if (state.isValidState()) {
                                    list
                                } else {
                                    s.list + list
                                }
                                // A short page ends paging: with pageSize 20, 12 items sets
                                // loadMoreEnable. next adds up the offsets.
                                s.copy(
                                    loadMoreEnable = list.size < uiState.pageSize,
                                    list = storeList,
                                    next = s.next + result.next.orDefaultInt()
                                )
                            }
                        } else {
                            // A null parse result leaves list and next unchanged.
                            updateState { s -> s.copy(loadMoreEnable = true) }
                        }
                    } else {
                        // For any code other than "1", only the server message is shown, and the
                        // state changes only through onResume below.
                        showShortToast(it.msg)
                    }
                    onResume()
                }, {
                    // On error, loading is cleared before the failure callback runs.
                    onResume()
                    onRefreshLayoutFailure?.invoke()
                    it.printStackTrace()
                })
        }
    }

    fun selectFilter(filterItem: FilterItem) {
        updateState { s ->
            val index = s.filter.list.indexOfFirst { it.id == filterItem.id }
            s.copy(
                filter = s.filter.copy(
                    index = index
                )
            )
        }
        queryByRefreshLayout(2)
    }

    fun showDateDialog(fm: FragmentManager) {
        withState { s ->
            val selectDataDialog = SelectDataDialog()
            val bundle = Bundle()
            bundle.putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.text_reset))
            // Copies the current range into an ArrayList so it can be put into the bundle as a
            // Serializable.
            val value = ArrayList<com.haibin.calendarview.Calendar>()
            // listCalendarList 可能为 null
            s.listCalendarList?.forEach { v ->
                value.add(v)
            }
            bundle.putSerializable("calendar_list", value)
            bundle.putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
            bundle.putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
            selectDataDialog.arguments = bundle
            // The lambda parameter value shadows the outer list and holds the range picked in the
            // dialog.
            selectDataDialog.setListCallback { startTag, endTag, value ->
                updateState { s ->
                    val array = s.listCalendarList.orEmpty().toMutableList()
                    // Clearing first makes the picked range replace the stored one instead of
                    // extending it.
                    array.clear()
                    array.addAll(value)
                    s.copy(
                        listCalendarList = array
                    )
                }
                // State 2 reloads from offset 0 using the new range.
                queryByRefreshLayout(2)
            }
            selectDataDialog.show(fm, "date")
        }
    }
}
