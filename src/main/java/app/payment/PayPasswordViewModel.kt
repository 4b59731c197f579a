/*
 * Drives a payment-password screen: the UI writes typed values into the state's password lists and
 * SMS code, and confirmPassword reads that state to pick a server call by actionType. Action 0
 * sets a password, and action 1 changes it with the old one or, on another tab, checks an SMS code
 * and moves to action 2. Each call toasts any server message and treats code "1" as success. A
 * successful SMS send starts a 60-step countdown in countModel.count.
 */
package app.payment

import kotlinx.coroutines.MainScope
import android.annotation.SuppressLint
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.SendMsgParameter
import com.valtaza.agent.api.data.SetPayPwdParameter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import app.repository.MerchantRepository
import app.util.AppUtils2
import com.airbnb.mvrx.MavericksViewModel

class PayPasswordViewModel(initialState: PaymentPasswordSettingsState) :
    MavericksViewModel<PaymentPasswordSettingsState>(initialState) {

    companion object {}

    private val api = MerchantRepository.getInstance()
    /**
     * Non-null while a countdown runs; startCountdown uses it to refuse a second timer, and
     * onFinish clears it.
     */
    private var countdownJob: Job? = null

    /**
     * The timer runs on its own MainScope rather than the view model's scope, so it is stopped
     * here explicitly.
     */
    override fun onCleared() {
        super.onCleared()
        cancelCountdown()
    }

    fun updateInputText(value: String) {
        // Only the code text changes; the number and count in countModel are kept.
        setState { copy(countModel = countModel.copy(codeText = value)) }
    }

    @SuppressLint("CheckResult")
    fun confirmPassword() = withState { s ->
        when (s.actionType) {
            0 ->
                handleSetPassword(s.listSets)
            1 -> {
                if (s.selectedTabIndex == 0) {
                    // first throws NoSuchElementException if no item has type 14, so listModifys
                    // must hold one; every type 13 item is a new-password entry that must match
                    // the others.
                    handleModifyPassword(
                        oldPassword = s.listModifys.first { it.type == 14 }.trimmedPass,
                        newPasswordItems = s.listModifys.filter { it.type == 13 },
                    )
                } else {
                    // Verify the SMS code, then move on to the step that sets the new password
                    api.checkMsgCode(SendMsgParameter(s.countModel.number, s.countModel.codeText))
                        .subscribe({ resp ->
                            if (!resp.msg.isNullOrEmpty()) ToastUtils.showShort(resp.msg)
                            // Any other code leaves actionType at 1 after the message is shown.
                            if (resp.code == "1") {
                                // A successful check switches to step 2, so the next confirm sends
                                // listModifyLast with type 2.
                                setState { copy(actionType = 2) }
                            }
                        }, { it.printStackTrace() })
                }
            }
            // Reached after a successful SMS check or an explicit selectActionType(2).
            2 ->
                handleTransferPassword(s.listModifyLast)
        }
    }

    fun selectActionType(type: Int) = setState { copy(actionType = type) }

    fun updateFirstListItem(index: Int, value: String) {
        setState {
            // Copies the list so the new state holds a fresh one; index must lie within the list,
            // or the assignment throws IndexOutOfBoundsException. The two methods below follow the
            // same pattern for listModifyLast and listSets.
            val items = listModifys.toMutableList()
            items[index] = items[index].copy(pass = value)
            copy(listModifys = items)
        }
    }

    fun updateSecondListItem(index: Int, value: String) {
        setState {
            val items = listModifyLast.toMutableList()
            items[index] = items[index].copy(pass = value)
            copy(listModifyLast = items)
        }
    }

    fun updateThirdListItem(index: Int, value: String) {
        setState {
            val items = listSets.toMutableList()
            items[index] = items[index].copy(pass = value)
            copy(listSets = items)
        }
    }

    @SuppressLint("CheckResult")
    fun requestSmsCode() = withState { s ->
        api.sendMsg(SendMsgParameter(s.countModel.number)).subscribe({ resp ->
            if (!resp.msg.isNullOrEmpty()) ToastUtils.showShort(resp.msg)
            // The countdown starts only after the server accepts the send, so a failed send leaves
            // count unchanged.
            if (resp.code == "1") {
                startCountdown()
            }
        }, { it.printStackTrace() })
    }

    /**
     * Only stores the tab index; confirmPassword sends tab 0 to the old-password path and any
     * other tab to the SMS path.
     */
    fun setCountdown(tabIndex: Int) = setState { copy(selectedTabIndex = tabIndex) }

    private fun startCountdown() {
        // A second successful send during a running countdown keeps the current timer.
        if (countdownJob != null) return
        // Counts down from 60, writing each remaining value into countModel.count; onFinish writes
        // 0 and clears the job so a later send can start a new timer.
        countdownJob = AppUtils2.countdownFlow(
            total = 60,
            scope = MainScope(),
            onTick = { remaining -> setState { copy(countModel = countModel.copy(count = remaining)) } },
            onStart = {},
            onFinish = {
                setState { copy(countModel = countModel.copy(count = 0)) }
                countdownJob = null
            },
        )
    }

    fun cancelCountdown() {
        countdownJob?.takeIf { it.isActive }?.cancel(
            CancellationException(StringUtils.getString(R.string.clear_text)),
        )
    }

    private fun handleSetPassword(items: List<PasswordSettingModel>) {
        @SuppressLint("CheckResult")
        val isAllSame = items.areSameAndFilled()
        LogUtils.d("confirm: isFieldSameForAll = $isAllSame")
        if (isAllSame) {
            // All entries match, so the last one stands for all, and pwd and pwds both carry its
            // trimmedPass.
            val flatten = items.last().trimmedPass
            api.setPayPwd(SetPayPwdParameter(type = 0, pwd = flatten, pwds = flatten))
                .subscribe({ resp ->
                    if (!resp.msg.isNullOrEmpty()) ToastUtils.showShort(resp.msg)
                    if (resp.code == "1") {
                        // The new password goes to updateUserExtend before finishState is set to
                        // true.
                        AppUtils2.updateUserExtend(flatten)
                        setState { copy(finishState = true) }
                    }
                }, { it.printStackTrace() })
        } else {
            // A mismatch or an empty entry sends no request.
            ToastUtils.showShort(R.string.common_device_activity_password_not_match)
        }
    }

    private fun handleModifyPassword(
        oldPassword: String,
        newPasswordItems: List<PasswordSettingModel>,
    ) {
        @SuppressLint("CheckResult")
        val allNewSame = newPasswordItems.areSameAndFilled()
        if (allNewSame) {
            val flatten = newPasswordItems.last().trimmedPass
            // Type 1 also sends the old password taken from the type 14 entry.
            api.setPayPwd(
                SetPayPwdParameter(
                    type = 1,
                    pwd = flatten,
                    pwds = flatten,
                    old_pwd = oldPassword,
                )
            ).subscribe({ resp ->
                if (!resp.msg.isNullOrEmpty()) ToastUtils.showShort(resp.msg)
                if (resp.code == "1") {
                    AppUtils2.updateUserExtend(flatten)
                    setState { copy(finishState = true) }
                }
            }, { it.printStackTrace() })
        } else {
            ToastUtils.showShort(R.string.common_device_activity_password_not_match)
        }
    }

    private fun handleTransferPassword(items: List<PasswordSettingModel>) {
        @SuppressLint("CheckResult")
        val isAllSame = items.areSameAndFilled()
        if (isAllSame) {
            val flatten = items.last().trimmedPass
            // Type 2 carries no old password and is reached after the SMS check.
            api.setPayPwd(SetPayPwdParameter(type = 2, pwd = flatten, pwds = flatten))
                .subscribe({ resp ->
                    if (!resp.msg.isNullOrEmpty()) ToastUtils.showShort(resp.msg)
                    if (resp.code == "1") {
                        AppUtils2.updateUserExtend(flatten)
                        setState { copy(finishState = true) }
                    }
                }, { it.printStackTrace() })
        } else {
            ToastUtils.showShort(R.string.common_device_activity_password_not_match)
        }
    }
}

/** Every field holds the same password, and it is not empty. */
private fun List<PasswordSettingModel>.areSameAndFilled() =
    map { it.pass }.toSet().size == 1 && all { !it.pass.isNullOrEmpty() }
