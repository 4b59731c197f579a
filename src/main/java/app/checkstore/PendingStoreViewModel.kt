/*
 * Fetches the pending stores with open_status 0 through the repository and stores the parsed page
 * in the screen state as result.
 */
package app.checkstore

import android.annotation.SuppressLint
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.PendingStoreListBody
import com.valtaza.agent.api.data.PendingStoreListResult
import app.mvi.ScreenPresenter
import app.repository.StoreRepository
import app.util.showShortToast

@SuppressLint("CheckResult")
class PendingStoreViewModel(
    state: PendingStoreReviewState
) : ScreenPresenter<PendingStoreReviewState>(state) {

    /**
     * NONE mode adds no locking, so the first access should come from one thread.
     */
    val api: StoreRepository by lazy(LazyThreadSafetyMode.NONE) {
        StoreRepository.lazyInstance
    }

    fun loadPendingStores() {
        // A code of "1" counts as success; any other code shows msg as a toast, and a stream error
        // only prints its stack trace.
        api.queryJxsCheckOpenShop(PendingStoreListBody(open_status = 0)).subscribe({
            if (it.code == "1") {
                // Turns the untyped data into JSON and parses it back, converting it into the
                // typed page result.
                val pageData = GsonUtils.fromJson<PendingStoreListResult>(
                    GsonUtils.toJson(it.data),
                    PendingStoreListResult::class.java
                )
                setState {
                    copy(
                        result = pageData
                    )
                }
            } else {
                showShortToast(it.msg)

            }
        }, { it.printStackTrace() })
    }

}
