/*
 * Drives a step screen's state: network calls chosen by pageType either load an OverseerStepResult
 * into state or cancel an audit and close TerminalStepActivity. Each request first calls onPause
 * to set loading, and both its success and error callbacks call onResume, which clears loading 200
 * ms later on the main thread. shopID and pageType come from the constructor state or from
 * onRestoreState, which reads them from the saved Bundle. Response codes are compared as strings,
 * and any code outside the accepted set shows the server message as a toast.
 */
package app.overseer

import android.annotation.SuppressLint
import android.os.Bundle
import app.mvi.ScreenPresenter
import app.overseer.PageType.Factory.fromType
import app.overseer.PageType.Route
import app.overseer.PageType.Terminal
import app.repository.AgentApiRepository
import app.util.showShortToast
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.overseer.terminal.TerminalStepActivity
import com.valtaza.agent.api.data.OverseerParameterBody
import com.valtaza.agent.api.data.OverseerStep
import com.valtaza.agent.api.data.OverseerStepResult
import com.valtaza.agent.api.datamodule.VisitDeliveryProviderStepReq
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Suppresses the lint check on ignored results, because the Disposable returned by each subscribe
 * call below is not stored.
 */
@SuppressLint("CheckResult")
class OverseerStepViewModel(
    state: TerminalStepState,
) : ScreenPresenter<TerminalStepState>(state) {

    /**
     * Holds the pending delayed clear of loading; cancelling it in onResume keeps at most one
     * scheduled clear, so two quick responses do not queue two.
     */
    private var pollingJob: Job? = null
    private val repository = AgentApiRepository.instance

    override fun onResume() {
        pollingJob?.cancel()
        // Clears the loading flag after a short delay
        pollingJob = viewModelScope.launch(Dispatchers.Main) {
            delay(200L)
            setState { copy(loading = false) }
        }
    }

    override fun onRestoreState(savedState: Bundle?) {
        super.onRestoreState(savedState)
        if (savedState != null) {
            // A missing key yields 0, which makes submitStep return without sending a request.
            val sid = savedState.getInt("_key_sid", 0)
            val pageType = savedState.getInt("page_type", Terminal.value)
            setState {
                copy(
                    oldBundle= savedState,
                    shopID = sid,
                    pageType = fromType(pageType)
                )
            }
        }
    }

    override fun onPause() {
        setState { copy(loading = true) }
    }

    fun submitParameters() {
        onPause()
        withState { state ->
            if (state.pageType == Terminal) {
                // Both branches send the same auditId body and differ only in the endpoint; code
                // "1" means success and closes the terminal step screen.
                repository.queryCancelOverseer(OverseerParameterBody(state.auditId)).subscribe({
                    onResume()
                    if (it.code == "1") {
                        ActivityUtils.finishActivity(TerminalStepActivity::class.java)
                    } else {
                        showShortToast(it.msg)
                    }
                }, {
                    onResume()
                    it.printStackTrace()
                })
            } else {
                repository.queryCancelOverseerDetail(OverseerParameterBody(state.auditId)).subscribe({
                    onResume()
                    if (it.code == "1") {
                        ActivityUtils.finishActivity(TerminalStepActivity::class.java)
                    } else {
                        showShortToast(it.msg)
                    }
                }, {
                    onResume()
                    it.printStackTrace()
                })
            }
        }
    }

    fun submitStep() {
        withState { state ->
            if (state.shopID <= 0) return@withState
            onPause()
            if (state.pageType == Route) {
                repository.getDeliveryStep(VisitDeliveryProviderStepReq(state.shopID)).subscribe({
                    onResume()
                    when (it.code) {
                        "1", "2", "3" -> {
                            // Serialising data back to JSON and parsing it again turns the loosely
                            // typed payload into OverseerStepResult; codes 1, 2 and 3 all take
                            // this path.
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                OverseerStepResult::class.java
                            )
                            setState { copy(result = result) }
                        }

                        else -> {
                            showShortToast(it.msg)
                        }
                    }
                }, {
                    onResume()
                    it.printStackTrace()
                })
            } else {
                repository.getStepResult(state.shopID).subscribe({
                    onResume()
                    when (it.code) {
                        "1", "2", "3" -> {
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                OverseerStepResult::class.java
                            )
                            setState { copy(result = result) }
                        }

                        else -> {
                            showShortToast(it.msg)
                        }
                    }
                }, {
                    onResume()
                    it.printStackTrace()
                })
            }
        }
    }

    fun onStepClick(index: Int, item: OverseerStep) {
        withState { state ->
            item.intent?.let {
                // In effect, a mandatory step at a nonzero index opens only when auditId is
                // positive or index is negative. For example, index 2 with auditId 0 shows the
                // toast, while auditId 7 opens the step. Index 0 and optional steps always open,
                // and a null intent does nothing.
                if (index != 0 && item.isMandatory()) {
                    if (!item.isMandatory() || state.auditId > 0 || index <= 0) {
                        ActivityUtils.startActivity(it)
                    } else {
                        ToastUtils.showShort(R.string.back_commit_required)
                    }
                } else {
                    ActivityUtils.startActivity(it)
                }
            }
        }
    }
}
