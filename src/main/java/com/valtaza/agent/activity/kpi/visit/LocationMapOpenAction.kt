/*
 * Opens LocationMapActivity, started from the given visit activity, each time it is invoked.
 */
package com.valtaza.agent.activity.kpi.visit

import com.valtaza.addresslibrary.address.LocationMapActivity

class LocationMapOpenAction(
    private val activity: VisitSupAgentInfoActivity
) : () -> Unit {
    override fun invoke() {
        LocationMapActivity.start(activity)
    }
}
