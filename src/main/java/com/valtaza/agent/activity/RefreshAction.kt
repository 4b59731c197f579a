/*
 * Callback that ignores its argument and resumes scanning on the given activity, which may be
 * null.
 */
package com.valtaza.agent.activity

import com.valtaza.agent.utils.scancode.EnvelopeScanActivity

class RefreshAction(private val activity: EnvelopeScanActivity?) : (Any) -> Unit {
    override fun invoke(it: Any) {
        EnvelopeScanActivity.resumeScanning(activity)
    }
}
