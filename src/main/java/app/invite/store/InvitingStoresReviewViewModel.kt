/*
 * Drives the store-review list. It loads pages from the store repository into the state, and
 * replaces or appends results depending on the refresh mode. Tab changes and debounced search both
 * update the state first and then rerun the query, which reads `requestBody` from the state. The
 * `loading` flag is toggled through `onPause` and `onResume`.
 */
package app.invite.store

import kotlinx.coroutines.Dispatchers
import android.annotation.SuppressLint
import android.os.Bundle
import app.employee.isValidState
import app.mvi.ScreenPresenter
import app.repository.StoreRepository
import app.util.nextOrZero
import app.util.totalOrZero
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.RelatedStoresSalesmanListResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("CheckResult")
class InvitingStoresReviewViewModel(state: InvitingStoresReviewState) :
  ScreenPresenter<InvitingStoresReviewState>(state) {

  private val service by lazy(LazyThreadSafetyMode.NONE) { StoreRepository.instance }

  private var debounceJob: Job? = null

  /**
   * `queryByRefreshLayout` also calls this to show loading during a mode 1 refresh.
   */
  override fun onPause() {
    setState { copy(loading = true) }
  }

  override fun onResume() {
    setState { copy(loading = false) }
  }

  /**
   * Restores the selected tab from the saved bundle, falling back to index 1 when the key is
   * absent.
   */
  override fun onRestoreState(bundle: Bundle?) {
    super.onRestoreState(bundle)
    if (bundle != null) {
      val value = bundle.getInt("_index", 1)
      setState { copy(tableIndex = value) }
    }
  }

  override fun queryByRefreshLayout(
    refreshMode: Int,
    successStopAction: (() -> Unit)?,
    failureStopAction: (() -> Unit)?,
  ) {
    if (refreshMode == 1)
      onPause()

    // Modes 0, 1 and 2 restart paging from `next` 0 and turn off `loadMoreEnable`, while other
    // modes keep the current cursor.
    if (refreshMode == 0 ||
      refreshMode == 1 ||
      refreshMode == 2
    ) {
      setState { copy(loadMoreEnable = false, next = 0) }
    }

    withState { state ->
      val requestBody = state.requestBody
      val observable = service.queryInviteCheckLogList(requestBody)
      observable.subscribe({
        successStopAction?.invoke()
        if (it.code == "1") {
          // Serializing `data` to JSON and parsing it back turns the untyped payload into
          // `RelatedStoresSalesmanListResult`.
          val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), RelatedStoresSalesmanListResult::class.java)
          if (result != null) {
            setState {
              val newList = result.list.orEmpty()
              // A valid refresh mode replaces the list and updates `totalCount`, while any other
              // mode appends. Example: a page of 15 items with `pageSize` 20 sets `loadMoreEnable`
              // to true, because 15 < 20.
              if (refreshMode.isValidState()) {
                copy(
                  loadMoreEnable = newList.size < state.pageSize,
                  list = newList,
                  next = next + result.next.nextOrZero(),
                  totalCount = result.total?.shop_num.totalOrZero()
                )
              } else {
                copy(
                  loadMoreEnable = newList.size < state.pageSize,
                  list = list + newList,
                  next = next + result.next.nextOrZero(),
                )
              }
            }
          } else {
            setState { copy(loadMoreEnable = true) }
          }
        }
        // Loading is cleared after every successful response, whatever its code; the error branch
        // also clears it before running the failure callback.
        onResume()
      }, {
        onResume()
        failureStopAction?.invoke()
        it.printStackTrace()
      })
    }
  }

  fun search(text: String) {
    setState { copy(searchText = text) }
    // Cancelling the previous job means that only the last keystroke within 800 ms triggers a
    // query.
    debounceJob?.cancel()
    // Debounce the query while the user is typing
    debounceJob = viewModelScope.launch(Dispatchers.IO) {
      delay(800L)
      queryByRefreshLayout()
    }
  }

  fun selectTab(index: Int) {
    // Reselecting the current tab returns early, so no duplicate query is sent.
    withState { state ->
      if (state.tableIndex == index) return@withState
      setState { copy(tableIndex = index) }
      queryByRefreshLayout()
    }
  }
}
