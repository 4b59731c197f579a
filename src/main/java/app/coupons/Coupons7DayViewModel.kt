/*
 * Loads the paged list of expiring items into Coupons7DayState. A refresh type clears the list,
 * the API response is converted to ExpiredResult, and the result either replaces the list or is
 * appended to it. onPause sets the loading flag, and onResume clears it; the response handler
 * calls onResume after each success or error.
 */
package app.coupons

import android.annotation.SuppressLint
import app.employee.isValidState
import app.mvi.ScreenPresenter
import app.repository.AgentApiClient
import app.util.orDefaultInt
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.ExpiredResult

@SuppressLint("CheckResult")
class Coupons7DayViewModel(state: Coupons7DayState) : ScreenPresenter<Coupons7DayState>(state) {
    private val api: AgentApiClient by lazy(LazyThreadSafetyMode.NONE) { AgentApiClient.getInstanceLazy() }

    override fun onResume() {
        setState { copy(loading = false) }

    }

    /**
     * Types 0, 1 and 2 reset list, cursor and loadMoreEnable before querying, and type 1 also
     * shows loading; other types leave next untouched, so the body requests the following page.
     */
    override fun queryByRefreshLayout(type: Int, onDone: (() -> Unit)?, onError: (() -> Unit)?) {
        if (type == 1){
            onPause()
        }
        if (type == 0 || type == 1 || type == 2){
            // Setting next to 0 also resets the request body, since Coupons7DayState derives body
            // from next.
            setState { copy(loadMoreEnable = false, list = emptyList(),next = 0) }
        }
        withState {
            api.queryCardExpireShopList(it.body)
                .subscribe({ res ->
                    onDone?.invoke()
                    // Only code "1" changes list data; for other codes, just onDone and onResume
                    // run.
                    if (res.code=="1"){
                        // res.data is serialized and parsed again to turn it into an
                        // ExpiredResult.
                        val result = GsonUtils.fromJson(
                            GsonUtils.toJson(res.data),
                            ExpiredResult::class.java
                        )
                        if (result!=null){
                            setState {
                                val list = result.list ?: emptyList()
                                // compared against the page size of the state the request was made with
                                if (type.isValidState()) {
                                    copy(
                                        loadMoreEnable = list.size < it.pageSize,
                                        list = list,
                                        next = result.next.orDefaultInt(),
                                        updateText = result.update_text ?: "",
                                        total = result.total
                                    )

                                }else copy(
                                    loadMoreEnable = list.size < it.pageSize,
                                    list = this.list + list,
                                    next = result.next.orDefaultInt(),

                                )
                            }

                        }else{
                            // A null conversion result only sets loadMoreEnable to true and leaves
                            // the list as it was.
                            setState { copy(loadMoreEnable = true) }
                        }
                    }
                    // Runs after every success path, clearing the loading flag that onPause set.
                    onResume()
                    },{
                        onResume()
                        // The error path also clears loading before notifying the caller.
                        onError?.invoke()
                        it.printStackTrace()
                    })
        }
    }

    override fun onPause() {
        setState { copy(loading = true) }
    }
}
