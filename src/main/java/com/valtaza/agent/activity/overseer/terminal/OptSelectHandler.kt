/*
 * Sends an option picked in one verification to the view model, tagged with that verification's
 * type.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.OptItem
import app.overseer.TerminalVerification
import app.overseer.TerminalVerificationContentViewModel

internal class OptSelectHandler(
  private val viewModel: TerminalVerificationContentViewModel,
  private val verification: TerminalVerification
) : (Int, OptItem) -> Unit {
  override fun invoke(index: Int, item: OptItem) {
    // The index and item are passed through unchanged.
    viewModel.selectLayoutItemByIndex(verification.type, index, item)
  }
}
