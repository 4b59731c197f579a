/*
 * Models the password input as one of four states: hidden, an error with a title, plain entry with
 * a default prompt from string resources, or a set-password flow that holds both entries and
 * derives its message from the current PasswordStep.
 */
package app.pay.password

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R

sealed class InputState {
    object Hidden : InputState()
    data class InputError(val title: String) : InputState()

    data class NormalInput(val text: String = "", val title: String = StringUtils.getString(R.string.input_your_password)) : InputState()

    data class SettingsPassword(
        val type: PasswordStep = PasswordStep.Initial,
        val inputText: String = "",
        val passFirst: String = "",
        val passLast: String = "",
        val errorMsg: String = ""
    ) : InputState() {
        /**
         * False when either entry is empty, so two blank entries never count as a match.
         */
        fun passwordsMatch(): Boolean = passFirst.isNotEmpty() && passLast.isNotEmpty() && passLast == passFirst

        // Resolved once when the state is created, from the current step
        val errorText = when (type) {
            is PasswordStep.Initial -> StringUtils.getString(R.string.input_your_password)
            is PasswordStep.Failed -> StringUtils.getString(R.string.password_cant_be_blank)
            is PasswordStep.Valid -> errorMsg
            is PasswordStep.Mismatch -> StringUtils.getString(R.string.passwords_are_not_matched)
            is PasswordStep.Blank -> ""
        }
    }
}
