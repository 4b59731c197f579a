/*
 * Drives the history screen. queryByRefreshLayout sends the current state's requestBody to
 * StoreRepository, turns the reply into PendingStoreListHistoryResult, reformats each note and
 * merges the page into state. selectFilter and showDatePicker change the filter or the chosen
 * days, then query again with refresh type 2, which resets the cursor so that the new page
 * replaces the list.
 */
package app.review.state

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.employee.isValidState
import app.mvi.ScreenPresenter
import app.repository.StoreRepository
import app.util.CommonUtils
import app.util.showShortToast
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.haibin.calendarview.Calendar
import com.valtaza.agent.R
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.PendingStoreListHistoryResult
import com.valtaza.agent.view.SelectDataDialog

@SuppressLint("CheckResult")
class StoreHistoryViewModel(
    state: ListStoresReviewedHistoryState
) : ScreenPresenter<ListStoresReviewedHistoryState>(state) {

    /**
     * Created on first use with LazyThreadSafetyMode.NONE, so it is not synchronized and is meant
     * to be reached from one thread.
     */
    private val repository by lazy(LazyThreadSafetyMode.NONE) {
        StoreRepository.getLazyInstance()
    }

    override fun queryByRefreshLayout(
        refreshType: Int,
        onResponse: (() -> Unit)?,
        onFailure: (() -> Unit)?
    ) {
        // Only type 1 calls onPause, but onResume runs after every response or error, whatever the
        // type.
        if (refreshType == 1) {
            onPause()
        }
        // Types 0, 1 and 2 restart paging at next 0 and turn loadMoreEnable off; any other type
        // keeps the cursor, so its page is appended.
        if (refreshType == 0 || refreshType == 1 || refreshType == 2) {
            setState {
                copy(
                    loadMoreEnable = false,
                    next = 0,
                )
            }
        }
        withState {
            repository
                .queryCheckShopLogList(it.requestBody)
                .subscribe({ wrap ->
                    onResponse?.invoke()
                    // onResponse has already run for any delivered response; only code "1" changes
                    // state, and other codes just show wrap.msg as a toast.
                    if (wrap.code == "1") {
                        // wrap.data is written back to JSON and parsed again to turn it into a
                        // typed PendingStoreListHistoryResult.
                        val result = GsonUtils.fromJson<PendingStoreListHistoryResult>(
                            GsonUtils.toJson(wrap.data),
                            PendingStoreListHistoryResult::class.java
                        )
                        // A null parse result leaves list and next unchanged and only sets
                        // loadMoreEnable to true.
                        if (result != null) {
                            // loadMoreEnable becomes true when the page holds fewer items than
                            // pageSize, e.g. 12 items against 20; that pageSize is read from the
                            // state that built the request.
                            setState {
                                // 将备注按 ";" 拆分，每段单独一行
                                val historyData = (result.list ?: emptyList()).map { history ->
                                    val stepStr = history.note ?: ""
                                    val steps = stepStr.split(";")
                                    val sb = StringBuilder()
                                    // Every segment but the last gets a trailing newline, so "a;b"
                                    // becomes "a\nb" and "a;" becomes "a\n"; a null note ends as
                                    // an empty string.
                                    steps.forEachIndexed { index, step ->
                                        if (index != steps.lastIndex) {
                                            sb.append(step).append("\n")
                                        } else {
                                            sb.append(step)
                                        }
                                    }
                                    history.copy(
                                        note = sb.toString(),
                                    )
                                }
                                // The cursor adds result.next to the current value, so next 0 plus
                                // result.next 20 gives 20. When refreshType.isValidState() holds,
                                // this page replaces the list. Otherwise it is appended.
                                copy(
                                    loadMoreEnable = historyData.size < it.pageSize,
                                    next = this.next + CommonUtils.nullToDefaultInt(result.next),
                                    list = if (refreshType.isValidState()) historyData else this.list + historyData
                                )
                            }
                        } else {
                            setState {
                                copy(
                                    loadMoreEnable = true,
                                )
                            }
                        }
                    } else {
                        wrap.msg.showShortToast()
                    }
                    onResume()
                }, {
                    // On error the state is left as it is, and onResume runs before onFailure.
                    onResume()
                    onFailure?.invoke()
                    it.printStackTrace()
                })
        }
    }

    fun selectFilter(value: FilterItem) {
        setState {
            // The index is the first entry whose id equals value.id, or -1 when no entry matches.
            copy(filter = filter.copy(index = filter.list.indexOfFirst {
                it.id == value.id
            }))
        }
        queryByRefreshLayout(2)
    }

    fun showDatePicker(fragment: FragmentManager) {
        withState {
            val dialog = SelectDataDialog()
            val bundle = Bundle()
            bundle.putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.today))
            // 复制一份当前日期列表传给弹窗
            bundle.putSerializable("calendar_list", ArrayList<Calendar>().apply {
                it.listCalendarList?.forEach {
                    add(it)
                }
            })
            bundle.putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
            bundle.putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
            dialog.arguments = bundle
            // The callback replaces the stored days with the calendars the dialog returns, then
            // reloads from the first page.
            dialog.setListCallback { _, _, calendars ->
                setState {
                    copy(listCalendarList = (this.listCalendarList ?: emptyList()).toMutableList().apply {
                        clear()
                        addAll(calendars)
                    })
                }
                queryByRefreshLayout(2)
            }
            dialog.show(fragment, "date")
        }
    }
}
