/*
 * Sends text typed for one option of a verification to the view model, together with the
 * verification's type and the controller value.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalVerification
import app.overseer.TerminalVerificationContentViewModel

internal class ReasonInputHandler(
  private val viewModel: TerminalVerificationContentViewModel,
  private val verification: TerminalVerification
) : (String, String?, Int) -> Unit {
  override fun invoke(text: String, controller: String?, option: Int) {
    viewModel.inputOptDesText(
      verification.type,
      option,
      text,
      controller
    )
  }
}
