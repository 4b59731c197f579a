package com.valtaza.agent.activity.overseer.terminal

import com.valtaza.agent.utils.scancode.EnvelopeScanActivity

internal class ScanCodeLauncher(private val activity: TerminalVerificationContentActivity) :
  (String?) -> Unit {
  override fun invoke(value: String?) {
    // Always starts the scanner with source 1; the scanned shop code comes back as an
    // OverseerShopQREvent, so the current value is not handed on.
    EnvelopeScanActivity.start(activity, 1)
  }
}
