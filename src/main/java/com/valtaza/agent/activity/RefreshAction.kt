package com.valtaza.agent.activity

class RefreshAction(private val activity: NewScantCodeActivity?) : (Any) -> Unit {
    /**
     * The callback argument is ignored; any invocation simply resumes scanning.
     */
    override fun invoke(it: Any) {
        NewScantCodeActivity.resumeScanning(activity)
    }
}
