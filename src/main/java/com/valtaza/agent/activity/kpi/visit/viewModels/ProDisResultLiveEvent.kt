/*
 * Creates a new SingleLiveEvent carrying a ProDisResult paired with an integer on every call.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import com.valtaza.agent.activity.kpi.visit.model.ProDisResult
import com.valtaza.base.utils.SingleLiveEvent

object ProDisResultLiveEvent : () -> SingleLiveEvent<Pair<ProDisResult, Int>> {
    override fun invoke(): SingleLiveEvent<Pair<ProDisResult, Int>> {
        return SingleLiveEvent()
    }
}
