/*
 * Holds the state for a screen that lists the steps of one promotion execution and lets the user
 * cancel that execution. The state is filled in a set order: first from a saved Bundle or
 * selectExecution, then by loadSteps, then by cancelExecution. The canceling and cancelSuccess
 * flags block further loads while a cancel is running or after it has succeeded. Each request type
 * has its own SerialDisposable, so setting a new request disposes the previous one of the same
 * type only.
 */
package app.promoting.ui

import android.os.Bundle
import app.mvi.ScreenPresenter
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.SomeonePromotingStepRequest
import app.repository.AgentApiRepository
import io.reactivex.disposables.SerialDisposable

class SomeonePromotingStepListViewModel(state: SomeonePromotingStepListState) : ScreenPresenter<SomeonePromotingStepListState>(state) {
    private val repository by lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.getInstance() }
    /**
     * Kept apart from stepsDisposables so that a reload started after a failed cancel does not
     * dispose the cancel request, and the other way round.
     */
    private val cancelDisposables = SerialDisposable()
    private val stepsDisposables = SerialDisposable()

    override fun onCleared() {
        stepsDisposables.dispose()
        cancelDisposables.dispose()
        super.onCleared()
    }

    override fun onRestoreState(bundle: Bundle?) {
        // A null bundle leaves the state untouched.
        val restored = bundle ?: return
        // An execId that is already positive, for example one set by selectExecution, wins over
        // the saved one. Shop id and name are always taken from the bundle, and missing keys give
        // 0 and an empty name.
        setState {
            copy(
                shopId = restored.getInt("someone_promoting_shop_id"),
                shopName = restored.getString("someone_promoting_shop_name").orEmpty(),
                execId = if (execId > 0) execId else restored.getInt("someone_promoting_exec_id")
            )
        }
    }

    fun selectExecution(execId: Int) {
        // Non-positive ids are ignored, so the previous execution stays selected.
        if (execId <= 0) return
        setState { copy(execId = execId) }
    }

    fun loadSteps() {
        // Skipped when there is neither a shop id nor an execution id, or when a cancel is running
        // or has succeeded, so steps are not reloaded over a cancelled execution.
        withState { state ->
            if ((state.shopId <= 0 && state.execId <= 0) || state.canceling || state.cancelSuccess) return@withState
            // Cancel stays disabled until a successful response sets can_cancel.
            setState { copy(loading = true, canCancel = false) }
            // subscribes with a success callback and an error callback
            stepsDisposables.set(
                repository.getSomeonePromotingSteps(state.toRequest()).subscribe({ response ->
                    if (response.code != "1") {
                        // Any code other than "1" is a failure, and the old step list and execId
                        // are kept.
                        setState { copy(loading = false) }
                        response.msg?.takeIf { it.isNotEmpty() }?.let { ToastUtils.showShort(it) }
                        return@subscribe
                    }
                    setState {
                        // Missing fields fall back to the current state. For example, a blank
                        // shop_name keeps the old name, and only can_cancel == 1 enables
                        // cancelling.
                        val exec = response.data?.exec
                        val newExecId = exec?.exec_id ?: execId
                        val newShopName = exec?.shop_name?.takeIf { name -> name.isNotBlank() } ?: shopName
                        val newCanCancel = response.data?.can_cancel == 1
                        val newSteps = response.data?.step_list.orEmpty()
                        copy(
                            loading = false,
                            shopName = newShopName,
                            execId = newExecId,
                            canCancel = newCanCancel,
                            stepList = newSteps
                        )
                    }
                }, {
                    setState { copy(loading = false) }
                    ToastUtils.showShort(R.string.error_network)
                    it.printStackTrace()
                })
            )
        }
    }

    fun cancelExecution() {
        withState { state ->
            if (!state.canCancel || state.canceling || state.execId <= 0) return@withState
            // These flags are set before the request, so a second tap fails the guard above while
            // the first cancel is in flight.
            setState {
                copy(
                    loading = true,
                    canCancel = false,
                    canceling = true,
                    showCancelDialog = false
                )
            }
            // subscribes with a success callback and an error callback
            cancelDisposables.set(
                repository.cancelSomeonePromoting(SomeonePromotingStepRequest(state.execId))
                    .subscribe({ response ->
                        if (response.code == "1") {
                            // cancelSuccess stays true, which makes every later loadSteps return
                            // early.
                            setState { copy(loading = false, canceling = false, cancelSuccess = true) }
                        } else {
                            setState { copy(loading = false, canceling = false) }
                            response.msg?.takeIf { it.isNotEmpty() }?.let { ToastUtils.showShort(it) }
                            // canCancel was cleared before the request, so a reload is needed to
                            // restore it from the server. It runs because canceling has just been
                            // reset.
                            loadSteps()
                        }
                    }, {
                        setState { copy(loading = false, canceling = false) }
                        ToastUtils.showShort(R.string.error_network)
                        it.printStackTrace()
                        loadSteps()
                    })
            )
        }
    }

    /**
     * Only shows the dialog. cancelExecution hides it again when it starts.
     */
    fun openCancelDialog() = setState { copy(showCancelDialog = true) }

    fun closeCancelDialog() = setState { copy(showCancelDialog = false) }
}
