package com.valtaza.agent.activity.overseer.terminal

import com.valtaza.agent.utils.scancode.EnvelopeScanActivity

internal class ScanCodeLauncher(private val activity: TerminalVerificationContentActivity) :
  (String?) -> Unit {
  override fun invoke(value: String?) {
    // Scans a shop's code, whose answer comes back on the bus as an OverseerShopQREvent; the
    // reason typed so far (value) is not needed.
    EnvelopeScanActivity.startOverseerShopScan(activity)
  }
}
