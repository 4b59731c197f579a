/*
 * Property reference to QuarterlyDataState.totalDesList. Its get casts the receiver to the state
 * type and returns the list, and the cast fails for any other receiver.
 */
package com.valtaza.agent.activity.quarterly

import app.quarterly.QuarterlyDataState
import kotlin.jvm.internal.PropertyReference1Impl

public object TotalDesListPropertyRef : PropertyReference1Impl(QuarterlyDataState::class.java, "totalDesList", "getTotalDesList()Ljava/util/List;", 0) {
  public override fun get(receiver: Any?): Any? {
    return (receiver as QuarterlyDataState).totalDesList
  }
}
