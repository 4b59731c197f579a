/*
 * Creates a new SingleLiveEvent for RedResult values, returning a separate instance on each
 * invocation.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import com.valtaza.agent.activity.kpi.visit.model.RedResult
import com.valtaza.base.utils.SingleLiveEvent

object RedResultLiveEvent : () -> SingleLiveEvent<RedResult> {
    override fun invoke(): SingleLiveEvent<RedResult> {
        return SingleLiveEvent()
    }
}
