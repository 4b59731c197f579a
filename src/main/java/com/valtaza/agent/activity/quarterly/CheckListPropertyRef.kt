/*
 * Property reference to QuarterlyDataState.checkList. Its get casts the receiver to the state type
 * and returns the list, and the cast throws for any other receiver.
 */
package com.valtaza.agent.activity.quarterly

import app.quarterly.QuarterlyDataState
import kotlin.jvm.internal.PropertyReference1Impl

public object CheckListPropertyRef : PropertyReference1Impl(QuarterlyDataState::class.java, "checkList", "getCheckList()Ljava/util/List;", 0) {
  public override fun get(receiver: Any?): Any? {
    return (receiver as QuarterlyDataState).checkList
  }
}
