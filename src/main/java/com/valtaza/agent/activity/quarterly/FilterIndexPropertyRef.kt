/*
 * Property reference to the Int filterIndex of QuarterlyDataState. Its get casts the receiver and
 * returns the index boxed as Any?.
 */
package com.valtaza.agent.activity.quarterly

import app.quarterly.QuarterlyDataState
import kotlin.jvm.internal.PropertyReference1Impl

public object FilterIndexPropertyRef : PropertyReference1Impl(QuarterlyDataState::class.java, "filterIndex", "getFilterIndex()I", 0) {
  public override fun get(receiver: Any?): Any? {
    return (receiver as QuarterlyDataState).filterIndex
  }
}
