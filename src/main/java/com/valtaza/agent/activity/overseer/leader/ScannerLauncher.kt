package com.valtaza.agent.activity.overseer.leader

import com.valtaza.agent.utils.scancode.EnvelopeScanActivity

/**
 * Opens the scan screen from this fragment once the camera may be used.
 */
internal class ScannerLauncher(
    private val fragment: OverseerFeaturesFragment
) : () -> Unit {
    override fun invoke() = EnvelopeScanActivity.start(fragment.requireActivity())
}
