/*
 * Holds the staff list screen state: the title and edit-menu flag come from the cached user type,
 * staff pages are fetched from the API into the list, and search input reloads after a pause. It
 * can also start the add-staff screen and delete one staff member. Every change goes through
 * setState with copy, and the loading flag is cleared again after each request, whether it
 * succeeds or fails.
 */
package app.employee

import kotlinx.coroutines.Dispatchers
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.mvi.ScreenPresenter
import app.util.AppUtils2
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.employee.EmployeeAddActivity
import com.valtaza.agent.modules.RemoveStaffReq
import com.valtaza.agent.modules.StaffListResult
import com.valtaza.agent.utils.PrefsCache
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.repository.AgentApiClient

@SuppressLint("CheckResult")
class StaffViewModel(initState: EmployeeManagementState) : ScreenPresenter<EmployeeManagementState>(initState) {
    private val api: AgentApiClient by lazy(LazyThreadSafetyMode.NONE) { AgentApiClient.instance }
    var searchJob: Job? = null
    /**
     * Read from PrefsCache once, on first access, so this instance does not see later changes to
     * the cached type.
     */
    private val userType: Int by lazy(LazyThreadSafetyMode.NONE) { PrefsCache.getUserType() }

    init {
        setState {
            // User types 3 and 304 get the membersJob title and no edit menu; every other type
            // gets the staff title with the menu shown.
            val title =
                if (userType == 3 || userType == 304) StringUtils.getString(R.string.membersJob) else StringUtils.getString(R.string.employeeManagementStaff)
            val showEditMenu = userType != 3 && userType != 304
            LogUtils.d("showEditMenu: $showEditMenu --> mUserType -> ${userType}")
            copy(title = title, showEditMenu = showEditMenu)
        }
    }

    fun onSearchTextChanged(text: String) {
        setState { copy(keyword = text) }
        searchJob?.cancel()
        // Cancelling the previous job stops its pending delay, so only text that stays unchanged
        // for 500 ms triggers a reload, using action 2.
        searchJob = viewModelScope.launch(Dispatchers.IO) {
            // debounce typing before reloading the list
            delay(500)
            queryByRefreshLayout(2)
        }
    }

    fun openAddStaff(context: Context) = withState {
        val intent = Intent(context, EmployeeAddActivity::class.java)
        val bundle = Bundle()
        // The extra is true only when the last list response set is_mobile_condition to 1.
        bundle.putBoolean("_parameter", it.is_mobile_condition == 1)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    override fun onResume() {
        setState {
            copy(loading = false)
        }
    }

    /**
     * Actions 0, 1 and 2 clear the list, next and loadMoreEnable before fetching, and only action
     * 1 also raises loading through onPause. Any other action keeps the current list and appends
     * the new page to it.
     */
    override fun queryByRefreshLayout(action: Int, onSuccess: (() -> Unit)?, onError: (() -> Unit)?) {
        if (action == 1) {
            onPause()
        }
        if (action == 0 || action == 1 || action == 2) {
            setState { copy(list = listOf(), next = 0, loadMoreEnable = false) }
        }
        withState { state ->
            api.getStaffList(state.listRequest).subscribe({ result ->
                onSuccess?.invoke()
                if ("1" == result.code) {
                    // result.data is serialized and parsed again to get a typed StaffListResult.
                    // If parsing gives null, only loadMoreEnable is set, to true.
                    val data: StaffListResult? = GsonUtils.fromJson(GsonUtils.toJson(result.data), StaffListResult::class.java)
                    if (null != data) {
                        setState {
                            val list = data.list ?: listOf()
                            val newList = this.list + list
                            // compared with the page size the request was made with
                            val loadMoreEnable = list.size < state.pageSize
                            copy(
                                list = newList,
                                next = AppUtils2.intOrZero(data.next),
                                is_mobile_condition = data.is_mobile_condition,
                                loadMoreEnable = loadMoreEnable
                            )
                        }
                    } else {
                        setState {
                            copy(loadMoreEnable = true)
                        }
                    }
                } else {
                    if (result.msg.isNullOrEmpty().not()) ToastUtils.showShort(result.msg)
                }
                // Reached for any response code, so onSuccess above also runs when the code is not
                // "1".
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

    fun removeStaff(uid: Int) {
        setState { copy(loading = true) }
        // On code "1", a copy of the list drops the first entry whose uid matches; if none
        // matches, the list is left as it was. Loading is cleared on every path.
        api.deleteStaff(RemoveStaffReq(uid)).subscribe({ result ->
            if ("1" == result.code) {
                setState { copy(list = list.toMutableList().apply {
                    val iter = iterator()
                    while (iter.hasNext()) {
                        if (iter.next().uid == uid) {
                            iter.remove()
                            break
                        }
                    }
                }, loading = false) }
            } else {
                if (result.msg.isNullOrEmpty().not()) ToastUtils.showShort(result.msg)
                setState { copy(loading = false) }
            }
        }, { error ->
            setState { copy(loading = false) }
            error.printStackTrace()
        })
    }

}
