/*
 * Sends description text typed for one verification to the view model, tagged with that
 * verification's type.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalVerification
import app.overseer.TerminalVerificationContentViewModel

internal class DesInputHandler(
  private val viewModel: TerminalVerificationContentViewModel,
  private val verification: TerminalVerification
) : (String, String?, Int) -> Unit {
  override fun invoke(text: String, controller: String?, option: Int) {
    // The argument order changes here: option now comes before text.
    viewModel.inputOptDesText(
      verification.type,
      option,
      text,
      controller
    )
  }
}
