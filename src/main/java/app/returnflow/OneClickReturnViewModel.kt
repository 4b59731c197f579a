/*
 * Queries the card bag from the order repository and writes the parsed result into
 * OneClickReturnState, toggling the loading and load-more flags around each query.
 */
package app.returnflow

import android.annotation.SuppressLint

import app.mvi.ScreenPresenter
import app.repository.AgentOrderRepository
import app.util.showShortToast

import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.CardBagResult

@SuppressLint("CheckResult")
class OneClickReturnViewModel(state: OneClickReturnState) : ScreenPresenter<OneClickReturnState>(state) {

  private val service by lazy(LazyThreadSafetyMode.NONE) { AgentOrderRepository.getInstance() }

  // Shows the loading state while a full refresh runs
  private fun prepareRefresh() = setState { copy(loading = true) }

  private fun onQueryFinished() = setState { copy(loading = false) }

  override fun queryByRefreshLayout(
    action: Int,
    onSuccess: (() -> Unit)?,
    onError: (() -> Unit)?,
  ) {
    // Only action 1 shows the loading indicator; actions 0 and 2 refresh without it.
    if (action == 1) {
      prepareRefresh()
    }
    // Actions 0 to 2 are refreshes and disable load more; any other action leaves loadMoreEnable
    // unchanged.
    val isRefresh =
      action == 0 || action == 1 || action == 2
    if (isRefresh) {
      setState { copy(loadMoreEnable = false) }
    }
    withState { _ ->
      service.fetchCardBag().subscribe({
        // onSuccess runs for every response, even when code is not "1". onQueryFinished also runs
        // on failure.
        onSuccess?.invoke()
        if (it.code == "1") {
          // Round-trips the untyped data through JSON to obtain a typed CardBagResult.
          val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), CardBagResult::class.java)
          setState { copy(result = data) }
        } else showShortToast(it.msg)
        onQueryFinished()
      }, {
        onError?.invoke()
        it.printStackTrace()
        onQueryFinished()
      })
    }
  }
}
