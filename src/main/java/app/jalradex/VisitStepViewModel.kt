/*
 * Drives the visit step list screen: it restores the shop ID from a saved bundle, fetches the step
 * list, cancels the visit and opens single steps. Requests share one loading pattern: onPause sets
 * loading to true at once, and onResume clears it 200 ms later in a coroutine kept in job. Both
 * submit methods call onPause before the request and onResume in both the success and error
 * callbacks, so loading goes back to false however the call ends.
 */
package app.jalradex

import android.annotation.SuppressLint
import android.os.Bundle
import app.mvi.ScreenPresenter
import app.repository.AgentApiRepository
import app.util.showShortToast
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.ds.JalraDexStepListActivity
import com.valtaza.agent.api.data.DsQueryVisit
import com.valtaza.agent.api.data.DsVisitStep
import com.valtaza.agent.api.data.DsVisitStepResult
import com.valtaza.agent.api.data.StepParameterBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("CheckResult")
class VisitStepViewModel(
    state: JalraDexStepListState
) : ScreenPresenter<JalraDexStepListState>(state) {

    override fun onResume() {
        // Cancelling the earlier job means repeated calls leave only one pending clear.
        job?.cancel()
        job = viewModelScope.launch(Dispatchers.IO) {
            delay(200)
            setState(ClearLoadingReducer)
        }
    }

    override fun onRestoreState(bundle: Bundle?) {
        super.onRestoreState(bundle)
        bundle?.let {
            // A missing key gives 0, which makes submitStep return without sending a request.
            val sid = it.getInt("_key_sid", 0)
            setState { copy(oldBundle = bundle, shopID = sid) }
        }

    }

    override fun onPause() {
        setState(ShowLoadingReducer)
    }

    /**
     * 取消拜访
     */
    fun submitCheck() {
        onPause()
        withState {
            api.queryCancelVisit(DsQueryVisit(it.visitId)).subscribe({
                onResume()
                // Code "1" closes the step list activity, and any other code shows the server
                // message.
                if (it.code == "1") {
                    ActivityUtils.finishActivity(JalraDexStepListActivity::class.java)
                } else {
                    showShortToast(it.msg)
                }
            }, {
                onResume()
                it.printStackTrace()
            })
        }
    }

    /**
     * 获取任务列表数据
     */
    fun submitStep() {
        withState {
            if (it.shopID <= 0) return@withState
            onPause()
            api.queryStep(StepParameterBody(it.shopID)).subscribe({
                onResume()
                when (it.code) {
                    "1", "2", "3" -> {
                        // Serialising data and parsing it again turns the untyped payload into a
                        // DsVisitStepResult.
                        val data = GsonUtils.toJson(it.data)
                        val result = GsonUtils.fromJson(
                            data,
                            DsVisitStepResult::class.java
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

    /**
     * 进入每个任务
     */
    fun openStep(index: Int, item: DsVisitStep) {
        withState {
            if (item.intent == null) return@withState
            // 判定前置任务是否完成
            if (index == 0 || !item.isMandatory()) {
                ActivityUtils.startActivity(item.intent)
            } else {
                // Mandatory steps at an index above 0 are blocked while visitId is not positive;
                // for example, index 2 with visitId 0 shows a toast and opens nothing.
                if (item.isMandatory() && it.visitId <= 0 && index > 0) {
                    ToastUtils.showShort(R.string.str_toast_finish_last_step)
                    return@withState
                }
                ActivityUtils.startActivity(item.intent)
            }
        }
    }

    var job: Job? = null

    private val api: AgentApiRepository = AgentApiRepository.getInstance()
}
