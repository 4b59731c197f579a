/*
 * Creates a new SingleLiveEvent carrying raw network response wrappers each time it is invoked.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap

object ResponseLiveEvent : () -> SingleLiveEvent<ResponWrap<Any>> {
    override fun invoke(): SingleLiveEvent<ResponWrap<Any>> {
        return SingleLiveEvent()
    }
}
