/*
 * Zero-argument callback that asks the view model to request camera permission for the activity,
 * passing its stored index i and a new forwarder callback.
 */
package com.valtaza.agent.activity.kpi.mileMex

import app.visit2.VisitStockViewModel

class PickImageLauncherB(
    private val visit: VisitStockViewModel,
    private val activity: MileMexInventoryActivity,
    private val i: Int
) : () -> Unit {
    class ImagePathForwarderB(
        private val visit: VisitStockViewModel
    ) : (Int, String) -> Unit {
        /**
         * Passes on whatever index k and path it is called with to uploadPicture, not the
         * launcher's i.
         */
        override fun invoke(k: Int, path: String) {
            visit.uploadPicture(k, path)
        }
    }
    override fun invoke() {
        visit.requestCameraPermission(activity, i, ImagePathForwarderB(visit))
    }
}
