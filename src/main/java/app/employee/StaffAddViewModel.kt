/*
 * Drives an add-staff screen by holding an EmployeeAddState that changes only through setState
 * copies and is read through withState snapshots. The overridden onPause and onResume set and
 * clear the loading flag around each network request. loadConditions fetches the condition list
 * once, and selectCondition marks one entry and copies its condition into inputModel. To submit,
 * checkMobileValid may first query for existing staff: code "1" sets showAddStaff instead of
 * creating, while any other code goes on to submitStaff. submitStaff sends inputModel and sets
 * isAddSuccess when the reply code is "1".
 */
package app.employee

import android.annotation.SuppressLint
import android.os.Bundle

import androidx.compose.runtime.internal.StabilityInferred

import app.util.getRegexF

import app.repository.AgentApiClient

import app.mvi.ScreenPresenter

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.modules.ConditionListResult
import com.valtaza.agent.modules.ConditionModel

@StabilityInferred(parameters = 0)
@SuppressLint("CheckResult")
class StaffAddViewModel(initState: EmployeeAddState) :
    ScreenPresenter<EmployeeAddState>(initState) {

    /**
     * The client is looked up only on first access, and that lookup is not locked.
     */
    private val repositoryLazy = lazy(LazyThreadSafetyMode.NONE) {
        AgentApiClient.instance
    }

    private val repository: AgentApiClient
        get() = repositoryLazy.value


    fun loadConditions() = withState {
        if (it.list.isNotEmpty())    //列表已获取
            return@withState
        onPause()
        // Loading is turned on before the request, and both the success and error branches turn it
        // off again.
        repository.getConditionList().subscribe({
            if (it.code == "1") {
                // Serialising data to JSON and parsing it back converts the untyped payload into a
                // ConditionListResult.
                val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), ConditionListResult::class.java)
                setState {
                    copy(result = result)
                }
            } else {
                if (!it.msg.isNullOrEmpty())
                    ToastUtils.showShort(it.msg)
            }
            onResume()
        }, {
            onResume()
            it.printStackTrace()
        })
    }

    fun selectCondition(model: ConditionModel) = setState {
        // Every item is rebuilt so that only those whose condition equals the chosen one are
        // selected; picking B from [A, B] yields selected flags [false, true].
        val items = result.list.toMutableList()
        for (index in items.indices) {
            val item = items[index]
            items[index] = item.copy(selected = model.condition == item.condition)
        }
        copy(
            inputModel = inputModel.copy(condition = model.condition),
            result = result.copy(list = items),
            currentSelectConditionModel = model
        )
    }

    override fun onResume() {
        setState { copy(loading = false) }
    }

    override fun onPause() {
        setState { copy(loading = true) }
    }

    fun clearSubmitState() = setState {
        copy(showAddStaff = false)
    }

    fun clearAddSuccess() = setState {
        copy(isAddSuccess = false)
    }

    fun markSubmitFailed() = setState {
        copy(showAddStaff = true)
    }

    fun markSubmitted() = setState {
        copy(isAddSuccess = true)
    }

    override fun onRestoreState(bundle: Bundle?) {
        super.onRestoreState(bundle)
        if (bundle != null) {
            // A missing key reads as false, so no mobile query runs before submitting.
            val tempMobileValid = bundle.getBoolean("_parameter", false)
            LogUtils.d("EmployeeAddViewModel=>initDataByBundle: tempMobileValid = $tempMobileValid")
            setState {
                copy(isMobileValid = tempMobileValid)
            }
        }
    }

    fun checkMobileValid() = withState {
        if (it.isMobileValid) {
            // Code "1" sets showAddStaff and creates nothing, while any other code submits; on an
            // error this only shows a toast and neither submits nor sets showAddStaff.
            repository.queryStaff(it.queryReq).subscribe({
                if (it.code == "1") {
                    markSubmitFailed()
                } else {
                    submitStaff()
                }
            }, {
                it.printStackTrace()
                if (!it.message.isNullOrEmpty())
                    ToastUtils.showShort(it.message)
            })
        } else {
            submitStaff()
        }
    }

    fun submitStaff() {
        // showAddStaff is cleared before sending, so a prompt from an earlier query does not
        // linger.
        clearSubmitState()
        withState {
            onPause()
            repository.createStaff(it.inputModel).subscribe({
                onResume()
                if (it.code == "1") {
                    markSubmitted()
                } else {
                    if (!it.msg.isNullOrEmpty())
                        ToastUtils.showShort(it.msg)
                }
            }, {
                onResume()
                it.printStackTrace()
            })
        }
    }

    fun setName(name: String) {
        setState { withName(name) }
    }

    private fun EmployeeAddState.withName(name: String): EmployeeAddState {
        return copy(inputModel = inputModel.copy(name = name))
    }

    fun setMobile(mobile: String) {
        // Input with no match for the regex is dropped and the previous mobile stays in
        // inputModel.
        if (getRegexF().containsMatchIn(mobile)) {
            setState {
                LogUtils.d("inputPhoneNumber: $mobile")
                withMobile(mobile)
            }
        }
    }

    private fun EmployeeAddState.withMobile(mobile: String) = copy(
        inputModel = inputModel.copy(mobile = mobile)
    )
}
