/*
 * Creates a new SingleLiveEvent carrying a list of layout models each time it is invoked.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import com.valtaza.agent.activity.kpi.visit.model.LayoutModel
import com.valtaza.base.utils.SingleLiveEvent

object PrimaryLayoutListEvent : () -> SingleLiveEvent<List<LayoutModel>> {
    override fun invoke(): SingleLiveEvent<List<LayoutModel>> {
        return SingleLiveEvent()
    }
}
