/*
 * Creates a fresh SingleLiveEvent for ResponWrap<Any> results on every invocation.
 */
package com.valtaza.agent.viewmodel

import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap

internal class ResponseEventFactory: () -> SingleLiveEvent<ResponWrap<Any>> {
    override fun invoke(): SingleLiveEvent<ResponWrap<Any>> = SingleLiveEvent()
}
