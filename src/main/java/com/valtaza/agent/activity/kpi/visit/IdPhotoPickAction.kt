/*
 * Starts photo capture through TakePhotoLauncher, with a listener that hands the resulting Uri to
 * the activity.
 */
package com.valtaza.agent.activity.kpi.visit

import app.util.TakePhotoLauncher

class IdPhotoPickAction(
    private val activity: VisitSupAgentInfoActivity
) : () -> Unit {
    override fun invoke() {
        TakePhotoLauncher.launchWithCallback(IdPhotoPickListener(activity))
    }
}
