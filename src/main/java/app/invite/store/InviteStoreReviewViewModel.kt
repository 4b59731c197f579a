/*
 * Drives the invite store review screen by querying the review log list through the store
 * repository, merging each page into the screen state, and reloading after a filter or date range
 * is picked. Every reload goes through queryByRefreshLayout, which resets the cursor to 0 for
 * input types 0, 1 and 2 and then builds the request from the current state. When the response
 * code is "1", the page either replaces the list or is appended to it, chosen by isValidState of
 * the input type. Any other code is shown as a toast.
 */
package app.invite.store

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.haibin.calendarview.Calendar
import com.valtaza.agent.R
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.SpecialStoreListResult
import com.valtaza.agent.view.SelectDataDialog
import app.employee.isValidState
import app.mvi.ScreenPresenter
import app.repository.StoreRepository
import app.util.showShortToast
import app.util.nullToDefaultInt

@SuppressLint("CheckResult")
class InviteStoreReviewViewModel(state: InviteStoreReviewHistoryState) :
    ScreenPresenter<InviteStoreReviewHistoryState>(state) {

    /**
     * Created on first use, and NONE skips locking, so it must first be touched from a single
     * thread.
     */
    private val repository by lazy(LazyThreadSafetyMode.NONE) { StoreRepository.getInstance() }

    override fun queryByRefreshLayout(
        inputType: Int,
        success: (() -> Unit)?,
        error: (() -> Unit)?,
    ) {
        // Input type 1 calls onPause before the request, and both the success path and the error
        // path call onResume afterwards.
        if (inputType == 1) {
            onPause()
        }
        if (inputType == 0 || inputType == 1 || inputType == 2) {
            setState {
                copy(loadMoreEnable = false, next = 0)
            }
        }
        withState { state ->
            repository.queryJxsCheckShopLogList(state.listBody)
                .subscribe({
                    success?.invoke()
                    if (it.code == "1") {
                        // The payload is converted to SpecialStoreListResult by serialising it to
                        // JSON and parsing it back; if that yields null, only loadMoreEnable is
                        // set to true.
                        GsonUtils.fromJson(GsonUtils.toJson(it.data),
                            SpecialStoreListResult::class.java)?.also { result ->
                            setState {
                                val change = result.list ?: listOf()
                                val stores = if (inputType.isValidState()) {
                                    change
                                } else {
                                    this.list + change
                                }
                                // The cursor grows by the returned next value, so a reset cursor
                                // of 0 with a returned next of 2 becomes 2.
                                copy(
                                    loadMoreEnable = change.size < state.pageSize,
                                    next = next + result.next.nullToDefaultInt(),
                                    list = stores
                                )
                            }
                        } ?: kotlin.run {
                            setState {
                                copy(loadMoreEnable = true)
                            }
                        }
                    } else {
                        showShortToast(it.msg)
                    }
                    onResume()
                }, {
                    onResume()
                    error?.invoke()
                    it.printStackTrace()
                })
        }
    }

    fun selectFilter(value: FilterItem) = setState {
        // The filter is copied with the index of the first item whose id matches, or -1 when none
        // matches, and then the list reloads with input type 2.
        copy(filter = filter.copy(filter.list.indexOfFirst { it.id == value.id }))
    }.also {
        queryByRefreshLayout(2)
    }

    fun showDatePicker(fragment: FragmentManager) = withState {
        SelectDataDialog().apply {
            val bundleOf = Bundle()
            bundleOf.putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.employee_date_clear))
            val dataList = arrayListOf<Calendar>()
            // Earlier picked dates are handed to the dialog, and a null or empty list leaves
            // dataList empty.
            it.listCalendarList?.takeIf { it.isNotEmpty() }?.forEach {
                dataList.add(it)
            }
            bundleOf.putSerializable("calendar_list", dataList)
            bundleOf.putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
            bundleOf.putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
            arguments = bundleOf
            setListCallback { start, end, list ->
                setState {
                    // The newly picked dates replace the earlier selection instead of being added
                    // to it.
                    val calendar = (listCalendarList ?: listOf()).toMutableList().apply {
                        clear()
                        addAll(list)
                    }
                    copy(listCalendarList = calendar)
                }
                queryByRefreshLayout(2)
            }
        }.also {
            it.show(fragment, "date")
        }
    }

    fun hideLoading() = setState { copy(loading = false) }
}
