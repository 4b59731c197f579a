/*
 * Drives a payment-password dialog through two flows: checking an existing pay password with the
 * server, and setting a new one by entering it twice. Each entered password is hashed with
 * md5Lower before it is sent. The setting flow keeps its progress in InputState.SettingsPassword,
 * whose PasswordStep decides what the next entry does. Server replies and errors become
 * InputError, an errorMsg on the settings model, or a return to NormalInput.
 */
package app.pay.password

import android.annotation.SuppressLint
import app.repository.MerchantRepository
import app.util.CommonUtils
import app.util.orDefault
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils.getString
import com.valtaza.agent.R
import com.valtaza.agent.api.data.CheckPayPwdParameter
import com.valtaza.agent.api.data.CheckPayPwdResult
import com.valtaza.agent.api.data.SetPayPwdParameter
import com.airbnb.mvrx.MavericksViewModel

class PayPasswordViewModel(initialState: PaymentPasswordDialogState) :
    MavericksViewModel<PaymentPasswordDialogState>(initialState) {

    /**
     * One repository instance is taken when the ViewModel is built and reused by both network
     * flows.
     */
    private val api = MerchantRepository.getInstance()

    fun updatePasswordText(text:String){
        // Typed text is only stored while the model is SettingsPassword; in any other mode it is
        // dropped.
        withState { state ->
            if(state.model is InputState.SettingsPassword) {
                setState { copy(model = (state.model as InputState.SettingsPassword).copy(inputText = text)) }
            }
        }
    }

    fun reset(){
        // Starts a fresh SettingsPassword with its default values, so any stored first or second
        // entry is discarded.
        setState { copy(model = InputState.SettingsPassword()) }
    }

    fun showIdle(){
        setState { copy(model = InputState.NormalInput()) }
    }

    fun setModel(model:InputState){
        setState { copy(model = model) }
    }

    @SuppressLint("CheckResult")
    fun verifyPayPassword(pass: String, onVerifySuccess:(String) -> Unit) {
        // The hash is computed once, so the caller's callback gets exactly the value that was sent
        // to the server.
        val passwordMd5 = CommonUtils.md5Lower(pass)
        api.checkPayPwd(CheckPayPwdParameter(passwordMd5)).subscribe(
            {
                // Only the string code "1" counts as success; every other code takes the error
                // branch.
                if (it.code == "1") {
                    onVerifySuccess.invoke(passwordMd5)
                } else {
                    // On failure the response data carries the check result
                    val result = GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        CheckPayPwdResult::class.java
                    ).copy(msg = it.msg)
                    // Only the parsed title is shown to the user, even though msg is copied into
                    // the result.
                    setState {
                        copy(model = InputState.InputError(result.title))
                    }
                }
            }, {
                it.printStackTrace()
                // A failed request or error in the stream shows the generic tips_out_application
                // text instead of a server message.
                setState {
                    copy(model = InputState.InputError(getString(R.string.tips_out_application)))
                }
            }
        )
    }




    @SuppressLint("CheckResult")
    fun changePayPassword(pass: String) {
        // Nothing happens unless the dialog is in SettingsPassword mode.
        withState { state ->
            if (state.model is InputState.SettingsPassword) {

                val currentModel = (state.model as InputState.SettingsPassword)

                when (currentModel.type) {
                    // The first entry is kept in passFirst and inputText is cleared, so the view
                    // starts empty for the second entry.
                    PasswordStep.Initial -> {
                        setState {
                            copy(
                                model = currentModel.copy(
                                    type = PasswordStep.Failed,
                                    passFirst = pass,
                                    inputText = ""
                                )
                            )
                        }
                    }

                    PasswordStep.Failed -> {
                        // Both the server callbacks and the mismatch branch build their new model
                        // from this local copy, which holds both entries. They do not read
                        // whatever state exists when the reply arrives.
                        val copy = currentModel.copy(
                            type = PasswordStep.Blank,
                            passLast = pass,
                            inputText = ""
                        )

                        if (copy.passwordsMatch()) {

                            // Only passFirst is hashed, and the same hash fills both password
                            // fields of the request.
                            val password = CommonUtils.md5Lower(copy.passFirst)
                            api.setPayPwd(SetPayPwdParameter(0, password, password)).subscribe(
                                {
                                    if (it.code == "1") {
                                        //设置支付密码成功
                                        CommonUtils.updateUserExtend(password)
                                        // After a successful set, the dialog returns to normal
                                        // input mode.
                                        setState {
                                            copy(model = InputState.NormalInput())
                                        }
                                    } else {
                                        // The message falls back to tips_out_application when it
                                        // is missing or empty. Commas become line breaks, so a
                                        // message "a,b" shows as "a" and "b" on two lines.
                                        var errorMsg = getString(R.string.tips_out_application)
                                        errorMsg = it.msg.orDefault(errorMsg).ifEmpty { errorMsg }
                                        errorMsg = errorMsg.replace(",", "\n")
                                        setState {
                                            // this.copy is needed because the local model is also
                                            // named copy. It copies the dialog state, while
                                            // copy.copy updates the settings model.
                                            this.copy(
                                                model = copy.copy(
                                                    type = PasswordStep.Valid,
                                                    inputText = "",
                                                    errorMsg = errorMsg
                                                )
                                            )
                                        }
                                    }
                                },
                                {
                                    it.printStackTrace()
                                    // A request error moves to Valid with the generic message and
                                    // an empty input.
                                    setState {
                                        this.copy(
                                            model = copy.copy(
                                                type = PasswordStep.Valid,
                                                inputText = "",
                                                errorMsg = getString(R.string.tips_out_application)
                                            )
                                        )
                                    }
                                }
                            )

                        } else {
                            // When the entries differ, the step becomes Mismatch with
                            // password_inconsistency shown and the input cleared.
                            setState {
                                this.copy(
                                    model = copy.copy(
                                        type = PasswordStep.Mismatch,
                                        inputText = "",
                                        errorMsg = getString(R.string.password_inconsistency)
                                    )
                                )
                            }
                        }
                    }

                    // An entry made in the Valid step, or in any other unlisted step, changes
                    // nothing.
                    PasswordStep.Valid -> {
                    }

                    else -> {
                    }
                }
            }
        }
    }
}
