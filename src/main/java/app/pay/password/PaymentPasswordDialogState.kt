/*
 * Holds the dialog's input state, starting as plain password entry.
 */
package app.pay.password

import state.UiState

data class PaymentPasswordDialogState(
    val model: InputState = InputState.NormalInput()
) : UiState
