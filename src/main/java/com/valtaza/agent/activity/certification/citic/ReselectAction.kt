package com.valtaza.agent.activity.certification.citic

internal class ReselectAction(
    private val activity: CITICMergeActivity,
    private val tag: String,
    private val photoType: Int
) : () -> Unit {
    override fun invoke() {
        // The constructor takes tag after activity, but openCamera3 takes tag first.
        activity.openCamera3(tag, photoType)
    }
}
