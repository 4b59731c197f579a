/*
 * Property reference to QuarterlyDataState.filterResult, typed by its JVM signature as
 * QuarterlyFilterResult. Its get casts the receiver and returns the value, which may be null.
 */
package com.valtaza.agent.activity.quarterly

import app.quarterly.QuarterlyDataState
import kotlin.jvm.internal.PropertyReference1Impl

public object FilterResultPropertyRef : PropertyReference1Impl(QuarterlyDataState::class.java, "filterResult", "getFilterResult()Lcom/valtaza/agent/api/data/QuarterlyFilterResult;", 0) {
  public override fun get(receiver: Any?): Any? {
    return (receiver as QuarterlyDataState).filterResult
  }
}
