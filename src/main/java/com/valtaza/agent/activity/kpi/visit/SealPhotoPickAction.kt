/*
 * Starts photo capture through TakePhotoLauncher, with a listener that passes the captured Uri to
 * the activity.
 */
package com.valtaza.agent.activity.kpi.visit

import app.util.TakePhotoLauncher

class SealPhotoPickAction(
    private val activity: VisitSupAgentInfoActivity
) : () -> Unit {
    override fun invoke() {
        TakePhotoLauncher.launchWithCallback(SealPhotoPickListener(activity))
    }
}
