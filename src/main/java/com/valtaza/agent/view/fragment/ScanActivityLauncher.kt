/*
 * Click action that starts EnvelopeScanActivity from the fragment's activity. requireActivity
 * throws if the fragment is detached.
 */
package com.valtaza.agent.view.fragment

import com.valtaza.agent.utils.scancode.EnvelopeScanActivity

// Opens the code scanner screen
class ScanActivityLauncher(private val fragment: DealerSalespersonFragment) : () -> Unit {
    override fun invoke() {
        EnvelopeScanActivity.launch(fragment.requireActivity(), 0)
    }
}
