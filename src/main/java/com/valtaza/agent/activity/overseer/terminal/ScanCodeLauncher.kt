package com.valtaza.agent.activity.overseer.terminal

import com.valtaza.agent.utils.scancode.EnvelopeScanActivity

internal class ScanCodeLauncher(private val activity: TerminalVerificationContentActivity) :
  (String?) -> Unit {
  override fun invoke(value: String?) {
    // Always starts the scanner with 1, forwarding the value even when it is null.
    EnvelopeScanActivity.start(activity, 1, value)
  }
}
