/*
 * Reacts to lifecycle events for the inventory screen. On ON_CREATE it passes the activity's ids
 * and visit type to the view model, then loads the visit. Every other event is ignored.
 */
package com.valtaza.agent.activity.kpi.mileMex

import androidx.lifecycle.Lifecycle
import app.visit2.VisitStockViewModel

class LifecycleEventHandler(
    private val viewModel: VisitStockViewModel,
    private val activity: MileMexInventoryActivity
) : (Lifecycle.Event) -> Unit {
    override fun invoke(event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                viewModel.setVisitIds(
                    activity.sid,
                    activity.stepVisitId,
                    activity.visitType
                )
                viewModel.loadVisit()
            }
            else -> {}
        }
    }
}
